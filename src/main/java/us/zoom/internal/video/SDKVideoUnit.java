/*
 * Drives one rectangular video tile: it keeps the tile's bounds and a native renderer handle, and
 * forwards subscribe, preview, avatar and layout requests to the shared VideoSessionMgr singleton.
 * setUser is the main entry point. When the same video is already bound it refreshes the render
 * container, and it subscribes when the video differs, is not showing or the call is forced.
 * Subscribing removes the previous user, remembers the user while paused, and then either calls
 * startVideo or shows an avatar bitmap, depending on the video type the manager reports.
 * startVideo picks the requested subscription height from the tile height, screen size, an
 * optional fixed resolution, network restriction mode and the floating flag. initDefaultResources
 * must run before createTextBmp, which reads the static text paint and height it sets.
 */
package us.zoom.internal.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.WindowManager;
import android.widget.TextView;

import us.zoom.core.helper.ZMLog;
import us.zoom.internal.JNIMappingHelper;
import us.zoom.internal.SDKApplication;
import us.zoom.libtools.utils.ZmAppUtils;
import us.zoom.libtools.utils.ZmStringUtils;
import us.zoom.sdk.ZoomVideoSDKVideoResolution;
import us.zoom.video_sdk.RotationActionUtils;
import us.zoom.video_sdk.BitmapLoader;
import us.zoom.video_sdk.StringFormatter;
import us.zoom.video_sdk.DeviceSupportUtils;

public class SDKVideoUnit implements ISDKVideoUnit {
    private String TAG = "SDKVideoUnit";

    public static final int TYPE_ATTENDEE = 0;

    public static final int TYPE_ACTIVE = 1;

    private boolean mIsDestroyed = false;
    private String mUnitName = null;
    private int mLeft;
    private int mTop;
    private int mWidth;
    private int mHeight;
    /**
     * Native renderer handle passed to every VideoSessionMgr call; stopVideo and stopPreview skip
     * clearing the frame buffer when it is 0.
     */
    private long mRenderInfo;
    private boolean mIsKeyUnit;
    private long mUserId;
    /**
     * User requested while paused, which resume replays through setUser; removeUser and any
     * subscribe made while not paused reset it to 0.
     */
    private long mPausedUserId;

    /**
     * Video type last acted on. stopVideo sets it to -1 so the next updateRenderContainer always
     * sees a change, and pause sets it to 0.
     */
    private long mShowType;

    private boolean mbShowingVideo;
    private boolean mbPreviewing;

    private int mType;
    private boolean mHasAvatar;
    private boolean mIsMySelf;
    private boolean mIsPaused;
    private int mVideoType;
    private int mAvatarType;
    private String mAvatarSmall;
    private String mAvatarBig;
    private boolean mIsPureCallInUser;
    private boolean mIsH323User;
    private boolean mIsFloating;

    /**
     * Cached handle and source size of the avatar picture; while it is non-null, showAvatar only
     * moves the picture instead of decoding and adding it again.
     */
    private SDKPicInfo mPiAvatar;

    private static final int PIC_AVATAR                     = 0;

    private static final int AVATAR_TYPE_NONE               = 0;
    private static final int AVATAR_TYPE_SMALL              = 1;
    private static final int AVATAR_TYPE_BIG                = 2;

    private static final int TEXT_PADDING_VERTICAL          = 2;        // dp
    private static final int TEXT_SIZE                      = 16;       // sp
    /**
     * Area limit in pixels handed to the bitmap loader for avatar decoding.
     */
    private static final int MAX_AVATAR_AREA                = 400*400;


    private static Typeface s_typeface;
    private static int s_textHeight;
    private static TextPaint s_textPaint;

    /**
     * Tile-height thresholds for startVideo's fallback heights; the requested height becomes 250
     * or 410 when a tile is above 240 or 400 and large enough relative to the screen.
     */
    private static final int HOLD_FOR_MOBILE_SIZE1 = 240;
    private static final int HOLD_FOR_MOBILE_SIZE2 = 400;

    /**
     * 720-line subscription needs the tile to cover at least this fraction of both display height
     * and width; on a 2000-pixel-tall display the tile must be at least 1200 high.
     */
    private static final double SUBSCRIBE_720_THRESHOLD = 0.6;

    private boolean mbNetworkRestrictionMode = false;

    private int mAspectMode = 0;

    public static final int SSB_MC_FREEWAY_INDEX = 1;

    VideoSessionMgr videoMgr;

    private ZoomVideoSDKVideoResolution sdkVideoResolution = null;

