/*
 * Reads one chat message's ID, content, timestamp, sender, receiver and two flags. Each field is
 * read by forwarding the message's native handle to its own native method, and the result is
 * returned unchanged with no caching in Java.
 */
package us.zoom.internal;

/**
 * Static bridge over a native chat message handle.
 */
public class IZoomVideoSDKChatMessage {
    public static String getMessageID(long nativeHandle) {
        return getMessageIDImpl(nativeHandle);
    }

    private static native String getMessageIDImpl(long nativeHandle);

    /**
     * The sender comes back as a raw long rather than a user object, and getReceiveUser does the
     * same for the receiver. Neither is resolved further here.
     */
    public static long getSendUser(long nativeHandle) {
        return getSendUserImpl(nativeHandle);
    }

    private static native long getSendUserImpl(long nativeHandle);

    public static long getReceiveUser(long nativeHandle) {
        return getReceiveUserImpl(nativeHandle);
    }

    private static native long getReceiveUserImpl(long nativeHandle);

    public static String getContent(long nativeHandle) {
        return getContentImpl(nativeHandle);
    }

    private static native String getContentImpl(long nativeHandle);

    public static long getTimeStamp(long nativeHandle) {
        return getTimeStampImpl(nativeHandle);
    }

    private static native long getTimeStampImpl(long nativeHandle);

    public static boolean isChatToAll(long nativeHandle) {
        return isChatToAllImpl(nativeHandle);
    }

    private static native boolean isChatToAllImpl(long nativeHandle);

    public static boolean isSelfSend(long nativeHandle) {
        return isSelfSendImpl(nativeHandle);
    }

    private static native boolean isSelfSendImpl(long nativeHandle);
}
