/*
 * Joins two strings in order; a null argument appears as the four letters null.
 */
package us.zoom.video_sdk;

/** @noinspection AlibabaAbstractMethodOrInterfaceMethodMustUseJavadoc*/
public final class StringUtils {

    public static String concat(String s1, String s2) {
        return new StringBuilder()
                .append(s1).append(s2)
                .toString();
    }
}
