/*
 * Drives one on-screen area that shows a screen-share stream through the ShareSessionMgr
 * singleton, identified by an opaque long render value and a share source id. It keeps the unit's
 * rectangle inside the GL view, the share resolution, and a zoom and pan state made of a zoom
 * factor, a content offset and a scaled content size, which it sends to the manager as a
 * destination area. New resolutions arrive through onShareDataSizeChanged, zoom requests through
 * switchToLevel, and layout refreshes through updateUnit. Each one rebuilds the unit rectangle
 * with createShareUnitInfo and updateUnitInfo, clamps the offset in trimContentPos, and reports
 * through destAreaChanged. Pause, resume, setSourceId and removeUser turn the share content on or
 * off for this unit.
 */
package us.zoom.internal.video;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.nydus.VideoSize;

import us.zoom.core.helper.ZMLog;
import us.zoom.internal.SDKApplication;
import us.zoom.internal.share.ShareSessionMgr;
import us.zoom.libtools.utils.ZmStringUtils;
import us.zoom.video_sdk.RectUtils;
import us.zoom.video_sdk.RendererArea;
import us.zoom.video_sdk.StringFormatter;

public class SDKShareUnit implements ISDKVideoUnit {
    private static final int MAX_SHARE_SCALE_LEVEL_COUNT = 3;
    private static final int MAX_VELOCITY_IN_DIP = 1500;
    /**
     * Static, so setUnitName on any instance changes the log tag used by every SDKShareUnit.
     */
    private static String TAG = "SDKShareUnit";
    private String mUnitName = null;
    private boolean mIsPaused = false;
    /**
     * Zero means no source: pause and resume skip the manager when it is zero, and removeUser
     * resets it to zero.
     */
    private int mShareSourceId = 0;
    /**
     * Passed unchanged as the first argument of every ShareSessionMgr call, so it ties this unit
     * to its renderer on the manager side.
     */
    private long mRenderInfo;
    /**
     * Current unit rectangle; once a share size is known, updateUnitInfo replaces it with the area
     * fitted to the share aspect ratio.
     */
    private int mLeft;
    private int mTop;
    private int mWidth;
    private int mHeight;
    private int mViewWidth;
    private int mViewHeight;
    ShareSessionMgr shareMgr;
    /**
     * Null until onShareDataSizeChanged accepts a size, and only ever set to sizes whose sides are
     * both in 1..65534.
     */
    private VideoSize mShareSize;
    /**
     * Width divided by height of the share; it stays 0 until createRenderUnitArea sees a valid
     * size, and ensureShareRatio does nothing while it is 0.
     */
    private float mShareRatio = 0;
    private int mActualShareContentWidth = 0;
    private int mActualShareContentHeight = 0;
    /**
     * The rectangle object last built by createShareUnitInfo; updateUnitInfo writes the fitted
     * area back into this same object, and the offset clamping reads its width and height.
     */
    private RendererUnitInfo mCurrentShareRenderInfo;
    /**
     * Factor from share pixels to unit pixels; it is 0 until the first fit, and checkFitScreen
     * treats any value below 0.01 as fit.
     */
    private double mZoomVal = 0.0;
    /**
     * Position of the scaled content's top-left corner relative to the unit; trimContentPos keeps
     * it at or below 0 whenever the content is larger than the unit.
     */
    private float mContentX = 0.0f;
    private float mContentY = 0.0f;
    /**
     * Scaled content size sent with the offset in destAreaChanged; in fit mode it equals the unit
     * size.
     */
    private float mScaleWidth = 0.0f;
    private float mScaleHeight = 0.0f;
    private boolean mIsNotWaiting = false;
    private boolean mIsFitScreen = true;

    /**
     * With a null unitInfo the rectangle, the view size and mCurrentShareRenderInfo keep their
     * defaults. The manager is fetched once here, and every later use checks it for null.
     */
    public SDKShareUnit(long renderInfo, RendererUnitInfo unitInfo, int viewWidth, int viewHeight) {
        mRenderInfo = renderInfo;
        if (unitInfo != null) {
            this.mLeft = unitInfo.left;
            this.mTop = unitInfo.top;
            this.mWidth = unitInfo.width;
            this.mHeight = unitInfo.height;
            this.mViewWidth = viewWidth;
            this.mViewHeight = viewHeight;
            this.mCurrentShareRenderInfo = unitInfo;
        }
        this.shareMgr = ShareSessionMgr.getInstance();
    }

