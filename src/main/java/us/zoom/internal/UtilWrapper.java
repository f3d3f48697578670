/*
 * Gathers static pass-throughs so code in this package reaches logging, file, string, device,
 * OS-version, display and collection helpers through one class. Most methods hand their arguments
 * to a single helper call and return that result. A few add something of their own: getPathFromUri
 * and getTempPath fix some arguments, getDeviceModelRank maps one rank enum onto another, and
 * isNeedCheckGpuInfo derives a flag from getGPUVersion. No state is kept, so calls may come in any
 * order.
 */
package us.zoom.internal;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.List;

import us.zoom.core.data.DeviceModelRank;
import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.utils.ZmAppUtils;
import us.zoom.libtools.utils.ZmCollectionsUtils;
import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.libtools.utils.ZmOsUtils;
import us.zoom.libtools.utils.ZmStringUtils;
import us.zoom.video_sdk.RotationActionUtils;
import us.zoom.video_sdk.FileHelper;

public class UtilWrapper {

    /**
     * The logging overloads keep tag, optional throwable, format and varargs in the order ZMLog
     * takes them, so the format string and its arguments reach ZMLog unchanged.
     */
    public static void w(String tag, String format, Object... args) {
        ZMLog.w(tag, format, args);
    }

    public static void w(String tag, Throwable e, String format, Object... args) {
        ZMLog.w(tag, e, format, args);
    }

    public static void e(String tag, String format, Object... args) {
        ZMLog.e(tag, format, args);
    }

    public static void e(String tag, Throwable e, String format, Object... args) {
        ZMLog.e(tag, e, format, args);
    }

    public static void i(String tag, String format, Object... args) {
        ZMLog.i(tag, format, args);
    }

    public static void d(String tag, String format, Object... args) {
        ZMLog.d(tag, format, args);
    }

    /**
     * Delegates with a fixed null third argument, so callers cannot set that FileHelper option
     * through this wrapper.
     */
    public static String getPathFromUri(final Context context, final Uri uri) {
        return FileHelper.getPathFromUri(context, uri, null);
    }

    /**
     * Fixes both flag arguments of FileHelper.getTempPath to false and true; callers that need
     * other values must call FileHelper directly.
     */
    public static String getTempPath(Context context) {
        return FileHelper.getTempPath(context, false, true);
    }

    /**
     * A null path is accepted per the annotation; the boolean is whatever FileHelper reports.
     */
    public static boolean deleteFile(@Nullable String path) {
        return FileHelper.deleteFile(path);
    }

    //----------------------------------------------------------------------
    // about utils
    //----------------------------------------------------------------------

    public static boolean isEmptyOrNull(@Nullable String str) {
        return ZmStringUtils.isEmptyOrNull(str);
    }

    public static String safeString(String value) {
        return ZmStringUtils.safeString(value);
    }

    public static int getFirstNumberInString(@Nullable String str) {
        return ZmStringUtils.getFirstNumberInString(str);
    }

    public static boolean isSameString(String str0, String str1) {
        return ZmStringUtils.isSameString(str0, str1);
    }

    /**
     * Translates the libtools rank into the core DeviceModelRank name by name rather than by
     * ordinal, so the two enums need not share an order.
     */
    public static DeviceModelRank getDeviceModelRank() {
        switch (ZmDeviceUtils.getDeviceModelRank()) {
            case High:
                return DeviceModelRank.High;
            case Medium:
                return DeviceModelRank.Medium;
            case Low:
                return DeviceModelRank.Low;
        }
        // Any source rank outside High, Medium and Low falls through the switch and is reported as
        // Low.
        return DeviceModelRank.Low;
    }

    /**
     * True exactly when getGPUVersion yields null or an empty string, since TextUtils.isEmpty
     * treats both as empty; a known GPU model gives false.
     */
    public static boolean isNeedCheckGpuInfo() {
        if (TextUtils.isEmpty(getGPUVersion())) {
            return true;
        }
        return false;
    }

    public static String getGPUVersion() {
        return ZmDeviceUtils.getGpuModel();
    }

    public static int getCPUKernalNumbers() {
        return ZmDeviceUtils.getCPUKernalNumbers();
    }

    public static int getTotalMemorySizeInKB() {
        return ZmDeviceUtils.getTotalMemorySizeInKB();
    }

    public static void printFunctionCallStack(@NonNull String commandName) {
        ZmAppUtils.printFunctionCallStack(commandName);
    }

    /**
     * The version checks delegate to ZmOsUtils; O, Q and N name the Android releases at API levels
     * 26, 29 and 24.
     */
    public static boolean isAtLeastO() {
        return ZmOsUtils.isAtLeastO();
    }

    public static boolean isAtLeastQ() {
        return ZmOsUtils.isAtLeastQ();
    }

    public static boolean isAtLeastN() {
        return ZmOsUtils.isAtLeastN();
    }

    public static int dip2px(Context context, float dpValue) {
        return RotationActionUtils.dip2px(context, dpValue);
    }

    public static int sp2px(Context context, float spValue) {
        return RotationActionUtils.sp2px(context, spValue);
    }

    public static int getMaxDisplayRealSize(@NonNull Context context) {
        return RotationActionUtils.getMaxDisplayRealSize(context);
    }

    public static int getDisplayRealHeight(@NonNull Context context) {
        return RotationActionUtils.getDisplayRealHeight(context);
    }

    public static int getDisplayRealWidth(@NonNull Context context) {
        return RotationActionUtils.getDisplayRealWidth(context);
    }

    /**
     * isListEmpty is annotated to accept null, while isCollectionEmpty carries no annotation; both
     * return the ZmCollectionsUtils answer unchanged.
     */
    public static <T> boolean isListEmpty(@Nullable List<T> list) {
        return ZmCollectionsUtils.isListEmpty(list);
    }

    public static <T> boolean isCollectionEmpty(Collection<T> collection) {
        return ZmCollectionsUtils.isCollectionEmpty(collection);
    }
}
