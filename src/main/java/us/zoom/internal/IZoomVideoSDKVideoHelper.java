/*
 * Controls the local camera, video preview, virtual backgrounds, alpha channel mode, spotlighting
 * and multi-stream video through a long handle. Every public static method forwards its arguments
 * unchanged to a native Impl method and returns its result as is. Cameras and background items are
 * referred to either by long values from the list getters or by device ID strings, and these
 * values flow from one call into the next. No fields are held, so the Java layer keeps no
 * selection, preview or spotlight state between calls.
 */
package us.zoom.internal;

import java.util.List;

/**
 * Assists with video APIs.
 */
public class IZoomVideoSDKVideoHelper {
  public static int startVideo(long handle) {
    return startVideoImpl(handle);
  }
  private static native int startVideoImpl(long handle);

  public static int stopVideo(long handle) {
    return stopVideoImpl(handle);
  }
  private static native int stopVideoImpl(long handle);

  /**
   * rotation is an int passed straight through; no range or step check is made in Java.
   */
  public static boolean rotateMyVideo(long handle, int rotation) {
    return rotateMyVideoImpl(handle, rotation);
  }
  private static native boolean rotateMyVideoImpl(long handle, int rotation);

  public static boolean switchCamera(long handle) {
    return switchCameraImpl(handle);
  }
  private static native boolean switchCameraImpl(long handle);

  public static boolean selectCamera(long handle, String cameraDeviceID) {
    return selectCameraImpl(handle, cameraDeviceID);
  }
  private static native boolean selectCameraImpl(long handle, String cameraDeviceID);

  /**
   * getNumberOfCameras gives only a count, while getCameraList returns the cameras themselves as
   * List<Long>.
   */
  public static int getNumberOfCameras(long handle) {
    return getNumberOfCamerasImpl(handle);
  }
  private static native int getNumberOfCamerasImpl(long handle);

  public static List<Long> getCameraList(long handle) {
    return getCameraListImpl(handle);
  }
  private static native List<Long> getCameraListImpl(long handle);

  /**
   * preference_setting is typed Object, so any object, or null, reaches the native call unchecked.
   */
  public static int setVideoQualityPreference(long handle, Object preference_setting) {
    return setVideoQualityPreferenceImpl(handle, preference_setting);
  }
  private static native int setVideoQualityPreferenceImpl(long handle, Object preference_setting);

  /**
   * Java keeps no record of running previews, so the listener long given here is the one to pass
   * to stopVideoPreview later. resolution is an int code passed through as is.
   */
  public static int startVideoPreview(long handle, long listener, String cameraDeviceID, int resolution) {
    return startVideoPreviewImpl(handle, listener, cameraDeviceID, resolution);
  }
  private static native int startVideoPreviewImpl(long handle, long listener, String cameraDeviceID, int resolution);

  public static int stopVideoPreview(long handle, long listener) {
    return stopVideoPreviewImpl(handle, listener);
  }
  private static native int stopVideoPreviewImpl(long handle, long listener);

  /**
   * Adding takes the item as a JNIOutPut together with the image's local path. Removing and
   * selecting take a plain long item, the same type found in getVirtualBackgroundItemList and
   * returned by getSelectedVirtualBackgroundItem.
   */
  public static int addVirtualBackgroundItem(long handle, JNIOutPut imageItem, String image_local_path) {
    return addVirtualBackgroundItemImpl(handle, imageItem, image_local_path);
  }
  private static native int addVirtualBackgroundItemImpl(long handle, JNIOutPut imageItem, String image_local_path);

  public static int removeVirtualBackgroundItem(long handle, long imageItem) {
    return removeVirtualBackgroundItemImpl(handle, imageItem);
  }
  private static native int removeVirtualBackgroundItemImpl(long handle, long imageItem);

  public static List<Long> getVirtualBackgroundItemList(long handle) {
    return getVirtualBackgroundItemListImpl(handle);
  }
  private static native List<Long> getVirtualBackgroundItemListImpl(long handle);

  public static int setVirtualBackgroundItem(long handle, long imageItem) {
    return setVirtualBackgroundItemImpl(handle, imageItem);
  }
  private static native int setVirtualBackgroundItemImpl(long handle, long imageItem);

  public static long getSelectedVirtualBackgroundItem(long handle) {
    return getSelectedVirtualBackgroundItemImpl(handle);
  }
  private static native long getSelectedVirtualBackgroundItemImpl(long handle);

  public static boolean isOriginalAspectRatioEnabled(long handle) {
    return isOriginalAspectRatioEnabledImpl(handle);
  }
  private static native boolean isOriginalAspectRatioEnabledImpl(long handle);