    private RendererArea createRenderUnitArea(@NonNull RendererArea glViewArea, @Nullable VideoSize videoSize) {
        // Both bounds are exclusive, matching the check in onShareDataSizeChanged. The only caller
        // passes mShareSize after checking that it is not null.
        if (videoSize.width > 0 && videoSize.width < 65535 && videoSize.height > 0 && videoSize.height < 65535) {
            this.mShareRatio = (float) videoSize.width * 1.0F / (float) videoSize.height;
            this.mActualShareContentWidth = videoSize.width;
            this.mActualShareContentHeight = videoSize.height;
            Rect rect = RectUtils.fitRect(glViewArea.getWidth(), glViewArea.getHeight(), videoSize.width, videoSize.height, 262148);
            RendererArea rendererArea = new RendererArea(rect.left, rect.top, rect.width(), rect.height());
            // Position is fixed first and the height is recomputed afterwards, so the top comes
            // from the fitRect height and not from the ratio-based height.
            this.ensureShareContentPosition(glViewArea, rendererArea);
            this.ensureShareRatio(rendererArea);
            return rendererArea;
        } else {
            // An invalid size gives a 1x1 placeholder at the origin and leaves the ratio and
            // content sizes at their earlier values.
            return new RendererArea(0, 0, 1, 1);
        }
    }

    private void ensureShareContentPosition(RendererArea glViewArea, @NonNull RendererArea renderUnitArea) {
        // When the view is at least as wide as the unit, the unit is centered: a view of 1080 and
        // a unit of 800 give a left of 140.
        if (glViewArea.getWidth() >= renderUnitArea.getWidth()) {
            renderUnitArea.setLeft((glViewArea.getWidth() - renderUnitArea.getWidth()) / 2);
        } else {
            // When the unit is wider than the view, it is shifted so that no gap is left on either
            // side. With a view of 1080 and a unit of 1500, a left of 50 becomes 0, and a left of
            // -600 (right at 900) becomes 1080 - 1500 = -420.
            if (renderUnitArea.getLeft() > 0) {
                renderUnitArea.setLeft(0);
            }

            if (renderUnitArea.getRight() < glViewArea.getRight()) {
                renderUnitArea.setLeft(glViewArea.getWidth() - renderUnitArea.getWidth());
            }
        }

        if (glViewArea.getHeight() >= renderUnitArea.getHeight()) {
            renderUnitArea.setTop((glViewArea.getHeight() - renderUnitArea.getHeight()) / 2);
        } else {
            if (renderUnitArea.getTop() > 0) {
                renderUnitArea.setTop(0);
            }

            if (renderUnitArea.getBottom() < glViewArea.getBottom()) {
                renderUnitArea.setTop(glViewArea.getHeight() - renderUnitArea.getHeight());
            }
        }

    }

    private void ensureShareRatio(@NonNull RendererArea renderUnitArea) {
        if (this.mShareRatio != 0.0F) {
            // The height follows the width and the share ratio: a width of 1080 with a 1920x1080
            // share gives 1080 / 1.7778 = 607 after truncation.
            int newHeight = (int) ((float) renderUnitArea.getWidth() * 1.0F / this.mShareRatio);
            renderUnitArea.setHeight(newHeight);
        }
    }

    private boolean isSameInfo(RendererUnitInfo unitInfo) {
        if (unitInfo == null) {
            return false;
        } else {
            // Only position and size are compared, so updateUnitInfo skips all work when the
            // rectangle is unchanged.
            return this.mLeft == unitInfo.left && this.mTop == unitInfo.top && this.mWidth == unitInfo.width && this.mHeight == unitInfo.height;
        }
    }

    private RendererUnitInfo createShareUnitInfo() {
        VideoSize shareSize = this.mShareSize;
        // Fall back to a 16:9 size while no share size is known
        if (shareSize == null || shareSize.width == 0 || shareSize.height == 0) {
            shareSize = new VideoSize(16, 9);
        }

        // The fallback keeps both sides non-zero, so the null branch of the overload is not
        // reached from here. The result is cached because the offset code reads it later.
        this.mCurrentShareRenderInfo = this.createShareUnitInfo(shareSize);
        return this.mCurrentShareRenderInfo;
    }

