package com.belrozo.base.boost;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.utils.ZmStringUtils;

public final class RegexUtil {
    private static final String TAG = "RegexUtil";

    /**
     * Uncreate private RegexUtil
     */
    private RegexUtil() {
    }

    /**
     * A util that apply {@link Pattern} and {@link Matcher}
     * to search text in an original text
     *
     * @param originText the origin text
     * @param pattern    the regex passed to {@link Pattern#compile(String)}
     * @return a {@link RegexSearchResult} which integrating found status and search results
     */
    @NonNull
    public static RegexSearchResult regexSearch(String originText, String pattern) {
        ZMLog.i(TAG, "regexSearch() content=" + originText + ", regex=" + pattern);
        // Returned on empty input; its list is immutable.
        RegexSearchResult searchResult = new RegexSearchResult(false, Collections.emptyList());
        if (ZmStringUtils.isEmptyOrNull(originText)
                || ZmStringUtils.isEmptyOrNull(pattern)) {
            return searchResult;
        }

        List<String> foundCases = new ArrayList<>();

        // An invalid regex throws PatternSyntaxException here.
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(originText);
        while (matcher.find()) {
            // Group 0 is the whole match, so each match adds itself then each capturing group:
            // "(a)b" on "ab" gives ["ab", "a"].
            int groupCount = matcher.groupCount() + 1;
            for (int i = 0; i < groupCount; i++) {
                // Skips groups that did not take part (null) and empty matches.
                if (ZmStringUtils.isEmptyOrNull(matcher.group(i))) {
                    continue;
                }

                foundCases.add(matcher.group(i));
            }
        }

        searchResult.setFound(!foundCases.isEmpty());
        searchResult.setMatchCases(foundCases);
        return searchResult;
    }


    /**
     * A util that complete findAndReplace by regex search cases
     *
     * @param originText    the original text.
     * @param regx          the match mode of the pattern
     * @param targetSymbols the replacement for each match of {@code regx}
     * @return replaced text.
     */
    public static String regexReplace(String originText, String regx, String targetSymbols) {
        ZMLog.i(TAG, "regexReplace() content=" + originText + ", regex=" + regx + ", replacement=" + targetSymbols);
        if (ZmStringUtils.isEmptyOrNull(originText)
                || ZmStringUtils.isEmptyOrNull(regx)) {
            // Returns "" rather than originText even when only the regex is empty.
            return "";
        }
        // Backslashes and "$n" in targetSymbols are read as escapes and group references.
        return originText.replaceAll(regx, targetSymbols);
    }

}
