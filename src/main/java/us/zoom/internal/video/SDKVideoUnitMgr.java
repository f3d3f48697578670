/*
 * Manages the native video render units behind each SDKVideoRender, keeping one key unit per
 * render plus at most one content unit: a camera preview, a user video, a screen share or a local
 * share-camera feed. Public create methods always build the key unit first, because it creates the
 * render's entry in the shared map that the content units are stored in. Update, idle, size and
 * zoom calls look up that entry and forward to whichever units are present. A listener registered
 * with the SDK turns session, video-status and share-size events into unit changes, and a
 * class-wide counter tracks pending GL tasks.
 */
package us.zoom.internal.video;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.nydus.VideoSize;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import us.zoom.core.helper.ZMLog;
import us.zoom.internal.JNIMappingHelper;
import us.zoom.internal.SimpleZoomVideoSDKDelegate;
import us.zoom.internal.ZoomVideoSDKUserImpl;
import us.zoom.internal.share.ShareSessionMgr;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKShareAction;
import us.zoom.sdk.ZoomVideoSDKShareHelper;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKVideoHelper;
import us.zoom.sdk.ZoomVideoSDKVideoResolution;
import us.zoom.sdk.ZoomVideoSDKVideoView;
import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundDataType;
import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundHelper;
import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundItem;

public class SDKVideoUnitMgr {
    /**
     * Log tag used by the ZMLog calls in this class.
     */
    private static final String TAG = "SDKVideoUnitMgr";
    /**
     * Lazily created by getInstance; the constructor registers the SDK listener, so creating the
     * instance also starts event delivery.
     */
    private static SDKVideoUnitMgr instance = null;
    /**
     * Shared by all callers through the static synchronized methods below, which lock on the
     * class, so increments, decrements and reads never interleave.
     */
    private static int needWaitGLRunTaskCount = 0;
    /**
     * ConcurrentHashMap iterators are weakly consistent, so the many loops here do not throw if
     * another thread adds or removes renders meanwhile. The map rejects null keys and values, so a
     * null from get means the render has no entry yet.
     */
    private Map<SDKVideoRender, SDKVideoViewUnitsInfo> mVideoUnitHashMap = new ConcurrentHashMap();
    /**
     * SDK callbacks forwarded into this manager; joining a session promotes previews to self
     * video, and leaving tears down every unit.
     */
    private SimpleZoomVideoSDKDelegate sdkDelegateJNI = new SimpleZoomVideoSDKDelegate() {
        @Override
        public boolean enableCache() {
            // Reported to the SDK as true; its effect is decided outside this class.
            return true;
        }

        @Override
        public void onSessionJoin() {
            // Local previews made before the join are swapped for user-video units bound to the
            // local user's internal ID.
            SDKVideoUnitMgr.this.onMyselfJoinConf(JNIMappingHelper.getMyself());
        }

        @Override
        public void onSessionLeave() {
            // Destroys all five units of every render, releases each render and empties the map.
            SDKVideoUnitMgr.this.destroyAllUnits();
        }

        @Override
        public void onUserVideoStatusChanged(ZoomVideoSDKVideoHelper helper, List<ZoomVideoSDKUser> userList) {
            // The helper argument is not needed; the user list alone drives which units refresh.
            SDKVideoUnitMgr.this.onUserVideoStatusChanged(userList);
        }

        @Override
        public void onShareContentSizeChanged(ZoomVideoSDKShareHelper helper, ZoomVideoSDKUser user, ZoomVideoSDKShareAction shareAction) {
            // Only the share source ID goes on, so only share units showing that source react.
            SDKVideoUnitMgr.this.onShareDataSizeChanged(shareAction.getShareSourceId());
        }
    };

    public static synchronized void incrementGLRunTaskCount() {
        needWaitGLRunTaskCount++;
    }

    public static synchronized int getWaitGLRunTaskCount() {
        return needWaitGLRunTaskCount;
    }

    /**
     * Has no lower bound, so each call should match an earlier increment or the count goes
     * negative.
     */
    public static synchronized void decrementGLRunTaskCount() {
        needWaitGLRunTaskCount--;
    }

    /**
     * Sets the count back to zero regardless of pending increments.
     */
    public static synchronized void resetWaitGLRunTaskCount() {
        needWaitGLRunTaskCount = 0;
    }

    /**
     * Synchronized so two threads cannot both see null and build two managers that would each
     * register a listener.
     */
    public static synchronized SDKVideoUnitMgr getInstance() {
        if (null == instance) {
            instance = new SDKVideoUnitMgr();
        }

        return instance;
    }

    /**
     * Private so the only route in is getInstance, which makes sure the listener is added once.
     */
    private SDKVideoUnitMgr() {
        ZoomVideoSDK.getInstance().addListener(sdkDelegateJNI);
    }