    private RendererUnitInfo createShareUnitInfo(VideoSize videoSize) {
        int unitLeft = 0;
        int unitTop = 0;
        int shareWidth = videoSize.width;
        int shareHeight = videoSize.height;
        // A zero side returns null, and updateUnitShare then skips the update.
        if (shareWidth != 0 && shareHeight != 0) {
            int unitWidth = this.mViewWidth;
            int unitHeight = this.mViewHeight;
            // The letterbox layout is used only while the fit flag is set and the zoom is within
            // 0.01 of the minimum level. Any other zoom takes the zoomed branch.
            if (this.mIsFitScreen && Math.abs(this.mZoomVal - this.getMinLevelZoomValue()) < 0.01D) {
                int a = unitWidth * shareHeight;
                int b = unitHeight * shareWidth;
                // Aspect ratios are compared by cross-multiplying instead of dividing. A 1080x2000
                // view and a 1920x1080 share give a = 1,166,400 and b = 3,840,000, so the else
                // branch sets the height to 1,166,400 / 1920 = 607 and the top to (2000 - 607) / 2
                // = 696.
                if (a > b) {
                    // Java evaluates the left operand first, so the old width is read before the
                    // assignment stores the new width. The result is half of the old width minus
                    // the new width.
                    unitLeft = (unitWidth - (unitWidth = b / shareHeight)) / 2;
                } else {
                    unitTop = (unitHeight - (unitHeight = a / shareWidth)) / 2;
                }
            } else {
                float zoomWidth = (float) ((double) shareWidth * this.mZoomVal);
                float zoomHeight = (float) ((double) shareHeight * this.mZoomVal);
                // On an axis where the zoomed content is larger than the view, the unit keeps the
                // full view size at offset 0 and mContentX handles the panning. A smaller axis
                // shrinks and centers: a zoom of 0.5 on 1920 gives 960 in a 1080 view, so the left
                // is 60.
                if (zoomWidth > (float) unitWidth) {
                    unitLeft = 0;
                } else {
                    unitLeft = (unitWidth - (unitWidth = (int) zoomWidth)) / 2;
                }

                if (zoomHeight > (float) unitHeight) {
                    unitTop = 0;
                } else {
                    unitTop = (unitHeight - (unitHeight = (int) zoomHeight)) / 2;
                }
            }

            return new RendererUnitInfo(unitLeft, unitTop, unitWidth, unitHeight);
        } else {
            return null;
        }
    }

    private void updateUnitShare() {
        // The object passed on is mCurrentShareRenderInfo itself, so the write-back inside
        // updateUnitInfo also changes the cached rectangle.
        RendererUnitInfo renderUnitInfo = this.createShareUnitInfo();
        if (renderUnitInfo != null) {
            this.updateUnitInfo(renderUnitInfo, this.mViewWidth, this.mViewHeight);
        }
    }

    private int getScaleLevelsCount() {
        if (this.mShareSize != null && this.mShareSize.width != 0 && this.mShareSize.height != 0) {
            double zoomMaxValue = this.getMaxLevelZoomValue();
            float shareWidth = (float) (zoomMaxValue * (double) this.mShareSize.width);
            float shareHeight = (float) (zoomMaxValue * (double) this.mShareSize.height);
            // One level is enough when even the maximum zoom fits in the unit. For example, at
            // density 2.0 the maximum is 2.667, so a 1920x1080 share scales to 5120 wide, which is
            // larger than a 1080 unit, and one level is not enough.
            if (shareWidth <= (float) this.mWidth && shareHeight < (float) this.mHeight) {
                return 1;
            } else {
                // The middle test point is 2/5 of the sum of the two extremes. With a minimum of
                // 0.562 and a maximum of 2.667 it is 1.29, which gives 2480 pixels, more than
                // 1080, so the count is 3.
                double zoomMidValue = 2.0D * (zoomMaxValue + this.getMinLevelZoomValue()) / 5.0D;
                float shareMidWidth = (float) (zoomMidValue * (double) this.mShareSize.width);
                float shareMidHeight = (float) (zoomMidValue * (double) this.mShareSize.height);
                return shareMidWidth <= (float) this.mWidth && shareMidHeight < (float) this.mHeight ? 2 : 3;
            }
        } else {
            // Without a known share size the full three levels are assumed.
            return 3;
        }
    }

