package us.zoom.libtools.utils;

import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Null-safe string helpers. Null and "" are treated alike throughout.
 */
public class ZmStringUtils {

    public static boolean isEmptyOrNull(@Nullable String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True also for text made only of whitespace.
     */
    public static boolean isEmptyOrSpace(@Nullable String str) {
        return str == null || str.trim().length() == 0;
    }

    @NonNull
    public static String safeString(@Nullable String str) {
        return str == null ? "" : str;
    }

    public static boolean isSameString(@Nullable String str1, @Nullable String str2) {
        return safeString(str1).equals(safeString(str2));
    }

    /**
     * The first run of digits as an int, e.g. 3809500 for "MemTotal:  3809500 kB". -1 when there
     * is none or it does not fit an int.
     */
    public static int getFirstNumberInString(@Nullable String str) {
        if (str == null) {
            return -1;
        }
        int start = 0;
        while (start < str.length() && !Character.isDigit(str.charAt(start))) {
            start++;
        }
        int end = start;
        while (end < str.length() && Character.isDigit(str.charAt(end))) {
            end++;
        }
        return parseInteger(str.substring(start, end), -1);
    }

    public static int parseInteger(@Nullable String str, int defValue) {
        if (str == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Cuts the text at its end with an ellipsis so that it fits width pixels drawn with paint.
     */
    @NonNull
    public static String ellipseString(@Nullable String str, int width, @NonNull TextPaint paint) {
        return TextUtils.ellipsize(safeString(str), paint, width, TextUtils.TruncateAt.END).toString();
    }
}
