/*
 * Reads per-user data and sets per-user volume through a long handle: every public static method
 * calls its private native Impl counterpart and returns the result unchanged. Plain values come
 * back as String, boolean or long. Richer results, such as audio status and video or share
 * statistics, come back as JNIOutPut objects. Collections, such as camera streams and share
 * actions, come back as List<Long>. No field or cache exists here, so each call asks the native
 * side afresh.
 */
package us.zoom.internal;

import java.util.List;

/**
 * Provides functions to retrieve information about users.
 */
public class IZoomVideoSDKUser {
  public static String getCustomIdentity(long handle) {
    return getCustomIdentityImpl(handle);
  }
  private static native String getCustomIdentityImpl(long handle);

  public static String getUserName(long handle) {
    return getUserNameImpl(handle);
  }
  private static native String getUserNameImpl(long handle);

  public static String getUserID(long handle) {
    return getUserIDImpl(handle);
  }
  private static native String getUserIDImpl(long handle);

  /**
   * Audio status arrives as a JNIOutPut built on the native side; this method passes it on without
   * unpacking it.
   */
  public static JNIOutPut getAudioStatus(long handle) {
    return getAudioStatusImpl(handle);
  }
  private static native JNIOutPut getAudioStatusImpl(long handle);

  public static boolean isHost(long handle) {
    return isHostImpl(handle);
  }
  private static native boolean isHostImpl(long handle);

  public static boolean isManager(long handle) {
    return isManagerImpl(handle);
  }
  private static native boolean isManagerImpl(long handle);

  public static JNIOutPut getVideoStatisticInfo(long handle) {
    return getVideoStatisticInfoImpl(handle);
  }
  private static native JNIOutPut getVideoStatisticInfoImpl(long handle);

  public static JNIOutPut getShareStatisticInfo(long handle) {
    return getShareStatisticInfoImpl(handle);
  }
  private static native JNIOutPut getShareStatisticInfoImpl(long handle);

  /**
   * The returned long is passed through as is; the Java side does not check it for zero.
   */
  public static long getVideoPipe(long handle) {
    return getVideoPipeImpl(handle);
  }
  private static native long getVideoPipeImpl(long handle);

  public static long getRemoteCameraControlHelper(long handle) {
    return getRemoteCameraControlHelperImpl(handle);
  }
  private static native long getRemoteCameraControlHelperImpl(long handle);

  public static List<Long> getMultiCameraStreamList(long handle) {
    return getMultiCameraStreamListImpl(handle);
  }
  private static native List<Long> getMultiCameraStreamListImpl(long handle);

  /**
   * setUserVolume, getUserVolume and canSetUserVolume all take the isShareAudio flag, which
   * selects between share audio and the user's other audio, so a caller should pass the same value
   * across the three when working on one stream.
   */
  public static boolean setUserVolume(long handle, float volume, boolean isShareAudio) {
    return setUserVolumeImpl(handle, volume, isShareAudio);
  }
  private static native boolean setUserVolumeImpl(long handle, float volume, boolean isShareAudio);

  /**
   * The volume is not the return value: the caller supplies a JNIOutPut that is handed to the
   * native call, and the boolean returned is the call's own result.
   */
  public static boolean getUserVolume(long handle, JNIOutPut volume, boolean isShareAudio) {
    return getUserVolumeImpl(handle, volume, isShareAudio);
  }
  private static native boolean getUserVolumeImpl(long handle, JNIOutPut volume, boolean isShareAudio);

  public static boolean canSetUserVolume(long handle, boolean isShareAudio) {
    return canSetUserVolumeImpl(handle, isShareAudio);
  }
  private static native boolean canSetUserVolumeImpl(long handle, boolean isShareAudio);

  public static boolean hasIndividualRecordingConsent(long handle) {
    return hasIndividualRecordingConsentImpl(handle);
  }
  private static native boolean hasIndividualRecordingConsentImpl(long handle);

  public static String getUserReference(long handle) {
    return getUserReferenceImpl(handle);
  }
  private static native String getUserReferenceImpl(long handle);

  /**
   * filePath is handed over as a plain String; no existence or null check happens in Java.
   */
  public static int transferFile(long handle, String filePath) {
    return transferFileImpl(handle, filePath);
  }
  private static native int transferFileImpl(long handle, String filePath);

  public static boolean isVideoSpotLighted(long handle) {
    return isVideoSpotLightedImpl(handle);
  }
  private static native boolean isVideoSpotLightedImpl(long handle);

  public static List<Long> getShareActionList(long handle) {
    return getShareActionListImpl(handle);
  }
  private static native List<Long> getShareActionListImpl(long handle);

  public static boolean isIncomingLiveStreamUser(long handle) {
    return isIncomingLiveStreamUserImpl(handle);
  }
  private static native boolean isIncomingLiveStreamUserImpl(long handle);

  public static boolean isInSubSession(long handle) {
    return isInSubSessionImpl(handle);
  }
  private static native boolean isInSubSessionImpl(long handle);
}
