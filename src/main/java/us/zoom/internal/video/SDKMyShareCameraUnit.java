/*
 * Drives one native renderer, identified by the handle mRenderInfo, that shows a shared camera;
 * every real action is forwarded with that handle to the VideoSessionMgr obtained at construction.
 * setCameraID pushes the background color and then starts the share device, and updateUnit sends a
 * new layout only when the rectangle changes. removeUser, clearRenderer and onDestroy stop, clear
 * or destroy the renderer. The position, user and source-id members return zeros or do nothing.
 * The last rectangle and background color are cached so that repeated identical calls skip the
 * manager.
 */
package us.zoom.internal.video;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.utils.ZmStringUtils;

public class SDKMyShareCameraUnit implements ISDKVideoUnit {
    private boolean mIsDestroyed;
    private boolean mIsKeyUnit;
    /**
     * The native renderer handle, passed as the first argument of every VideoSessionMgr call and
     * returned by getRendererInfo.
     */
    private long mRenderInfo;

    /**
     * The cached rectangle, read only by isSameInfo; the position getters return 0 rather than
     * these values.
     */
    private int mLeft;
    private int mTop;
    private int mWidth;
    private int mHeight;
    private int mAspectMode;
    private int mBkColor = Color.BLACK;
    private @NonNull
    VideoSessionMgr videoMgr;
    private static final String TAG = "SDKMyShareCameraUnit";
    /**
     * Stays false until setBackgroundColor first reaches the renderer, so that the first call is
     * sent even when its color equals the default black.
     */
    private boolean hasSetBackgourd = false;

    /**
     * With a null unitInfo the cached rectangle stays 0,0,0,0, so a later updateUnit with an
     * all-zero rectangle is treated as unchanged and skipped.
     */
    public SDKMyShareCameraUnit(boolean isKeyUnit, long renderInfo, @Nullable RendererUnitInfo unitInfo) {
        this.mIsKeyUnit = isKeyUnit;
        this.mRenderInfo = renderInfo;
        if(unitInfo != null){
            this.mLeft = unitInfo.left;
            this.mTop = unitInfo.top;
            this.mWidth = unitInfo.width;
            this.mHeight = unitInfo.height;
        }
        this.videoMgr = VideoSessionMgr.getInstance();
    }


    private boolean isSameInfo(@Nullable RendererUnitInfo unitInfo){
        if(unitInfo == null){
            return false;
        }
        return this.mLeft == unitInfo.left && this.mTop == unitInfo.top && this.mWidth == unitInfo.width && this.mHeight == unitInfo.height;

    }

    /**
     * Not used by this unit.
     */
    @Override
    public void switchToLevel(float scaleLevel, float pixelPosX, float pixelPosY) {

    }

    /**
     * Not used by this unit.
     */
    @Override
    public void setUser(long userID) {

    }

    @Override
    public void removeUser() {
        // Clearing the user stops the share device for this handle.
        this.videoMgr.stopShareDevice(this.mRenderInfo);
    }

    /**
     * Not used by this unit.
     */
    @Override
    public long getUser() {
        return 0;
    }

    /**
     * Not used by this unit.
     */
    @Override
    public void setSourceId(int sourceID) {

    }

    /**
     * Not used by this unit.
     */
    @Override
    public int getSourceId() {
        return 0;
    }


    /**
     * Not used by this unit.
     */
    @Override
    public void setUnitName(String unitName) {

    }

    /**
     * Not used by this unit.
     */
    @Override
    public String getUnitName() {
        return "";
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onGLViewSizeChanged(int width, int height) {
        this.videoMgr.glViewSizeChanged(mRenderInfo, width, height);
    }

    /**
     * Not used by this unit.
     */
    @Override
    public void updateUnitInfo(RendererUnitInfo unitInfo) {

    }

    @Override
    public long getRendererInfo() {
        return mRenderInfo;
    }

    /**
     * Not used by this unit.
     */
    @Override
    public int getWidth() {
        return 0;
    }

    /**
     * Not used by this unit.
     */
    @Override
    public int getHeight() {
        return 0;
    }


    /**
     * Not used by this unit.
     */
    @Override
    public int getLeft() {
        return 0;
    }

    /**
     * Not used by this unit.
     */
    @Override
    public int getTop() {
        return 0;
    }

    /**
     * Not used by this unit.
     */
    @Override
    public int getRight() {
        return 0;
    }

    /**
     * Not used by this unit.
     */
    @Override
    public int getBottom() {
        return 0;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        // The background flag is reset so that a later setBackgroundColor call sends its color
        // again, even an unchanged one.
        this.videoMgr.destroyVideoUnit(mRenderInfo);
        this.hasSetBackgourd = false;
        this.mIsDestroyed = true;
    }


    @Override
    public void clearRenderer() {
        this.videoMgr.clearRenderer(mRenderInfo);
    }

    public void setAspectMode(int aspectMode) {
        this.mAspectMode = aspectMode;
        videoMgr.setAspectMode(this.mRenderInfo, aspectMode);
    }


    /**
     * Starts sharing the given camera on this unit.
     * @param camera camera id; nothing is started when empty
     */
    public boolean setCameraID(String camera){
        if (ZmStringUtils.isEmptyOrNull(camera)) {
            return false;
        }
        // apply the background color before the share device starts
        this.setBackgroundColor(this.mBkColor);
        // Returns the manager's result; an empty id returns false before any background call.
        return videoMgr.startShareDevice(mRenderInfo, camera);
    }

    public void clearRendererRes() {
        videoMgr.clearRendererRes(mRenderInfo);
    }

    public void updateUnit(final int scrWidth, final int scrHeight, final RendererUnitInfo unitInfo) {
        if(unitInfo == null){
            ZMLog.e(TAG, "updateUnitInfo: unitInfo is null");
            return;
        }
        // An identical rectangle returns without calling the manager.
        if(isSameInfo(unitInfo)){
            return;
        }
        // The cache is updated before the manager call, so repeating this rectangle afterwards is
        // skipped whatever that call does.
        this.mLeft = unitInfo.left;
        this.mTop = unitInfo.top;
        this.mWidth = unitInfo.width;
        this.mHeight = unitInfo.height;
        this.videoMgr.updateUnitLayout(mRenderInfo, scrWidth, scrHeight, unitInfo);

    }

    public void setBackgroundColor(final int mBackgroundColor) {
        // A call is skipped only after a color has already been sent and the color is unchanged.
        if (this.hasSetBackgourd && mBackgroundColor == this.mBkColor) {
            return;
        }
        ZMLog.i(TAG, "setBackgroundColor: color=0x%08x", mBackgroundColor);
        // Alpha is forced to 255, so 0x80FF0000 reaches the renderer as 0xFFFF0000.
        int argb = Color.argb(255, Color.red(mBackgroundColor), Color.green(mBackgroundColor), Color.blue(mBackgroundColor));
        videoMgr.setRendererBackgroudColor(this.mRenderInfo, argb);
        // The original value, with its alpha, is stored, so the check above compares against what
        // the caller passed.
        this.mBkColor = mBackgroundColor;
        this.hasSetBackgourd = true;
    }

}
