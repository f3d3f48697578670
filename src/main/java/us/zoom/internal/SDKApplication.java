/*
 * Holds a process-wide singleton that wraps the host context, loads the native libraries, sets up
 * the helper modules and logging, and then drives the native engine with a repeating heart beat on
 * the main looper. initializeForSDK builds it once and calls onSDKCreated, which registers
 * activity callbacks, initializes the static context holders, runs initAppForSDK (native loading,
 * loop start, package name hand-off) and then switches logging to the native logger. The heart
 * beat loop and the runOnMainThread helpers share one Handler on the main looper, and one stop
 * flag that the looping Runnable checks. clean stops the loop and clears the singleton, so a later
 * initializeForSDK starts over.
 */
package us.zoom.internal;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.cmmlib.AppContext;
import com.belrozo.cmmlib.CmmProxySettings;
import com.belrozo.cmmlib.Logger;
import com.belrozo.nydus.camera.ZMCameraMgr;
import com.belrozo.videobox.util.ZMAppPropDataHelper;
import com.belrozo.videobox.util.ZMPolicyDataHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.webrtc.voiceengine.VoiceEngineCompat;

import us.zoom.androidlib.util.HeadsetUtil;
import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.storage.PreferenceUtil;
import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.libtools.utils.ZmOsUtils;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.util.AndroidContext;
import us.zoom.video_sdk.JavaCrashHandler;

public class SDKApplication extends ContextWrapper {
    /**
     * Set by initializeForSDK and cleared by clean or by a failed onSDKCreated; every static
     * helper below treats null as "not initialized" and returns a neutral value.
     */
    private static SDKApplication gInstance;
    /**
     * Bound to the main looper, so the heart beat loop and everything posted through
     * runOnMainThread run on the UI thread, in the order they were posted.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True after stopMessageLoop or uninit; a loop run that sees it returns without rescheduling,
     * and initializeForSDK restarts the loop when it finds it set.
     */
    private boolean mbMessageLoopStopped = false;
    private Context mContext = null;
    /**
     * Becomes true once initAppForSDK gets past native loading, even when that loading threw an
     * Exception and was only logged; it stops a second run and answers isMainboardInitialized.
     */
    private boolean mbAppInitialized = false;
    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks = null;
    /**
     * Not final: initLogForSDK replaces it with the "[SDK]" form, so messages logged earlier in
     * onSDKCreated carry the plain tag.
     */
    private static String TAG = "SDKApplication";

    public static synchronized SDKApplication getInstance() {
        return gInstance;
    }

    /**
     * The first call creates the singleton; one that throws leaves none, so a later call tries
     * again. Later calls ignore the context and only restart a stopped message loop. An Activity
     * is replaced by its application context so the singleton does not keep the Activity.
     */
    public static synchronized void initializeForSDK(Context context) {
        if (gInstance != null) {
            if (gInstance.mbMessageLoopStopped) {
                gInstance.startMessageLoop();
            }
            return;
        }
        if (context instanceof Activity) {
            context = context.getApplicationContext();
        }
        gInstance = new SDKApplication(context);
        try {
            gInstance.onSDKCreated();
        } catch (RuntimeException | Error e) {
            // Undoes whatever onSDKCreated had set up before the throw (the lifecycle callbacks,
            // the loop) before the exception reaches the caller.
            gInstance.uninit();
            gInstance = null;
            throw e;
        }
    }

    private SDKApplication(Context base) {
        super(base);
        mContext = base;
    }

