/*
 * Binds one render group of a GL video view to a single video subscription and drives the
 * SDKVideoUnitMgr singleton to create, resize, update and destroy the units that draw it. GL
 * callbacks post their work through postRun on the view, so surface sizing, unit creation and idle
 * ticks run there. Subscribe calls record the user, share source or camera ID, and they create a
 * unit at once only after a non-zero surface size has arrived. Tasks requested before that point
 * are cached and replayed on the first size. Teardown in release takes one of two paths, chosen by
 * whether the caller is on the main looper.
 */
package us.zoom.internal.video;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.belrozo.videobox.view.video.VideoRenderer;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

import us.zoom.core.helper.ZMLog;
import us.zoom.internal.SDKMainHandler;
import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.libtools.utils.ZmStringUtils;
import us.zoom.sdk.ZoomVideoSDKVideoResolution;
import us.zoom.sdk.ZoomVideoSDKVideoView;
import us.zoom.videomeetings.R;

public class SDKVideoRender extends VideoRenderer implements SDKVideoTextureView.Listener  {
    /**
     * Video type values that createVideoUnit and createShareCameraUnit use to choose which kind of
     * unit to build.
     */
    public static final int VIDEO_TYPE_VIDEO = 0;
    public static final int VIDEO_TYPE_SHARE = 1;
    public static final int VIDEO_TYPE_MY_CAMERA = 2;

    private static String TAG = SDKVideoRender.class.getSimpleName();
    private static final int RENDERER_FPS = 25;
    private static final int RENDERER_FPS_LOW_PERFORMANCE = 15;
    public static final int KEY_TAG = R.id.zoomsdkrender;
    protected BaseSDKVideoView mSDKVideoView;
    private int mWidth = 0;
    private int mHeight = 0;
    private boolean mIsGLRenderInited = false;
    private ZoomVideoSDKVideoView sdkVideoView;
    /**
     * A value of -1 means no user is subscribed. A value of 0 selects the local user's own video
     * in createVideoUnit.
     */
    private int mUserId = -1;
    /**
     * A positive value here takes priority over mUserId in getSubscribeId.
     */
    private int mShareSourceId = -1;
    private int mAspectMode = 0;
    private int mVideoType = 0;
    private String mCameraID;

    private ZoomVideoSDKVideoResolution sdkVideoResolution = null;

    public SDKVideoRender(BaseSDKVideoView glView, int groupIndex, ZoomVideoSDKVideoView sdkVideoView) {
        super(glView, groupIndex);
        mSDKVideoView = glView;
        mGroupIndex = groupIndex;
        this.sdkVideoView = sdkVideoView;
    }

    /**
     * Runs the native group teardown from the GL view's event queue. It holds the renderer weakly,
     * so a pending event does not keep the renderer alive. If the renderer has been collected, the
     * runnable returns without notifying anyone, and a waiting release simply times out.
     */
    public static class CleanUpNydusResRunnable implements Runnable {
        private int mIndex;
        @NonNull
        private WeakReference<SDKVideoRender> mRefRenderer;

        public CleanUpNydusResRunnable(int index, @NonNull SDKVideoRender renderer) {
            mIndex = index;
            mRefRenderer = new WeakReference<>(renderer);
        }

        @Override
        public void run() {
            SDKVideoRender renderer = mRefRenderer.get();
            if (renderer == null) {
                return;
            }
            // The renderer is given the current thread's id before the native calls that use its
            // group index.
            renderer.setGlThreadId(Thread.currentThread().getId());
            renderer.nativeGLRun(mIndex);
            renderer.nativeRemoveGroup(mIndex);

            // The unlocked read skips taking the lock when nobody is waiting. The check is
            // repeated under the lock because cleanUpNydusResOnGLThread may clear the flag on
            // timeout in between.
            if (renderer.mWaitForCleanUp) {
                synchronized (renderer.mLock) {
                    if (renderer.mWaitForCleanUp) {
                        ZMLog.d(TAG, "CleanUpNydusResRunnable(), mWaitForCleanUp==true, notify main thread to run!");
                        renderer.mWaitForCleanUp = false;
                        renderer.mLock.notifyAll();
                    }
                }
            }
        }
    }

