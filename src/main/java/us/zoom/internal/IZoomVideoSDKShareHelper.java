/*
 * Thin Java front for screen and view sharing controls: every public static method hands its
 * arguments unchanged to a same-named private native method ending in Impl and returns that result
 * as is. The long handle passed first to each call is the only link to native state. This class
 * holds no fields, so the Java layer imposes no order on calls and does no checking of handles,
 * flags or settings. Setters that return int come in pairs with boolean getters, such as lockShare
 * with isShareLocked or disableViewerAnnotation with isViewerAnnotationDisabled.
 */
package us.zoom.internal;

/**
 * Assists with sharing APIs.
 */
public class IZoomVideoSDKShareHelper {
  /**
   * shareSetting is typed Object, so the compiler checks nothing about it; the native side
   * receives whatever object the caller passes, including null.
   */
  public static int startShareView(long handle, long pSharingView, Object shareSetting) {
    return startShareViewImpl(handle, pSharingView, shareSetting);
  }
  private static native int startShareViewImpl(long handle, long pSharingView, Object shareSetting);

  public static int stopShare(long handle) {
    return stopShareImpl(handle);
  }
  private static native int stopShareImpl(long handle);

  /**
   * isSharingOut, isScreenSharingOut and isOtherSharing are three separate native queries, and no
   * answer is cached here between calls.
   */
  public static boolean isSharingOut(long handle) {
    return isSharingOutImpl(handle);
  }
  private static native boolean isSharingOutImpl(long handle);

  public static boolean isScreenSharingOut(long handle) {
    return isScreenSharingOutImpl(handle);
  }
  private static native boolean isScreenSharingOutImpl(long handle);

  public static boolean isOtherSharing(long handle) {
    return isOtherSharingImpl(handle);
  }
  private static native boolean isOtherSharingImpl(long handle);

  public static int lockShare(long handle, boolean bLocked) {
    return lockShareImpl(handle, bLocked);
  }
  private static native int lockShareImpl(long handle, boolean bLocked);

  public static boolean isShareLocked(long handle) {
    return isShareLockedImpl(handle);
  }
  private static native boolean isShareLockedImpl(long handle);

  /**
   * Both the video source and the audio source travel as raw long values next to the video
   * optimization flag, with no Java-side check that either is nonzero.
   */
  public static int startSharingExternalSource(long handle, long pSource, long pAudioSource, boolean bEnableOptimizeForVideo) {
    return startSharingExternalSourceImpl(handle, pSource, pAudioSource, bEnableOptimizeForVideo);
  }
  private static native int startSharingExternalSourceImpl(long handle, long pSource, long pAudioSource, boolean bEnableOptimizeForVideo);

  public static boolean isAnnotationFeatureSupport(long handle) {
    return isAnnotationFeatureSupportImpl(handle);
  }
  private static native boolean isAnnotationFeatureSupportImpl(long handle);

  public static int disableViewerAnnotation(long handle, boolean bDisable) {
    return disableViewerAnnotationImpl(handle, bDisable);
  }
  private static native int disableViewerAnnotationImpl(long handle, boolean bDisable);

  public static boolean isViewerAnnotationDisabled(long handle) {
    return isViewerAnnotationDisabledImpl(handle);
  }
  private static native boolean isViewerAnnotationDisabledImpl(long handle);

  public static int enableShareDeviceAudio(long handle, boolean bEnable) {
    return enableShareDeviceAudioImpl(handle, bEnable);
  }
  private static native int enableShareDeviceAudioImpl(long handle, boolean bEnable);

  public static boolean isShareDeviceAudioEnabled(long handle) {
    return isShareDeviceAudioEnabledImpl(handle);
  }
  private static native boolean isShareDeviceAudioEnabledImpl(long handle);

  /**
   * The long returned here is not kept anywhere in Java, so the caller must hold it and later pass
   * it as pAnnotationHelper to destroyAnnotationHelper.
   */
  public static long createAnnotationHelper(long handle, long pView) {
    return createAnnotationHelperImpl(handle, pView);
  }
  private static native long createAnnotationHelperImpl(long handle, long pView);

  public static int destroyAnnotationHelper(long handle, long pAnnotationHelper) {
    return destroyAnnotationHelperImpl(handle, pAnnotationHelper);
  }
  private static native int destroyAnnotationHelperImpl(long handle, long pAnnotationHelper);

  public static int enablePlaySharingAudioRawdata(long handle, boolean enable) {
    return enablePlaySharingAudioRawdataImpl(handle, enable);
  }
  private static native int enablePlaySharingAudioRawdataImpl(long handle, boolean enable);

  /**
   * pauseShare and resumeShare take only the handle; whether a pause is in effect is not tracked
   * in Java.
   */
  public static int pauseShare(long handle) {
    return pauseShareImpl(handle);
  }
  private static native int pauseShareImpl(long handle);

  public static int resumeShare(long handle) {
    return resumeShareImpl(handle);
  }
  private static native int resumeShareImpl(long handle);

  public static int enableMultiShare(long handle, boolean enable) {
    return enableMultiShareImpl(handle, enable);
  }
  private static native int enableMultiShareImpl(long handle, boolean enable);

  public static boolean isMultiShareEnabled(long handle) {
    return isMultiShareEnabledImpl(handle);
  }
  private static native boolean isMultiShareEnabledImpl(long handle);
}