    private void onSDKCreated() {
        // Only an Application context gets lifecycle callbacks; with any other context
        // mActivityCount stays 0 and isAtFront always falls back to isAppInForeground.
        if (mContext != null && mContext instanceof Application) {
            // count started activities so isAtFront() can tell whether the app is visible
            mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {
                    mActivityCount++;
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {

                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {

                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                    // Each stop undoes one start, so the count returns to 0 once no activity of
                    // the app is in the started state.
                    mActivityCount--;
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {

                }
            };
            ((Application) mContext).registerActivityLifecycleCallbacks(mLifecycleCallbacks);
        }

        // The context holders and preferences are initialized before initAppForSDK, and the
        // app-property helper is marked ready only after both init steps have returned; a throw
        // from any step propagates to initializeForSDK, which discards the instance.
        AndroidContext.initialize(this);
        AppContext.initialize(this);
        CmmProxySettings.initialize(this);
        ZMLog.i(TAG, "onSDKCreated, begin");
        PreferenceUtil.initialize(this);
        HeadsetUtil.getInstance().initialize(this, VoiceEngineCompat.isBluetoothScoSupported());
        initAppForSDK();
        initLogForSDK();

        ZMAppPropDataHelper.getInstance().setReady(true);
        ZMLog.i(TAG, "onSDKCreated, end");
    }

    public static void clean() {
        if (gInstance != null) {
            gInstance.uninit();
            gInstance = null;
        }
    }

    /**
     * Resets the state that onSDKCreated set: clearing mbAppInitialized lets initAppForSDK run
     * again, and the callbacks are unregistered only when they were registered.
     */
    private void uninit() {
        mbAppInitialized = false;
        stopMessageLoop();
        if (mLifecycleCallbacks != null && mContext instanceof Application) {
            ((Application) mContext).unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
            mLifecycleCallbacks = null;
        }

    }

    private void initAppForSDK() {
        // A call from any thread but the main one throws; through initializeForSDK that throw
        // discards the new instance.
        if (!isMainThread()) {
            throw new RuntimeException("called from wrong thread");
        }
        if (mbAppInitialized) {
            return;
        }
        try {
            // A failing load is logged and not rethrown, so init continues; an Error such as
            // UnsatisfiedLinkError from System.loadLibrary is not an Exception, passes this catch
            // and aborts the init.
            loadNativeModules();
        } catch (Exception e) {
            ZMLog.e(TAG, e, "loadNativeModules failed");
        }
        mbAppInitialized = true;
        // Before Android N, camera capabilities are preloaded on a separate named thread instead
        // of the main thread; on N and later nothing is preloaded here.
        if (!ZmOsUtils.isAtLeastN()) {
            Thread preLoadThread = new Thread("preLoadCameraCapabilities") {
                @Override
                public void run() {
                    super.run();
                    ZMCameraMgr.preLoadCameraCapabilities(false);
                }
            };
            preLoadThread.start();
        }

        startMessageLoop();

        // Posted instead of run inline, so the policy value is written on a later main-looper
        // turn, ahead of the first heart beat, which startMessageLoop delays by 50 ms.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ZMPolicyDataHelper.getInstance().setBoolean(176, false);
            }
        });

        RTCConfVBHelper.init();

