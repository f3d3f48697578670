/*
 * Wraps native video rendering behind a lazily created, process-wide singleton. A caller first
 * obtains a native renderer handle (renderInfo) from createVideoUnit or createShareCameraUnit,
 * which allocate and prepare it. The caller then passes that handle to the preview, show, share,
 * overlay-picture and layout methods, and releases it with destroyVideoUnit. Many methods treat a
 * zero handle as invalid and return false, 0 or nothing without reaching native code. Local
 * preview state lives only in the Java field mIsPreviewing, and failed show or stop calls are
 * retried once, 30 ms later, on the main thread.
 */
package us.zoom.internal.video;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belrozo.nydus.camera.ZMCameraMgr;

import us.zoom.core.helper.ZMLog;
import us.zoom.internal.IZoomVideoSDK;
import us.zoom.internal.IZoomVideoSDKVideoHelper;
import us.zoom.internal.JNIMappingHelper;
import us.zoom.internal.SDKApplication;
import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.libtools.utils.ZmStringUtils;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKVideoHelper;
import us.zoom.video_sdk.RotationActionUtils;

/**
 * Video Session Manager
 */
public class VideoSessionMgr {
    public static final int SSB_MC_VIDEO_ROTATION_ACTION_0 = 0;
    public static final int SSB_MC_VIDEO_ROTATION_ACTION_CLOCK90 = 1;
    public static final int SSB_MC_VIDEO_ROTATION_ACTION_CLOCK180 = 2;
    public static final int SSB_MC_VIDEO_ROTATION_ACTION_ANTI_CLOCK90 = 3;
    private static final String TAG = "VideoSessionMgr";
    /**
     * Created on the first getInstance call and then reused for as long as the class stays loaded.
     */
    private static VideoSessionMgr videoSessionMgr;
    /**
     * Set from the native result in startPreviewCustomDevice and cleared by stopPreviewDevice. It
     * is what stops a second preview from starting while one is running.
     */
    private boolean mIsPreviewing = false;
    /**
     * Bound to the main looper, so the delayed retry runnables always run on the main thread,
     * whichever thread made the first call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @NonNull
    public static VideoSessionMgr getInstance() {
        if (videoSessionMgr == null) {
            videoSessionMgr = new VideoSessionMgr();
        }
        return videoSessionMgr;
    }

    private native boolean StartPreviewCustomDeviceImpl(long renderInfo, String cameraID);

    private native boolean stopPreviewDeviceImpl(long renderInfo);

    private native boolean enable180pImpl(boolean enabled);

    private native boolean showActiveVideoImpl(long renderInfo, long userID, int siborder);

    private native boolean isDeviceSupportHDVideoImpl();

    private native long createRendererInfo(boolean isKeyUnit, int groupIndex, int viewWidth, int viewHeight, int posX, int posY, int width, int height);

    private native boolean updateRendererInfo(long renderInfo, int viewWidth, int viewHeight, int posX, int posY, int width, int height);

    private native boolean destroyRendererInfo(long renderInfo);

    private native boolean drawFrameImpl(long renderInfo);

    private native boolean prepareRenderer(long renderInfo);

    private native boolean destroyRenderer(long renderInfo);

    private native boolean showAttendeeVideoImpl(long renderInfo, long userID, int siborder, boolean isFullScreen);

    private native boolean stopShowVideoImpl(long renderInfo, boolean isActiveRender);

    private native void setDefaultDeviceImpl(String cameraID, boolean isMirror);

    private native String getDefaultDeviceImpl();

    private native int getVideoTypeByIDImpl(long userID);

    private native long addPicImpl(long sessionInfo, int id, int[] bmpI32, int bmpW, int bmpH, int alpha, int mask, int left, int top, int right, int bottom);

    private native long movePicImpl(long sessionInfo, int id, long lastEvent, int bmpW, int bmpH, int left, int top, int right, int bottom, int mask, int alpha);

    private native long movePic2Impl(long sessionInfo, int id, int left, int top, int right, int bottom);

    private native boolean removePicImpl(long sessionInfo, int id);

    private native void glViewSizeChangedImpl(long renderInfo, int width, int height);

    private native void clearRendererImpl(long renderInfo);

    private native boolean querySubStatusImpl(long userID);

    private native boolean setAspectModeImpl(long renderInfo, int scaleType);

    private native boolean isSameVideoImpl(long userID1, long userID2);

    private native boolean isSendingVideoImpl();

    private native boolean isSelectedUserImpl(long userID);

    private native boolean rotateDeviceImpl(int action, long renderInfo);

    private native void clearRendererResImpl(long renderInfo);

    private native boolean startShareDeviceImpl(long renderInfo, String cameraID);

    private native boolean stopShareDeviceImpl(long renderInfo);

    private native void setRendererBackgroudColorImpl(long renderInfo, int color);

    public boolean isPreviewing() {
        return this.mIsPreviewing;
    }

    /**
     * Reports the native sending state through isSendingVideo, not the Java preview flag, so it
     * can be true while mIsPreviewing is false and the reverse.
     */
    public boolean isVideoStarted() {
        return this.isSendingVideo();
    }