    /**
     * User whose subscribe status was false at subscribe time; mUserId stays 0 in that case, and
     * this field keeps the requested id.
     */
    protected long subUserId = 0;

    /**
     * Builds the shared white anti-aliased 16sp paint from a TextView's default typeface.
     * s_textHeight is the font's top-to-bottom extent plus 2dp of padding above and below.
     */
    public static void initDefaultResources() {
        // init font
        s_textPaint = new TextPaint();

        TextView textView = new TextView(SDKApplication.getInstance());
        s_typeface = textView.getTypeface();
        s_textPaint.setTypeface(s_typeface);
        s_textPaint.setTextSize(RotationActionUtils.sp2px(SDKApplication.getInstance(), TEXT_SIZE));
        s_textPaint.setColor(0xFFFFFFFF);
        s_textPaint.setAntiAlias(true);

        Paint.FontMetrics fm = s_textPaint.getFontMetrics();
        int realTextHeight = (int) (fm.bottom - fm.top);
        s_textHeight = realTextHeight + RotationActionUtils.dip2px(SDKApplication.getInstance(), 2 * TEXT_PADDING_VERTICAL);
    }

    /**
     * Starts with no user, show type -1 and video type 2; the bounds stay 0 when unitInfo is null
     * until updateUnitInfo supplies them.
     */
    public SDKVideoUnit(boolean isKeyUnit, long renderInfo, RendererUnitInfo unitInfo) {

        mRenderInfo = 0;
        mUserId = 0;
        mPausedUserId = 0;
        mShowType = -1;
        mbShowingVideo = false;
        mbPreviewing = false;

        mType = TYPE_ATTENDEE;
        mHasAvatar = false;
        mIsMySelf = false;
        mIsPaused = false;
        mVideoType = 2;
        mAvatarType = AVATAR_TYPE_NONE;
        mIsPureCallInUser = false;
        mIsH323User = false;
        mIsFloating = false;

        mIsKeyUnit = isKeyUnit;
        mRenderInfo = renderInfo;
        if (null != unitInfo) {
            mLeft = unitInfo.left;
            mTop = unitInfo.top;
            mWidth = unitInfo.width;
            mHeight = unitInfo.height;
        }


        videoMgr = VideoSessionMgr.getInstance();
    }

    /**
     * All four bounds must match; a null info counts as different so callers proceed.
     */
    private boolean isSameInfo(RendererUnitInfo info) {
        if (null == info) {
            return false;
        }

        if (mLeft == info.left
                && mTop == info.top
                && mWidth == info.width
                && mHeight == info.height) {
            return true;
        }

        return false;
    }

    /**
     * Reacts to a change in the bound user's video type. It does nothing while paused, because
     * resume replays the user through setUser.
     */
    private void updateRenderContainer(long dwUserID) {
        if (isPaused()) {
            return;
        }

        if (videoMgr == null) {
            ZMLog.e(TAG, "updateRenderContainer: videoMgr is null");
            return;
        }

        mVideoType = videoMgr.getVideoTypeByID(dwUserID);

        // For any user other than 1, an unselected user whose type equals the type already shown
        // needs no work; user 1 and selected users are always re-evaluated.
        if (dwUserID != 1) {
            if (!videoMgr.isSelectedUser(dwUserID) && mVideoType == mShowType) {
                return;
            }
        }

        boolean isSelf = isSameUserWithMySelf();

        // video type 0 means the avatar is shown instead of video
        if (mVideoType == 0) {
            // For type 0, the own video is stopped and the renderer cleared. The avatar appears
            // for other users, or for self only when neither capture nor preview is running;
            // otherwise mShowType is left as is, so a later call checks again.
            if (isSelf) {
                stopVideo(true);
            }
            clearRenderer();
            ZMLog.i(TAG, "updateRenderContainer, CMM_SHOW_AVATAR, mIsMySelf=%b, isVideoStarted=%b, isPreviewing=%b",
                    mIsMySelf, videoMgr.isVideoStarted(), videoMgr.isPreviewing());
            if (!isSelf || (!videoMgr.isVideoStarted() && !videoMgr.isPreviewing())) {
                mShowType = mVideoType;
                showAvatar();
            }
        } else if (mVideoType != mShowType) {
            mShowType = mVideoType;
            if (isSelf) {
                startVideo();
            }
        }
        ZMLog.i(TAG, "updateRenderContainer, mVideoType=%d", mVideoType);
    }

    private boolean isSameUserWithMySelf() {
        return mUserId == JNIMappingHelper.getMyself();
    }

