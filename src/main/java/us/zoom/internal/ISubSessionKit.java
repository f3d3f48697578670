/*
 * Static JNI wrappers for one sub-session identified by a long native handle. The name and ID come
 * back as Strings, the member list as a List of Long values built by native code, and
 * joinSubSession as an int result code. No state is kept in Java, and every call goes straight to
 * its private native method.
 */
package us.zoom.internal;

import java.util.List;

public class ISubSessionKit {

    public static String getSubSessionName(long nativeHandle) {
        return getSubSessionNameImpl(nativeHandle);
    }


    private static native String getSubSessionNameImpl(long nativeHandle);

    public static String getSubSessionID(long nativeHandle) {
        return getSubSessionIDImpl(nativeHandle);
    }

    
    private static native String getSubSessionIDImpl(long nativeHandle);

    /**
     * The list elements are boxed Long values, not user objects, and the list is returned exactly
     * as native code produced it.
     */
    public static List<java.lang.Long> getSubSessionUserList(long nativeHandle) {
        return getSubSessionUserListImpl(nativeHandle);
    }

    
    private static native List<java.lang.Long> getSubSessionUserListImpl(long nativeHandle);

    public static int joinSubSession(long nativeHandle) {
        return joinSubSessionImpl(nativeHandle);
    }

    
    private static native int joinSubSessionImpl(long nativeHandle);

}
