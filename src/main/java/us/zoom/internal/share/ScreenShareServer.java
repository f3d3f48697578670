/*
 * Captures the device screen through MediaProjection into an ImageReader on a dedicated looper
 * thread and passes each frame to ShareSessionMgr, optionally after routing it through an SDK
 * share preprocessor as an ARGB bitmap. prepare stores the projection intent and listener and
 * registers an SDK delegate. When the SDK reports that the local user's share has started,
 * startShare obtains the projection, starts WorkThread and registers the desktop-mode and
 * screen-off receivers. WorkThread builds the handler and the virtual display, so reader and
 * display callbacks run on that thread. stopShare tears down in reverse and quits that thread's
 * looper, after which WorkThread closes the readers.
 */
package us.zoom.internal.share;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

import us.zoom.core.helper.ZMLog;
import us.zoom.internal.AnnotateIPCHelper;
import us.zoom.internal.JNIMappingHelper;
import us.zoom.internal.SDKApplication;
import us.zoom.internal.SimpleZoomVideoSDKDelegate;
import us.zoom.internal.ZoomVideoSDKShareHelperImpl;
import us.zoom.internal.ZoomVideoSDKUserImpl;
import us.zoom.libtools.utils.ZmOsUtils;
import us.zoom.libtools.utils.ZmStringUtils;
import us.zoom.sdk.IZoomVideoSDKSharePreprocessor;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKShareAction;
import us.zoom.sdk.ZoomVideoSDKShareHelper;
import us.zoom.sdk.ZoomVideoSDKShareStatus;
import us.zoom.sdk.ZoomVideoSDKUser;

@TargetApi(21)
public class ScreenShareServer implements DesktopModeReceiver.DesktopModeListener {
   private static final String TAG = "ScreenShareServer";
   /**
    * Capture size in pixels, set by adjustDisplayMetrics (possibly half the real screen size) and
    * compared against every frame to detect rotation.
    */
   private int mDisplayWidth;
   private int mDisplayHeight;
   /**
    * Lazily created by getInstance and never cleared, so every share session reuses the same
    * object and its fields.
    */
   private static ScreenShareServer instance;
   private int mScreenDensity;
   private MediaProjectionManager mProjectionManager;
   /**
    * Non-null only while a capture session holds a projection; startShare does nothing once it is
    * set, and stopShare stops and clears it.
    */
   private MediaProjection mMediaProjection;
   private VirtualDisplay mVirtualDisplay;
   @NonNull
   private MediaProjectionCallback mMediaProjectionCallback = new MediaProjectionCallback();
   private ImageReader mImageReader;
   /**
    * Second reader sized for the other orientation, created at most once per WorkThread lifetime,
    * when the capture width stops matching mImageReader.
    */
   private ImageReader mImageReaderRotated;
   private ImageAvailableListener mImageAvailableListener;
   private VirtualDisplayCallback mVirtualDisplayCallback;
   /**
    * Set just before the display is released on older platform versions, so
    * VirtualDisplayCallback.onStopped recreates the display instead of leaving it stopped.
    */
   boolean mReloadingVirtualDisplay = false;
   /**
    * True from prepare until stopShare; startShare obtains no projection while it is false.
    */
   boolean mIsSharing;
   boolean mIsShared = false;
   Intent mIntent;
   private BroadcastReceiver mScreenBroadcastReceiver;
   /**
    * Bound to WorkThread's looper; reader and display callbacks are posted here, and stopShare
    * quits its looper and clears it.
    */
   private Handler mHandler;
   DesktopModeReceiver.DesktopModeListener mListener;
   byte[] mPixels;
   private DesktopModeReceiver mDesktopReceiver;
   private PowerManager.WakeLock mWakeLock;
   /**
    * Threshold in pixels for half of the screen's short edge; at or above it on dense screens,
    * capture is halved in both dimensions.
    */
   private final int MIN_CAPTURE_RESOLUTION = 540;
   /**
    * Caps frame-size logging at five lines per session; only onImageAvailable increments it, and
    * stopShare resets it.
    */
   private int mLogTimes = 0;
   private SimpleZoomVideoSDKDelegate delegate;
   ZoomVideoSDKShareHelper shareHelper;
   /**
    * Ensures one capture start per session even if the SDK reports a share start more than once;
    * reset by stopShare.
    */
   private boolean hasStartCaptureObj;

   /**
    * Synchronized so concurrent first calls still create a single instance.
    */
   public static synchronized ScreenShareServer getInstance() {
      if (instance == null) {
         instance = new ScreenShareServer();
      }

      return instance;
   }

