/*
 * Pauses a camera capture that failed while the app was in the background and restarts it once the
 * app is in front again. onErrorInBackground stops the capture, keeps it and starts a poll on a
 * lazily created background HandlerThread; each second the poll asks SDKApplication.isAtFront and,
 * once true, posts checkResume to the main thread. checkResume restarts capture only if a video
 * session is still started, then forgets the capture either way. release ends the thread and
 * removes a queued resume.
 */
package us.zoom.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.belrozo.nydus.camera.AbsCameraCapture;

import us.zoom.internal.video.VideoSessionMgr;

public class SDKCaptureHelper {
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    static volatile SDKCaptureHelper sdkCaptureHelper;
    public static SDKCaptureHelper getInstance() {
        if (sdkCaptureHelper == null) {
            synchronized (SDKCaptureHelper.class) {
                if (sdkCaptureHelper == null) {
                    sdkCaptureHelper = new SDKCaptureHelper();
                }
            }
        }
        return sdkCaptureHelper;
    }
    private boolean isErrorInBackground = false;
    private Handler mCameraResumeHandler;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private HandlerThread mCameraResumeHandlerThread = null;
    AbsCameraCapture cameraCapture;

    Runnable checkResume = new Runnable() {
        @Override
        public void run() {
            if (isErrorInBackground && cameraCapture != null) {
                if (VideoSessionMgr.getInstance() != null && VideoSessionMgr.getInstance().isVideoStarted()) {
                    if (cameraCapture != null) {
                        cameraCapture.startCapture();
                    }
                }
            }

            // Cleared whether or not capture restarted, so the next background error needs a new
            // onErrorInBackground call.
            isErrorInBackground = false;
            cameraCapture = null;
        }
    };

    // polls every second until the app is in front, then resumes the capture on the main thread
    private void loopCheckOnResume() {
        if (mCameraResumeHandler == null || mHandler == null) {
            return;
        }
        mCameraResumeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(SDKApplication.getInstance().isAtFront()) {
                    mHandler.post(checkResume);
                } else {
                    if (mCameraResumeHandler != null) {
                        // Reposts the same Runnable, so polling goes on until the app is in front
                        // or release has nulled the handler.
                        mCameraResumeHandler.postDelayed(this, 1000);
                    }
                }
            }
        }, 1000);
    }

    public void release(){
        cameraCapture = null;
        isErrorInBackground = false;

        if (mCameraResumeHandlerThread != null) {
            // quitSafely still delivers messages already due but drops delayed ones, which ends
            // the one-second poll.
            mCameraResumeHandlerThread.quitSafely();
            mCameraResumeHandlerThread = null;
            mCameraResumeHandler = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(checkResume);
        }

    }

    public void onErrorInBackground(AbsCameraCapture capture) {
        if (capture == null) {
            return;
        }
        this.cameraCapture = capture;
        cameraCapture.stopCapture();
        isErrorInBackground = true;

        // The thread is created on the first error and reused by later ones until release.
        if (mCameraResumeHandlerThread == null) {
            mCameraResumeHandlerThread = new HandlerThread("CameraResumeHandlerThread");
            mCameraResumeHandlerThread.start();
            mCameraResumeHandler = new Handler(mCameraResumeHandlerThread.getLooper());
        }
        loopCheckOnResume();
    }
}