    public boolean startPreviewCustomDevice(long renderInfo, @NonNull String cameraID) {
        ZMLog.i(TAG, "StartPreviewCustomDevice: renderInfo=0x%08x, cameraID=%s", renderInfo, cameraID);
        if (renderInfo == 0L) {
            return false;
        } else {
            // An empty or null camera ID falls back to the native default device. If that is also
            // empty, the preview is refused before any native start is tried.
            if (ZmStringUtils.isEmptyOrNull(cameraID)) {
                cameraID = getDefaultDeviceImpl();
                if (ZmStringUtils.isEmptyOrNull(cameraID)) {
                    ZMLog.i(TAG, "StartPreviewCustomDevice: fail for empty cameraID");
                    return false;
                }
            }

            // Checked after the camera ID is resolved, so a repeated start is refused even with a
            // valid ID. The first preview must be stopped through stopPreviewDevice.
            if (this.mIsPreviewing) {
                ZMLog.w(TAG, "StartPreviewCustomDevice: is previewing, cannot start again");
                return false;
            } else {
                // The camera is selected in the SDK video helper before the native start, so the
                // helper already names the device being previewed.
                IZoomVideoSDKVideoHelper.selectCamera(IZoomVideoSDK.getVideoHelper(), cameraID);
                this.mIsPreviewing = this.StartPreviewCustomDeviceImpl(renderInfo, cameraID);
                if (!this.mIsPreviewing) {
                    ZMLog.w(TAG, "StartPreviewCustomDevice: failed");
                } else {
                    // Only on a successful start, the current rotation action from
                    // JNIMappingHelper is applied to the new preview handle.
                    int curRoataion = JNIMappingHelper.getRotateMyVideoAction();
                    this.rotateDevice(curRoataion, renderInfo);
                }

                return this.mIsPreviewing;
            }

        }
    }

    public boolean stopPreviewDevice(long renderInfo) {
        ZMLog.i(TAG, "stopPreviewDevice: renderInfo=0x%08x", renderInfo);
        // When no preview is running, the call falls through to stopShowVideo, so a handle that
        // shows remote video still gets stopped.
        if (!this.mIsPreviewing) {
            ZMLog.w(TAG, "stopPreviewDevice: is not previewing, call stopShowVideo instead");
            return this.stopShowVideo(renderInfo);
        } else {
            boolean ret = this.stopPreviewDeviceImpl(renderInfo);
            if (!ret) {
                ZMLog.w(TAG, "stopPreviewDeviceImpl: failed");
            }

            // Cleared even when the native stop fails, so a later startPreviewCustomDevice is
            // never blocked by a stale flag.
            this.mIsPreviewing = false;
            return ret;
        }
    }