    private void onSurfaceChanged(int width, int height) {
        ZMLog.i(TAG, "onSurfaceChanged: groupIndex = " + mGroupIndex + ", width=" + width + ", height=" + height);
        // A stored size of 0x0 marks the first size since construction or since
        // onSurfaceDestroyed. That path replays cached tasks and builds the unit. A later size
        // only resizes and updates the existing units. A 0x0 report leaves the renderer
        // uninitialised, so the next report takes this first-size path again.
        if (mWidth == 0 && mHeight == 0) {
            mWidth = width;
            mHeight = height;
            if (width > 0 && height > 0) {
                mIsGLRenderInited = true;
            }
            doCachedTasks();
            onCreateUnit();
            createShareCameraUnit(mCameraID);
        } else {
            mWidth = width;
            mHeight = height;
            onSurfaceViewSizeChanged();
            onUpdateUnit();
        }
    }

    private void onCreateUnit() {
        if (getSubscribeId() < 0) {
            return;
        }
        // When a camera ID is set, the unit is built by createShareCameraUnit instead, which
        // onSurfaceChanged calls right after this method.
        if (!ZmStringUtils.isEmptyOrNull(mCameraID)) {
            return;
        }
        createVideoUnit(getSubscribeId());
    }

    private boolean createShareCameraUnit(String cameraID) {
        if (ZmStringUtils.isEmptyOrNull(cameraID)) {
            return false;
        }
        if(mVideoType != VIDEO_TYPE_MY_CAMERA) return false;
        boolean success = SDKVideoUnitMgr.getInstance().createMyCameraVideoUnit(mAspectMode, mWidth, mHeight, this, cameraID);
        if (success) {
            startRenderer(getProperFPS());
        }
        return success;
    }

    private boolean createVideoUnit(int subscribeId) {
        boolean success = false;
        // A subscribe id of 0 always builds the local user's unit, whatever mVideoType is. Any
        // other id builds an attendee unit or a share unit by type. For any other type, no unit is
        // built and false is returned.
        if (subscribeId == 0) {
            success = SDKVideoUnitMgr.getInstance().createMyselfVideoUnit(mAspectMode, mWidth, mHeight, this);
        } else {
            if(mVideoType == VIDEO_TYPE_VIDEO) {
                success = SDKVideoUnitMgr.getInstance().createAttendeeVideoUnit(mAspectMode, mWidth, mHeight, this, subscribeId);
            } else if(mVideoType == VIDEO_TYPE_SHARE){
                success = SDKVideoUnitMgr.getInstance().createShareVideoUnit(mWidth, mHeight, this, subscribeId);
            }
        }
        if (success) {
            startRenderer(getProperFPS());
        }
        return success;
    }

    private void onUpdateUnit() {
        SDKVideoUnitMgr.getInstance().updateUnitsByGroupIndex(mAspectMode, mWidth, mHeight, this);
    }

    private void onSurfaceViewSizeChanged() {
        SDKVideoUnitMgr.getInstance().onGLViewSizeChanged(mWidth, mHeight, this);
    }

    private void onIdle() {
        SDKVideoUnitMgr.getInstance().onIdle(this);
    }

    private void destroyVideoUnit() {
        SDKVideoUnitMgr.getInstance().destroyUnitsByGroupIndex(this);
        stopRenderer();
        ZMLog.i(TAG, "destroyVideoUnit :" + mGroupIndex + " time:" + System.currentTimeMillis() + " userId:" + mUserId + " mShareSourceId:" + mShareSourceId);
    }

    /**
     * This is also the total wait budget in milliseconds, because the loop compares elapsed time
     * against it after each wait.
     */
    private static final long WAITING_CLEAN_UP_TIMEOUT = 100;
    /**
     * This flag is shared by the waiting caller and CleanUpNydusResRunnable. Volatile lets the
     * runnable's unlocked check see the caller's write.
     */
    private volatile boolean mWaitForCleanUp = false;
    private final Object mLock = new Object();

