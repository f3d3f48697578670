/*
 * Renders a View into a cached ARGB_8888 bitmap and passes each frame to the share session.
 * setShareView stores the view and starts a runnable on mHandler. While sharing is running and
 * auto capture is on, the runnable reposts itself every 500 ms. Each run draws the view and its
 * annotations into the cached canvas. The frame then goes straight to ShareSessionMgr, or is
 * copied to BitmapWorker when a share preprocessor is required. bitmapConsumed skips captures
 * while the worker is busy, onRepaint forces an immediate frame, and endShare clears all state.
 */
package us.zoom.internal.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import us.zoom.core.helper.ZMLog;
import us.zoom.internal.AnnotateIPCHelper;
import us.zoom.internal.ZoomVideoSDKShareHelperImpl;
import us.zoom.sdk.IZoomVideoSDKSharePreprocessor;
import us.zoom.sdk.ZoomVideoSDK;

public class ShareServer {
	
	private static final String TAG = "ShareServer";
	
	/**
	 * Delay in milliseconds between automatic captures, giving at most two frames per second.
	 */
	private static final int INTERVAL_TIME = 500;
	
	/**
	 * No looper is passed, so this binds to the thread that first calls getInstance, and every
	 * capture run executes there.
	 */
	private Handler mHandler = new Handler();
	
	private View mShareView;
		
	/**
	 * Last measured view size, re-read on each capture and reset to zero by endShare.
	 */
	private int mCacheW = 0;
	private int mCacheH = 0;
	
	/**
	 * Reused across frames, so each capture overwrites the same pixels unless the view size
	 * changes.
	 */
	private Bitmap mCachedBitmap;
	private Canvas mCachedCanvas;
	
	private static ShareServer gInstance = null;
	
	private Runnable mShareServerRunnable;
	
	private transient boolean doRunning = false;
	private boolean hasStartCaptureObj;
	/**
	 * When false, each post captures one frame and the runnable does not reschedule itself.
	 */
	private boolean bAutoCapture = true;

	public static synchronized ShareServer getInstance() {
		if (gInstance == null)
			gInstance = new ShareServer();

		return gInstance;
	}

	private ShareServer() {
		mShareServerRunnable = createShareServerRunnable();
		hasStartCaptureObj = false;
	}

	private boolean translateBitmap(Bitmap bitmap) {
		ShareSessionMgr shareMgr = ShareSessionMgr.getInstance();
		if (shareMgr == null) {
			ZMLog.e(TAG, "translateBitmap fail for null share session");
			return false;
		}
		return shareMgr.setCaptureFrame(bitmap);
	}
	
	
	private Runnable createShareServerRunnable() {
		return new Runnable() {
			@Override
			public void run() {
				// While the worker still holds a frame, this run captures nothing but still
				// reschedules, so frames are dropped rather than queued.
				if (bitmapConsumed) {
					doShareFrame();
				}

				if (doRunning && mHandler != null && bAutoCapture) {
					ZMLog.i(TAG, "post next fram handle.");
					mHandler.postDelayed(mShareServerRunnable, INTERVAL_TIME);
				}
			}
		};
	}
	
	private void startShare(boolean bAuto) {
		ZMLog.i(TAG, "startShare");
		bAutoCapture = bAuto;
		startShareServer();
	}
	
	private void startShareServer() {
		doRunning = true;
		if (mShareServerRunnable == null ) {
            mShareServerRunnable = createShareServerRunnable();
        }
		if (zoomVideoSDKShareHelper == null) {
			zoomVideoSDKShareHelper = (ZoomVideoSDKShareHelperImpl)ZoomVideoSDK.getInstance().getShareHelper();
		}
		// Removing first keeps at most one pending run, so repeated starts don't raise the capture
		// rate.
		mHandler.removeCallbacks(mShareServerRunnable);
        mHandler.post(mShareServerRunnable);
		// The worker is created once and kept until endShare discards it.
		if (zoomVideoSDKShareHelper != null && zoomVideoSDKShareHelper.isShareNeedPreprocessor() && bitmapWorker == null) {
			bitmapWorker = new BitmapWorker();
		}
	}