   private ScreenShareServer() {
      // Delegate is only built here; prepare registers it with the SDK and stopShare removes it.
      this.delegate = new SimpleZoomVideoSDKDelegate() {
         public void onUserShareStatusChanged(ZoomVideoSDKShareHelper shareHelper, ZoomVideoSDKUser userInfo, ZoomVideoSDKShareAction shareAction) {
            if (shareAction != null) {
               if (shareAction.getShareStatus() == ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Start) {
                  if (JNIMappingHelper.isMyself((ZoomVideoSDKUserImpl)userInfo)) {
                     ShareSessionMgr sessionMgr = ShareSessionMgr.getInstance();
                     // The flag is set before calling startShare so a repeated start event for the
                     // local user cannot begin a second capture.
                     if (sessionMgr != null && !ScreenShareServer.this.hasStartCaptureObj) {
                        ScreenShareServer.this.hasStartCaptureObj = true;
                        ScreenShareServer.this.startShare();
                     }
                  }
               }

            }
         }
      };
   }

   /**
    * Reads the real metrics of the default display, decorations included, so capture size follows
    * the current orientation. It runs on every frame through screenRotated. If the window manager
    * is unavailable, the previous size is kept.
    */
   private void adjustDisplayMetrics() {
      DisplayMetrics metrics = new DisplayMetrics();
      WindowManager wm = (WindowManager)SDKApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
      if (wm == null) {
         ZMLog.d("ScreenShareServer", "adjustDisplayMetrics can not get WindowManager");
      } else {
         Display display = wm.getDefaultDisplay();
         display.getRealMetrics(metrics);
         this.mScreenDensity = metrics.densityDpi;
         // Example: 1080x2400 at density 2.625 gives 540 here, which meets the threshold, so
         // capture is 540x1200. A 720x1600 screen at density 2.0 gives 360, so capture stays full
         // size. Integer division truncates odd sizes, for example 1081 becomes 540.
         int halfShortEdge = Math.min(metrics.widthPixels, metrics.heightPixels) / 2;
         if (halfShortEdge >= MIN_CAPTURE_RESOLUTION && metrics.density >= 2.0F) {
            this.setIsHDPI(true);
            this.mDisplayWidth = metrics.widthPixels / 2;
            this.mDisplayHeight = metrics.heightPixels / 2;
         } else {
            this.setIsHDPI(false);
            this.mDisplayWidth = metrics.widthPixels;
            this.mDisplayHeight = metrics.heightPixels;
         }

         if (this.mLogTimes < 5) {
            ZMLog.d("ScreenShareServer", "adjustDisplayMetrics size: mDisplayWidth:" + this.mDisplayWidth + "  mDisplayHeight:" + this.mDisplayHeight);
         }

      }
   }

   /**
    * Sends the HDPI state as a boolean Message to the annotation interface; when no interface is
    * available, nothing is sent.
    */
   private void setIsHDPI(boolean isHDPI) {
      AnnotateIPCHelper.AnnotateInterface annotate = AnnotateIPCHelper.getInstance().getAnnotateInterface();
      if (annotate != null) {
         Message message = new Message();
         message.obj = isHDPI;
         message.what = 2;
         annotate.sendMessage(message);
      }

   }

   /**
    * Refreshes the capture size before comparing, so any size mismatch counts, not only a
    * width/height swap, and reloadVirtualDisplay then uses the new size.
    */
   private boolean screenRotated(int imgWidth, int imgHeight) {
      this.adjustDisplayMetrics();
      return imgWidth != this.mDisplayWidth || imgHeight != this.mDisplayHeight;
   }