    public boolean showAttendeeVideo(final long renderInfo, final long userID, final int height, final boolean isFullScreen) {
        ZMLog.i(TAG, "showAttendeeVideo: renderInfo=0x%08x", renderInfo);
        if (renderInfo == 0L) {
            return false;
        } else {
            // The height argument is passed as the native siborder parameter.
            boolean ret = this.showAttendeeVideoImpl(renderInfo, userID, height, isFullScreen);
            if (!ret) {
                ZMLog.w(TAG, "showAttendeeVideoImpl: failed");
                // A failed first attempt schedules one retry with the same arguments after 30 ms.
                // The returned value reflects only the first attempt, so false may still end in
                // success.
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!VideoSessionMgr.this.showAttendeeVideoImpl(renderInfo, userID, height, isFullScreen)) {
                            ZMLog.w(TAG, "showAttendeeVideoImpl: failed twice");
                        }

                    }
                }, 30L);
            }

            return ret;
        }
    }

    public boolean stopShowVideo(final long renderInfo) {
        ZMLog.i(TAG, "stopShowVideo: renderInfo=0x%08x", renderInfo);
        if (renderInfo == 0L) {
            return false;
        } else {
            // Passes false as isActiveRender, so this stops a non-active render. It gets the same
            // single 30 ms retry as showAttendeeVideo.
            boolean ret = this.stopShowVideoImpl(renderInfo, false);
            if (!ret) {
                ZMLog.w(TAG, "stopShowVideo: failed");
                this.handler.postDelayed(new Runnable() {
                    public void run() {
                        if (!VideoSessionMgr.this.stopShowVideoImpl(renderInfo, false)) {
                            ZMLog.w(TAG, "stopShowVideo: failed twice");
                        }

                    }
                }, 30L);
            }

            return ret;
        }
    }

    public SDKVideoUnit createVideoUnit(boolean isKeyUnit, int viewWidth, int viewHeight, RendererUnitInfo unitInfo, int indexOfGroup) {
        SDKVideoUnit rendererUnit = null;
        // The renderer info is built from the view size and the unit's left, top, width and
        // height. A zero result means allocation failed.
        long renderInfo = this.createRendererInfo(isKeyUnit, indexOfGroup, viewWidth, viewHeight, unitInfo.left, unitInfo.top, unitInfo.width, unitInfo.height);
        ZMLog.i(TAG, "createVideoUnit: renderInfo=0x%08x, viewWidth=%d, viewHeight=%d, unitInfo=[%d, %d, %d, %d], groupIndex=%d isKeyUnit:" + isKeyUnit, renderInfo, viewWidth, viewHeight, unitInfo.left, unitInfo.top, unitInfo.width, unitInfo.height, indexOfGroup);
        if (renderInfo != 0L) {
            // Prepared only after a non-zero handle exists. If preparation fails, the info is
            // destroyed at once so the handle does not leak, and null is returned. If renderInfo
            // is 0, null is returned without preparing anything.
            boolean ret = this.prepareRenderer(renderInfo);
            if (ret) {
                rendererUnit = new SDKVideoUnit(isKeyUnit, renderInfo, unitInfo);
            } else {
                ZMLog.e(TAG, "createVideoUnit: prepareRenderer ret=%b isKeyUnit:" + isKeyUnit, ret);
                this.destroyRendererInfo(renderInfo);
            }
        }

        return rendererUnit;
    }

    public SDKMyShareCameraUnit createShareCameraUnit(boolean isKeyUnit, int viewWidth, int viewHeight, RendererUnitInfo unitInfo, int indexOfGroup) {
        SDKMyShareCameraUnit rendererUnit = null;
        // Follows the same allocate, prepare and clean-up sequence as createVideoUnit, but wraps
        // the handle in a share-camera unit. The log lines keep the createVideoUnit label.
        long renderInfo = this.createRendererInfo(isKeyUnit, indexOfGroup, viewWidth, viewHeight, unitInfo.left, unitInfo.top, unitInfo.width, unitInfo.height);
        ZMLog.i(TAG, "createVideoUnit: renderInfo=0x%08x, viewWidth=%d, viewHeight=%d, unitInfo=[%d, %d, %d, %d], groupIndex=%d isKeyUnit:" + isKeyUnit, renderInfo, viewWidth, viewHeight, unitInfo.left, unitInfo.top, unitInfo.width, unitInfo.height, indexOfGroup);
        if (renderInfo != 0L) {
            boolean ret = this.prepareRenderer(renderInfo);
            if (ret) {
                rendererUnit = new SDKMyShareCameraUnit(isKeyUnit, renderInfo, unitInfo);
            } else {
                ZMLog.e(TAG, "createVideoUnit: prepareRenderer ret=%b isKeyUnit:" + isKeyUnit, ret);
                this.destroyRendererInfo(renderInfo);
            }
        }

        return rendererUnit;
    }

    public boolean startShareDevice(long renderInfo, @NonNull String cameraID) {
        // Unlike the zero-handle checks elsewhere, the handle is passed to native code unchecked.
        boolean re = this.startShareDeviceImpl(renderInfo, cameraID);
        if (re) {
            // The rotation comes from the current display rotation combined with the camera ID
            // through RotationActionUtils, not from JNIMappingHelper as in preview. Example: the
            // same display rotation can give a different action for a front camera than for a back
            // camera.
            int rotation = ZmDeviceUtils.getDisplayRotation(SDKApplication.getInstance());
            int curRoataion = RotationActionUtils.getRotationAction(rotation, cameraID);
            this.rotateDevice(curRoataion, renderInfo);
        }

        return re;
    }

    public boolean stopShareDevice(long renderInfo) {

        return this.stopShareDeviceImpl(renderInfo);
    }

    /**
     * Releases renderer resources through clearRendererRes but keeps the handle, so the unit can
     * still be used or destroyed later.
     */
    public void clearVideoUnitRes(ISDKVideoUnit unit) {
        if (unit == null) {
            ZMLog.w(TAG, "destroyVideoUnit: unit is null");
        } else {
            long renderInfo = unit.getRendererInfo();
            ZMLog.i(TAG, "clearVideoUnitRes: renderInfo=0x%08x", renderInfo);
            this.clearRendererRes(renderInfo);
        }
    }

    public void destroyVideoUnit(SDKVideoUnit unit) {
        if (unit == null) {
            ZMLog.w(TAG, "destroyVideoUnit: unit is null");
        } else {
            long renderInfo = unit.getRendererInfo();
            ZMLog.i(TAG, "destroyVideoUnit: renderInfo=0x%08x", renderInfo);
            // Teardown reverses creation: the renderer prepared on the handle goes first, then the
            // info that created the handle. The handle must not be used after this.
            this.destroyRenderer(renderInfo);
            this.destroyRendererInfo(renderInfo);
        }
    }

    /**
     * Takes the raw handle with no zero check and uses the same renderer-then-info order as the
     * unit overload.
     */
    public void destroyVideoUnit(long renderInfo) {
        this.destroyRenderer(renderInfo);
        this.destroyRendererInfo(renderInfo);
    }

    public void updateUnitLayout(long renderInfo, int viewWidth, int viewHeight, RendererUnitInfo unit) {
        ZMLog.i(TAG, "updateUnitLayout");
        if (unit == null) {
            ZMLog.w(TAG, "updateUnitLayout: unit is null.");
        } else {
            // Only the geometry is updated, and the native result is ignored. A null unit is
            // logged and leaves the layout unchanged.
            this.updateRendererInfo(renderInfo, viewWidth, viewHeight, unit.left, unit.top, unit.width, unit.height);
        }
    }

    public void drawFrame(long renderInfo) {
        this.drawFrameImpl(renderInfo);
    }

    public boolean enable180p(boolean enabled) {
        return this.enable180pImpl(enabled);
    }

    public boolean showActiveVideo(final long renderInfo, final long userID, final int height) {
        // The log line makes an extra native call to query HD support. No zero-handle check is
        // made before showActiveVideoImpl.
        ZMLog.i(TAG, "showActiveVideo: renderInfo=0x%08x, userId=%d, height=%d,isDeviceSupportHDVideo=%s", renderInfo, userID, height, isDeviceSupportHDVideo());
        boolean ret = this.showActiveVideoImpl(renderInfo, userID, height);
        if (!ret) {
            ZMLog.w(TAG, "showActiveVideoImpl: failed");
            // Retried once after 30 ms on failure, and the return value again reflects only the
            // first attempt.
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    if (!VideoSessionMgr.this.showActiveVideoImpl(renderInfo, userID, height)) {
                        ZMLog.w(TAG, "showActiveVideoImpl: failed twice");
                    }

                }
            }, 30L);
        }

        return ret;
    }

    public boolean isDeviceSupportHDVideo() {
        return this.isDeviceSupportHDVideoImpl();
    }

    public int getVideoTypeByID(long userID) {
        return this.getVideoTypeByIDImpl(userID);
    }

    public long addPic(long renderInfo, int id, Bitmap bmp, int alpha, int mask, int left, int top, int right, int bottom) {
        ZMLog.i(TAG, "addPic");
        long t1 = System.currentTimeMillis();
        // Checks run in this order: zero handle, then null bitmap, then the rectangle. Each
        // failure returns 0 without touching native code.
        if (renderInfo == 0L) {
            ZMLog.e(TAG, "addPic: invalid renderInfo");
            return 0L;
        } else if (bmp == null) {
            ZMLog.e(TAG, "addPic: bmp is null");
            return 0L;
        } else if (right >= left && bottom >= top) {
            int bmpW = bmp.getWidth();
            int bmpH = bmp.getHeight();
            int[] pixels = null;

            try {
                // One int per pixel. For example, a 200x100 bitmap needs 20000 ints, about 80 KB.
                // An OutOfMemoryError is caught and logged, leaves pixels null and makes the call
                // return 0.
                pixels = new int[bmpW * bmpH];
            } catch (OutOfMemoryError error) {
                ZMLog.e(TAG, error, "");
            }

            if (pixels == null) {
                return 0L;
            } else {
                // Copies the whole bitmap row by row with a stride equal to its width, giving
                // packed ARGB ints for the native side.
                bmp.getPixels(pixels, 0, bmpW, 0, 0, bmpW, bmpH);
                // The native result is returned as is. The elapsed time logged below covers the
                // pixel copy and the native call.
                long res = this.addPicImpl(renderInfo, id, pixels, bmpW, bmpH, alpha, mask, left, top, right, bottom);
                ZMLog.d(TAG, "addPic, timeUsed=%d", System.currentTimeMillis() - t1);
                return res;
            }
        } else {
            ZMLog.e(TAG, "addPic: invalid rect: [%d, %d, %d, %d]", left, top, right, bottom);
            return 0L;
        }
    }

    /**
     * Moves an existing picture by id to a new rectangle, with the same zero-handle and
     * inverted-rectangle checks as addPic. For example, left=10 with right=5 logs and returns 0.
     */
    public long movePic2(long renderInfo, int id, int left, int top, int right, int bottom) {
        if (renderInfo == 0L) {
            ZMLog.e(TAG, "movePic2: invalid renderInfo");
            return 0L;
        } else if (right >= left && bottom >= top) {
            return this.movePic2Impl(renderInfo, id, left, top, right, bottom);
        } else {
            ZMLog.e(TAG, "movePic2: invalid rect: [%d, %d, %d, %d]", left, top, right, bottom);
            return 0L;
        }
    }

    /**
     * A zero handle returns false. Otherwise the native call decides whether the id was removed.
     */
    public boolean removePic(long renderInfo, int id) {
        if (renderInfo == 0L) {
            ZMLog.e(TAG, "removePic: invalid renderInfo");
            return false;
        } else {
            return this.removePicImpl(renderInfo, id);
        }
    }

    public void glViewSizeChanged(long renderInfo, int width, int height) {
        ZMLog.i(TAG, "glViewSizeChanged: renderInfo=0x%08x, width=%d, height=%d", renderInfo, width, height);
        // Zero handles are logged and ignored, so a resize reaching a unit that was never created
        // does not reach native code.
        if (renderInfo == 0L) {
            ZMLog.e(TAG, "glViewSizeChanged: invalid renderInfo");
        } else {
            this.glViewSizeChangedImpl(renderInfo, width, height);
        }
    }

    public void clearRenderer(long renderInfo) {
        ZMLog.i(TAG, "clearRenderer: renderInfo=0x%08x", renderInfo);
        // Uses the same zero-handle guard as clearRendererRes. This call clears the renderer
        // itself rather than releasing its resources.
        if (renderInfo == 0L) {
            ZMLog.e(TAG, "clearRenderer: invalid renderInfo");
        } else {
            this.clearRendererImpl(renderInfo);
        }
    }

    public void clearRendererRes(long renderInfo) {
        ZMLog.i(TAG, "clearRendererRes: renderInfo=0x%08x", renderInfo);
        if (renderInfo == 0L) {
            ZMLog.e(TAG, "clearRendererRes: invalid renderInfo");
        } else {
            this.clearRendererResImpl(renderInfo);
        }
    }

    public void setRendererBackgroudColor(long renderInfo, int colorT) {
        // The color int goes to native code unchanged, and zero handles are ignored.
        if (renderInfo == 0L) {
            ZMLog.e(TAG, "setRendererBackgroudColor: invalid renderInfo");
        } else {
            this.setRendererBackgroudColorImpl(renderInfo, colorT);
        }
    }

    public boolean querySubStatus(long userID) {
        return this.querySubStatusImpl(userID);
    }

    public boolean rotateDevice(int action, long renderInfo) {
        // Preview and share start call this with their computed action. The native result is
        // logged and returned unchanged.
        boolean re = this.rotateDeviceImpl(action, renderInfo);
        ZMLog.e(TAG, "rotateDevice: " + re + ", action: " + action + ", renderInfo:" + renderInfo);
        return re;
    }


    public boolean setAspectMode(long renderInfo, int aspectMode) {
        // No zero-handle check is made, and aspectMode is forwarded as the native scale type.
        ZMLog.i(TAG, "setAspectMode, renderInfo=0x%08x, aspectMode=%d", renderInfo, aspectMode);
        return this.setAspectModeImpl(renderInfo, aspectMode);
    }

    public boolean isSameVideo(long userID1, long userID2) {
        return this.isSameVideoImpl(userID1, userID2);
    }


    public boolean isSendingVideo() {
        return this.isSendingVideoImpl();
    }

    public boolean isSelectedUser(long nodeID) {
        return this.isSelectedUserImpl(nodeID);
    }

    public void setDefaultFrontCamera() {
        // If the camera manager reports no front camera, nothing changes.
        String frontId = ZMCameraMgr.getFrontCameraId();
        if (!TextUtils.isEmpty(frontId)) {
            boolean isMirror = false;
            // The mirror flag defaults to false when the SDK video helper is unavailable.
            // Otherwise the helper's current mirror state is read.
            ZoomVideoSDKVideoHelper videoHelper = ZoomVideoSDK.getInstance().getVideoHelper();
            if (videoHelper != null) {
                isMirror = videoHelper.isMyVideoMirrored();
            }
            // The front camera becomes the native default with the mirror flag just read. Applying
            // that same flag back to the helper keeps the native default and the helper's mirror
            // setting in step.
            setDefaultDeviceImpl(frontId, isMirror);
            if (videoHelper != null) {
                videoHelper.mirrorMyVideo(isMirror);
            }
        }
    }
}
