/*
 * Logs the content, pattern and replacement of each call, then delegates search and replace to
 * RegexUtil. It returns RegexUtil's result object or string unchanged and keeps no state.
 */
package us.zoom.reflection.utils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.base.boost.RegexSearchResult;
import com.belrozo.base.boost.RegexUtil;

import us.zoom.core.helper.ZMLog;

@Keep
public class RegexReflection {

    private static final String TAG = "RegexReflection";

    @NonNull
    public static RegexSearchResult regexSearch(
            @Nullable String content,
            @Nullable String regex) {
        ZMLog.i(TAG, "[regexSearch] is called, content=%s, regex=%s", content, regex);
        return RegexUtil.regexSearch(content, regex);
    }

    @NonNull
    public static String regexReplace(
            @Nullable String content,
            @Nullable String regex,
            @Nullable String newString) {
        ZMLog.i(TAG, "[regexReplace] is called, content=%s, regex=%s, replacement=%s", content, regex, newString);
        return RegexUtil.regexReplace(content, regex, newString);
    }

}