   /**
    * Needs prepare to have run (projection manager set), mIsSharing to be true and no projection
    * held yet; otherwise it returns without side effects.
    */
   private void startShare() {
      if (this.mProjectionManager == null) {
         return;
      }

      if (this.mMediaProjection == null) {
         if (this.mIsSharing) {
            try {
               // An exception here is logged and leaves the projection null, so the branch below
               // only logs and nothing gets registered or started.
               this.mMediaProjection = this.mProjectionManager.getMediaProjection(-1, this.mIntent);
            } catch (Exception e) {
               ZMLog.e("ScreenShareServer", e, "getMediaProjection fail for exception");
            }

            if (this.mMediaProjection == null) {
               ZMLog.d("ScreenShareServer", "startShare can not get mMediaProjection");
            } else {
               this.mIsShared = true;
               if (this.mDesktopReceiver == null) {
                  this.mDesktopReceiver = new DesktopModeReceiver();
               }

               this.mDesktopReceiver.setListener(this);
               // The receiver is reused across sessions and gets this instance as listener each
               // time. WorkThread then creates the handler and display asynchronously, so mHandler
               // can still be null when startShare returns.
               this.mDesktopReceiver.registerReceiver(SDKApplication.getInstance());
               (new WorkThread()).start();

               try {
                  // The wake lock is acquired without a timeout and held until stopShare releases
                  // it; failures are only logged and capture goes on.
                  if (this.mWakeLock == null) {
                     PowerManager pm = (PowerManager)SDKApplication.getInstance().getSystemService(Context.POWER_SERVICE);
                     if (pm != null) {
                        this.mWakeLock = pm.newWakeLock(536870922, "ZoomScreenShare");
                        this.mWakeLock.acquire();
                     }
                  }
               } catch (Exception e) {
                  ZMLog.d("ScreenShareServer", e, "prepare PowerManager error ");
               }

               // Registered once per session; turning the screen off ends both the SDK share and
               // this capture.
               if (this.mScreenBroadcastReceiver == null) {
                  IntentFilter filter = new IntentFilter();
                  filter.addAction(Intent.ACTION_SCREEN_OFF);
                  this.mScreenBroadcastReceiver = new ScreenBroadcastReceiver();

                  try {
                     SDKApplication.getInstance().registerReceiver(this.mScreenBroadcastReceiver, filter);
                  } catch (Exception e) {
                     ZMLog.d("ScreenShareServer", e, "register screen broadcast Receiver error ");
                  }

               }
            }
         }
      }
   }

   /**
    * Both readers hold at most one image and post to mHandler. Example: the first call at 540x1200
    * creates mImageReader. After rotation to 1200x540 the width differs, so mImageReaderRotated is
    * created at 1200x540. Rotating back matches mImageReader again and nothing new is created.
    */
   private void createImageReader() {
      ZMLog.d("ScreenShareServer", "createImageReader begin");
      this.adjustDisplayMetrics();
      if (this.mImageReader == null) {
         this.mImageReader = ImageReader.newInstance(this.mDisplayWidth, this.mDisplayHeight, 1, 1);
         this.mImageReader.setOnImageAvailableListener(this.mImageAvailableListener, this.mHandler);
      } else {
         if (this.mImageReader.getWidth() != this.mDisplayWidth && this.mImageReaderRotated == null) {
            this.mImageReaderRotated = ImageReader.newInstance(this.mDisplayWidth, this.mDisplayHeight, 1, 1);
            this.mImageReaderRotated.setOnImageAvailableListener(this.mImageAvailableListener, this.mHandler);
         }
      }

      ZMLog.d("ScreenShareServer", "createImageReader end");
   }

   @SuppressLint({"InlinedApi"})
   private void createVirtualDisplay() {
      // Without a projection no display can be created, for example when stopShare already cleared
      // it.
      if (this.mMediaProjection == null) {
         ZMLog.d("ScreenShareServer", "createVirtualDisplay mMediaProjection is null");
      } else {
         int flag = 8;
         // On these platform versions a callback must be registered on the projection before
         // createVirtualDisplay, so registration happens first, and the flag value changes with
         // it.
         if (ZmOsUtils.isAtLeastU()) {
            this.mMediaProjection.registerCallback(this.mMediaProjectionCallback, this.mHandler);
            flag = 9;
         }

         this.createImageReader();

         try {
            // Chooses the reader whose width matches the current capture size, so the display
            // renders into correctly sized buffers.
            if (this.mImageReader.getWidth() == this.mDisplayWidth) {
               this.mVirtualDisplay = this.mMediaProjection.createVirtualDisplay("ScreenSharing", this.mDisplayWidth, this.mDisplayHeight, this.mScreenDensity, flag, this.mImageReader.getSurface(), this.mVirtualDisplayCallback, this.mHandler);
            } else {
               this.mVirtualDisplay = this.mMediaProjection.createVirtualDisplay("ScreenSharing", this.mDisplayWidth, this.mDisplayHeight, this.mScreenDensity, flag, this.mImageReaderRotated.getSurface(), this.mVirtualDisplayCallback, this.mHandler);
            }
         } catch (Exception e) {
            ZMLog.e("ScreenShareServer", e, "createVirtualDisplay fail for exception");
         }

         ZMLog.d("ScreenShareServer", "createVirtualDisplay end");
      }
   }

