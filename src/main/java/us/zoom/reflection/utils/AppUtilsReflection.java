/*
 * Static facade that gives callers file paths, the application context, certificate fingerprints
 * and crash or freeze records. Every method except isMainThread writes an info log with its
 * arguments and then delegates to a helper class. No method keeps state, so calls may come in any
 * order.
 */
package us.zoom.reflection.utils;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.crashreport.CrashFreezeInfo;
import us.zoom.libtools.utils.ZMContextUtil;
import us.zoom.libtools.utils.ZmAppUtils;
import us.zoom.video_sdk.AdapterManager;
import us.zoom.video_sdk.CrashFreezeManager;
import us.zoom.video_sdk.FileHelper;

@Keep
public class AppUtilsReflection {

    private static final String TAG = "AppUtilsReflection";

    @Nullable
    public static String getTempPath() {
        ZMLog.i(TAG, "[getTempPath] is called");
        return FileHelper.getTempPath();
    }

    @NonNull
    public static String createTempFile(
            @Nullable String prefix,
            @Nullable String dir,
            @Nullable String ext) {
        ZMLog.i(TAG, "[createTempFile] is called, prefix=%s, dir=%s, ext=%s", prefix, dir, ext);
        return FileHelper.createTempFile(prefix, dir, ext);
    }

    @Nullable
    public static String getDataPath(boolean createIfNotExist, boolean isPrivate) {
        ZMLog.i(TAG, "[getDataPath] is called, createIfNotExist=%b, isPrivate=%b", createIfNotExist, isPrivate);
        return ZmAppUtils.getDataPath(createIfNotExist, isPrivate);
    }

    @Nullable
    public static String getLogParentPath() {
        ZMLog.i(TAG, "[getLogParentPath] is called");
        // The path comes from the adapter that the AdapterManager holder singleton currently
        // returns, not from FileHelper or ZmAppUtils.
        return AdapterManager.Holder.INSTANCE.getAdapter().getLogPath();
    }

    public static boolean hasEnoughDiskSpace(@Nullable String path, long size) {
        ZMLog.i(TAG, "[hasEnoughDiskSpace] path=%s, size=%d", path, size);
        return FileHelper.hasEnoughDiskSpace(path, size);
    }

    @Nullable
    public static Context getApplicationContext() {
        ZMLog.i(TAG, "[getApplicationContext] is called");
        return ZMContextUtil.getContext();
    }

    @NonNull
    public static String getCertificateFingerprintMD5(@Nullable String packageName) {
        ZMLog.i(TAG, "[getCertificateFingerprintMD5] is called, packageName=" + packageName);
        return ZmAppUtils.getCertificateFingerprintMD5(packageName);
    }

    @NonNull
    public static List<CrashFreezeInfo> getCrashFreezeInfo(boolean isCrash) {
        ZMLog.i(TAG, "[getCrashFreezeInfo] is called, isCrash=" + isCrash);
        return CrashFreezeManager.getCrashList(isCrash);
    }

    /**
     * Clears the list chosen by the same isCrash flag that getCrashFreezeInfo reads.
     */
    public static void clearCrashFreezeInfo(boolean isCrash) {
        ZMLog.i(TAG, "[clearCrashFreezeInfo] is called, isCrash=" + isCrash);
        CrashFreezeManager.clearCrashList(isCrash);
    }

    public static boolean isMainThread() {
        return ZmAppUtils.isMainThread();
    }

}