        // SDKEngine drops a null or empty package name before it reaches native code.
        SDKEngine.initAppPackageName(getPackageName());
    }
    /**
     * Incremented and decremented by the lifecycle callbacks on the main thread and read by
     * isAtFront.
     */
    private volatile int mActivityCount = 0;
    /**
     * False both before initializeForSDK and after clean, since either case leaves no instance.
     */
    public static boolean isMainboardInitialized() {
        SDKApplication app = SDKApplication.getInstance();
        if (app == null) {
            return false;
        }
        return app.mbAppInitialized;
    }

    /**
     * Only the two libraries wrapped in try/catch may be missing; a failure on any other
     * loadLibrary throws and skips every later load, the neon choice and the screen-share context
     * setup.
     */
    private void loadNativeModules() {
        long startTime = System.currentTimeMillis();
        ZMLog.i(TAG, "loadNativeModules begin");
        try {
            System.loadLibrary("zPSApp");
        } catch (Throwable e) {
            ZMLog.i(TAG, "loadLibrary zPSApp " + e);
        }

        System.loadLibrary("crypto_sb");
        System.loadLibrary("ssl_sb");
        System.loadLibrary("cmmlib");
        System.loadLibrary("zSdkCoreWrap");
        System.loadLibrary("zoom_tp");
        System.loadLibrary("zReflection");
        System.loadLibrary("zNet");
        try {
            System.loadLibrary("ZoomTelemetry");
        } catch (Throwable e) {
            ZMLog.i(TAG, "loadLibrary ZoomTelemetry " + e);
        }
        System.loadLibrary("zWebService");
        System.loadLibrary("zlt");
        System.loadLibrary("nydus");
        System.loadLibrary("zData");
        System.loadLibrary("zVideoApp");
        System.loadLibrary("ssb_sdk");

        System.loadLibrary("sodium");

        // isNeonSupported is a native method and is called only after the loads above; its answer
        // picks the neon or the plain build of the two libraries that follow.
        if (SDKEngine.isNeonSupported()) {
            System.loadLibrary("viper_neon");
            System.loadLibrary("mcm_neon");
        } else {
            System.loadLibrary("viper");
            System.loadLibrary("mcm");
        }

        // getInstance is already non-null here because initializeForSDK assigns gInstance before
        // it calls onSDKCreated.
        us.zoom.cptshare.AndroidContext.initialize(SDKApplication.getInstance());

        long timeUsed = System.currentTimeMillis() - startTime;
        // timeUsed is wall-clock milliseconds, e.g. a start at 1000 and an end at 1450 logs 450.
        ZMLog.i(TAG, "loadNativeModules end. timeUsed=%d", timeUsed);
    }

    /**
     * Runs last in onSDKCreated, after native loading; from here on log output goes through Logger
     * at VERBOSE with native logging started, under the renamed tag.
     */
    private void initLogForSDK() {
        TAG = "SDKApplication[SDK]";
        Logger logger = Logger.getInstance();
        ZMLog.setLogger(logger);
        logger.setEnabled(true);
        logger.setLevel(android.util.Log.VERBOSE);
        logger.startNativeLog(true);
    }

    private boolean isMainThread() {
        Thread mainThread = Looper.getMainLooper().getThread();
        Thread thisThread = Thread.currentThread();
        // Compares thread ids, so the result is true only on the thread that owns the main looper.
        return mainThread.getId() == thisThread.getId();
    }

    private void installJavaCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new JavaCrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
    }




    /**
     * Returns "" when there is no instance, no ActivityManager, or not exactly one memory record
     * for this process; otherwise a four-line report. PSS and dirty figures are the kB values
     * Debug.MemoryInfo gives, and heap figures are bytes shown as MB, e.g. 52428800 / 1024 / 1024
     * = 50.00M.
     */
    public static String getMemoryCPUStatistics() {
        SDKApplication app = getInstance();
        if (app == null) {
            return "";
        }
        ActivityManager activityManager = (ActivityManager) app.getSystemService(ACTIVITY_SERVICE);
        if (activityManager == null) {
            return "";
        }
        int[] myMempid = new int[]{android.os.Process.myPid()};
        Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(myMempid);
        if (memInfo == null || memInfo.length != 1) {
            return "";
        }
        Debug.MemoryInfo myMemInfo = memInfo[0];
        if (myMemInfo == null) {
            return "";
        }
        ActivityManager.MemoryInfo aMemInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(aMemInfo);
        long dalvikFree = Runtime.getRuntime().freeMemory();
        long dalvikTotal = Runtime.getRuntime().totalMemory();
        long dalvikMax = Runtime.getRuntime().maxMemory();
        // Allocated Java heap is the heap size minus its free part, e.g. a 64 MB heap with 16 MB
        // free reports Allocated=48.00M.
        long dalvikUsed = dalvikTotal - dalvikFree;

        long nativeFree = Debug.getNativeHeapFreeSize();
        long nativeTotal = Debug.getNativeHeapSize();
        long nativeUsed = Debug.getNativeHeapAllocatedSize();

        int cpuFreq = ZmDeviceUtils.getCPUKernelFrequency(0, 0);
        return String.format(Locale.US, "Mem: PSS=%d, SharedDirty=%d, PrivateDirty=%d (" +
                "Dalvik:[%d, %d, %d]; " +
                "Native:[%d, %d, %d]; " +
                "Other:[%d, %d, %d])\n" +

                "Heap: dalvik[Max=%.2fM, Free=%.2fM, Heap=%.2fM, Allocated=%.2fM], " +
                "native[Free=%.2fM, Heap=%.2fM, Allocated=%.2fM]\n" +

                "ActMem: availMem=%d, lowMemory=%b, threshold=%d\n" +
                "CPU Freq: %d",

                myMemInfo.getTotalPss(), myMemInfo.getTotalSharedDirty(), myMemInfo.getTotalPrivateDirty(),
                myMemInfo.dalvikPss, myMemInfo.dalvikSharedDirty, myMemInfo.dalvikPrivateDirty,
                myMemInfo.nativePss, myMemInfo.nativeSharedDirty, myMemInfo.nativePrivateDirty,
                myMemInfo.otherPss, myMemInfo.otherSharedDirty, myMemInfo.otherPrivateDirty,

                dalvikMax / 1024.0f / 1024.0f,
                dalvikFree / 1024.0f / 1024.0f,
                dalvikTotal / 1024.0f / 1024.0f,
                dalvikUsed / 1024.0f / 1024.0f,

                nativeFree / 1024.0f / 1024.0f,
                nativeTotal / 1024.0f / 1024.0f,
                nativeUsed / 1024.0f / 1024.0f,

                aMemInfo.availMem, aMemInfo.lowMemory, aMemInfo.threshold,

                cpuFreq
        );
    }

    public static boolean isNativeCrashed() {
        return false;
    }

    /**
     * Looks only at the process whose name equals the package name and returns true only at
     * IMPORTANCE_FOREGROUND; a null list or no matching process gives false.
     */
    public static boolean isAppInForeground() {
        SDKApplication app = getInstance();
        if (app == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
        if (list == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info != null) {
                if (info.processName.equals(app.getPackageName())) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * Clears the stop flag and schedules one loop run 50 ms later; because every run ends by
     * calling this again, the loop wakes every 50 ms while heart beats stay at most one per 300
     * ms.
     */
    public void startMessageLoop() {
        mbMessageLoopStopped = false;
        mHandler.postDelayed(mPTMessageLoopRunnable, 50);
    }

    /**
     * Removes the pending run; the flag makes a run that is already dequeued return at its first
     * check.
     */
    public void stopMessageLoop() {
        mbMessageLoopStopped = true;
        mHandler.removeCallbacks(mPTMessageLoopRunnable);
    }

    // drives the native heart beat at most every 300 ms and reschedules itself until stopped
    private Runnable mPTMessageLoopRunnable = new Runnable() {
        // Starts at 0, so the first run always beats.
        long lastDispatchIdleMessageTime = 0;
        @Override
        public void run() {
            if (mbMessageLoopStopped) {
                return;
            }
            long now = System.currentTimeMillis();
            // The second test covers a clock set backwards: if now is earlier than the last beat,
            // it beats at once instead of waiting for the clock to catch up. E.g. last=1000:
            // now=1250 skips, now=1300 beats.
            if (now - lastDispatchIdleMessageTime >= 300 || now < lastDispatchIdleMessageTime) {
                lastDispatchIdleMessageTime = now;
                SDKEngine.heartBeat();
                // now is reused to hold how long heartBeat took; a call over 300 ms is logged with
                // its start time.
                now = System.currentTimeMillis() - now;
                if (now > 300) {
                    SimpleDateFormat format= new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
                    ZMLog.w(TAG, "SDKMessageLoop, %d ms used to call heart beat. timeStart=%s", now, format.format(new Date(lastDispatchIdleMessageTime)));
                }
            }
            startMessageLoop();
        }
    };

    public void runOnMainThread(Runnable runnable) {
        // A null runnable is ignored; even when called on the main thread, the runnable runs on a
        // later looper turn, not inline.
        if (runnable != null) {
            mHandler.post(runnable);
        }
    }

    public void runOnMainThreadDelayed(Runnable runnable, long delay) {
        if (runnable != null) {
            mHandler.postDelayed(runnable, delay);
        }
    }

    public String getKernelVersion() {
        return ZoomVideoSDK.getInstance().getSDKVersion();
    }

    public String getVersionName() {
        return ZoomVideoSDK.getInstance().getSDKVersion();
    }

    /**
     * Trusts the started-activity count first; with none counted (or no callbacks registered) it
     * asks ActivityManager instead.
     */
    public boolean isAtFront() {
        if (mActivityCount > 0) {
            return true;
        } else {
            return SDKApplication.isAppInForeground();
        }
    }

}
