/*
 * Reads the state of a native session and issues a few session-level actions through static
 * pass-throughs, each taking the session as a long handle. Results arrive in three ways: directly
 * as strings, numbers or booleans; as lists of boxed Long values for users; or through a
 * caller-supplied JNIOutPut for the statistic queries, where the int return is separate from the
 * data. No Java state is kept, so each call reaches native code.
 */
package us.zoom.internal;

public class IZoomVideoSDKSession {
    public static long getSessionNumber(long iZoomVideoSDKSession) {
        return getSessionNumberImpl(iZoomVideoSDKSession);
    }

    private static native long getSessionNumberImpl(long iZoomVideoSDKSession);

    public static String getSessionName(long iZoomVideoSDKSession) {
        return getSessionNameImpl(iZoomVideoSDKSession);
    }

    private static native String getSessionNameImpl(long iZoomVideoSDKSession);

    public static String getSessionPassword(long iZoomVideoSDKSession) {
        return getSessionPasswordImpl(iZoomVideoSDKSession);
    }

    private static native String getSessionPasswordImpl(long iZoomVideoSDKSession);

    public static String getSessionPhonePasscode(long iZoomVideoSDKSession) {
        return getSessionPhonePasscodeImpl(iZoomVideoSDKSession);
    }

    private static native String getSessionPhonePasscodeImpl(long iZoomVideoSDKSession);

    public static String getSessionID(long iZoomVideoSDKSession) {
        return getSessionIDImpl(iZoomVideoSDKSession);
    }

    private static native String getSessionIDImpl(long iZoomVideoSDKSession);

    public static String getSessionHostName(long iZoomVideoSDKSession) {
        return getSessionHostNameImpl(iZoomVideoSDKSession);
    }

    private static native String getSessionHostNameImpl(long iZoomVideoSDKSession);

    /**
     * getSessionHost returns a long, unlike getSessionHostName, which returns a string. The long
     * is the same type that getMyself returns and isValidUser accepts as pUser.
     */
    public static long getSessionHost(long iZoomVideoSDKSession) {
        return getSessionHostImpl(iZoomVideoSDKSession);
    }

    private static native long getSessionHostImpl(long iZoomVideoSDKSession);

    /**
     * The user list is returned exactly as the native method hands it back. Java adds no copy,
     * sort or null check.
     */
    public static java.util.List<Long> getRemoteUsers(long iZoomVideoSDKSession) {
        return getRemoteUsersImpl(iZoomVideoSDKSession);
    }

    private static native java.util.List<Long> getRemoteUsersImpl(long iZoomVideoSDKSession);

    public static long getMyself(long iZoomVideoSDKSession) {
        return getMyselfImpl(iZoomVideoSDKSession);
    }

    private static native long getMyselfImpl(long iZoomVideoSDKSession);

    /**
     * Takes both the session handle and a user handle, so a user value from getRemoteUsers or
     * getMyself can be passed here together with its session.
     */
    public static boolean isValidUser(long iZoomVideoSDKSession, long pUser) {
        return isValidUserImpl(iZoomVideoSDKSession, pUser);
    }

    private static native boolean isValidUserImpl(long iZoomVideoSDKSession, long pUser);

    /**
     * The caller creates and owns info, and it is passed through unchanged. Any values the native
     * side writes end up in that object, while the int comes back as the result. The video and
     * share variants below work the same way.
     */
    public static int getSessionAudioStatisticInfo(long iZoomVideoSDKSession, JNIOutPut info) {
        return getSessionAudioStatisticInfoImpl(iZoomVideoSDKSession, info);
    }

    private static native int getSessionAudioStatisticInfoImpl(long iZoomVideoSDKSession, JNIOutPut info);

    public static int getSessionVideoStatisticInfo(long iZoomVideoSDKSession, JNIOutPut info) {
        return getSessionVideoStatisticInfoImpl(iZoomVideoSDKSession, info);
    }

    private static native int getSessionVideoStatisticInfoImpl(long iZoomVideoSDKSession, JNIOutPut info);

    public static int getSessionShareStatisticInfo(long iZoomVideoSDKSession, JNIOutPut info) {
        return getSessionShareStatisticInfoImpl(iZoomVideoSDKSession, info);
    }

    private static native int getSessionShareStatisticInfoImpl(long iZoomVideoSDKSession, JNIOutPut info);

    public static boolean isFileTransferEnable(long iZoomVideoSDKSession) {
        return isFileTransferEnableImpl(iZoomVideoSDKSession);
    }

    private static native boolean isFileTransferEnableImpl(long iZoomVideoSDKSession);

    public static int transferFile(long iZoomVideoSDKSession, String filePath) {
        return transferFileImpl(iZoomVideoSDKSession, filePath);
    }

    private static native int transferFileImpl(long iZoomVideoSDKSession, String filePath);

    public static String getTransferFileTypeWhiteList(long iZoomVideoSDKSession) {
        return getTransferFileTypeWhiteListImpl(iZoomVideoSDKSession);
    }

    private static native String getTransferFileTypeWhiteListImpl(long iZoomVideoSDKSession);

    /**
     * The maximum size comes back as a long, so it is not limited to the int range.
     */
    public static long getMaxTransferFileSize(long iZoomVideoSDKSession) {
        return getMaxTransferFileSizeImpl(iZoomVideoSDKSession);
    }

    private static native long getMaxTransferFileSizeImpl(long iZoomVideoSDKSession);

    public static int getSessionType(long iZoomVideoSDKSession) {
        return getSessionTypeImpl(iZoomVideoSDKSession);
    }

    private static native int getSessionTypeImpl(long iZoomVideoSDKSession);
}