    /**
     * Requires the key unit first; returns false if the render already holds any content unit, so
     * callers must destroy the old content unit before swapping.
     */
    private boolean createPreviewVideoUnit(int nAspectMode, int nWidth, int nHeight, SDKVideoRender videoRender) {
        boolean result = this.createKeyVideoUnit(nWidth, nHeight, videoRender);
        if (!result) {
            return false;
        } else {
            VideoSessionMgr mgr = VideoSessionMgr.getInstance();
            if (mgr == null) {
                return false;
            } else {
                // hasVideoUnit ignores the key unit, so a render with only its key unit still
                // counts as empty here.
                boolean bNeedCreatePreView = !this.hasVideoUnit(videoRender);
                if (!bNeedCreatePreView) {
                    return false;
                } else {
                    // The preview fills the whole render area starting at the origin.
                    RendererUnitInfo unitInfo = new RendererUnitInfo(0, 0, nWidth, nHeight);
                    SDKVideoUnit unit = this.createVideoUnit(unitInfo, nWidth, nHeight, videoRender);
                    if (unit != null) {
                        unit.setUnitName("MyPreview_" + videoRender.getGroupIndex());
                        // The aspect mode goes to the session manager by renderer handle before
                        // onCreate, and again to the unit afterwards.
                        mgr.setAspectMode(unit.getRendererInfo(), nAspectMode);
                        unit.onCreate();
                        unit.setAspectMode(nAspectMode);
                        unit.startPreview("");
                        // No null check is needed: createKeyVideoUnit returned true above, and
                        // that puts an entry for this render into the map.
                        this.mVideoUnitHashMap.get(videoRender).mUnitPreview = unit;

                        // Re-applies any chosen virtual background once the preview has started.
                        this.enableVB();
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
    }

    /**
     * Sets the selected virtual background item again when it exists and its type is not None;
     * with no helper or no selection it does nothing.
     */
    private void enableVB() {
        ZoomVideoSDKVirtualBackgroundHelper vbHelper = ZoomVideoSDK.getInstance().getVirtualBackgroundHelper();
        if (vbHelper == null) {
            return;
        }

        ZoomVideoSDKVirtualBackgroundItem item = vbHelper.getSelectedVirtualBackgroundItem();
        if (item != null && item.getType() != ZoomVideoSDKVirtualBackgroundDataType.ZoomVideoSDKVirtualBackgroundDataType_None) {
            ZoomVideoSDK.getInstance().getVirtualBackgroundHelper().setVirtualBackgroundItem(item);
        }

    }

    /**
     * Fits the preview to the new size using a full-area rectangle; does nothing if no preview
     * exists or no session manager is available.
     */
    private void updatePreviewVideoUnit(int aspect_mode, int width, int height, SDKVideoRender videoRender) {
        VideoSessionMgr mgr = VideoSessionMgr.getInstance();
        if (mgr == null) {
            return;
        }
        SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = this.mVideoUnitHashMap.get(videoRender);
        if (unitsInfo != null && unitsInfo.mUnitPreview != null) {
            RendererUnitInfo unitInfo = new RendererUnitInfo(0, 0, width, height);
            unitsInfo.mUnitPreview.updateUnitInfo(width, height, unitInfo);
            unitsInfo.mUnitPreview.setAspectMode(aspect_mode);
        }

    }

    /**
     * Teardown order: unbind the user, free renderer resources, clear the renderer, destroy. The
     * field is then nulled so hasVideoUnit lets a new content unit be created.
     */
    private void destroyPreviewVideoUnit(SDKVideoRender videoRender) {
        SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = this.mVideoUnitHashMap.get(videoRender);
        if (unitsInfo != null && unitsInfo.mUnitPreview != null) {
            unitsInfo.mUnitPreview.removeUser();
            unitsInfo.mUnitPreview.clearRendererRes();
            unitsInfo.mUnitPreview.clearRenderer();
            unitsInfo.mUnitPreview.onDestroy();
            unitsInfo.mUnitPreview = null;
        }

    }

    /**
     * Uses the same four-step teardown as the preview for the local share-camera unit.
     */
    private void destroyMyShareCameraVideoUnit(SDKVideoRender videoRender) {
        SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = this.mVideoUnitHashMap.get(videoRender);
        if (unitsInfo != null && unitsInfo.mUnitMyShareCamera != null) {
            unitsInfo.mUnitMyShareCamera.removeUser();
            unitsInfo.mUnitMyShareCamera.clearRendererRes();
            unitsInfo.mUnitMyShareCamera.clearRenderer();
            unitsInfo.mUnitMyShareCamera.onDestroy();
            unitsInfo.mUnitMyShareCamera = null;
        }

    }

    /**
     * When the share resolution is unknown or has a zero side, a 16:9 placeholder keeps the fit
     * math from dividing by zero. So this returns null only when there is no share session
     * manager.
     */
    private RendererUnitInfo createShareUnitInfo(int width, int height, int shareSourceId) {
        ShareSessionMgr mgr = ShareSessionMgr.getInstance();
        if (mgr == null) {
            return null;
        } else {
            VideoSize size = mgr.getShareDataResolution(shareSourceId);
            if (size == null || size.width == 0 || size.height == 0) {
                size = new VideoSize(16, 9);
            }

            return this.createShareUnitInfo(size, width, height);
        }
    }

    /**
     * Builds the share unit through the share session manager, tagged with the render's group
     * index; returns null without a manager.
     */
    private SDKShareUnit createShareUnit(RendererUnitInfo unitInfo, int nWidth, int nHeight, SDKVideoRender videoRender) {
        ShareSessionMgr mgr = ShareSessionMgr.getInstance();
        if (null == mgr) {
            return null;
        } else {
            return mgr.createSDKShareUnit(nWidth, nHeight, unitInfo, videoRender.getGroupIndex());
        }
    }

    /**
     * Letterboxes or pillarboxes the content. Example: 1920x1080 in a 1000x1000 area fails the
     * width test, so height becomes 1000*1080/1920 = 562 and y = (1000-562)/2 = 219, giving (0,
     * 219, 1000, 562).
     */
    private RendererUnitInfo createShareUnitInfo(VideoSize dataSize, int shareRenderWidth, int shareRenderHeight) {

        int dst_x = 0;
        int dst_y = 0;

        int scaledWidth = dataSize.width;
        int scaledHeight = dataSize.height;
        if (scaledWidth == 0 || scaledHeight == 0) {
            return null;
        } else {
            // fit the shared content into the render area, keeping its aspect ratio and centering it
            int tmpWidth = shareRenderWidth;
            int tmpHeight = shareRenderHeight;
            // Cross-multiplication compares the two aspect ratios without a division. True means
            // the area is wider than the content, so width is cut down instead. Example: 16:9 in
            // 800x300 gives 7200 > 4800, width 300*16/9 = 533, x = (800-533)/2 = 133.
            if (tmpWidth * scaledHeight > tmpHeight * scaledWidth) {
                tmpWidth = tmpHeight * scaledWidth / scaledHeight;
            } else {
                tmpHeight = tmpWidth * scaledHeight / scaledWidth;
            }

            // Integer halving puts any odd leftover pixel on the far side.
            if (shareRenderWidth > tmpWidth) {
                dst_x += (shareRenderWidth - tmpWidth) / 2;
            }
            if (shareRenderHeight > tmpHeight) {
                dst_y += (shareRenderHeight - tmpHeight) / 2;
            }

            return new RendererUnitInfo(dst_x, dst_y, tmpWidth, tmpHeight);
        }
    }

    /**
     * The size arguments are not passed on; the share unit recalculates its own layout in
     * updateUnit().
     */
    private void updateShareVideoUnit(int width, int height, SDKVideoRender videoRender) {
        SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = this.mVideoUnitHashMap.get(videoRender);
        if (unitsInfo != null && unitsInfo.mUnitShareVideo != null) {
            unitsInfo.mUnitShareVideo.updateUnit();
        }

    }

    private void updateMyShareVideoUnit(int aspect_mode, int width, int height, SDKVideoRender videoRender) {
        SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = this.mVideoUnitHashMap.get(videoRender);
        if (unitsInfo != null && unitsInfo.mUnitMyShareCamera != null) {
            // Sets a black background on every update, then resizes the unit to the full area and
            // applies the aspect mode.
            unitsInfo.mUnitMyShareCamera.setBackgroundColor(Color.BLACK);
            RendererUnitInfo unitInfo = new RendererUnitInfo(0, 0, width, height);
            unitsInfo.mUnitMyShareCamera.updateUnit(width, height, unitInfo);
            unitsInfo.mUnitMyShareCamera.setAspectMode(aspect_mode);
        }

    }

    /**
     * Share units get only removeUser and onDestroy, without the two renderer-clearing calls the
     * camera units use.
     */
    private void destroyShareVideoUnit(SDKVideoRender videoRender) {
        SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = this.mVideoUnitHashMap.get(videoRender);
        if (unitsInfo != null && unitsInfo.mUnitShareVideo != null) {
            unitsInfo.mUnitShareVideo.removeUser();
            unitsInfo.mUnitShareVideo.onDestroy();
            unitsInfo.mUnitShareVideo = null;
        }

    }

    /**
     * Runs on session leave. Each render loses all of its units, key unit included, and is
     * released. The map is cleared only after the loop, so the lookups inside still find their
     * entries.
     */
    private void destroyAllUnits() {
        Iterator iterator = this.mVideoUnitHashMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry<SDKVideoRender, SDKVideoViewUnitsInfo> entry = (Entry) iterator.next();
            SDKVideoRender videoRender = entry.getKey();
            SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = this.mVideoUnitHashMap.get(videoRender);
            if (unitsInfo != null) {
                this.destroyPreviewVideoUnit(videoRender);
                this.destroyAttendeeVideoUnit(videoRender);
                this.destroyShareVideoUnit(videoRender);
                this.destroyMyShareCameraVideoUnit(videoRender);
                this.destroyKeyVideoUnit(videoRender);
            }

            // The render is released even if it had no units info, so every key in the map gets
            // released.
            videoRender.release();
        }

        this.mVideoUnitHashMap.clear();
    }

    /**
     * The false flag marks this as a normal unit rather than a key unit, matching createVideoUnit;
     * the aspect mode is set only when creation succeeded.
     */
    private SDKMyShareCameraUnit createShareCameraUnit(int aspect_mode, RendererUnitInfo unitInfo, int nWidth, int nHeight, SDKVideoRender videoRender) {
        VideoSessionMgr mgr = VideoSessionMgr.getInstance();
        SDKMyShareCameraUnit myShareCameraUnit = mgr.createShareCameraUnit(false, nWidth, nHeight, unitInfo, videoRender.getGroupIndex());
        if (myShareCameraUnit != null) {
            myShareCameraUnit.setAspectMode(aspect_mode);
        }

        return myShareCameraUnit;
    }

    /**
     * Creates a non-key camera unit and copies the render's configured SDK resolution onto it.
     * Returns null when there is no session manager or the manager could not create the unit.
     */
    private SDKVideoUnit createVideoUnit(RendererUnitInfo unitInfo, int nWidth, int nHeight, SDKVideoRender videoRender) {
        VideoSessionMgr mgr = VideoSessionMgr.getInstance();
        if (mgr == null) {
            return null;
        } else {
            SDKVideoUnit unit = mgr.createVideoUnit(false, nWidth, nHeight, unitInfo, videoRender.getGroupIndex());
            if (unit != null) {
                unit.setResolution(videoRender.getSdkVideoResolution());
            }

            return unit;
        }
    }

    /**
     * Idempotent: returns true at once if a key unit exists. Otherwise it creates a 1x1 key unit,
     * retrying once after a log line, and stores it in the existing entry or in a new one.
     */
    private boolean createKeyVideoUnit(int nWidth, int nHeight, SDKVideoRender videoRender) {
        boolean hasKey = this.hasKeyVideoUnit(videoRender);
        if (hasKey) {
            return true;
        } else {
            VideoSessionMgr mgr = VideoSessionMgr.getInstance();
            if (mgr == null) {
                return false;
            } else {
                RendererUnitInfo unitInfo = new RendererUnitInfo(0, 0, 1, 1);
                SDKVideoUnit keyUnit = mgr.createVideoUnit(true, nWidth, nHeight, unitInfo, videoRender.getGroupIndex());
                if (null == keyUnit) {
                    ZMLog.d(TAG, "createKeyVideoUnit:" + videoRender.getGroupIndex() + ":" + videoRender.mSDKVideoView.hashCode());
                    keyUnit = mgr.createVideoUnit(true, nWidth, nHeight, unitInfo, videoRender.getGroupIndex());
                }

                if (null != keyUnit) {
                    // A fresh entry is used only when the render has none. This keeps any content
                    // units already recorded for the render.
                    SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = new SDKVideoUnitMgr.SDKVideoViewUnitsInfo();
                    if (this.mVideoUnitHashMap.containsKey(videoRender) && this.mVideoUnitHashMap.get(videoRender) != null) {
                        unitsInfo = this.mVideoUnitHashMap.get(videoRender);
                    }

                    unitsInfo.mKeyVideoUnit = keyUnit;
                    this.mVideoUnitHashMap.put(videoRender, unitsInfo);

                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Destroyed through the session manager rather than on the unit itself; with no manager the
     * reference is kept and the entry still reports a key unit.
     */
    private void destroyKeyVideoUnit(SDKVideoRender videoRender) {
        SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = this.mVideoUnitHashMap.get(videoRender);
        if (unitsInfo != null && unitsInfo.mKeyVideoUnit != null) {
            VideoSessionMgr mgr = VideoSessionMgr.getInstance();
            if (mgr == null) {
                return;
            }

            mgr.destroyVideoUnit(unitsInfo.mKeyVideoUnit);
            unitsInfo.mKeyVideoUnit = null;
        }

    }

    /**
     * True only when an entry exists and holds a key unit.
     */
    private boolean hasKeyVideoUnit(SDKVideoRender videoRender) {
        SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = this.mVideoUnitHashMap.get(videoRender);
        return unitsInfo != null && unitsInfo.mKeyVideoUnit != null;
    }

    /**
     * Checks the four content slots only; their combined result is what enforces at most one
     * content unit per render.
     */
    private boolean hasVideoUnit(SDKVideoRender videoRender) {
        return this.hasPreviewVideoUnit(videoRender) || this.hasUserVideoUnit(videoRender) || this.hasShareVideoUnit(videoRender) || this.hasMyCameraVideoUnit(videoRender);
    }

    private boolean hasPreviewVideoUnit(SDKVideoRender videoRender) {
        SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = this.mVideoUnitHashMap.get(videoRender);
        return unitsInfo != null && unitsInfo.mUnitPreview != null;
    }

    private boolean hasUserVideoUnit(SDKVideoRender videoRender) {
        SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = this.mVideoUnitHashMap.get(videoRender);
        return unitsInfo != null && unitsInfo.mUnitUserVideo != null;
    }

    private boolean hasShareVideoUnit(SDKVideoRender videoRender) {
        SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = this.mVideoUnitHashMap.get(videoRender);
        return unitsInfo != null && unitsInfo.mUnitShareVideo != null;
    }

    private boolean hasMyCameraVideoUnit(SDKVideoRender videoRender) {
        SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = this.mVideoUnitHashMap.get(videoRender);
        return unitsInfo != null && unitsInfo.mUnitMyShareCamera != null;
    }

    /**
     * After any video status change, user units that carry a nonzero subUserId are re-notified and
     * bound to that sub user again.
     */
    private void checkShowSubUserVideos() {
        Iterator iterator = this.mVideoUnitHashMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry<SDKVideoRender, SDKVideoViewUnitsInfo> entry = (Entry) iterator.next();
            SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = entry.getValue();
            if (unitsInfo != null && unitsInfo.mUnitUserVideo != null && unitsInfo.mUnitUserVideo.subUserId != 0L) {
                unitsInfo.mUnitUserVideo.onUserVideoStatus();
                unitsInfo.mUnitUserVideo.setUser(unitsInfo.mUnitUserVideo.subUserId);
            }
        }

    }

    /**
     * Converts the public user object into the internal user ID through its native handle. This
     * needs the user to be a ZoomVideoSDKUserImpl, or the cast throws.
     */
    private void checkShowUserVideos(ZoomVideoSDKUser user) {
        int userId = JNIMappingHelper.getInternalUserID(((ZoomVideoSDKUserImpl) user).getNativeHandle());

        // Read once before the loop, so every matching unit gets the same show-or-clear decision.
        boolean bNeedShowVideo = user.getVideoPipe().getVideoStatus().isOn();

        Iterator iterator = this.mVideoUnitHashMap.entrySet().iterator();

        // The outer loop runs only once: the inner loop visits every entry and then the method
        // returns.
        while (true) {
            while (iterator.hasNext()) {
                Entry<SDKVideoRender, SDKVideoViewUnitsInfo> entry = (Entry) iterator.next();
                SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = entry.getValue();
                // A unit matches if it is already bound to this user, or if its render was set up
                // for this user and the unit has not been bound yet.
                if (unitsInfo != null && unitsInfo.mUnitUserVideo != null && (unitsInfo.mUnitUserVideo.getUser() == (long) userId || entry.getKey().getUserId() == userId)) {
                    unitsInfo.mUnitUserVideo.onUserVideoStatus();
                    // Video on binds the user to the unit, which starts drawing; video off clears
                    // the renderer, so no stale frame stays on screen.
                    if (bNeedShowVideo) {
                        unitsInfo.mUnitUserVideo.setUser((long) userId);
                    } else {
                        unitsInfo.mUnitUserVideo.clearRenderer();
                    }
                }
            }

            return;
        }
    }

    /**
     * The sender user ID is looked up only for the log line. Only share units whose source ID
     * equals the changed source are told to resize.
     */
    private void onShareDataSizeChanged(int share_source_id) {
        long userID = ShareSessionMgr.getInstance().getShareSenderUserID(share_source_id);
        ZMLog.d(TAG, "onShareDataSizeChanged share_source_id:" + share_source_id + " userId:" + userID);
        Iterator iterator = this.mVideoUnitHashMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry<SDKVideoRender, SDKVideoViewUnitsInfo> entry = (Entry) iterator.next();
            SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = entry.getValue();
            if (unitsInfo != null && unitsInfo.mUnitShareVideo != null && unitsInfo.mUnitShareVideo.getSourceId() == share_source_id) {
                unitsInfo.mUnitShareVideo.onShareDataSizeChanged(share_source_id);
            }
        }

    }

    /**
     * Picks the unit type from session state: inside a session with a positive local ID it creates
     * a user-video unit for the local user, otherwise a camera preview. Previews made before
     * joining are converted later by onMyselfJoinConf.
     */
    public boolean createMyselfVideoUnit(int aspect_mode, int nWidth, int nHeight, SDKVideoRender videoRender) {
        boolean bIsInSession = ZoomVideoSDK.getInstance().isInSession();
        if (bIsInSession) {
            int nMyUserId = JNIMappingHelper.getMyself();
            if (nMyUserId > 0) {
                return this.createAttendeeVideoUnit(aspect_mode, nWidth, nHeight, videoRender, nMyUserId);
            }
        }

        return this.createPreviewVideoUnit(aspect_mode, nWidth, nHeight, videoRender);
    }

    /**
     * Returns the renderer handle of the first preview that has a nonzero handle, or 0 if there is
     * none. Iteration order is unspecified, so with several previews any of them can be chosen.
     */
    public long getPreviewRenderInfo() {
        Iterator iterator = this.mVideoUnitHashMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry<SDKVideoRender, SDKVideoViewUnitsInfo> entry = (Entry) iterator.next();
            SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = entry.getValue();
            if (unitsInfo != null && unitsInfo.mUnitPreview != null && unitsInfo.mUnitPreview.getRendererInfo() != 0L) {
                return unitsInfo.mUnitPreview.getRendererInfo();
            }
        }

        return 0L;
    }

    /**
     * Same gate as the preview: the key unit must exist or be created, and the render must hold no
     * content unit, otherwise false. The new unit is marked type 1 and bound to attendeeId at
     * once.
     */
    public boolean createAttendeeVideoUnit(int nAspectMode, int nWidth, int nHeight, SDKVideoRender videoRender, int attendeeId) {
        boolean result = this.createKeyVideoUnit(nWidth, nHeight, videoRender);
        if (!result) {
            return false;
        } else {
            VideoSessionMgr mgr = VideoSessionMgr.getInstance();
            if (mgr == null) {
                return false;
            } else {
                boolean bNeedCreateAttendeeUnit = !this.hasVideoUnit(videoRender);
                if (!bNeedCreateAttendeeUnit) {
                    return false;
                } else {
                    RendererUnitInfo unitInfo = new RendererUnitInfo(0, 0, nWidth, nHeight);
                    // The full render area is passed as the unit rectangle, so the video fills the
                    // view and the aspect mode handles fitting.
                    SDKVideoUnit unit = this.createVideoUnit(unitInfo, nWidth, nHeight, videoRender);
                    if (unit != null) {
                        unit.setType(1);
                        unit.setUnitName("Video_" + videoRender.getGroupIndex() + "_" + attendeeId);
                        unit.setAspectMode(nAspectMode);
                        unit.onCreate();
                        unit.setUser((long) attendeeId);
                        // Safe to dereference because createKeyVideoUnit guaranteed the entry
                        // exists.
                        this.mVideoUnitHashMap.get(videoRender).mUnitUserVideo = unit;
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
    }

    /**
     * Resizes the user-video unit to a full-area rectangle and updates its aspect mode; does
     * nothing without a session manager or a user unit.
     */
    public void updateAttendeeVideoUnit(int aspect_mode, int width, int height, SDKVideoRender videoRender) {
        VideoSessionMgr mgr = VideoSessionMgr.getInstance();
        if (mgr == null) {
            return;
        }
        SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = this.mVideoUnitHashMap.get(videoRender);
        if (unitsInfo != null && unitsInfo.mUnitUserVideo != null) {
            RendererUnitInfo unitInfo = new RendererUnitInfo(0, 0, width, height);
            unitsInfo.mUnitUserVideo.updateUnitInfo(width, height, unitInfo);
            unitsInfo.mUnitUserVideo.setAspectMode(aspect_mode);
        }

    }

    /**
     * Public so callers can drop only the user video and keep the key unit for a later create call
     * on the same render.
     */
    public void destroyAttendeeVideoUnit(SDKVideoRender videoRender) {
        SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = this.mVideoUnitHashMap.get(videoRender);
        if (unitsInfo != null && unitsInfo.mUnitUserVideo != null) {
            unitsInfo.mUnitUserVideo.removeUser();
            unitsInfo.mUnitUserVideo.clearRendererRes();
            unitsInfo.mUnitUserVideo.clearRenderer();
            unitsInfo.mUnitUserVideo.onDestroy();
            unitsInfo.mUnitUserVideo = null;
        }

    }

    /**
     * The fitted share rectangle only decides whether creation goes ahead. The unit itself gets
     * the full area and works out its own layout from the source ID set after onCreate.
     */
    public boolean createShareVideoUnit(int nWidth, int nHeight, SDKVideoRender videoRender, int shareSourceId) {
        boolean result = this.createKeyVideoUnit(nWidth, nHeight, videoRender);
        if (!result) {
            return false;
        } else {
            VideoSessionMgr mgr = VideoSessionMgr.getInstance();
            if (mgr == null) {
                return false;
            } else {
                boolean bNeedCreateShareUnit = !this.hasVideoUnit(videoRender);
                if (!bNeedCreateShareUnit) {
                    return false;
                } else {
                    RendererUnitInfo shareunitInfo = this.createShareUnitInfo(nWidth, nHeight, shareSourceId);
                    if (shareunitInfo != null) {
                        RendererUnitInfo unitInfo = new RendererUnitInfo(0, 0, nWidth, nHeight);
                        SDKShareUnit unit = this.createShareUnit(unitInfo, nWidth, nHeight, videoRender);
                        if (unit != null) {
                            unit.onCreate();
                            unit.setSourceId(shareSourceId);
                            this.mVideoUnitHashMap.get(videoRender).mUnitShareVideo = unit;
                            return true;
                        }
                    }

                    return false;
                }
            }
        }
    }

    /**
     * Unlike the other creators, this one stores the unit only if the entry is still present after
     * creation. onCreate and setCameraID run only in that case.
     */
    public boolean createMyCameraVideoUnit(int aspect_mode, int nWidth, int nHeight, SDKVideoRender videoRender, @NonNull String cameraID) {
        boolean result = this.createKeyVideoUnit(nWidth, nHeight, videoRender);
        if (!result) {
            return false;
        } else {
            boolean bNeedCreateMyShareCameraUnit = !this.hasVideoUnit(videoRender);
            if (!bNeedCreateMyShareCameraUnit) {
                return false;
            } else {
                RendererUnitInfo shareUnitInfo = new RendererUnitInfo(0, 0, nWidth, nHeight);
                SDKMyShareCameraUnit myShareCameraUnit = this.createShareCameraUnit(aspect_mode, shareUnitInfo, nWidth, nHeight, videoRender);
                if (myShareCameraUnit != null) {
                    SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = this.mVideoUnitHashMap.get(videoRender);
                    if (unitsInfo != null) {
                        myShareCameraUnit.onCreate();
                        myShareCameraUnit.setCameraID(cameraID);
                        unitsInfo.mUnitMyShareCamera = myShareCameraUnit;
                        return true;
                    }
                }

                return false;
            }
        }
    }

    /**
     * Forwards a resize to all four content units. Each helper skips absent units, so only the one
     * content unit present actually changes.
     */
    public void updateUnitsByGroupIndex(int aspect_mode, int width, int height, SDKVideoRender videoRender) {
        SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = this.mVideoUnitHashMap.get(videoRender);
        if (unitsInfo != null) {
            this.updatePreviewVideoUnit(aspect_mode, width, height, videoRender);
            this.updateAttendeeVideoUnit(aspect_mode, width, height, videoRender);
            this.updateShareVideoUnit(width, height, videoRender);
            this.updateMyShareVideoUnit(aspect_mode, width, height, videoRender);
        }

    }

    /**
     * Only the user-video and preview units accept a resolution; share and share-camera units are
     * left unchanged.
     */
    public void updateUnitsResolutionByGroupIndex(SDKVideoRender videoRender, ZoomVideoSDKVideoResolution resolution, boolean bForce) {
        SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = this.mVideoUnitHashMap.get(videoRender);
        if (unitsInfo != null) {
            if (unitsInfo.mUnitUserVideo != null) {
                unitsInfo.mUnitUserVideo.setResolution(resolution, bForce);
            }

            if (unitsInfo.mUnitPreview != null) {
                unitsInfo.mUnitPreview.setResolution(resolution, bForce);
            }
        }

    }

    /**
     * Keeps the key unit and the map entry, so a different content unit can be created for the
     * same render without rebuilding the key.
     */
    public void destroyUnitsWithoutKeyByGroupIndex(SDKVideoRender videoRender) {
        SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = this.mVideoUnitHashMap.get(videoRender);
        if (unitsInfo != null) {
            this.destroyPreviewVideoUnit(videoRender);
            this.destroyAttendeeVideoUnit(videoRender);
            this.destroyShareVideoUnit(videoRender);
            this.destroyMyShareCameraVideoUnit(videoRender);
        }

    }

    /**
     * Frees the key unit's renderer resources through the session manager but keeps the unit and
     * its map entry.
     */
    public void unitKeyRenderGLResource(SDKVideoRender videoRender) {
        SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = this.mVideoUnitHashMap.get(videoRender);
        if (unitsInfo != null && unitsInfo.mKeyVideoUnit != null) {
            VideoSessionMgr.getInstance().clearVideoUnitRes(unitsInfo.mKeyVideoUnit);
        }

    }

    /**
     * Removes the map entry even with no key unit. Content units still in the entry are dropped
     * without teardown, so destroyUnitsWithoutKeyByGroupIndex should run first.
     */
    public void destroyKeyUnitsByGroupIndex(SDKVideoRender videoRender) {
        SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = this.mVideoUnitHashMap.get(videoRender);
        if (unitsInfo != null && unitsInfo.mKeyVideoUnit != null) {
            this.destroyKeyVideoUnit(videoRender);
        }

        this.mVideoUnitHashMap.remove(videoRender);
    }

    /**
     * Full teardown of one render: content units first, then the key unit, then the map entry.
     * Unlike destroyAllUnits, the render itself is not released.
     */
    public void destroyUnitsByGroupIndex(SDKVideoRender videoRender) {
        SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = this.mVideoUnitHashMap.get(videoRender);
        if (unitsInfo != null) {
            this.destroyPreviewVideoUnit(videoRender);
            this.destroyAttendeeVideoUnit(videoRender);
            this.destroyShareVideoUnit(videoRender);
            this.destroyMyShareCameraVideoUnit(videoRender);
            this.destroyKeyVideoUnit(videoRender);
        }

        this.mVideoUnitHashMap.remove(videoRender);
    }

    /**
     * Reverse lookup from a native renderer handle to its render, checking key, preview, user and
     * share units but not the share-camera unit. Returns the first match or null.
     */
    public SDKVideoRender getVideoRenderByHandle(long rendererInfo) {
        Entry<SDKVideoRender, SDKVideoViewUnitsInfo> finalEntry = null;

        Entry videoUnitsInfoEntry;
        SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo;
        for (Iterator iterator = this.mVideoUnitHashMap.entrySet().iterator(); iterator.hasNext(); ) {
            videoUnitsInfoEntry = (Entry) iterator.next();
            unitsInfo = (SDKVideoUnitMgr.SDKVideoViewUnitsInfo) videoUnitsInfoEntry.getValue();
            // Skips the entry only when none of the four checked units has this handle.
            if ((unitsInfo.mKeyVideoUnit == null || unitsInfo.mKeyVideoUnit.getRendererInfo() != rendererInfo) && (unitsInfo.mUnitPreview == null || unitsInfo.mUnitPreview.getRendererInfo() != rendererInfo) && (unitsInfo.mUnitUserVideo == null || unitsInfo.mUnitUserVideo.getRendererInfo() != rendererInfo) && (unitsInfo.mUnitShareVideo == null || unitsInfo.mUnitShareVideo.getRendererInfo() != rendererInfo)) {
                continue;
            }

            finalEntry = videoUnitsInfoEntry;
            break;
        }

        return finalEntry != null ? finalEntry.getKey() : null;
    }

    /**
     * Returns 0 when the render has no entry or no share unit.
     */
    public long getShareRenderInfo(SDKVideoRender videoRender) {
        SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = this.mVideoUnitHashMap.get(videoRender);
        return unitsInfo != null && unitsInfo.mUnitShareVideo != null ? unitsInfo.mUnitShareVideo.getRendererInfo() : 0L;
    }

    /**
     * Returns 0 when the render has no entry or no share-camera unit.
     */
    public long getMyShareCameraRenderInfo(SDKVideoRender videoRender) {
        SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = this.mVideoUnitHashMap.get(videoRender);
        return unitsInfo != null && unitsInfo.mUnitMyShareCamera != null ? unitsInfo.mUnitMyShareCamera.getRendererInfo() : 0L;
    }

    /**
     * Finds the render by comparing view identity with ==, then reuses the render overload.
     * Returns 0 for a null view or an unknown one.
     */
    public long getShareRenderInfo(@Nullable ZoomVideoSDKVideoView videoView) {
        if (videoView == null) {
            return 0L;
        } else {
            SDKVideoRender videoRender = null;
            Iterator iterator = this.mVideoUnitHashMap.keySet().iterator();

            while (iterator.hasNext()) {
                SDKVideoRender key = (SDKVideoRender) iterator.next();
                if (key.getSDKVideoView() == videoView) {
                    videoRender = key;
                    break;
                }
            }

            return videoRender != null ? this.getShareRenderInfo(videoRender) : 0L;
        }
    }

    /**
     * Idle ticks reach user, share and share-camera units only; the key and preview units get
     * none.
     */
    public void onIdle(SDKVideoRender videoRender) {
        SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = this.mVideoUnitHashMap.get(videoRender);
        if (unitsInfo != null) {
            if (unitsInfo.mUnitUserVideo != null) {
                unitsInfo.mUnitUserVideo.onIdle();
            }

            if (unitsInfo.mUnitShareVideo != null) {
                unitsInfo.mUnitShareVideo.onIdle();
            }

            if (unitsInfo.mUnitMyShareCamera != null) {
                unitsInfo.mUnitMyShareCamera.onIdle();
            }
        }

    }

    /**
     * Unlike onIdle, a surface size change reaches all five units, the key unit included.
     */
    public void onGLViewSizeChanged(int width, int height, SDKVideoRender videoRender) {
        SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = this.mVideoUnitHashMap.get(videoRender);
        if (unitsInfo != null) {
            if (unitsInfo.mKeyVideoUnit != null) {
                unitsInfo.mKeyVideoUnit.onGLViewSizeChanged(width, height);
            }

            if (unitsInfo.mUnitPreview != null) {
                unitsInfo.mUnitPreview.onGLViewSizeChanged(width, height);
            }

            if (unitsInfo.mUnitUserVideo != null) {
                unitsInfo.mUnitUserVideo.onGLViewSizeChanged(width, height);
            }

            if (unitsInfo.mUnitShareVideo != null) {
                unitsInfo.mUnitShareVideo.onGLViewSizeChanged(width, height);
            }

            if (unitsInfo.mUnitMyShareCamera != null) {
                unitsInfo.mUnitMyShareCamera.onGLViewSizeChanged(width, height);
            }
        }

    }

    /**
     * Converts each preview into a user-video unit for myId. The aspect mode and size are read
     * before destroyPreviewVideoUnit nulls the field. The destroy also clears the content slot, so
     * the create call passes the hasVideoUnit check while the key unit stays.
     */
    public void onMyselfJoinConf(int myId) {
        Iterator iterator = this.mVideoUnitHashMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry<SDKVideoRender, SDKVideoViewUnitsInfo> entry = (Entry) iterator.next();
            SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = entry.getValue();
            if (unitsInfo != null && unitsInfo.mUnitPreview != null) {
                int nAspectMode = unitsInfo.mUnitPreview.getAspectMode();
                int nWidth = unitsInfo.mUnitPreview.getWidth();
                int nHeight = unitsInfo.mUnitPreview.getHeight();
                this.destroyPreviewVideoUnit(entry.getKey());
                this.createAttendeeVideoUnit(nAspectMode, nWidth, nHeight, entry.getKey(), myId);
            }
        }

    }

    /**
     * A null or empty list skips the per-user pass, but sub-user units are refreshed in every
     * case.
     */
    public void onUserVideoStatusChanged(List<ZoomVideoSDKUser> userList) {
        if (userList != null && !userList.isEmpty()) {
            Iterator iterator = userList.iterator();

            while (iterator.hasNext()) {
                ZoomVideoSDKUser user = (ZoomVideoSDKUser) iterator.next();
                this.checkShowUserVideos(user);
            }
        }

        this.checkShowSubUserVideos();
    }

    /**
     * Stops every unit showing the local user before a camera switch. The false argument goes to
     * stopVideo unchanged.
     */
    public void beforeSwitchCamera() {
        Iterator iterator = this.mVideoUnitHashMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry<SDKVideoRender, SDKVideoViewUnitsInfo> entry = (Entry) iterator.next();
            SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = entry.getValue();
            if (unitsInfo != null && unitsInfo.mUnitUserVideo != null && unitsInfo.mUnitUserVideo.getUser() == (long) JNIMappingHelper.getMyself()) {
                unitsInfo.mUnitUserVideo.stopVideo(false);
            }
        }

    }

    /**
     * Restarts the units that beforeSwitchCamera stopped. It matches them again by the local user
     * ID, so units rebound in between are not touched.
     */
    public void afterSwitchCamera() {
        Iterator iterator = this.mVideoUnitHashMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry<SDKVideoRender, SDKVideoViewUnitsInfo> entry = (Entry) iterator.next();
            SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = entry.getValue();
            if (unitsInfo != null && unitsInfo.mUnitUserVideo != null && unitsInfo.mUnitUserVideo.getUser() == (long) JNIMappingHelper.getMyself()) {
                unitsInfo.mUnitUserVideo.startVideo();
            }
        }

    }

    /**
     * Sends the same scale and pixel position to every share unit, whatever its source.
     */
    public void switchToLevel(float scaleLevel, float pixelPosX, float pixelPosY) {
        Iterator iterator = this.mVideoUnitHashMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry<SDKVideoRender, SDKVideoViewUnitsInfo> entry = (Entry) iterator.next();
            SDKVideoUnitMgr.SDKVideoViewUnitsInfo unitsInfo = entry.getValue();
            if (unitsInfo != null && unitsInfo.mUnitShareVideo != null) {
                unitsInfo.mUnitShareVideo.switchToLevel(scaleLevel, pixelPosX, pixelPosY);
            }
        }

    }

    /**
     * Per-render set of units. The key unit must exist for the entry to exist, and at most one of
     * the four content fields is non-null at a time. Fields are package-private so the manager can
     * swap them directly.
     */
    public class SDKVideoViewUnitsInfo {
        SDKVideoUnit mKeyVideoUnit;
        SDKVideoUnit mUnitPreview;
        SDKVideoUnit mUnitUserVideo;
        SDKShareUnit mUnitShareVideo;
        SDKMyShareCameraUnit mUnitMyShareCamera;
    }
}
