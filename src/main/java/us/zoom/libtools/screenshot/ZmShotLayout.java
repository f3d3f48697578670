/*
 * Turns a FrameLayout into a capture source for a ShotController. After each normal child draw, it
 * lets the attached controller capture a frame, giving it a drawer that repaints only the
 * children. It also exposes its context, size and full drawing to the controller through the
 * ShotView methods.
 */
package us.zoom.libtools.screenshot;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.video_sdk.ShotController;
import us.zoom.video_sdk.ShotView;

@SuppressWarnings("ALL")
public class ZmShotLayout extends FrameLayout implements ShotView {

    @Nullable
    public ShotController shotController;
    @Nullable
    public ShotController.ShotDrawer drawer;

    public ZmShotLayout(@NonNull Context context) {
        super(context);
    }

    public ZmShotLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmShotLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ZmShotLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void drawSuper(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Runs after the children are drawn on screen, so each redraw gives the controller a chance to
     * capture; with no controller attached it behaves as a plain FrameLayout.
     */
    @Override
    public void dispatchDraw(@NonNull Canvas canvas) {
        super.dispatchDraw(canvas);
        ShotController sc = shotController;
        if (sc != null) {
            sc.drawFrame(drawer);
        }
    }

    @Override
    public void setShotInst(@NonNull ShotController shotController) {
        this.shotController = shotController;
        // The drawer calls super.dispatchDraw directly, bypassing this class's override, so
        // painting into the capture surface does not call drawFrame again.
        this.drawer = new ShotController.ShotDrawer() {
            @Override
            public void doDraw(@NonNull Canvas canvas) {
                drawSuper(canvas);
            }
        };
    }

    @Override
    public void detachShotInst() {
        shotController = null;
        drawer = null;
    }

    @Nullable
    @Override
    public Context getNullableContext() {
        return getContext();
    }

    @Override
    public int getWrapperWidth() {
        return getWidth();
    }

    @Override
    public int getWrapperHeight() {
        return getHeight();
    }

    /**
     * draw runs the full view drawing, including this class's dispatchDraw, so with a controller
     * attached it can re-enter drawFrame.
     */
    @Override
    public void drawContent(@NonNull Canvas canvas) {
        draw(canvas);
    }
}