    /**
     * Binds userID to this tile; 0 is ignored.
     */
    private void subscribeVideo(long userID) {
        ZMLog.e(TAG, "subscribe: userId=%d", userID);
        if (0 == userID) {
            return;
        }

        if (videoMgr == null) {
            return;
        }

        // remove old user
        if (0 != mUserId && !videoMgr.isSameVideo(mUserId, userID)) {
            // A different video clears the old user along with its renderer. For the same video,
            // only an active preview is stopped, and the renderer is kept when the bound user is
            // self.
            removeUser();
        } else {
            if (mbPreviewing) {
                boolean isSelf = isSameUserWithMySelf();
                removeUser(!isSelf);
            }
        }

        // While paused the request is only remembered; resume calls setUser with it later.
        if (isPaused()) {
            mPausedUserId = userID;
            return;
        }

        mPausedUserId = 0;
        // When the manager reports a false subscribe status for a user other than 1, the tile
        // holds no user and startVideo is not called.
        if ((userID != 1) && !videoMgr.querySubStatus(userID)) {
            mUserId = 0;
            subUserId = userID;
            return;
        }
        subUserId = 0;
        // begin showing
        mUserId = userID;
        startVideo();

        // update user info
        mPiAvatar = null;

        if (0 == mUserId) {
            mIsMySelf = false;
        } else {
            mIsMySelf = isSameUserWithMySelf();
        }
        mVideoType = videoMgr.getVideoTypeByID(mUserId);
        // A negative type from the manager is treated as type 2, the same default the constructor
        // uses.
        if (mVideoType < 0) {
            mVideoType = 2;
        }

        if (mVideoType == 0) {
            clearRenderer();
            ZMLog.i(TAG, "subscribe, CMM_SHOW_AVATAR, mIsMySelf=%b, isVideoStarted=%b, isPreviewing=%b",
                    mIsMySelf, videoMgr.isVideoStarted(), videoMgr.isPreviewing());
            if (!mIsMySelf || (!videoMgr.isVideoStarted() && !videoMgr.isPreviewing())) {
                mShowType = mVideoType;
                showAvatar();
            }
        } else {
            mShowType = mVideoType; //update the show type for mShowType which value -1 when leave subcribe
        }

        ZMLog.i(TAG,"subscribe, userId=%d", mUserId);

    }

    /**
     * Prefers the big path when it is non-empty and the small one otherwise, decoding with
     * decodeFileOptions. If that yields null it falls back to the other path through
     * decodeFileInternal with ARGB_8888. It returns null when both paths are empty or decoding
     * fails, and mAvatarType records which branch produced the bitmap.
     */
    private Bitmap createAvatarBitmap() {
        Bitmap bmpPic = null;
        if (!ZmStringUtils.isEmptyOrNull(mAvatarBig)) {
            bmpPic = BitmapLoader.decodeFileOptions(mAvatarBig, MAX_AVATAR_AREA, false, false);
            if (bmpPic != null) {
                mAvatarType = AVATAR_TYPE_BIG;
            } else if (!ZmStringUtils.isEmptyOrNull(mAvatarSmall)) {
                bmpPic = BitmapLoader.decodeFileInternal(mAvatarSmall, MAX_AVATAR_AREA, false, false, Bitmap.Config.ARGB_8888);
                mAvatarType = AVATAR_TYPE_SMALL;
            }
        } else if (!ZmStringUtils.isEmptyOrNull(mAvatarSmall)) {
            bmpPic = BitmapLoader.decodeFileOptions(mAvatarSmall, MAX_AVATAR_AREA, false, false);
            if (bmpPic != null) {
                mAvatarType = AVATAR_TYPE_SMALL;
            } else if (!ZmStringUtils.isEmptyOrNull(mAvatarBig)) {
                bmpPic = BitmapLoader.decodeFileInternal(mAvatarBig, MAX_AVATAR_AREA, false, false, Bitmap.Config.ARGB_8888);
                mAvatarType = AVATAR_TYPE_SMALL;
            }
        }
        return bmpPic;
    }