  public static boolean enableOriginalAspectRatio(long handle, boolean bEnable) {
    return enableOriginalAspectRatioImpl(handle, bEnable);
  }
  private static native boolean enableOriginalAspectRatioImpl(long handle, boolean bEnable);

  /**
   * mirrorMyVideo reports through an int while isMyVideoMirrored returns a boolean, so the two do
   * not share a result type.
   */
  public static int mirrorMyVideo(long handle, boolean on) {
    return mirrorMyVideoImpl(handle, on);
  }
  private static native int mirrorMyVideoImpl(long handle, boolean on);

  public static boolean isMyVideoMirrored(long handle) {
    return isMyVideoMirroredImpl(handle);
  }
  private static native boolean isMyVideoMirroredImpl(long handle);

  /**
   * canEnableAlphaChannelMode, isDeviceSupportAlphaChannelMode, enableAlphaChannelMode and
   * isAlphaChannelModeEnabled each make their own native call; Java derives none of their answers
   * from another.
   */
  public static boolean canEnableAlphaChannelMode(long handle) {
    return canEnableAlphaChannelModeImpl(handle);
  }
  private static native boolean canEnableAlphaChannelModeImpl(long handle);

  public static int enableAlphaChannelMode(long handle, boolean enable) {
    return enableAlphaChannelModeImpl(handle, enable);
  }
  private static native int enableAlphaChannelModeImpl(long handle, boolean enable);

  public static boolean isAlphaChannelModeEnabled(long handle) {
    return isAlphaChannelModeEnabledImpl(handle);
  }
  private static native boolean isAlphaChannelModeEnabledImpl(long handle);

  public static boolean isDeviceSupportAlphaChannelMode(long handle) {
    return isDeviceSupportAlphaChannelModeImpl(handle);
  }
  private static native boolean isDeviceSupportAlphaChannelModeImpl(long handle);

  /**
   * Spotlighting targets one user by a long pUser, while unSpotlightAllVideos takes only the
   * handle; getSpotlightedVideoUserList returns the current set as List<Long>.
   */
  public static int spotLightVideo(long handle, long pUser) {
    return spotLightVideoImpl(handle, pUser);
  }
  private static native int spotLightVideoImpl(long handle, long pUser);

  public static int unSpotLightVideo(long handle, long pUser) {
    return unSpotLightVideoImpl(handle, pUser);
  }
  private static native int unSpotLightVideoImpl(long handle, long pUser);

  public static int unSpotlightAllVideos(long handle) {
    return unSpotlightAllVideosImpl(handle);
  }
  private static native int unSpotlightAllVideosImpl(long handle);

  public static List<Long> getSpotlightedVideoUserList(long handle) {
    return getSpotlightedVideoUserListImpl(handle);
  }
  private static native List<Long> getSpotlightedVideoUserListImpl(long handle);

  /**
   * Multi-stream calls key each stream by the camera device ID String. Enabling also passes
   * cameraName, and the later disable, mute and unmute calls need the same ID.
   */
  public static boolean enableMultiStreamVideo(long handle, String cameraDeviceID, String cameraName) {
    return enableMultiStreamVideoImpl(handle, cameraDeviceID, cameraName);
  }
  public static native boolean enableMultiStreamVideoImpl(long handle, String cameraDeviceID, String cameraName);

  public static boolean disableMultiStreamVideo(long handle, String cameraDeviceID) {
    return disableMultiStreamVideoImpl(handle, cameraDeviceID);
  }
  private static native boolean disableMultiStreamVideoImpl(long handle, String cameraDeviceID);

  public static boolean muteMultiStreamVideo(long handle, String cameraDeviceID) {
    return muteMultiStreamVideoImpl(handle, cameraDeviceID);
  }
  private static native boolean muteMultiStreamVideoImpl(long handle, String cameraDeviceID);

  public static boolean unmuteMultiStreamVideo(long handle, String cameraDeviceID) {
    return unmuteMultiStreamVideoImpl(handle, cameraDeviceID);
  }
  private static native boolean unmuteMultiStreamVideoImpl(long handle, String cameraDeviceID);

  /**
   * Returns a device ID String for a pipe long, the same kind of key that the multi-stream calls
   * take.
   */
  public static String getDeviceIDByMyPipe(long handle, long pipe) {
    return getDeviceIDByMyPipeImpl(handle, pipe);
  }
  public static native String getDeviceIDByMyPipeImpl(long handle, long pipe);
}