    // Queues native cleanup on the GL thread and waits briefly for it to finish.
    private void cleanUpNydusResOnGLThread() {
        // The caller waits in 100 ms slices, but the elapsed-time check ends the wait once 100 ms
        // have passed since start. The wait ends early only if the runnable clears the flag and
        // notifies. The flag is cleared on every exit so a late runnable does not notify a waiter
        // that has already gone.
        long startClock = System.currentTimeMillis();
        mWaitForCleanUp = true;
        mGLView.queueEvent(new CleanUpNydusResRunnable(mGroupIndex, this));
        synchronized (mLock) {
            while (mWaitForCleanUp) {
                try {
                    ZMLog.d(TAG, "cleanUpNydusResOnGLThread() waiting for clean up from the GLThread");
                    mLock.wait(WAITING_CLEAN_UP_TIMEOUT);
                    if (System.currentTimeMillis() - startClock >= WAITING_CLEAN_UP_TIMEOUT) {
                        ZMLog.d(TAG, "cleanUpNydusResOnGLThread() waiting for clean up timeout!");
                        break;
                    } else {
                        ZMLog.d(TAG, "cleanUpNydusResOnGLThread() woken up, mWaitForCleanUp==" + mWaitForCleanUp);
                    }
                } catch (InterruptedException e) {
                    mWaitForCleanUp = false;
                    break;
                } catch (Exception e) {
                    mWaitForCleanUp = false;
                    break;
                }
            }
        }
        mWaitForCleanUp = false;
    }

    /**
     * This holds work requested before the GL surface had a size. Tasks run once, in insertion
     * order, and the list is then emptied.
     */
    private final LinkedList<Runnable> mCachedTasks = new LinkedList<>();

    private void cacheTask(Runnable runnable) {
        mCachedTasks.add(runnable);
    }

    private void doCachedTasks() {
        for (Runnable action : mCachedTasks) {
            action.run();
        }
        mCachedTasks.clear();
    }

    public ZoomVideoSDKVideoView getSDKVideoView() {
        return sdkVideoView;
    }

    long lastIdleTaskTime = 0L;

    @Override
    public void onDrawFrame(GL10 gl, VideoRenderer renderer) {
        long t = System.currentTimeMillis();
        // Throttles idle work to at most one post every 500 ms. The t < lastIdleTaskTime check
        // restarts the timer if the clock moves backwards. Example: with frames at 0, 300, 600 and
        // 900 ms, onIdle is posted at 0 and 600.
        if (t < lastIdleTaskTime || t - lastIdleTaskTime > 500) {
            lastIdleTaskTime = t;
            mSDKVideoView.postRun(new Runnable() {
                @Override
                public void run() {
                    onIdle();
                }
            });
        }
    }

    @Override
    public void onGLSurfaceCreated() {
        super.onGLSurfaceCreated();
        mSDKVideoView.setSDKRenderMode(0);
    }

    @Override
    public void onGLSurfaceChanged(final int width, final int height) {
        // initialize runs here on the calling thread, and only once. The size handling itself is
        // posted, so all unit work stays on the view's postRun target.
        if (!isInitialized()) {
            initialize();
        }
        mSDKVideoView.postRun(new Runnable() {
            @Override
            public void run() {
                onSurfaceChanged(width, height);
            }
        });
    }

    @Override
    public void beforeGLContextDestroyed() {
        release();
        super.beforeGLContextDestroyed();
    }

    @Override
    public void onSurfaceDestroyed() {
        // The size is zeroed so that the next onSurfaceChanged takes the first-size path and
        // rebuilds the unit.
        mWidth = 0;
        mHeight = 0;
        mIsGLRenderInited = false;
        release();
    }

    public float getProperFPS() {
        // Returns 15 fps only when both conditions hold: fewer than 2 cores and a reported
        // frequency below 1400000. Every other device gets 25.
        return ZmDeviceUtils.getCPUKernalNumbers() < 2
                && ZmDeviceUtils.getCPUKernelFrequency(0, 2) < 1400_000 ? RENDERER_FPS_LOW_PERFORMANCE : RENDERER_FPS;
    }

    public int getSubscribeId() {
        // Examples: share source 5 with user 3 gives 5, and share -1 with user 3 gives 3. A result
        // of -1 means nothing is subscribed, and the subscribe methods test for that.
        return this.mShareSourceId > 0 ? this.mShareSourceId : this.mUserId;
    }

    public int getGroupIndex() {
        return mGroupIndex;
    }

    public int getUserId() {
        return mUserId;
    }

    public int getShareSourceId() {
        return mShareSourceId;
    }

    public int getAspectMode() {
        return mAspectMode;
    }