   /**
    * Runs on the worker thread after screenRotated has updated the size, and expects
    * mVirtualDisplay to exist. Newer versions resize the display in place and swap its surface.
    * Older ones release it, and onStopped rebuilds it through createVirtualDisplay.
    */
   private void reloadVirtualDisplay() {
      if (ZmOsUtils.isAtLeastU()) {
         this.mVirtualDisplay.resize(this.mDisplayWidth, this.mDisplayHeight, this.mScreenDensity);
         this.createImageReader();
         if (this.mImageReader == null) {
            return;
         }

         if (this.mImageReader.getWidth() == this.mDisplayWidth) {
            this.mVirtualDisplay.setSurface(this.mImageReader.getSurface());
         } else if (this.mImageReaderRotated != null) {
            this.mVirtualDisplay.setSurface(this.mImageReaderRotated.getSurface());
         }
      } else {
         this.mReloadingVirtualDisplay = true;
         this.mVirtualDisplay.release();
         this.mVirtualDisplay = null;
      }

   }

   /**
    * Unpacks the padded plane into an ARGB_8888 bitmap, hands it to the preprocessor and returns
    * that same bitmap, so any in-place edits the preprocessor makes become the shared frame. It
    * returns null when there is no preprocessor or anything throws.
    */
   private Bitmap preprocessorCaptureFrame(int width, int height, int rowStride, int pixStride, ByteBuffer buffer) {
      IZoomVideoSDKSharePreprocessor sharePreprocessor = null;
      if (this.shareHelper instanceof ZoomVideoSDKShareHelperImpl) {
         sharePreprocessor = ((ZoomVideoSDKShareHelperImpl)this.shareHelper).getSharePreprocessor();
      }

      if (sharePreprocessor == null) {
         ZMLog.w("ScreenShareServer", "preprocessorCaptureFrame not get IZoomVideoSDKSharePreprocessor");
         return null;
      } else {
         try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            int[] argbData = new int[width * height];
            buffer.rewind();

            for(int y = 0; y < height; ++y) {
               // Example: rowStride 2176 and pixStride 4 put pixel x=10, y=2 at byte 4392, whose
               // four bytes are read as R, G, B and A.
               int rowOffset = y * rowStride;

               for(int x = 0; x < width; ++x) {
                  int pixelOffset = rowOffset + x * pixStride;
                  // Stops the row once the pixel's last byte would pass the buffer limit; the
                  // skipped pixels stay zero, which is transparent black.
                  if (pixelOffset + 3 >= buffer.limit()) {
                     break;
                  }

                  int r = buffer.get(pixelOffset) & 255;
                  int g = buffer.get(pixelOffset + 1) & 255;
                  int b = buffer.get(pixelOffset + 2) & 255;
                  int a = buffer.get(pixelOffset + 3) & 255;
                  // Repacks the R, G, B, A byte order into the single ARGB int that setPixels
                  // expects.
                  int argb = a << 24 | r << 16 | g << 8 | b;
                  argbData[y * width + x] = argb;
               }
            }

            bitmap.setPixels(argbData, 0, width, 0, 0, width, height);
            sharePreprocessor.onCapturedRawDataReceived(bitmap);
            return bitmap;
         } catch (Throwable e) {
            ZMLog.e("ScreenShareServer", e, "preprocessorCaptureFrame");
            return null;
         }
      }
   }

   private boolean stopShareSession() {
      // A return value of 0 from stopShare is treated as success.
      ZoomVideoSDKShareHelper shareHelper = ZoomVideoSDK.getInstance().getShareHelper();
      int ret = shareHelper.stopShare();
      return ret == 0;
   }

   @SuppressLint({"InlinedApi"})
   public void prepare(Intent intent, DesktopModeReceiver.DesktopModeListener listener) {
      ZMLog.d("ScreenShareServer", "prepare begin ");
      this.mIsSharing = true;
      this.mIntent = intent;
      this.mListener = listener;
      this.mImageAvailableListener = new ImageAvailableListener();
      this.mVirtualDisplayCallback = new VirtualDisplayCallback();
      this.mProjectionManager = (MediaProjectionManager)SDKApplication.getInstance().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
      ZoomVideoSDK.getInstance().addListener(this.delegate);
      this.shareHelper = ZoomVideoSDK.getInstance().getShareHelper();
   }

   public boolean isSharing() {
      return this.mIsSharing;
   }

   /**
    * Changes only the flag; nothing is torn down or started.
    */
   public void setIsSharing(boolean isSharing) {
      this.mIsSharing = isSharing;
   }

   public MediaProjection getMediaProjection() {
      return this.mMediaProjection;
   }

   /**
    * Order matters: the display is released before the projection stops, and on newer versions the
    * callback is unregistered first. Quitting the looper ends WorkThread, which closes the readers
    * after this method returns. Clearing the projection manager keeps startShare inert until
    * prepare runs again.
    */
   public void stopShare() {
      ZMLog.d("ScreenShareServer", "stopShare begin");
      this.hasStartCaptureObj = false;
      this.mIsSharing = false;
      this.mLogTimes = 0;
      if (this.mVirtualDisplay != null) {
         this.mVirtualDisplay.release();
         this.mVirtualDisplay = null;
      }

      if (this.mMediaProjection != null) {
         if (ZmOsUtils.isAtLeastU()) {
            this.mMediaProjection.unregisterCallback(this.mMediaProjectionCallback);
         }

         this.mMediaProjection.stop();
         this.mMediaProjection = null;
      }

      if (this.mHandler != null) {
         // quitSafely lets messages already due be handled before the loop exits.
         this.mHandler.getLooper().quitSafely();
         this.mHandler = null;
      }

      try {
         if (this.mWakeLock != null) {
            this.mWakeLock.release();
            this.mWakeLock = null;
         }
      } catch (Exception e) {
      }

      if (this.mScreenBroadcastReceiver != null) {
         try {
            SDKApplication.getInstance().unregisterReceiver(this.mScreenBroadcastReceiver);
         } catch (IllegalArgumentException e) {
            ZMLog.d("ScreenShareServer", e, "unregister screen broadcast Receiver error ");
         }

         this.mScreenBroadcastReceiver = null;
      }

      this.mProjectionManager = null;
      ZoomVideoSDK.getInstance().removeListener(this.delegate);
      ZMLog.d("ScreenShareServer", "stopShare end");
   }

   @Override
   public void onDesktopModeChange(boolean bDesktopMode) {
      if (this.mListener != null) {
         this.mListener.onDesktopModeChange(bDesktopMode);
      }

   }

   public class ScreenBroadcastReceiver extends BroadcastReceiver {
      private ScreenBroadcastReceiver() {
      }

      public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         if (ZmStringUtils.isSameString(action, Intent.ACTION_SCREEN_OFF)) {
            // The SDK share is stopped first; local capture is torn down only while mIsSharing is
            // still true.
            ScreenShareServer.this.stopShareSession();
            if (ScreenShareServer.this.isSharing()) {
               ScreenShareServer.this.stopShare();
            }
         }

      }
   }

   public class WorkThread extends Thread {
      public void run() {
         // The looper must be prepared before the Handler is built so the handler binds to this
         // thread, and the display is created here so its callbacks run on it.
         Looper.prepare();
         ScreenShareServer.this.mHandler = new Handler();
         ScreenShareServer.this.createVirtualDisplay();
         // Blocks until stopShare quits this looper; the readers are then closed on this same
         // thread.
         Looper.loop();
         if (ScreenShareServer.this.mImageReader != null) {
            ScreenShareServer.this.mImageReader.close();
            ScreenShareServer.this.mImageReader = null;
         }

         if (ScreenShareServer.this.mImageReaderRotated != null) {
            ScreenShareServer.this.mImageReaderRotated.close();
            ScreenShareServer.this.mImageReaderRotated = null;
         }

      }
   }

   public class VirtualDisplayCallback extends VirtualDisplay.Callback {
      private VirtualDisplayCallback() {
      }

      public void onPaused() {
      }

      public void onResumed() {
      }

      public void onStopped() {
         // Only a stop caused by reloadVirtualDisplay recreates the display; the flag is cleared
         // first so a later stop does not recreate it again.
         if (ScreenShareServer.this.mReloadingVirtualDisplay) {
            ScreenShareServer.this.mReloadingVirtualDisplay = false;
            ScreenShareServer.this.createVirtualDisplay();
         }

      }
   }

   public class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
      private ImageAvailableListener() {
      }

      /**
       * Runs on the worker thread for each frame. acquireLatestImage drops older frames and may
       * return null. The finally block always closes the image, because with one image per reader
       * an unclosed image would block every later frame.
       */
      public void onImageAvailable(ImageReader reader) {
         Image image = null;

         try {
            image = reader.acquireLatestImage();
            if (image == null) {
               ZMLog.d("ScreenShareServer", "onImageAvailable can not get image data");
               return;
            }

            // A frame whose size differs from the refreshed metrics is dropped and the display is
            // reloaded to the new size.
            if (ScreenShareServer.this.screenRotated(image.getWidth(), image.getHeight())) {
               ScreenShareServer.this.reloadVirtualDisplay();
               ZMLog.d("ScreenShareServer", "onImageAvailable screenRotated and reloadVirtualDisplay");
               return;
            }

            Image.Plane[] planes = image.getPlanes();
            if (planes[0].getBuffer() == null) {
               ZMLog.d("ScreenShareServer", "onImageAvailable can not getBuffer from image");
               return;
            }

            ByteBuffer buffer = planes[0].getBuffer();
            buffer.rewind();
            if (!(ScreenShareServer.this.shareHelper instanceof ZoomVideoSDKShareHelperImpl)) {
               ZMLog.d("ScreenShareServer", "onImageAvailable shareHelper is null");
               return;
            }

            int width = image.getWidth();
            int height = image.getHeight();
            // Despite its name this is the row stride in bytes, padding included, and it is what
            // setCaptureFrame receives as the stride.
            int rowPadding = planes[0].getRowStride();
            boolean isCaptureDataPreprocess = ((ZoomVideoSDKShareHelperImpl)ScreenShareServer.this.shareHelper).isShareNeedPreprocessor();
            if (isCaptureDataPreprocess) {
               int pixStride = planes[0].getPixelStride();
               Bitmap newFrame = ScreenShareServer.this.preprocessorCaptureFrame(width, height, rowPadding, pixStride, buffer);
               // A preprocessed frame is used only if its size and config are unchanged. Its
               // pixels are then copied into a tightly packed direct buffer whose stride is width
               // times four, for example 2160 for a width of 540. Any other result drops the
               // frame.
               if (newFrame != null && newFrame.getWidth() == width && newFrame.getHeight() == height && newFrame.getConfig() == Bitmap.Config.ARGB_8888) {
                  width = newFrame.getWidth();
                  height = newFrame.getHeight();
                  rowPadding = newFrame.getWidth() * 4;
                  buffer = ByteBuffer.allocateDirect(newFrame.getByteCount());
                  newFrame.copyPixelsToBuffer(buffer);
                  buffer.rewind();
                  // The bitmap is recycled after its pixels are copied, because the new buffer now
                  // holds the frame.
                  newFrame.recycle();
               } else {
                  if (newFrame != null) {
                     newFrame.recycle();
                  }

                  ZMLog.d("ScreenShareServer", "onImageAvailable preprocessorCaptureFrame fail");
                  return;
               }
            }

            ShareSessionMgr sessionMgr = ShareSessionMgr.getInstance();
            if (sessionMgr == null) {
               ZMLog.w("ScreenShareServer", "onImageAvailablecan not get ShareSessionMgr");
               return;
            }

            sessionMgr.setCaptureFrame(width, height, rowPadding, buffer);
            if (ScreenShareServer.this.mLogTimes < 5) {
               ZMLog.d("ScreenShareServer", "onImageAvailable shareSession setCaptureFrame width:" + image.getWidth() + "  getHeight:" + image.getHeight());
               ++ScreenShareServer.this.mLogTimes;
            }
         } catch (Exception e) {
            ZMLog.e("ScreenShareServer", e, "onImageAvailable");
         } finally {
            if (image != null) {
               image.close();
            }

         }

      }
   }

   /**
    * onStop unregisters this callback from the current projection; the other two overrides only
    * log.
    */
   public class MediaProjectionCallback extends android.media.projection.MediaProjection.Callback {
      private MediaProjectionCallback() {
      }

      public void onStop() {
         super.onStop();
         ZMLog.d("ScreenShareServer", "[MediaProjectionCallback] onStop is called");
         if (ScreenShareServer.this.mMediaProjection != null) {
            ScreenShareServer.this.mMediaProjection.unregisterCallback(ScreenShareServer.this.mMediaProjectionCallback);
         }

      }

      public void onCapturedContentResize(int width, int height) {
         super.onCapturedContentResize(width, height);
         ZMLog.d("ScreenShareServer", "[MediaProjectionCallback] onCapturedContentResize width=%d, height=%d", width, height);
      }

      public void onCapturedContentVisibilityChanged(boolean isVisible) {
         super.onCapturedContentVisibilityChanged(isVisible);
         ZMLog.d("ScreenShareServer", "[MediaProjectionCallback] onCapturedContentVisibilityChanged isVisible=%b", isVisible);
      }
   }
}