    /**
     * Finds the bracket of level zoom values that holds the current zoom. With levels [0.562, 1.0,
     * 2.0], a zoom of 1.5 gives level 1, and any zoom of 2.0 or more, or below the first value,
     * gives the last index.
     */
    private int getCurrentScaleLevel() {
        int levelsCount = this.getScaleLevelsCount();
        double[] level = new double[levelsCount];

        for (int i = 0; i < levelsCount; ++i) {
            level[i] = this.scaleLevelToZoomValue(i);
        }

        for (int i = 0; i < levelsCount - 1; ++i) {
            if (this.mZoomVal >= level[i] && this.mZoomVal < level[i + 1]) {
                return i;
            }
        }

        return levelsCount - 1;
    }

    /**
     * Changes the zoom while keeping the touched content pixel in view. The view point becomes a
     * unit point, then a share pixel, which resetDestAreaCenter moves to the center of the unit.
     */
    private void switchToZoom(final double zoomVal, final float pixelPosX, final float pixelPosY) {
        double lastZoomValue = this.mZoomVal;
        this.mZoomVal = zoomVal;
        this.mIsFitScreen = this.checkFitScreen();
        float unitX = this.viewXToShareUnitX(pixelPosX);
        float unitY = this.viewYToShareUnitY(pixelPosY);
        // This must run before the layout and offset change, and with the previous zoom, because
        // mContentX and mContentY still describe the old scaling.
        PointF pixelPos = this.unitPosToPixelPosOnContent(unitX, unitY, lastZoomValue);
        this.updateUnitShare();
        // The layout is still refreshed when no share size is known, but the scaled size and the
        // offset are left unchanged.
        if (this.mShareSize == null || this.mShareSize.width == 0) {
            return;
        }
        this.mScaleWidth = (float) ((double) this.mShareSize.width * this.mZoomVal);
        this.mScaleHeight = (float) ((double) this.mShareSize.height * this.mZoomVal);
        this.resetDestAreaCenter(pixelPos.x, pixelPos.y);

    }

    private PointF getCenterPixelPosOnContent() {
        // Integer halves of the unit size: a width of 1081 gives 540.
        return this.unitPosToPixelPosOnContent(this.mWidth / 2, this.mHeight / 2, this.mZoomVal);
    }

    private void resetDestAreaCenter(float pixelPosXOnContent, float pixelPosYOnContent) {
        // Places the given share pixel at the center of the unit. A unit width of 1080, pixel 370
        // and zoom 3 give 540 - 1110 = -570, which trimContentPos then clamps.
        this.mContentX = (float) (this.mCurrentShareRenderInfo.width / 2) - (float) ((double) pixelPosXOnContent * this.mZoomVal);
        this.mContentY = (float) (this.mCurrentShareRenderInfo.height / 2) - (float) ((double) pixelPosYOnContent * this.mZoomVal);
        this.trimContentPos();
        this.notifyDestAreaChanged();
    }

    /**
     * The fit check compares the zoom with the level-0 zoom, which is the minimum zoom whenever a
     * share size is known, using a tolerance of 0.01.
     */
    private boolean checkFitScreen() {
        if (this.mZoomVal < 0.01D) {
            return true;
        } else {
            double fitScreenZoomValue = this.scaleLevelToZoomValue(0.0F);
            return Math.abs(this.mZoomVal - fitScreenZoomValue) < 0.01D;
        }
    }

    private double getMaxLevelZoomValue() {
        Context context = SDKApplication.getInstance();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float metric_ratio = displayMetrics.density;
        // DENSITY_DEFAULT is 160, so the maximum zoom is density * 4/3: a density of 3.0 gives 4.0
        // and a density of 2.0 gives 2.667.
        float zoom = metric_ratio * (float) DisplayMetrics.DENSITY_DEFAULT / 120.0F;
        return zoom;
    }

    private double getMinLevelZoomValue() {
        if (this.mShareSize == null) {
            return 0.0D;
        } else {
            int width = this.mWidth;
            int height = this.mHeight;
            int shareWidth = this.mShareSize.width;
            int shareHeight = this.mShareSize.height;
            // Returns the scale that fits the whole share inside the unit. A 1080x607 unit and a
            // 1920x1080 share give 1,166,400 > 1,165,440, so the height-based value 607 * 1920 /
            // 1080 / 1920 = 0.562 is used. A narrower unit uses the width divided by the share
            // width.
            return width * shareHeight > height * shareWidth ? (double) height * shareWidth / shareHeight / (double) shareWidth : (double) width / (double) shareWidth;
        }
    }