	private boolean doShareFrame() {
		Bitmap shareBitmap = null;
		boolean result = false;
		if (mShareView != null) {
			shareBitmap = getCacheDrawingView();
		}

		if (shareBitmap == null) {
			return result;
		}

		// With no preprocessor needed, the cached bitmap goes straight to the session. Otherwise
		// the worker gets a copy.
		if (!zoomVideoSDKShareHelper.isShareNeedPreprocessor()) {
			return translateBitmap(shareBitmap);
		} else if (bitmapWorker != null) {
			return bitmapWorker.postBitmap(shareBitmap);
		}
		return result;
	}

	// False while the worker thread is still processing the previous frame
	private volatile boolean bitmapConsumed = true;

	private BitmapWorker bitmapWorker;
	private ZoomVideoSDKShareHelperImpl zoomVideoSDKShareHelper;
	public class BitmapWorker {

		@NonNull
		private final HandlerThread handlerThread;
		@NonNull
		private final Handler workHandler;
		private volatile boolean shutDown = false;
		public BitmapWorker() {
			handlerThread = new HandlerThread("BitmapConsumerThread");
			handlerThread.start();
			Looper looper = handlerThread.getLooper();
			workHandler = new Handler(looper);
		}

		public boolean postBitmap(Bitmap bitmap) {
			Bitmap.Config bitmapConfig = bitmap.getConfig();
			if (bitmapConfig == null) {
				ZMLog.e(TAG, "postBitmap fail for null config");
				return  false;
			}

			// A mutable copy, because the next capture overwrites the cached bitmap while the
			// worker may still be using this frame.
			Bitmap tempBitmap = bitmap.copy(bitmapConfig, true);
			workHandler.post(() -> consumeBitmap(tempBitmap));
			return true;

		}

		private void consumeBitmap(@NonNull Bitmap bitmap) {
			// Set on the worker thread. The capture runnable reads it to skip frames until it is
			// set back to true.
			bitmapConsumed = false;
			int originWidth = bitmap.getWidth();
			int originHeight = bitmap.getHeight();
			Bitmap.Config originConfig = bitmap.getConfig();
			ZoomVideoSDKShareHelperImpl zoomVideoSDKShareHelper = ShareServer.this.zoomVideoSDKShareHelper;
			if (zoomVideoSDKShareHelper != null) {
				IZoomVideoSDKSharePreprocessor sharePreprocessor = zoomVideoSDKShareHelper.getSharePreprocessor();
				if (sharePreprocessor != null) {
					sharePreprocessor.onCapturedRawDataReceived(bitmap);
					// The preprocessor may edit pixels in place but must keep size and config. For
					// example, a 1080x1920 frame returned as 540x960 is dropped.
					if (originWidth != bitmap.getWidth() || originHeight != bitmap.getHeight() || originConfig != bitmap.getConfig()) {
						ZMLog.e(TAG, "consumeBitmap fail for config changed");
						bitmapConsumed = true;
						return;
					}

					// Keeps a frame that finishes after shutdown from reaching the session.
					if (!shutDown) {
						translateBitmap(bitmap);
					}
				}
			}

			bitmapConsumed = true;
		}

		public void shutdown() {
			shutDown = true;
			handlerThread.quitSafely();
			// Reset so that a later restart is not blocked by a frame that never completed.
			bitmapConsumed = true;
		}
	}

	/**
	 * Scheduling stops before the bitmap is recycled, so no pending run draws into freed pixels.
	 * Afterwards, setShareView starts from empty state.
	 */
	public void endShare() {
		ZMLog.i(TAG, "endShare");
		if (mShareServerRunnable != null) {
			mHandler.removeCallbacks(mShareServerRunnable);
		}

		if (bitmapWorker != null) {
			bitmapWorker.shutdown();
			bitmapWorker = null;
		}
		destroyCachedBitmap();
		doRunning = false;
		mShareServerRunnable = null;
	    mShareView = null;
	    hasStartCaptureObj = false;
	    mCacheW = 0;
		mCacheH = 0;
		zoomVideoSDKShareHelper = null;
	}