    public int getVideoType() {
        return mVideoType;
    }

    public boolean subscribeShare(int sourceId, int videoType) {
        // Share ids must be positive, because getSubscribeId ignores values of 0 or less. Any
        // existing unit is destroyed before the new id is stored.
        if (sourceId <= 0) {
            return false;
        }
        if (getSubscribeId() >= 0) {
            destroyVideoUnit();
        }
        mShareSourceId = sourceId;
        mVideoType = videoType;
        if (mIsGLRenderInited) {
            return createVideoUnit(sourceId);
        }
        return true;
    }

    public boolean subscribeVideo(int userId, int videoType) {
        // User 0 cannot be paired with the share type, since an id of 0 always builds the local
        // user's unit.
        if (userId < 0 || (userId == 0 && videoType == VIDEO_TYPE_SHARE)) {
            return false;
        }
        if (getSubscribeId() >= 0) {
            destroyVideoUnit();
        }
        mUserId = userId;
        mShareSourceId = -1;
        mVideoType = videoType;
        if (mIsGLRenderInited) {
            return createVideoUnit(userId);
        }
        return true;
    }

    public boolean subscribeMyShareCamera(int videoType, String cameraID) {
        if (ZmStringUtils.isEmptyOrNull(cameraID)) {
            return false;
        }
        if (getSubscribeId() >= 0) {
            destroyVideoUnit();
        }
        mVideoType = videoType;
        // User 0 makes getSubscribeId non-negative, so a later subscribe or unsubscribe destroys
        // this camera unit.
        mUserId = 0;
        mCameraID = cameraID;
        if (mIsGLRenderInited) {
            return createShareCameraUnit(cameraID);
        }
        return true;
    }

    public boolean unSubscribeVideo() {
        if (getSubscribeId() < 0) {
            ZMLog.i(TAG, "unSubscribeVideo success " + mUserId);
            return true;
        }
        destroyVideoUnit();
        // The camera ID is cleared so that the next first-size pass does not rebuild the camera
        // unit.
        this.mCameraID = "";
        mUserId = -1;
        mShareSourceId = -1;

        return true;
    }

    public void setVideoAspectMode(int mode) {
        mAspectMode = mode;
        // Existing units are resized right away with the new mode.
        onUpdateUnit();
    }

    public void setResolution(ZoomVideoSDKVideoResolution solution, boolean isShare) {
        this.sdkVideoResolution = solution;
        SDKVideoUnitMgr.getInstance().updateUnitsResolutionByGroupIndex(this, solution, isShare);
    }

    public ZoomVideoSDKVideoResolution getSdkVideoResolution() {
        return this.sdkVideoResolution;
    }

    public void release() {
        // On the main looper, non-key units and key render resources are released first. The call
        // then blocks for up to about 100 ms while the GL view's queue runs the native group
        // cleanup, and only after that are key units destroyed. From any other thread, the native
        // calls run directly on that thread, and the manager steps are posted to the main handler
        // in the same order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            SDKVideoUnitMgr.getInstance().destroyUnitsWithoutKeyByGroupIndex(this);
            SDKVideoUnitMgr.getInstance().unitKeyRenderGLResource(this);
            cleanUpNydusResOnGLThread();
            SDKVideoUnitMgr.getInstance().destroyKeyUnitsByGroupIndex(this);
        } else {
            nativeGLRun(mGroupIndex);
            nativeRemoveGroup(mGroupIndex);
            SDKMainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    SDKVideoUnitMgr.getInstance().destroyUnitsWithoutKeyByGroupIndex(SDKVideoRender.this);
                    SDKVideoUnitMgr.getInstance().unitKeyRenderGLResource(SDKVideoRender.this);
                    SDKVideoUnitMgr.getInstance().destroyKeyUnitsByGroupIndex(SDKVideoRender.this); //最后清除key视频资源
                }
            });
        }
        // The renderer stops immediately in both paths, even though the posted manager steps may
        // not have run yet.
        stopRenderer();
    }

    public void runOnRendererInited(final Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Runs the task at once if a positive surface size has been seen. Otherwise it is held
        // until the first size arrives in onSurfaceChanged.
        if (mIsGLRenderInited) {
            runnable.run();
        } else {
            cacheTask(runnable);
        }
    }
}