    private PointF unitPosToPixelPosOnContent(float pixelPosX, float pixelPosY, double zoomVal) {
        // Takes away the content offset and divides by the zoom. A unit x of 540 with an offset of
        // -200 and a zoom of 2 gives share pixel 370.
        float pixelPosXOnContent = pixelPosX - this.mContentX;
        float pixelPosYOnContent = pixelPosY - this.mContentY;
        return new PointF((float) ((double) pixelPosXOnContent / zoomVal), (float) ((double) pixelPosYOnContent / zoomVal));
    }

    private void notifyDestAreaChanged() {
        // Nothing is reported until both a valid share size and a unit rectangle exist. The float
        // state is truncated to ints before it is sent.
        if (this.mShareSize != null && this.mShareSize.width != 0 && this.mShareSize.height != 0 && this.mCurrentShareRenderInfo != null) {
            ZMLog.i(TAG, "mContentX=" + (int) this.mContentX + ", mContentY=" + (int) this.mContentY + ", mScaleWidth=" + (int) this.mScaleWidth + ", mScaleHeight=" + (int) this.mScaleHeight);
            this.destAreaChanged((int) this.mContentX, (int) this.mContentY, (int) this.mScaleWidth, (int) this.mScaleHeight);
        }
    }

    private void zoomToFitUnit() {
        ZMLog.d(TAG, "zoomToFitUnit");
        if (this.mCurrentShareRenderInfo != null) {
            // Level 0 maps to the minimum zoom, so the checkFitScreen call below always sets the
            // fit flag to true.
            this.mZoomVal = this.scaleLevelToZoomValue(0.0F);
            this.mIsFitScreen = this.checkFitScreen();
            this.mContentX = 0.0F;
            this.mContentY = 0.0F;
            this.updateUnitShare();
            // The scaled size is taken after updateUnitShare, so it is the rectangle that
            // updateUnitInfo has just fitted.
            this.mScaleWidth = (float) this.mCurrentShareRenderInfo.width;
            this.mScaleHeight = (float) this.mCurrentShareRenderInfo.height;
            this.notifyDestAreaChanged();
        }
    }

    private float viewXToShareUnitX(float viewPosX) {
        if (this.mCurrentShareRenderInfo == null) {
            return viewPosX;
        } else {
            // Moves the point into unit coordinates: view x 700 with a unit left of 100 gives 600.
            // Without a rectangle the value is returned unchanged.
            return viewPosX - (float) this.mCurrentShareRenderInfo.left;
        }
    }

    private float viewYToShareUnitY(float viewPosY) {
        if (this.mCurrentShareRenderInfo == null) {
            return viewPosY;
        } else {
            return viewPosY - (float) this.mCurrentShareRenderInfo.top;
        }
    }

    /**
     * The level number is compared directly with zoom values. With a minimum of 0.562 and a
     * maximum of 2.667, level 0 gives 0.562, level 1 gives 1.0, level 2 gives 2.0, and level 3
     * gives 2.667.
     */
    private double scaleLevelToZoomValue(float scaleLevel) {
        if (this.mShareSize != null && this.mShareSize.width != 0) {
            double minZoomVal = this.getMinLevelZoomValue();
            double maxZoomVal = this.getMaxLevelZoomValue();
            int levelsCount = this.getScaleLevelsCount();
            if (levelsCount == 1) {
                // Both branches return minZoomVal, so a single-level share always uses the fit
                // zoom.
                return minZoomVal > maxZoomVal ? minZoomVal : Math.min(minZoomVal, maxZoomVal);
            } else if (scaleLevel >= maxZoomVal) {
                return maxZoomVal;
            } else if (scaleLevel <= minZoomVal) {
                return minZoomVal;
            } else {
                ZMLog.i(TAG, StringFormatter.concat("scaleLevelToZoomValue, invalid levelsCount=", levelsCount));
                // A level between the two extremes is used as the zoom itself, and the call is
                // logged.
                return scaleLevel;
            }
        } else {
            // Without a share size the zoom defaults to 1.0.
            return 1.0D;
        }
    }

