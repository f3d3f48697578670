/*
 * Each static method forwards the long handle, and for broadcastMessage also the message String,
 * to its private native Impl method and returns the int or boolean unchanged. startSubSession,
 * isSubSessionStarted and stopSubSession form the start, query and stop set, with no state held in
 * Java.
 */
package us.zoom.internal;

/**
 * Assists with breakout session APIs.
 */
public class IZoomVideoSDKSubSessionManager {
  public static int startSubSession(long handle) {
    return startSubSessionImpl(handle);
  }
  private static native int startSubSessionImpl(long handle);

  public static boolean isSubSessionStarted(long handle) {
    return isSubSessionStartedImpl(handle);
  }
  private static native boolean isSubSessionStartedImpl(long handle);

  public static int stopSubSession(long handle) {
    return stopSubSessionImpl(handle);
  }
  private static native int stopSubSessionImpl(long handle);

  public static int broadcastMessage(long handle, String message) {
    return broadcastMessageImpl(handle, message);
  }
  private static native int broadcastMessageImpl(long handle, String message);
}