	/**
	 * Returns the shared cached bitmap itself. Anything passing it to another thread must copy it
	 * first.
	 */
	private Bitmap getCacheDrawingView() {
		if (!checkCacheBitmap()) {
			return null;
		}
		
		if (mCachedCanvas != null) {
			mShareView.draw(mCachedCanvas);
			drawAnnotationToCanvas();
		}
		
		return mCachedBitmap;
		
	}
	
	private void drawAnnotationToCanvas(){
		AnnotateIPCHelper.AnnotateInterface annInterface = AnnotateIPCHelper.getInstance().getAnnotateInterface();
		if (annInterface != null) {
            // Passes the cached canvas so annotations are drawn onto the same frame as the view.
            Message msg = new Message();
            msg.obj = mCachedCanvas;
    		msg.what = 1;
    		annInterface.sendMessage(msg);
		}
	}
	
	private void checkCachedSize(){
		if (mShareView == null) {
			ZMLog.e(TAG, "checkCachedSize fail for null shareView");
			return;
		}
		// Re-read on every capture so that view resizes are picked up.
		mCacheW = mShareView.getWidth();
		mCacheH = mShareView.getHeight();
	}
	
	private void destroyCachedBitmap(){
		if (mCachedBitmap != null) {
			// Frees the pixel memory at once. The canvas is dropped too, because it wraps this
			// bitmap.
			mCachedBitmap.recycle();
			mCachedBitmap = null;
		}		
		mCachedCanvas = null;
	}
	
	private boolean checkCacheBitmap() {
		checkCachedSize();
		// A view that has not been laid out reports 0x0, so no frame is captured until it has a
		// size.
		if (mCacheW <= 0 || mCacheH <= 0) {
			ZMLog.e(TAG, "checkCacheBitmap fail for <0 size");
			return false;
		}
		if (mCachedBitmap != null
				&& (mCachedBitmap.getWidth() != mCacheW
						|| mCachedBitmap.getHeight() != mCacheH)) {
			destroyCachedBitmap();
		}
		if (mCachedBitmap == null) {
			try {
				mCachedBitmap = Bitmap.createBitmap(mCacheW, mCacheH,
						Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError ex) {
				ZMLog.e(TAG, "checkCacheBitmap fail for out of memory error");
				return false;
			}
			if (mCachedBitmap == null) {
				ZMLog.e(TAG, "checkCacheBitmap fail for null cacheBitmap");
				return false;
			}
			mCachedCanvas = new Canvas(mCachedBitmap);
		}
		return true;
	}
	
	public void setShareView(View shareView) {
		// A null view is ignored, leaving any current share unchanged.
		if (shareView == null) {
			return;
		}
		mShareView = shareView;
		startShare(true);		
	}
	
	public void pauseShare() {
		ZMLog.i(TAG, "pauseShare");
		// Only stops rescheduling. A run already queued still captures one frame, and the cached
		// bitmap and worker are kept.
		doRunning = false;
	}
	
	public void resumeShare() {
		ZMLog.i(TAG, "resumeShare");
		// Restarts the loop, keeping the previous auto-capture setting.
		startShareServer();
	}
	
	public boolean isShared() {
		return doRunning;
	}
		
	/**
	 * While running, replaces any delayed run with an immediate capture. The loop then continues
	 * from this run.
	 */
	public void onRepaint() {
		if (doRunning) {
			if (mShareServerRunnable == null ) {
	            mShareServerRunnable = createShareServerRunnable();
	        }			
			mHandler.removeCallbacks(mShareServerRunnable);
	        mHandler.post(mShareServerRunnable);
		}
	}



}