    /**
     * Clamps the offset so that no empty band appears inside the unit. It reads
     * mCurrentShareRenderInfo whenever a share size is known, so that rectangle must already
     * exist.
     */
    private void trimContentPos() {
        if (this.mShareSize != null) {
            double zoomVal = this.mZoomVal;
            float zoomWidth = (float) ((double) this.mShareSize.width * zoomVal);
            float zoomHeight = (float) ((double) this.mShareSize.height * zoomVal);
            if (this.mContentX > 0.0F) {
                if (zoomWidth >= (float) this.mCurrentShareRenderInfo.width) {
                    this.mContentX = 0.0F;
                } else if (this.mContentX + zoomWidth > (float) this.mCurrentShareRenderInfo.width) {
                    this.mContentX = (float) this.mCurrentShareRenderInfo.width - zoomWidth;
                }
            } else if (zoomWidth >= (float) this.mCurrentShareRenderInfo.width && this.mContentX + zoomWidth < (float) this.mCurrentShareRenderInfo.width) {
                this.mContentX = (float) this.mCurrentShareRenderInfo.width - zoomWidth;
            } else if (zoomWidth <= (float) this.mCurrentShareRenderInfo.width) {
                this.mContentX = 0.0F;
            }

            if (this.mContentY > 0.0F) {
                if (zoomHeight >= (float) this.mCurrentShareRenderInfo.height) {
                    this.mContentY = 0.0F;
                } else if (this.mContentY + zoomHeight > (float) this.mCurrentShareRenderInfo.height) {
                    this.mContentY = (float) this.mHeight - zoomHeight;
                }
            } else if (zoomHeight >= (float) this.mCurrentShareRenderInfo.height && this.mContentY + zoomHeight < (float) this.mCurrentShareRenderInfo.height) {
                this.mContentY = (float) this.mCurrentShareRenderInfo.height - zoomHeight;
            } else if (zoomHeight <= (float) this.mCurrentShareRenderInfo.height) {
                this.mContentY = 0.0F;
            }

        }
    }

    @Override
    public long getRendererInfo() {
        return this.mRenderInfo;
    }

    @Override
    public void setUnitName(String name) {
        this.mUnitName = name;
        // A null or empty name gives the plain tag; otherwise the name is appended after a colon.
        if (ZmStringUtils.isEmptyOrNull(mUnitName)) {
            TAG = "SDKVideoUnit";
        } else {
            TAG = "SDKVideoUnit" + ":" + this.mUnitName;
        }
    }

    @Override
    public String getUnitName() {
        return this.mUnitName;
    }

    @Override
    public int getWidth() {
        return this.mWidth;
    }

    @Override
    public int getHeight() {
        return this.mHeight;
    }

    @Override
    public int getLeft() {
        return this.mLeft;
    }

    @Override
    public int getTop() {
        return this.mTop;
    }

    @Override
    public int getRight() {
        return this.mLeft + this.mWidth;
    }

    @Override
    public int getBottom() {
        return this.mTop + this.mHeight;
    }

    @Override
    public void pause() {
        if (!this.mIsPaused) {
            // The flag is set before the manager check, so the unit counts as paused even when the
            // manager is missing. Without a source, only the flag changes.
            this.mIsPaused = true;
            if (this.mShareSourceId != 0) {
                if (this.shareMgr == null) {
                    ZMLog.e(TAG, "pause: shareMgr is null", new Object[0]);
                    return;
                }
                this.shareMgr.showShareContent(this.mRenderInfo, this.mShareSourceId, false);
            }

        }
    }

    @Override
    public void resume() {
        // Undoes pause in the same way: a repeated call does nothing, and the content is shown
        // again only when a source is set.
        if (this.mIsPaused) {
            this.mIsPaused = false;
            if (this.mShareSourceId != 0) {
                if (this.shareMgr == null) {
                    ZMLog.e(TAG, "resume: shareMgr is null", new Object[0]);
                    return;
                }
                this.shareMgr.showShareContent(this.mRenderInfo, this.mShareSourceId, true);
            }

        }
    }

    @Override
    public boolean isPaused() {
        return this.mIsPaused;
    }

