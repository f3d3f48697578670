package us.zoom.video_sdk;

import androidx.annotation.NonNull;

public final class StringFormatter {

    /**
     * The text followed by the number in decimal, e.g. "cpu" and 3 give "cpu3".
     */
    @NonNull
    public static String concat(String text, int number) {
        return new StringBuilder().append(text).append(number).toString();
    }
}
