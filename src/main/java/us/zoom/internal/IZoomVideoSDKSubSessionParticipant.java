/*
 * Two static calls, returnToMainSession and requestForHelp, each pass only the long handle to a
 * private native method and return its int unchanged.
 */
package us.zoom.internal;

/**
 * Assists with breakout session APIs.
 */
public class IZoomVideoSDKSubSessionParticipant {
  public static int returnToMainSession(long handle) {
    return returnToMainSessionImpl(handle);
  }
  private static native int returnToMainSessionImpl(long handle);

  public static int requestForHelp(long handle) {
    return requestForHelpImpl(handle);
  }
  private static native int requestForHelpImpl(long handle);
}