    /**
     * Stores a new unit rectangle, and once a share size is known, replaces it with the
     * share-fitted area inside the view before sending it to the manager. An unchanged rectangle
     * skips all work.
     */
    public void updateUnitInfo(final RendererUnitInfo unitInfo, int viewWidth, int viewHeight) {
        if (unitInfo == null) {
            ZMLog.e(TAG, "updateUnitInfo: unitInfo is null", new Object[0]);
        } else if (!this.isSameInfo(unitInfo)) {
            this.mLeft = unitInfo.left;
            this.mTop = unitInfo.top;
            this.mWidth = unitInfo.width;
            this.mHeight = unitInfo.height;
            if (this.shareMgr == null) {
                ZMLog.e(TAG, "updateUnitInfo: shareMgr is null", new Object[0]);
            } else {
                ZMLog.i(TAG, "updateUnitInfo: [%d, %d, %d, %d]", this.mLeft, this.mTop, this.mWidth, this.mHeight);
                // Before any share size exists, the new rectangle is stored but not sent to the
                // manager.
                if (this.mShareSize != null) {
                    RendererArea glViewArea = new RendererArea(0, 0, viewWidth, viewHeight);
                    RendererArea renderUnitArea = this.createRenderUnitArea(glViewArea, this.mShareSize);
                    // The fitted area is written back into the caller's object, which
                    // updateUnitShare passes in as mCurrentShareRenderInfo.
                    unitInfo.left = renderUnitArea.getLeft();
                    unitInfo.top = renderUnitArea.getTop();
                    unitInfo.width = renderUnitArea.getWidth();
                    unitInfo.height = renderUnitArea.getHeight();
                    this.mLeft = unitInfo.left;
                    this.mTop = unitInfo.top;
                    this.mWidth = unitInfo.width;
                    this.mHeight = unitInfo.height;
                    this.shareMgr.updateUnitLayout(this.mRenderInfo, unitInfo, viewWidth, viewHeight);
                }
            }
        }
    }

    @Override
    public void setSourceId(int shareSourceId) {
        ZMLog.i(TAG, "setUser, shareSourceId=%d", shareSourceId);
        if (this.shareMgr == null) {
            ZMLog.e(TAG, "setUser: shareMgr is null", new Object[0]);
        } else {
            // Switching from one non-zero source to another first hides the old one through
            // removeUser.
            if (this.mShareSourceId != 0 && this.mShareSourceId != shareSourceId) {
                this.removeUser();
            }

            this.mShareSourceId = shareSourceId;
            // While paused, the id is only stored, and resume shows it later.
            if (!this.mIsPaused) {
                this.shareMgr.showShareContent(this.mRenderInfo, shareSourceId, true);
            }

        }
    }

    @Override
    public int getSourceId() {
        return this.mShareSourceId;
    }

    @Override
    public void setUser(long userId) {
    }

    @Override
    public long getUser() {
        return 0;
    }

    @Override
    public void removeUser() {
        ZMLog.i(TAG, "removeUser, mShareSourceId=%d", this.mShareSourceId);
        // The id is cleared before the manager check, so the unit holds no source even when the
        // manager is missing.
        this.mShareSourceId = 0;
        if (this.shareMgr == null) {
            ZMLog.e(TAG, "removeUser: shareMgr is null", new Object[0]);
        } else {
            this.shareMgr.showShareContent(this.mRenderInfo, 0, false);
        }
    }