    /**
     * A fixed resolution of 720P or above, other than Auto, allows 720 regardless of size.
     * Otherwise a height under 720 fails, and larger tiles must pass the screen-fraction test.
     * Example: display 1080x2340 and tile 1080x1440 gives 1404 <= 1440 and 648 <= 1080, so it
     * returns true.
     */
    private boolean canSubscribe720(int height) {
        if (sdkVideoResolution != null &&
           (sdkVideoResolution != ZoomVideoSDKVideoResolution.ZoomVideoSDKResolution_Auto)
           && sdkVideoResolution.getValue() >= ZoomVideoSDKVideoResolution.VideoResolution_720P.getValue()) {
            return true;
        }
        if (height < 720) {
            return false;
        }

        int width = getWidth();

        //check screen size
        Context context = SDKApplication.getInstance();
        if (context == null) {
            ZMLog.e(TAG,"canSubscribe720 fail for null context");
            return false;
        }

        int avaibleHeight = ZmAppUtils.getDisplayHeight(context);
        // When no WindowManager is available the width stays 0, so only the height comparison can
        // fail.
        int avaibleWidth = 0;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(wm != null) {
            avaibleWidth = wm.getDefaultDisplay().getWidth();
        }

        if(!(avaibleHeight*SUBSCRIBE_720_THRESHOLD <= height && avaibleWidth*SUBSCRIBE_720_THRESHOLD <= width)) {
            ZMLog.e(TAG,"canSubscribe720 fail for the param is " +
                    "height: " + height
                    + ", width: " + width
                    + ",screenHeight: " +avaibleHeight
                    + ",screenWidth: " +avaibleWidth);
            return false;
        }

        return true;
    }

    /**
     * Sizes the avatar, centers it in the tile and adds or moves it on picture slot 0. A destroyed
     * unit or a failed decode leaves the tile unchanged.
     */
    private void showAvatar() {
        if (mIsDestroyed) {
            return;
        }

        if (videoMgr == null) {
            ZMLog.e(TAG, "showAvatar: videoMgr is null(2)");
            return;
        }

        int bmpWidth = 0;
        int bmpHeight = 0;

        android.graphics.Bitmap bmpPic = null;

        if (mPiAvatar != null) {
            bmpWidth = mPiAvatar.bmpWidth;
            bmpHeight = mPiAvatar.bmpHeight;
        } else {
            bmpPic = createAvatarBitmap();
            if (null == bmpPic) {
                return;
            }

            bmpWidth = bmpPic.getWidth();
            bmpHeight = bmpPic.getHeight();
        }

        if (0 == bmpWidth || 0 == bmpHeight) {
            ZMLog.e(TAG, "showAvatar: avatar width or height is 0");
            return;
        }

        // Minimum avatar edge is 200dp for big avatars and 60dp otherwise, converted to pixels on
        // the next line.
        int iAvatarSize = (mAvatarType == AVATAR_TYPE_BIG) ? 200 : 60;

        iAvatarSize = RotationActionUtils.dip2px(SDKApplication.getInstance(), iAvatarSize);

        // Upscales keeping the aspect ratio. With a 120-pixel minimum, 100x50 becomes 120x60 after
        // the width step, then 240x120 after the height step.
        if (bmpWidth < iAvatarSize || bmpHeight < iAvatarSize) {
            if (bmpWidth < iAvatarSize) {
                bmpHeight = iAvatarSize * bmpHeight / bmpWidth;
                bmpWidth = iAvatarSize;
            }
            if (bmpHeight < iAvatarSize) {
                bmpWidth = iAvatarSize * bmpWidth / bmpHeight;
                bmpHeight = iAvatarSize;
            }
        }

        // Then clamps to the tile, first by width and then by height, keeping the ratio; integer
        // division truncates.
        if (bmpWidth > mWidth) {
            bmpHeight = mWidth * bmpHeight / bmpWidth;
            bmpWidth = mWidth;
        }

        if (bmpHeight > mHeight) {
            bmpWidth = mHeight * bmpWidth / bmpHeight;
            bmpHeight = mHeight;
        }

        // center the avatar in the video unit
        int left = (mWidth - bmpWidth) / 2;
        // Coordinates are relative to the tile, so a tile 400x300 and an avatar 240x120 give
        // bounds [80,90,320,210].
        int right = left + bmpWidth;
        int top   = (mHeight - bmpHeight) / 2;
        int bottom = top + bmpHeight;

        // On first show, any old picture in the slot is replaced and the handle is cached with the
        // bitmap's own size. The Java bitmap is recycled right after. If addPic returns 0 nothing
        // is cached, so the next call decodes again.
        if (mPiAvatar == null) {
            videoMgr.removePic(mRenderInfo, PIC_AVATAR);
            long dataHandle = videoMgr.addPic(mRenderInfo, PIC_AVATAR, bmpPic, 255, 0, left, top, right, bottom);
            if (0 != dataHandle) {
                mPiAvatar = new SDKPicInfo(dataHandle, bmpPic.getWidth(), bmpPic.getHeight());
            }
            bmpPic.recycle();
            ZMLog.i(
                         TAG, "showAvatar, mUserId=%d, bounds=[%d,%d,%d,%d], dataHandle=%d",
                         mUserId, left, top, right, bottom, dataHandle);
        } else {
            videoMgr.movePic2(mRenderInfo, PIC_AVATAR, left, top, right, bottom);
        }

        mHasAvatar = true;
    }

