/*
 * Static JNI wrappers for one help request from a sub-session user, identified by a long native
 * handle. Two getters return the requester's name and sub-session name as Strings. ignore and
 * joinSubSessionByUserRequest act on the request and return int codes. Nothing is cached in Java.
 */
package us.zoom.internal;

public class ISubSessionUserHelpRequestHandler {

    public static String getRequestUserName(long nativeHandle) {
        return getRequestUserNameImpl(nativeHandle);
    }


    private static native String getRequestUserNameImpl(long nativeHandle);

    public static String getRequestSubSessionName(long nativeHandle) {
        return getRequestSubSessionNameImpl(nativeHandle);
    }


    private static native String getRequestSubSessionNameImpl(long nativeHandle);

    public static int ignore(long nativeHandle) {
        return ignoreImpl(nativeHandle);
    }


    private static native int ignoreImpl(long nativeHandle);

    public static int joinSubSessionByUserRequest(long nativeHandle) {
        return joinSubSessionByUserRequestImpl(nativeHandle);
    }


    private static native int joinSubSessionByUserRequestImpl(long nativeHandle);

}