    @Override
    public void clearRenderer() {
        if (this.shareMgr == null) {
            ZMLog.e(TAG, "clearRenderer: shareMgr is null", new Object[0]);
        } else {
            this.shareMgr.clearRenderer(this.mRenderInfo);
        }
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void updateUnitInfo(RendererUnitInfo unitInfo) {
    }

    @Override
    public void onCreate() {
        ZMLog.i(TAG, "onCreate", new Object[0]);
    }

    @Override
    public void onDestroy() {
        ZMLog.i(TAG, "onDestroy, mShareSourceId=%d", this.mShareSourceId);
        if (this.shareMgr == null) {
            ZMLog.e(TAG, "onDestroy: shareMgr is null", new Object[0]);
        } else {
            // Cleanup is handed to the manager, which receives this unit itself.
            this.shareMgr.destroySDKShareUnit(this);
        }
    }

    @Override
    public void onGLViewSizeChanged(int width, int height) {
        ZMLog.i(TAG, "onGLViewSizeChanged, mShareSourceId=%d", this.mShareSourceId);
        // The view size is stored before the null check, so later layouts use it, but no new
        // layout is computed here.
        this.mViewWidth = width;
        this.mViewHeight = height;
        if (this.shareMgr == null) {
            ZMLog.e(TAG, "onGLViewSizeChanged: shareMgr is null", new Object[0]);
        } else {
            this.shareMgr.glViewSizeChanged(this.mRenderInfo, width, height);
        }
    }

    public void updateUnit() {
        ZMLog.i(TAG, "onUpdateUnits", new Object[0]);
        // Fit mode simply refits. Otherwise the share pixel at the unit center is read before the
        // layout changes, then centered again afterwards.
        if (this.mIsFitScreen) {
            this.zoomToFitUnit();
        } else {
            PointF centerPixelPos = this.getCenterPixelPosOnContent();
            this.updateUnitShare();
            if (centerPixelPos == null) {
                return;
            }

            this.resetDestAreaCenter(centerPixelPos.x, centerPixelPos.y);
        }

    }

    public void destAreaChanged(int offx, int offy, int width, int height) {
        if (this.shareMgr == null) {
            ZMLog.e(TAG, "destAreaChanged: shareMgr is null", new Object[0]);
        } else {
            this.shareMgr.destAreaChanged(this.mRenderInfo, offx, offy, width, height);
        }
    }

    public void onShareDataSizeChanged(int shareSourceId) {
        // This flag is set for every source id, including ones this unit does not show.
        this.mIsNotWaiting = true;
        if (shareSourceId == this.mShareSourceId) {
            ShareSessionMgr mgr = ShareSessionMgr.getInstance();
            if (mgr != null) {
                // This is computed before the size is replaced, so that the first valid size
                // always leads to a fit.
                boolean isFirst = this.mShareSize == null || this.mShareSize.width == 0 || this.mShareSize.height == 0;
                VideoSize size = mgr.getShareDataResolution(shareSourceId);
                // A size outside 1..65534 on either side is ignored, and the previous size and
                // zoom are kept.
                if (size.width > 0 && size.width < 65535 && size.height > 0 && size.height < 65535) {
                    this.mShareSize = size;
                    ZMLog.i(TAG, "onShareDataSizeChanged: size=" + this.mShareSize.width + ", " + this.mShareSize.height);
                    if (this.mShareSize != null && this.mShareSize.width != 0 && this.mShareSize.height != 0) {
                        // The first size, or a unit already in fit mode, refits and returns. Any
                        // other size keeps the current zoom and only updates the layout and the
                        // clamping.
                        if (isFirst || this.mIsFitScreen) {
                            this.zoomToFitUnit();
                            return;
                        }

                        int currentLevel = this.getCurrentScaleLevel();
                        int levelsCount = this.getScaleLevelsCount();
                        if (currentLevel >= levelsCount) {
                            this.mZoomVal = this.scaleLevelToZoomValue((float) (levelsCount - 1));
                        }

                        // The fit flag must be re-evaluated before updateUnitShare, because
                        // createShareUnitInfo chooses its layout from that flag. The offset is
                        // clamped against the rectangle that this update produces.
                        this.mIsFitScreen = this.checkFitScreen();
                        this.updateUnitShare();
                        this.trimContentPos();
                        // In fit mode the scaled size is the unit rectangle; otherwise it is the
                        // share size times the zoom.
                        if (this.mIsFitScreen) {
                            if (this.mCurrentShareRenderInfo != null) {
                                this.mScaleWidth = (float) this.mCurrentShareRenderInfo.width;
                                this.mScaleHeight = (float) this.mCurrentShareRenderInfo.height;
                            }
                        } else {
                            this.mScaleWidth = (float) (this.mZoomVal * (double) this.mShareSize.width);
                            this.mScaleHeight = (float) (this.mZoomVal * (double) this.mShareSize.height);
                        }
                        this.notifyDestAreaChanged();
                    }
                }
            }
        }
    }

    @Override
    public void switchToLevel(float scaleLevel, float pixelPosX, float pixelPosY) {
        // The level is turned into a zoom value by scaleLevelToZoomValue, and the pixel position
        // is taken in view coordinates.
        double zoomVal = this.scaleLevelToZoomValue(scaleLevel);
        this.switchToZoom(zoomVal, pixelPosX, pixelPosY);
    }
}
