/*
 * Holds the outcome of a regex search as a found flag plus the matched strings. The flag is stored
 * on its own and is never derived from the list, so a caller that sets one must set the other.
 */
package com.belrozo.base.boost;

import androidx.annotation.NonNull;

import java.util.List;

public class RegexSearchResult {
    /** true denotes results are not empty. */
    private boolean isFound;
    @NonNull
    private List<String> matchCases;

    public RegexSearchResult(boolean isFound, @NonNull List<String> matchCases) {
        this.isFound = isFound;
        this.matchCases = matchCases;
    }


    public boolean isFound() {
        return isFound;
    }

    public void setFound(boolean found) {
        isFound = found;
    }

    @NonNull
    public List<String> getMatchCases() {
        // Returns the stored list itself, not a copy.
        return matchCases;
    }

    public void setMatchCases(@NonNull List<String> matchCases) {
        this.matchCases = matchCases;
    }

    @NonNull
    @Override
    public String toString() {
        return "RegexSearchResult{" +
                "isFound=" + isFound +
                ", matchCases=" + matchCases +
                '}';
    }
}
