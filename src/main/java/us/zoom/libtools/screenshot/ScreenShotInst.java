/*
 * Captures what a ShotView shows as a bitmap, either once (ONE_WAY) or repeatedly (LOOP), and
 * hands each result to a ShotCallback. On Android 8.0+ with renderBySelf set, drawFrame first
 * paints the view into a Surface supplied by a GL surface view that attach adds, then PixelCopy
 * copies that Surface (or the Activity window) into a reused ShotCache bitmap and reports back on
 * the main thread. Otherwise scheduleCapture draws the view straight into a new bitmap and calls
 * back at once. The capture fields (shotType, cache, rect, surface, window, callback) are shared
 * by both paths and by lifecycle handling. The owner's ON_START and ON_STOP resume or pause the GL
 * view and gate drawing, and ON_DESTROY removes the observer.
 */
package us.zoom.libtools.screenshot;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.utils.ZmOsUtils;
import us.zoom.video_sdk.ShotCallback;
import us.zoom.video_sdk.ShotController;
import us.zoom.video_sdk.ShotView;
import us.zoom.video_sdk.StringFormatter;
import us.zoom.video_sdk.ScreenShotRenderer;
import us.zoom.video_sdk.SurfaceReadyCallback;

public final class ScreenShotInst implements ShotController, SurfaceReadyCallback,
        LifecycleEventObserver {
    public static final String TAG = "ScreenShotInst";
    /**
     * Size of the PixelCopy target bitmap and source rect, set through applyConfig; both must be
     * positive before requestPixelCopy will copy anything.
     */
    public int width;
    public int height;

    // --- logic byself part
    @NonNull
    public final ShotView shotView;

    /**
     * Bitmap that PixelCopy writes into; it is kept across frames and replaced when canReuse
     * rejects it or its bitmap is immutable.
     */
    @Nullable
    public ShotCache cache = null;
    /**
     * IDLE makes drawFrame return at once; ONE_WAY falls back to IDLE after one successful surface
     * draw or one snapshot; LOOP keeps reposting captureRunnable.
     */
    @NonNull
    public ShotType shotType = ShotType.IDLE;
    /**
     * PixelCopy source rectangle, built lazily as (0, 0, width, height) and cleared whenever the
     * cache is dropped so it matches the next size.
     */
    @Nullable
    public Rect rect;
    @Nullable
    public ShotCallback callback;
    /**
     * Selects the PixelCopy path in scheduleCapture on Android 8.0+; false means a plain Canvas
     * snapshot.
     */
    public boolean renderBySelf = false;
    /**
     * Minimum gap in milliseconds between accepted LOOP frames; the repost delay never goes below
     * 40 even when this is smaller.
     */
    public long interval = 40L;
    @NonNull
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared instance so removeCallbacks can cancel exactly the pending LOOP repost.
     */
    @NonNull
    public final Runnable captureRunnable = this::scheduleCapture;
    @Nullable
    public Surface surface = null;
    @Nullable
    public Window window = null;
    /**
     * Cleared by onStop and set by onStart; volatile so other threads that read it see the change.
     */
    public volatile boolean canDraw = true;
    @Nullable
    public LifecycleOwner lifecycleOwner;
    /**
     * Draws the whole ShotView through drawContent; used by onSurfaceReady and by scheduleCapture
     * on the PixelCopy path.
     */
    @NonNull
    public final ShotDrawer drawCallback = new ShotDrawer() {
        @Override
        public void doDraw(@NonNull Canvas canvas) {
            shotView.drawContent(canvas);
        }
    };
    // 防抖即可能出现的，一帧内有两次绘制，timer刷屏和layout/dispatchdraw等
    public long currentProcessedFrameTime = 0L;
    /**
     * When true, a dropped cache also has its bitmap recycled in reset and on a size change in
     * requestPixelCopy; when false the bitmap is only unreferenced.
     */
    public boolean releaseCacheOnStop = false;

    @RequiresApi(Build.VERSION_CODES.O)
    public static class CopyFinishedHandler {
        @NonNull
        public final ScreenShotInst owner;
        @NonNull
        public final PixelCopy.OnPixelCopyFinishedListener listener =
                new PixelCopy.OnPixelCopyFinishedListener() {

            @Override
            public void onPixelCopyFinished(int copyResult) {
                ZMLog.i(TAG, StringFormatter.concat("copyResult:", copyResult));
                ShotCallback captureListener = owner.callback;
                if (captureListener != null) {
                    // Any result other than PixelCopy.SUCCESS reaches the callback as null.
                    captureListener.onResult(copyResult == PixelCopy.SUCCESS ? owner.cache : null);
                }
            }
        };

        public CopyFinishedHandler(@NonNull ScreenShotInst owner) {
            this.owner = owner;
        }
    }

    /**
     * Main-looper handler, so onPixelCopyFinished runs on the main thread.
     */
    @NonNull
    public final Handler pixelCopyHandler = new Handler(Looper.getMainLooper());
    @Nullable
    public CopyFinishedHandler copyHolder = null;

    // --- gl extend surface
    @Nullable
    public ScreenShotSurfaceView surfaceView;
    /**
     * Canvas locked on surface between lock and unlockCanvasAndPost; onStop and the catch in
     * drawToSurface post it so the surface is not left locked.
     */
    @Nullable
    public Canvas lockedCanvas;

    /**
     * Lifecycle events are observed only when the view's context is a LifecycleOwner; below
     * Android 8.0 copyHolder stays null, so requestPixelCopy returns false.
     */
    public ScreenShotInst(@NonNull ShotView shotView) {
        this.shotView = shotView;
        bindLifecycle(shotView);
        if (ZmOsUtils.isAtLeastO()) {
            copyHolder = new CopyFinishedHandler(this);
        }
    }

    /**
     * Replaces any previous GL surface view: the old one is removed and state reset, keeping the
     * cache bitmap unless releaseCacheOnStop is set.
     */
    @Override
    public void attach(@NonNull Context context, @NonNull FrameLayout view) {
        if (surfaceView != null) {
            detachView(view);
            reset(false);
        }

        surfaceView = new ScreenShotSurfaceView(context);
        // detachView finds the view again by this class-name tag.
        surfaceView.setTag(ScreenShotSurfaceView.class.getName());
        ScreenShotRenderer renderer = new ScreenShotRenderer(this);
        surfaceView.setupRenderer(renderer);

        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 puts the surface view behind the layout's other children.
        view.addView(surfaceView,0 ,params);

        renderer.notifySurfaceReady();
    }

    /**
     * Merges a config into the current state: a null window or surface keeps the existing one, and
     * a width or height of -1 keeps the current size, while interval and releaseCacheOnStop are
     * always overwritten. A different surface releases the previous one; passing the same surface
     * again leaves it untouched, so it is not released while in use.
     */
    @Override
    public void applyConfig(@NonNull ShotConfig config) {
        Window configWindow = config.getWindow();
        if (configWindow != null) {
            window = configWindow;
        }
        Surface configSurface = config.getSurface();
        if (configSurface != null && configSurface != surface) {
            if (surface != null) {
                surface.release();
            }
            surface = configSurface;
        }
        interval = config.getInterval();
        releaseCacheOnStop = config.isReleaseCacheOnStop();
        if (config.getWidth() != -1) {
            width = config.getWidth();
        }
        if (config.getHeight() != -1) {
            height = config.getHeight();
        }
        // Clearing the LOOP timestamp lets the next drawFrame capture at once with the new
        // settings.
        currentProcessedFrameTime = 0;
    }

    /**
     * surfaceView is cleared only when the tagged child is found, so a layout without one leaves
     * the field as it was.
     */
    @Override
    public void detachView(@NonNull FrameLayout view) {
        View child = view.findViewWithTag(ScreenShotSurfaceView.class.getName());
        if (child != null) {
            view.removeView(child);
            surfaceView = null;
        }
    }

    /**
     * Stores the callback and mode, then captures once right away; further LOOP frames come from
     * the repost at the end of drawFrame.
     */
    @Override
    public void startCapture(@NonNull ShotCallback callback, @NonNull ShotType flag,
                             boolean renderBySelf) {
        this.callback = callback;
        shotType = flag;
        this.renderBySelf = renderBySelf;
        currentProcessedFrameTime = 0L;
        scheduleCapture();
    }

    /**
     * Called from the view's dispatchDraw and, on the PixelCopy path, from captureRunnable. In
     * LOOP mode, frames arriving less than interval ms after the last accepted one are dropped:
     * with interval 40 and the last frame at t=1000, a call at t=1030 returns, while one at t=1045
     * proceeds and stores 1045.
     */
    @Override
    public void drawFrame(@Nullable ShotDrawer iDoDraw) {
        if (shotType == ShotType.IDLE) {
            return;
        }
        if (!ZmOsUtils.isAtLeastO()) { // PixelCopy 需要 Android 8.0 及以上
            return;
        }
        if (iDoDraw == null) {
            return;
        }
        long now = 0;
        if (shotType == ShotType.LOOP) {
            now = System.currentTimeMillis();
            if (now - currentProcessedFrameTime < interval) {
                return;
            }
            // Stamped before drawing, so with a positive interval a nested drawFrame, which
            // drawContent can trigger through dispatchDraw, falls inside the interval and returns
            // early.
            currentProcessedFrameTime = now;
        }

        if (drawToSurface(iDoDraw)) { // 先绘制到surface，再用PixelCopy截取
            if (!requestPixelCopy()) { // 截取请求失败时回调空结果
                ShotCallback captureListener = callback;
                if (captureListener != null) {
                    captureListener.onResult(null);
                }
            }
            // ONE_WAY ends only after a successful surface draw; a failed draw leaves it armed for
            // the next frame.
            if (shotType == ShotType.ONE_WAY) {
                shotType = ShotType.IDLE;
            }
        }

        // The repost happens even when the draw failed, which keeps the loop running. Removing
        // first leaves at most one runnable pending, and the delay is at least 40 ms: an interval
        // of 16 waits 40, one of 100 waits 100.
        if (shotType == ShotType.LOOP) {
            handler.removeCallbacks(captureRunnable);
            handler.postDelayed(captureRunnable, Math.max(interval, 40));
        }
    }

    /**
     * The cache bitmap is recycled only when clearCache is true; otherwise the cache object stays
     * for reuse on the next capture.
     */
    @Override
    public void stopCapture(boolean clearCache) {
        if (shotType == ShotType.LOOP) {
            handler.removeCallbacks(captureRunnable);
        }
        shotType = ShotType.IDLE;
        if (cache != null && clearCache) {
            cache.recycleAndCheck();
            cache = null;
        }
        rect = null;
    }

    /**
     * Unlike stopCapture, this always drops the cache reference, releases the surface and forgets
     * window and callback, so applyConfig and startCapture are needed before capturing again.
     */
    @Override
    public void reset(boolean clearCache) {
        shotType = ShotType.IDLE;
        handler.removeCallbacks(captureRunnable);
        if (cache != null) {
            if (releaseCacheOnStop || clearCache) {
                cache.recycleAndCheck();
            }
            cache = null;
        }
        rect = null;

        if (surface != null) {
            surface.release();
            surface = null;
        }
        window = null;
        callback = null;
    }

    /**
     * Posted to the main looper so the config is applied and the first frame drawn there. A window
     * is found only when the view's context is an Activity; otherwise PixelCopy has only the
     * surface to copy from.
     */
    @Override
    public void onSurfaceReady(@NonNull final Surface surface, final int width, final int height) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Context context = shotView.getNullableContext();
                Window window = null;
                if (context instanceof Activity) {
                    window = ((Activity) context).getWindow();
                }
                ShotConfig config = new ShotConfig();
                config.surface = surface;
                config.window = window;
                // The current interval and releaseCacheOnStop are passed back because applyConfig
                // always overwrites them.
                config.interval = interval;
                config.width = width;
                config.height = height;
                config.releaseCacheOnStop = releaseCacheOnStop;
                applyConfig(config);
                // Draws one frame at once; this does nothing unless a capture is active.
                drawFrame(drawCallback);
            }
        });
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_START:
                onStart();
                break;
            case ON_STOP:
                onStop();
                break;
            case ON_DESTROY:
                unbindLifecycle();
                break;
            default:
                break;
        }
    }

    public final void bindLifecycle(@NonNull ShotView shotView) {
        Context c = shotView.getNullableContext();
        if (c instanceof LifecycleOwner) {
            lifecycleOwner = (LifecycleOwner) c;
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    /**
     * On Android 8.0+ with renderBySelf, goes through drawFrame and delivers the result later from
     * PixelCopy; otherwise draws synchronously into a new bitmap and calls back at once, doing
     * nothing when no callback is set.
     */
    public final void scheduleCapture() {
        if (ZmOsUtils.isAtLeastO() && renderBySelf) { // 先绘制到surface，再用PixelCopy截取
            drawFrame(drawCallback);
        } else { // 基础实现，直接用canvas绘制
            ShotCallback l = callback;
            if (l != null) {
                ShotCache c = createSnapshot();
                l.onResult(c);
            }
        }
    }

    /**
     * Builds a new ShotCache sized to the view on each call; if allocation failed, the cache has a
     * null bitmap and is returned undrawn.
     */
    @NonNull
    public final ShotCache createSnapshot() {
        if (shotType == ShotType.ONE_WAY) { // 一次拍摄模式，使用后直接设置回IDLE
            shotType = ShotType.IDLE;
        }

        ShotCache result = new ShotCache.ShotCacheBuilder()
                .setWidth(shotView.getWrapperWidth())
                .setHeight(shotView.getWrapperHeight())
                .build();
        Bitmap bitmap = result.getBitmap();
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            shotView.drawContent(canvas);
        }
        return result;
    }

    /**
     * Returns false, so drawFrame reports null, when the size is not positive, neither a surface
     * nor a window is set, no bitmap is available, or copyHolder is absent. A valid surface is
     * preferred as the copy source, with the window as fallback.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    public final boolean requestPixelCopy() {
        if (width <= 0 || height <= 0) {
            ZMLog.e(TAG, "invalid cache bitmap width and height, may not be initialized");
            cache = null;
            return false;
        }

        if (surface == null && window == null) {
            ZMLog.e(TAG, "surface or window is null");
            cache = null;
            return false;
        }

        // After a size change, for example width 720 to 1080, canReuse fails, so the cache and
        // rect are both dropped and rebuilt at 1080.
        if (cache != null) {
            ShotCache.ShotCacheBuilder otherBuilder = new ShotCache.ShotCacheBuilder()
                    .setWidth(width)
                    .setHeight(height);
            if (!cache.canReuse(otherBuilder)) {
                if (releaseCacheOnStop) {
                    cache.recycleAndCheck();
                }
                cache = null;
                rect = null;
            }
        }
        // A cache whose bitmap is immutable is also replaced with a newly built one.
        if (cache == null || !cache.isBitmapMutable()) {
            cache = new ShotCache.ShotCacheBuilder()
                    .setWidth(width).setHeight(height)
                    .build();
        }
        if (cache == null) {
            return false;
        }
        if (rect == null) {
            rect = new Rect(0, 0, width, height);
        }

        Bitmap bitmap = cache.getBitmap();
        // Null when createBitmap ran out of memory in the ShotCache constructor.
        if (bitmap == null) {
            return false;
        }
        if (copyHolder == null) {
            return false;
        }
        CopyFinishedHandler readyListener = copyHolder;
        Surface swapSurface;
        if ((swapSurface = surface) != null && swapSurface.isValid()) {
            PixelCopy.request(surface, rect, bitmap, readyListener.listener, pixelCopyHandler);
        } else {
            Window givenWindow;
            if ((givenWindow = window) != null) {
                PixelCopy.request(givenWindow, rect, bitmap, readyListener.listener, pixelCopyHandler);
            }
        }
        return true;
    }

    /**
     * Locks the surface canvas (a hardware canvas on Android 11+), runs the drawer and posts the
     * frame. Returns true only when all three complete; returns false when drawing is disabled,
     * the surface is missing or invalid, the lock yields null, or any step throws.
     */
    public final boolean drawToSurface(@NonNull ShotDrawer iDoDraw) {
        if (canDraw && surface != null && surface.isValid()) {
            Canvas canvas = null;
            try {
                canvas = ZmOsUtils.isAtLeastR()
                        ? surface.lockHardwareCanvas()
                        : surface.lockCanvas(null);
                if (canvas == null) {
                    return false;
                }
                // Recorded so onStop or the catch below can post it if drawing is interrupted.
                lockedCanvas = canvas;
                iDoDraw.doDraw(canvas);
                surface.unlockCanvasAndPost(canvas);
                lockedCanvas = null;
                return true;
            } catch (Exception e) {
                ZMLog.e(TAG, "surface canvas draw error:", e.toString());
                // Only the canvas this call locked; a nested call that fails to lock leaves the
                // outer call's canvas alone.
                Canvas held = lockedCanvas;
                if (held != null && held == canvas && surface != null) {
                    lockedCanvas = null;
                    try {
                        surface.unlockCanvasAndPost(held);
                    } catch (Exception ex) {
                        ZMLog.e(TAG, "surface unlockCanvasAndPost canvas error:", ex.toString());
                    }
                }
            }
        }
        return false;
    }

    /**
     * Re-enables drawing and, while a capture is active, takes the renderer's current surface and
     * resumes the GL view.
     */
    public final void onStart() {
        canDraw = true;
        if (surfaceView != null && shotType != ShotType.IDLE) {
            ScreenShotRenderer renderer = surfaceView.getRenderer();
            if (renderer != null) {
                surface = renderer.getSurface();
            }
            surfaceView.onResume();
        }
    }

    /**
     * Posts a canvas still locked mid-draw and reports a null result for that frame. Then, if a
     * capture is active, it pauses the GL view and has the renderer release its surface; onStart
     * takes the surface back.
     */
    public final void onStop() {
        canDraw = false;
        try {
            if (surface != null && lockedCanvas != null) {
                surface.unlockCanvasAndPost(lockedCanvas);
                lockedCanvas = null;
                ShotCallback listener = callback;
                if (listener != null) {
                    listener.onResult(null);
                }
            }
        } catch (Exception e) {
            ZMLog.e(TAG, "surface unlockCanvasAndPost canvas error:", e.toString());
        }

        if (surfaceView != null && shotType != ShotType.IDLE) {
            surfaceView.onPause();
            ScreenShotRenderer renderer = surfaceView.getRenderer();
            if (renderer != null) {
                renderer.releaseSurface();
            }
        }
    }

    /**
     * Once the owner is cleared, further calls do nothing.
     */
    public final void unbindLifecycle() {
        LifecycleOwner lifecycle = lifecycleOwner;
        if (lifecycle != null) {
            lifecycle.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
    }

}
