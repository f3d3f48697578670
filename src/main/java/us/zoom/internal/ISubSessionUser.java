/*
 * Static JNI wrappers that return a sub-session user's name and GUID as Strings, read from native
 * code for the given long handle.
 */
package us.zoom.internal;

public class ISubSessionUser {
    public static String getUserName(long nativeHandle) {
        return getUserNameImpl(nativeHandle);
    }


    private static native String getUserNameImpl(long nativeHandle);

    public static String getUserGUID(long nativeHandle) {
        return getUserGUIDImpl(nativeHandle);
    }


    private static native String getUserGUIDImpl(long nativeHandle);
}