    /**
     * Clears the cached picture and flag only when the manager reports that it removed the
     * picture; otherwise both stay as they are.
     */
    private void removeAvatar() {
        if (mIsDestroyed) {
            return;
        }

        if (videoMgr == null) {
            ZMLog.e(TAG, "removeAvatar: videoMgr is null");
            return;
        }


        ZMLog.i(TAG, "removeAvatar, mUserId=%d", mUserId);

        if (videoMgr.removePic(mRenderInfo, PIC_AVATAR)) {

            mPiAvatar = null;
            mHasAvatar = false;
        }
    }

    /**
     * Renders a caption onto a black strip s_textHeight tall. The caption is ellipsized to
     * viewWidth minus startCpt minus 6dp of padding, and the width is capped at viewWidth. A
     * failed allocation, including out of memory, returns null.
     */
    private Bitmap createTextBmp(String szCaption, int startCpt, int viewWidth) {
        int height = 0;
        int width = 0;
        Bitmap bmp = null;

        TextPaint pt = s_textPaint;
        Paint.FontMetrics fontMetrics = pt.getFontMetrics();

        int expWidth = RotationActionUtils.dip2px(SDKApplication.getInstance(), 6);

        szCaption = ellipseName(szCaption,pt, viewWidth - startCpt - expWidth);

        width = (int) pt.measureText(szCaption) + expWidth + startCpt;
        height = s_textHeight;

        if (width > viewWidth) {
            width = viewWidth;
        }

        try {
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (Throwable e) {
            ZMLog.e(TAG, e, null);
            return null;
        }
        Canvas canvas = new Canvas(bmp);
        RectF backgroundRectF = new RectF(0, 0, width, height);
        Paint paint = new Paint();
        paint.setColor(0xFF000000);
        canvas.drawRect(backgroundRectF, paint);
        // Text starts half the padding after startCpt. The baseline is the bitmap's vertical
        // middle minus the distance from the font top to the font's middle, which centers the
        // glyphs vertically.
        canvas.drawText(szCaption, expWidth / 2 + startCpt,
                canvas.getHeight() / 2 - (fontMetrics.top + (fontMetrics.bottom - fontMetrics.top) / 2),
                pt);

        return bmp;
    }

    private void removeUserName() {
         ZMLog.i(TAG, "removeUserName, mUserId=%d", mUserId);
        if (mIsDestroyed) {
            return;
        }

        if (videoMgr == null) {
            ZMLog.e(TAG, "removeUserName: videoMgr is null");
            return;
        }

    }

    private String ellipseName(String szScreenName, TextPaint pt, int ellipseWidth) {
        return ZmStringUtils.ellipseString(szScreenName, ellipseWidth, pt);
    }

    /**
     * Appends the unit name to the log tag so each tile's log lines can be told apart; an empty or
     * null name restores the plain tag.
     */
    @Override
    public void setUnitName(String name) {
        mUnitName = name;
        if (ZmStringUtils.isEmptyOrNull(name)) {
            TAG = "SDKVideoUnit";
        } else {
            TAG = "SDKVideoUnit:" + mUnitName;
        }
    }

    @Override
    public String getUnitName() {
        return mUnitName;
    }

    public boolean isKeyUnit() {
        return mIsKeyUnit;
    }

    @Override
    public void switchToLevel(float scaleLevel, float pixelPosX, float pixelPosY) {

    }

    @Override
    public long getRendererInfo() {
        return mRenderInfo;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public int getLeft() {
        return mLeft;
    }

    @Override
    public int getTop() {
        return mTop;
    }

    @Override
    public int getRight() {
        return mLeft + mWidth;
    }

    @Override
    public int getBottom() {
        return mTop + mHeight;
    }

    /**
     * Edges are inclusive, so a point on the right or bottom border counts as inside.
     */
    public boolean isPointInUnit(float px, float py) {
        int left = getLeft();
        int right = getRight();
        int top = getTop();
        int bottom = getBottom();
        if (px < left || px > right || py < top || py > bottom) {
            return false;
        }
        return true;
    }

    public boolean isMySelf() {
        return mIsMySelf;
    }

    /**
     * Repeated calls are ignored. Video is stopped without clearing the renderer, and the show
     * type is reset so updateRenderContainer re-evaluates after resume.
     */
    @Override
    public void pause() {
        if (mIsPaused) {
            return;
        }
        mIsPaused = true;
        mShowType = 0;

        if (mbShowingVideo)
            stopVideo(false);
    }

    /**
     * A user requested during the pause takes priority and is replayed with a forced setUser.
     * Otherwise the current user is set again and startVideo is called once more.
     */
    @Override
    public void resume() {
        if (!mIsPaused) {
            return;
        }
        mIsPaused = false;

        if (mPausedUserId != 0) {
            setUser(mPausedUserId);
        } else if (mUserId != 0) {
            setUser(mUserId);
            startVideo();
        }
    }

    @Override
    public boolean isPaused() {
        return mIsPaused;
    }

    public void setIsFloating(boolean isFloating) {
        mIsFloating = isFloating;
    }

    public boolean isFloating() {
        return mIsFloating;
    }

    /**
     * A pure move keeps the cached avatar, which showAvatar then just repositions. A size change
     * drops it so the avatar is decoded again at the new size. The width and height arguments go
     * only to the manager's layout update.
     */
    public void updateUnitInfo(int width, int height, final RendererUnitInfo info) {

        if (null == info) {
            ZMLog.e(TAG, "updateUnitInfo: unitInfo is null");
            return;
        }

        if (isSameInfo(info)) {
            return;
        }

        boolean sizeChanged = (mWidth != info.width || mHeight != info.height);
        mLeft = info.left;
        mTop = info.top;
        mWidth = info.width;
        mHeight = info.height;

        if (sizeChanged) {
            mPiAvatar = null;
        }

        if (videoMgr == null) {
            ZMLog.e(TAG, "updateUnitInfo: videoMgr is null");
            return;
        }

        ZMLog.i(TAG, "updateUnitInfo: [%d, %d, %d, %d]", mLeft, mTop, mWidth, mHeight);

        videoMgr.updateUnitLayout(mRenderInfo, width, height, info);

        if (mHasAvatar) {
            showAvatar();
        }
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    @Override
    public void setUser(final long userID) {
        setUser(userID, true);
    }

    /**
     * A zero user is ignored. Calling through setUser(long) always forces a resubscribe.
     */
    public void setUser(final long userID, boolean bForce) {
        if (0 == userID) {
            return;
        }

        VideoSessionMgr videoMgr = VideoSessionMgr.getInstance();
        if (null == videoMgr) {
            ZMLog.e(TAG, "setUser: videoMgr is null");
            return;
        }

        ZMLog.i(TAG, "setUser, userId=%d", userID);

        // The container is refreshed first for the same video, so a changed video type is handled
        // even when subscribe is skipped.
        if (videoMgr.isSameVideo(mUserId, userID)) {
            updateRenderContainer(userID);
        }

        // A new subscribe happens for a different video, when nothing is showing, or when forced.
        if (!videoMgr.isSameVideo(mUserId, userID) || !mbShowingVideo || bForce) {
            subscribeVideo(userID);
        }
    }

    @Override
    public long getUser() {
        return mUserId;
    }

    public void setAspectMode(int aspectMode) {
        mAspectMode = aspectMode;
        if (videoMgr == null)
            return;

        videoMgr.setAspectMode(mRenderInfo, aspectMode);
    }

    public int getAspectMode() {
        return mAspectMode;
    }

    @Override
    public void removeUser() {
        removeUser(true);
    }

    /**
     * Any preview is stopped even without a bound user, and clearRenderer applies only to that
     * preview. Subscribed video is stopped with the last frame kept, then the avatar is removed.
     */
    public void removeUser(boolean clearRenderer) {
        ZMLog.i(TAG,"removeUser, mUserId=%d, clearRenderer=%b", mUserId, clearRenderer);


        mPausedUserId = 0;

        // remove preview
        if (mbPreviewing) {
            stopPreview(clearRenderer);
        }

        // remove subscribed video
        if (0 == mUserId) {
            return;
        }

        stopVideo(false);

        mUserId = 0;
        mIsMySelf = false;

        // remove avatar or text
        removeAvatar();
        removeUserName();
    }

    public boolean isVideoShowing() {
        return mbShowingVideo;
    }

    /**
     * mbShowingVideo is set before any height logic, so the tile counts as showing even when mType
     * matches neither case.
     */
    public void startVideo() {
        ZMLog.i(TAG, "startVideo, mUserId=%d, mType=%d", mUserId, mType);

        if (videoMgr == null) {
            ZMLog.e(TAG, "startVideo: videoMgr is null");
            return;
        }

        mbShowingVideo = true;

        int height = getHeight();
        // When 720 is not allowed, tiles at least a third of the display height and taller than
        // 400 request 410, tiles at least a sixth and taller than 240 request 250, and the rest
        // request 240. With a 2000-pixel display, a 700-pixel tile requests 410. A null context
        // keeps the tile height.
        if (!canSubscribe720(height)) {

            Context context = SDKApplication.getInstance();
            if (context != null) {
                int avaibleHeight = ZmAppUtils.getDisplayHeight(context);
                if (height >= avaibleHeight/3 && height > HOLD_FOR_MOBILE_SIZE2) {
                    height = HOLD_FOR_MOBILE_SIZE2 + 10;
                } else if (height >= avaibleHeight/6 && height > HOLD_FOR_MOBILE_SIZE1) {
                    height = HOLD_FOR_MOBILE_SIZE1 + 10;
                } else {
                    height = HOLD_FOR_MOBILE_SIZE1;
                }
            }
        }
        // A fixed resolution overrides the computed height with 90, 250, 410, 720 or 1080; Auto
        // and any other value keep it.
        if (sdkVideoResolution != null) {
            if (sdkVideoResolution == ZoomVideoSDKVideoResolution.VideoResolution_90P) {
                height = 90;
            } else if (sdkVideoResolution == ZoomVideoSDKVideoResolution.VideoResolution_180P) {
                height = HOLD_FOR_MOBILE_SIZE1 + 10;
            } else if (sdkVideoResolution == ZoomVideoSDKVideoResolution.VideoResolution_360P) {
                height = HOLD_FOR_MOBILE_SIZE2 + 10;
            } else if (sdkVideoResolution == ZoomVideoSDKVideoResolution.VideoResolution_720P) {
                height = 720;
            } else if (sdkVideoResolution == ZoomVideoSDKVideoResolution.VideoResolution_1080P) {
                height = 1080;
            }

        }

        switch (mType) {
            case TYPE_ATTENDEE:
                // Attendee tiles drop to 90 under network restriction.
                if(mbNetworkRestrictionMode){
                    height=90;
                }
                videoMgr.showAttendeeVideo(mRenderInfo, mUserId, height, mIsFloating);
                break;
            case TYPE_ACTIVE:
                // Active tiles request 90 when floating and 360 under restriction. The 720 check
                // runs again on that height: failing it enables 180p and shows as a non-floating
                // attendee. Passing it requests 720 when full HD is unsupported, and 1080 for any
                // height above 720 otherwise.
                if(isFloating()) {
                    height=90;
                }else if(mbNetworkRestrictionMode){
                    height=360;
                }
                ZMLog.d(TAG,StringFormatter.concat("showActiveVideo height:", height));
                if (!canSubscribe720(height)) {
                    videoMgr.enable180p(true);
                    videoMgr.showAttendeeVideo(mRenderInfo, mUserId, height, false);
                } else {
                    videoMgr.enable180p(false);
                    if (!DeviceSupportUtils.isFullHdSupported()) {
                        height = 720;
                    } else {
                        if (height > 720)
                            height = 1080;
                    }
                    videoMgr.showActiveVideo(mRenderInfo, mUserId, height);
                }
                break;
        }
    }

    /**
     * The manager is asked to stop only when a user is bound. The show type is reset to -1 either
     * way, so the next container update treats the type as changed.
     */
    public void stopVideo(boolean clearRenderer) {
        ZMLog.i(TAG, "stopVideo, clearRenderer=%b, mUserId=%d", clearRenderer, mUserId);

        if (videoMgr == null) {
            ZMLog.e(TAG, "stopVideo: videoMgr is null");
            return;
        }

        mbShowingVideo = false;

        if(mUserId != 0) {
            videoMgr.stopShowVideo(mRenderInfo);
        }

        mShowType = -1;

        // clear the frame buffer
        if (clearRenderer && 0 != mRenderInfo) {
            videoMgr.clearRenderer(mRenderInfo);
        }
    }

    /**
     * Stopping and restarting around the flag change lets startVideo request the restricted or
     * normal height at once.
     */
    public void setNetworkRestrictionMode(boolean bNetworkRestrictionMode,boolean bRestartVideo){
        if(bRestartVideo)
            stopVideo(false);
        this.mbNetworkRestrictionMode = bNetworkRestrictionMode;
        if(bRestartVideo)
            startVideo();

    }

    /**
     * The preview and showing flags are set only when the manager reports that the custom device
     * started.
     */
    public void startPreview(String videoId) {
        if (videoMgr == null) {
            ZMLog.e(TAG, "startPreview: videoMgr is null");
            return;
        }

        boolean result = videoMgr.startPreviewCustomDevice(mRenderInfo, videoId);
        if (result) {
            mbPreviewing = true;
            mbShowingVideo = true;
        }
    }

    public void stopPreview() {
        stopPreview(true);
    }

    /**
     * mbShowingVideo stays set when a subscribed user is still bound, because that video keeps
     * playing after the preview stops.
     */
    public void stopPreview(boolean clearRenderer) {
        if (videoMgr == null) {
            ZMLog.e(TAG, "stopPreview: videoMgr is null");
            return;
        }

        videoMgr.stopPreviewDevice(mRenderInfo);

        if (mUserId == 0) {
            mbShowingVideo = false;
        }
        mbPreviewing = false;

        // clear the frame buffer
        if (clearRenderer && 0 != mRenderInfo) {
            videoMgr.clearRenderer(mRenderInfo);
        }
    }

    @Override
    public void clearRenderer() {
        if (videoMgr == null) {
            ZMLog.e(TAG, "clearRenderer: videoMgr is null");
            return;
        }

        videoMgr.clearRenderer(mRenderInfo);
    }

    public void clearRendererRes() {
        if (videoMgr == null) {
            ZMLog.e(TAG, "clearRenderer: videoMgr is null");
            return;
        }

        videoMgr.clearRendererRes(mRenderInfo);
    }

    /**
     * Type 2 is the type the constructor and subscribe default to; the avatar cache is cleared
     * along with it, so a later showAvatar decodes again.
     */
    @Override
    public void onIdle() {

        // remove invisible avatar to reduce memory usage
        if ((mUserId != 0) && (mVideoType == 2) && mHasAvatar && !isPaused()) {
            removeAvatar();
        }
    }

    @Override
    public void onCreate() {
        ZMLog.i(TAG, "onCreate");

        mIsDestroyed = false;
    }

    /**
     * The avatar is removed before mIsDestroyed is set, because removeAvatar returns early once
     * the unit is destroyed. If the manager is null the unit is not marked destroyed.
     */
    @Override
    public void onDestroy() {
        ZMLog.i(TAG, "onDestroy, mUserId=%d", mUserId);

        removeAvatar();
        removeUserName();

        if (null == videoMgr) {
            ZMLog.e(TAG, "destroy: videoMgr is null");
            return;
        }

        videoMgr.destroyVideoUnit(this);

        mIsDestroyed = true;
    }

    @Override
    public void onGLViewSizeChanged(final int width, final int height) {
        ZMLog.i(TAG, "onGLViewSizeChanged, mUserId=%d", mUserId);

        if (videoMgr == null) {
            ZMLog.e(TAG, "onGLViewSizeChanged: videoMgr is null");
            return;
        }

        videoMgr.glViewSizeChanged(mRenderInfo, width, height);
    }

    /**
     * Only refreshes the cached video type, which onIdle reads; nothing on screen changes here.
     */
    public void onUserVideoStatus() {
        if (videoMgr == null) {
            ZMLog.e(TAG, "onUserVideoStatus: videoMgr is null");
            return;
        }

        if(0 != mUserId){
            mVideoType = videoMgr.getVideoTypeByID(mUserId);
        }
    }

    public void setResolution(ZoomVideoSDKVideoResolution resolution) {
        setResolution(resolution, true);
    }

    /**
     * A change is detected either by reference or by differing getValue. With refresh, the current
     * user is resubscribed so startVideo applies the new height; setUser ignores user 0, so a tile
     * without a user only stores the value.
     */
    public void setResolution(ZoomVideoSDKVideoResolution resolution, boolean refresh) {
        boolean isDifferent = false;
        if (resolution != sdkVideoResolution) {
            isDifferent = true;
        }

        if (sdkVideoResolution != null && resolution != null && sdkVideoResolution.getValue() != resolution.getValue()) {
            isDifferent = true;
        }
        sdkVideoResolution = resolution;
        if (isDifferent && refresh) {
            setUser(mUserId, true);
        }

    }

    @Override
    public void updateUnitInfo(RendererUnitInfo info) {

    }

    @Override
    public void setSourceId(int sourceId) {
    }

    @Override
    public int getSourceId() {
        return 0;
    }
}
