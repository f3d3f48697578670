/*
 * Static helpers that query the running Android app and device: package identity and signing
 * certificates, process names and ids, storage paths, WebView version, task management, open file
 * descriptors and display size. Some methods take a Context argument, while others fetch one from
 * ZMContextUtil.getContext() and return "" or null when none is available. Two results are cached
 * in static fields, logParentPath and processName, so the first non-empty lookup is reused for the
 * rest of the process. Signature checks go through getSignatures: isValidSignature compares the
 * signatures as hex text, and getCertificateFingerprintMD5 hashes the first one.
 */
package us.zoom.libtools.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import us.zoom.core.helper.ZMLog;
import us.zoom.video_sdk.FileHelper;
import us.zoom.video_sdk.FileIOUtils;
import us.zoom.video_sdk.HashUtils;
import us.zoom.video_sdk.StringFormatter;
import us.zoom.video_sdk.StringUtils;

public class ZmAppUtils {

    public static final String logTag = "ZmAppUtils";
    /**
     * Cache filled by getLogParentPath. Once it is non-empty it is returned as is, without
     * checking storage state again, and being public it can also be preset by callers.
     */
    @Nullable
    public static String logParentPath;
    /**
     * Cache for getCurrentProcessName; an empty string means the name has not been resolved yet.
     */
    @NonNull
    public static String processName = "";
    /**
     * Compared character for character with Signature.toCharsString() in isValidSignature, so any
     * change in case, spacing or content here makes every signer fail the check.
     */
    public static final String expectedSignature =
        "308201e53082014ea00302010202044faa0a6b300d06092a864886f70d01010505003036310b"
            + "300906035504061302555331273025060355040a131e5a6f6f6d20566964656f20436f6d6d756e69"
            + "636174696f6e7320496e632e3020170d3132303530393036313035315a180f323036323034323730"
            + "36313035315a3036310b300906035504061302555331273025060355040a131e5a6f6f6d2056696465"
            + "6f20436f6d6d756e69636174696f6e7320496e632e30819f300d06092a864886f70d01010105000381"
            + "8d00308189028181009b463f2d26827dcd115aecc70e5124b9d68cd78e401489c9eae4cd19bc4ca0576"
            + "ad28168a81f71e8d8b5a7cdc956d937510df3cfa956c28d55668894c33ce08052946ae4af1455becfd"
            + "2243897f1731fd17a547260c5a52daaebf8ab8a9aad1ad18f99ff696dcf7d713f6540f102c274fbfbc"
            + "895045f25af67d0fe8dedc5365102030100013"
            + "00d06092a864886f70d0101050500038181000db7990467b840f362bad88c35874abe4d10d3a872356"
            + "e57581f06fcbac79ebf6d82bb380d14461eded133d9630d77a6b7bcc9953f1ab02437c631764"
            + "6218b6a37f3c75e833096fa24a473a9b53b1cca4269f0c753ec33239c9a293ea87c27121f42"
            + "4cb9ec1d7765c7fc0c51b7ee2ec4ab9d15a896eeb150ac06fe67086f1c70";

    /**
     * Package names that isZoomApp accepts, filled by the static block below. The set is public
     * and mutable, so callers can add names at run time.
     */
    public static final Set<String> zoomPackageNames = new HashSet<>();

    public static final String dbSdkName = "dbSDK";

    static {
        zoomPackageNames.add("us.zoom.videomeetings");
        zoomPackageNames.add("us.zoom.videomeetings4intune");
        zoomPackageNames.add("us.zoom.videomeetings4mdm2");
    }


    /**
     * Returns true as soon as any signer of the app's own package matches expectedSignature. A
     * null result from getSignatures (lookup failure or no signing info) gives false, and each
     * signer is logged at debug level before it is compared.
     */
    public static boolean isValidSignature(@NonNull Context context) {
        Signature[] signatures = getSignatures(context);
        if (signatures == null) {
            return false;
        }
        for (Signature signature : signatures) {
            ZMLog.d(logTag, "isValidSignature, %s", signature.toCharsString());
            if (Objects.equals(signature.toCharsString(), expectedSignature)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isZoomApp(@NonNull Context context) {
        // Exact string match against the set, so a package name that only shares a prefix with an
        // entry does not count.
        return zoomPackageNames.contains(context.getPackageName());
    }


    /**
     * 获取APP的data目录路径
     *
     * @return data路径
     */
    @Nullable
    public static String getDataPath(boolean createIfNotExist, boolean isPrivate) {
        Context context = ZMContextUtil.getContext();
        // Returns "" rather than null when no app context is available, even though the method is
        // annotated nullable.
        if (context == null) return "";
        // The arguments are reordered for FileHelper, which takes isPrivate before
        // createIfNotExist.
        return FileHelper.getDataPath(context, isPrivate, createIfNotExist);
    }

    /**
     * 获取APP log的父层级路径
     *
     * @return 返回可用路径
     */
    @Nullable
    public static String getLogParentPath() {
        // A cached non-empty path short-circuits all the storage checks below.
        if (!TextUtils.isEmpty(logParentPath)) {
            return logParentPath;
        }
        File file;
        String state = Environment.getExternalStorageState();
        // Only a mounted external storage state leads to asking the context. Every other case
        // falls back to a fixed path built from the package name, for example "a.b" gives
        // "/sdcard/Android/data/a.b".
        if (state != null && state.equals(Environment.MEDIA_MOUNTED)) {
            Context context = ZMContextUtil.getContext();
            // Nothing is cached on this branch, so a later call with a context available will try
            // again.
            if (context == null) return "";
            try {
                file = context.getExternalFilesDir(null);
            } catch (Exception e) {
                logParentPath = "/sdcard/Android/data/" + getAppPackageName();
                return logParentPath;
            }
            if (file != null) {
                // getExternalFilesDir(null) returns the app's "files" directory under
                // Android/data/<package>, so its parent is the package directory itself; for
                // example ".../Android/data/a.b/files" becomes ".../Android/data/a.b".
                logParentPath = file.getParent();
            } else {
                logParentPath = "/sdcard/Android/data/" + getAppPackageName();
            }
        } else {
            logParentPath = "/sdcard/Android/data/" + getAppPackageName();
        }
        return logParentPath;
    }

    /**
     * 方法用途: 根据进程名称获取进程id.<br>
     * <p>
     * 调用ActivityManager#getRunningAppProcesses() 获取进程信息<br>
     * <p>
     * .
     *
     * @param processName 进程名称
     * @return pid 无法获取则返回0或-1
     */
    public static int getProcessIdByName(@NonNull Context context, @NonNull String processName) {
        // The result is -1 when no ActivityManager is available or no process matches, and 0 when
        // the system returns no process list, as the doc comment above says.
        int pid = -1;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = am.getRunningAppProcesses();
            if (runningAppProcessInfoList == null) {
                return 0;
            }

            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessInfoList) {
                if (runningAppProcessInfo != null) {
                    // The first entry with an equal name wins, because the loop breaks on it.
                    if (processName.equals(runningAppProcessInfo.processName)) {
                        pid = runningAppProcessInfo.pid;
                        break;
                    }
                }
            }
        }

        return pid;
    }

    @NonNull
    @SuppressLint("PrivateApi")
    public static String getCurrentProcessName(@NonNull Context context) {
        // Tries three sources in order, each only while the cache is still empty:
        // Application.getProcessName on P and later, then a reflective call to
        // ActivityThread.currentProcessName, then a scan of the running processes for this
        // process's pid. Whatever is found is stored in processName for later calls.
        if (!processName.isEmpty()) {
            return processName;
        }
        if (ZmOsUtils.isAtLeastP()) {
            processName = Application.getProcessName();
        }
        if (!processName.isEmpty()) {
            return processName;
        }

        try {
            @SuppressLint("PrivateApi") Class<?> activityThread = Class.forName("android.app.ActivityThread", false,
                Application.class.getClassLoader());
            // currentProcessName is a static method with no parameters, so it is looked up with an
            // empty parameter list and invoked with a null receiver.
            Method method = activityThread.getDeclaredMethod("currentProcessName", (Class<?>[]) new Class[0]);
            method.setAccessible(true);
            Object result = method.invoke(null);
            // Any non-String result leaves the cache empty, and every reflection failure is
            // swallowed by the catch below, so control falls through to the pid scan.
            if (result instanceof String) {
                processName = (String) result;
            }
        } catch (Exception e) {
        }

        if (!processName.isEmpty()) {
            return processName;
        }

        // Last resort: match this process's pid against the system's list of running processes.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps == null) {
                // Returns "" here if nothing earlier resolved the name.
                return processName;
            }

            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo != null) {
                    if (pid == procInfo.pid) {
                        processName = procInfo.processName;
                    }
                }
            }
        }
        return processName;
    }

    /**
     * 获取package的name
     *
     * @return 返回package的name
     */
    @NonNull
    public static String getAppPackageName() {
        Context context = ZMContextUtil.getContext();
        if (context == null) return "";

        return context.getPackageName();
    }

    /**
     * 获取client的版本名称
     *
     * @return 返回client的版本名称
     */
    @NonNull
    public static String getClientVersionName() {
        // A fixed literal, unlike getClientVersionCode, which reads the installed package info.
        return "66.6.64722.0907";
    }

    /**
     * 获取client的版本
     *
     * @return 返回client的版本
     */
    @NonNull
    public static String getClientVersionCode() {
        String versionCode = "";
        Context context = ZMContextUtil.getContext();
        if (context == null) return "";

        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Takes the integer versionCode field of PackageInfo and turns it into text, for
            // example 1234 becomes "1234".
            versionCode = String.valueOf(pkgInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // If the helper returns instead of throwing, the empty string set above is returned.
            ZmExceptionDumpUtils.throwIllegalThreadStateException(e.toString());
        }
        return versionCode;
    }


    /**
     * WebView.getCurrentWebViewPackage needs API 26; getWebPackageName wraps this method with that
     * version check. Returns null when no WebView provider is reported or when any exception
     * occurs.
     */
    @TargetApi(Build.VERSION_CODES.O)
    @Nullable
    public static String getWebViewPackageName() {
        try {
            PackageInfo packageInfo = WebView.getCurrentWebViewPackage();
            if (packageInfo == null) {
                return null;
            }
            String webViewPackageName = packageInfo.packageName;
            ZMLog.i("AndroidDeviceUtils",
                "getWebViewPackageName succ, packageInfo.packageName = %s", webViewPackageName);
            return webViewPackageName;
        } catch (Exception e) {
            ZMLog.e("AndroidDeviceUtils",
                "getWebViewPackageName fail e=%s", e);
            return null;
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static int getWebViewVersion() {
        try {
            PackageInfo packageInfo = WebView.getCurrentWebViewPackage();
            if (packageInfo == null) {
                return -1;
            }
            String webViewVersion = packageInfo.versionName;
            ZMLog.i("AndroidDeviceUtils",
                "getWebViewVersion succ, packageInfo.versionName = %s", webViewVersion);
            if (ZmStringUtils.isEmptyOrNull(webViewVersion)) {
                return -1;
            }
            // The dot is escaped because split takes a regex. For example "120.0.6099.43" splits
            // into four parts and the first gives 120.
            String[] arr = webViewVersion.split("\\.");
            // split drops trailing empty strings, so a versionName made only of dots, such as
            // "...", yields an empty array and returns -1.
            if (arr.length <= 0) {
                return -1;
            }
            // A first part that is not numeric throws NumberFormatException, which the catch below
            // turns into -1.
            int result = Integer.parseInt(arr[0]);
            ZMLog.i("AndroidDeviceUtils",
                "getWebViewVersion succ, packageInfo.versionName = %s, result=%s", webViewVersion,
                result);
            return result;
        } catch (Exception e) {
            ZMLog.e("AndroidDeviceUtils",
                "getWebViewVersion fail e=%s", e);
            return -1;
        }
    }

    /**
     * 获取webView的版本号
     *
     * @return 返回webView的版本号
     */
    @NonNull
    public static String getWebVersion() {
        // Stays "-1" below API 26; otherwise it is the text of getWebViewVersion, which can itself
        // be "-1".
        String webVersion = "-1";
        if (ZmOsUtils.isAtLeastO()) {
            webVersion = String.valueOf(getWebViewVersion());
        }
        return webVersion;
    }

    /**
     * 获取webView的包名
     *
     * @return 返回webView的包名
     */
    @Nullable
    public static String getWebPackageName() {
        if (!ZmOsUtils.isAtLeastO()) {
            return null;
        }
        return getWebViewPackageName();
    }

    /**
     * 获取应用签名
     */
    @Nullable
    public static Signature[] getSignatures(@NonNull Context context) {
        // Looks up the signers of the app's own package.
        return getSignatures(context, context.getPackageName());
    }

    @Nullable
    public static Signature[] getSignatures(@NonNull Context context, @NonNull String packageName) {
        // An empty or null package name is reported through ZmExceptionDumpUtils; if that call
        // returns, the result is null.
        if (ZmStringUtils.isEmptyOrNull(packageName)) {
            ZmExceptionDumpUtils.throwRuntimeException(new RuntimeException("[getSignatures] packageName is null"));
            return null;
        }
        try {
            PackageInfo packageInfo;
            // From P onward both flags are requested, but only signingInfo.getApkContentsSigners()
            // is returned, and a missing signingInfo yields null. Older releases return the legacy
            // signatures array.
            if (ZmOsUtils.isAtLeastP()) {
                int flags = PackageManager.GET_SIGNING_CERTIFICATES | PackageManager.GET_SIGNATURES;
                packageInfo = context.getPackageManager().getPackageInfo(packageName, flags);
                SigningInfo signingInfo = packageInfo.signingInfo;
                if (signingInfo != null) {
                    return signingInfo.getApkContentsSigners();
                }
                return null;
            } else {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                return packageInfo.signatures;
            }
        } catch (Exception e) {
            ZMLog.e(logTag, e, "");
        }
        return null;
    }

    /**
     * 输出函数调用栈
     */
    @SuppressLint("LogToZMLog")
    public static void printFunctionCallStack(@NonNull String tag) {
        // Creating a Throwable captures the current stack without throwing it, so the caller's
        // call chain appears in the log.
        String callStack = ZMLog.getStackTraceString(new Throwable());
        String threadName = Thread.currentThread().getName();
        ZMLog.i(logTag, "[%s] call stack is: \r\n %s \r\n thread:%s", tag, callStack, threadName);
    }

    /**
     * 获取host app的包名
     *
     * @return 返回package的name
     */
    @Nullable
    public static String getHostPackageName(@Nullable Context context) {
        if (null == context) {
            return null;
        }
        return context.getPackageName();
    }

    public static boolean isMainThread() {
        // Compares the current thread with the thread owned by the main Looper, by thread id.
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }

    public static boolean isEnablePictureInPicture(@NonNull Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts as enabled, so MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all
        // give false.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
            context.getApplicationInfo().uid, context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean moveTaskToBack(@NonNull Activity activity, boolean nonRoot) {
        // With nonRoot false, Activity.moveTaskToBack acts only when the activity is the root of
        // its task. The returned boolean reports whether the task was moved.
        return activity.moveTaskToBack(nonRoot);
    }

    @RequiresPermission(Manifest.permission.REORDER_TASKS)
    public static void moveTaskToFront(@NonNull Context context, int taskId, int flags) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            activityManager.moveTaskToFront(taskId, flags);
        } catch (Exception e) {
            // Failures such as a missing REORDER_TASKS permission are passed to
            // ZmExceptionDumpUtils.throwThrowable rather than rethrown directly.
            ZmExceptionDumpUtils.throwThrowable(e);
        }
    }

    public static void removeTaskFromRecent(@NonNull Context context, int taskId) {
        // Searches only this app's own tasks (getAppTasks) for taskId, then finishes and removes
        // the first match. No match does nothing, and any exception is logged rather than
        // propagated.
        ZMLog.d("ZmAppUtils", StringFormatter.concat("removeTaskFromRecent called, taskId=", taskId));
        Object objService = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(objService instanceof ActivityManager)) {
            ZMLog.d("ZmAppUtils", "removeTaskFromRecent returned, no ActivityManager");
            return;
        }
        ActivityManager activityManager = (ActivityManager) objService;
        try {
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();

            //try to find out the task by the taskId
            ActivityManager.AppTask targetTask = null;
            ZMLog.d("ZmAppUtils", "removeTaskFromRecent called, taskSize=" + appTasks.size());
            for (ActivityManager.AppTask task : appTasks) {
                ActivityManager.RecentTaskInfo taskInfo = task.getTaskInfo();
                if (taskInfo == null) continue;

                // if we're on Q or above, we'll be able to use ActivityManager.RecentTaskInfo#taskId
                int taskInfoId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? taskInfo.taskId : taskInfo.persistentId;
                ZMLog.d("ZmAppUtils", "removeTaskFromRecent called, taskInfo=" + taskInfo);
                if (taskInfoId == taskId) {
                    targetTask = task;
                    break;
                }
            }

            // When no task matched, the method ends here without touching any task.
            if (targetTask != null) {
                // remove the task from recent tasks after finishing it
                targetTask.finishAndRemoveTask();
                ZMLog.d("ZmAppUtils", "removeTaskFromRecent called, task removed, task=" + targetTask.getTaskInfo());
            }
        } catch (Exception e) {
            ZMLog.e("ZmAppUtils", "removeTaskFromRecent failed, e=" + e);
        }
    }

    public static boolean isTroubleShootingEnable() {
        return false;
    }

    @NonNull
    public static List<String> getFdDetails(int pid, boolean needTryCatch) {
        List<String> list = new ArrayList<>();
        //获取 fd 关系
        String command = "ls -al /proc/" + pid + "/fd";
        String[] commands = new String[]{"/bin/sh", "-c", command};
        Runtime runtime = Runtime.getRuntime();
        BufferedReader reader = null;
        Process p = null;
        try {
            p = runtime.exec(commands);
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                list.add(line);
            }
        } catch (Throwable e1) {
            ZMLog.e(logTag, e1, "checkFD exception1:%s", e1.getMessage());
        } finally {
            // The reader, the process's other streams and the process itself are all released in
            // finally, so pipes are freed whether or not the command succeeded.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                    ZMLog.e(logTag, e2, "checkFD exception2:%s", e2.getMessage());
                }
            }
            if (p != null) {
                try {
                    p.getErrorStream().close();
                    p.getOutputStream().close();
                } catch (IOException e3) {
                    ZMLog.e(logTag, e3, "checkFD exception3:%s", e3.getMessage());
                }
                p.destroy();
            }
        }
        // The fallback only runs when the shell produced no lines at all.
        if (list.isEmpty()) {
            try {
                // 软链接
                File[] files = new File("/proc/" + pid + "/fd").listFiles();
                if (null == files) {
                    return list;
                }

                for (File file : files) {
                    // Without needTryCatch each entry shows the link's own path, for example "3 ->
                    // /proc/123/fd/3". With it, Os.readlink resolves the target, and an entry
                    // whose link cannot be read falls back to that same form.
                    if (!needTryCatch) {
                        String fd = file.getName() + " -> " + file.getAbsolutePath();
                        list.add(fd);
                    } else {
                        try {
                            String fd = file.getName() + " -> " + android.system.Os.readlink(file.getAbsolutePath());
                            list.add(fd);
                        } catch (Throwable e) {
                            String fd = file.getName() + " -> " + file.getAbsolutePath();
                            list.add(fd);
                        }
                    }
                }
            } catch (Throwable e) {
                ZMLog.e(logTag, e, "checkFD exception:%s", e.getMessage());
            }
        }

        return list;
    }

    /**
     * get data path
     *
     * @return data路径
     */
    @Nullable
    public static String getDataPath() {
        // Neither creates the directory nor asks for the private location.
        return getDataPath(false, false);
    }

    /**
     * get a new UUID
     */
    @NonNull
    public static String getGUID() {
        UUID uuid = UUID.randomUUID();
        // UUID.toString gives the canonical 36-character form of 8-4-4-4-12 hex digits separated
        // by hyphens.
        String uuidStr = uuid.toString();
        ZMLog.d(logTag, "getGUID uuid=" + uuidStr);
        return uuidStr;
    }

    @NonNull
    public static String getCertificateFingerprintMD5() {
        // Returns "" when no app context is available; otherwise it fingerprints the app's own
        // package.
        Context ctx = ZMContextUtil.getContext();
        if (null == ctx) {
            return "";
        }
        return getCertificateFingerprintMD5(ctx.getPackageName());
    }

    @NonNull
    public static String getCertificateFingerprintMD5(@Nullable String packageName) {
        Context ctx = ZMContextUtil.getContext();
        if (null == ctx) {
            return "";
        }
        String pkg = packageName;
        // A null or empty package name falls back to the app's own package.
        if (ZmStringUtils.isEmptyOrNull(pkg)) {
            pkg = ctx.getPackageName();
        }

        Signature[] signatures = getSignatures(ctx, pkg);
        if (signatures == null || signatures.length == 0) {
            return "";
        }
        // Only the first signer is hashed, even when a package has several signers.
        Signature ss = signatures[0];
        if (ss == null) {
            return "";
        }

        // MD5 is computed over the certificate's encoded bytes from Signature.toByteArray.
        String certificateFingerprintMD5 = HashUtils.digestHex(ss.toByteArray(), "MD5");

        // 格式化大写转小写
        return ZmStringUtils.safeString(certificateFingerprintMD5).toLowerCase();
    }

    public static int getPTProcessId(@Nullable Context context) {
        // Reads a process id stored as decimal text in "pt_process_id" under the app's files
        // directory. Returns -1 for a null context, a missing files directory, a missing file or
        // any read or parse failure. The content must be only an optional sign and digits: "4321"
        // gives 4321, while "4321\n" fails to parse and gives -1.
        int ptProcessId = -1;
        if (context == null) {
            return ptProcessId;
        }

        File filesDir = context.getFilesDir();
        if (filesDir == null) {
            ZMLog.e(logTag, "getPTProcessId, getFilesDir returned null");
            return ptProcessId;
        }

        String basePath = filesDir.getAbsolutePath();
        // Adds the separator so the concatenation below forms a valid child path.
        if (!basePath.endsWith("/")) {
            basePath += "/";
        }
        File file = new File(StringUtils.concat(basePath, "pt_process_id"));
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                byte[] contentBytes = new byte[fis.available()];
                fis.read(contentBytes);

                ptProcessId = Integer.parseInt(new String(contentBytes));
            } catch (Exception e) {
                ZMLog.e(logTag, "getPTProcessId, File read failed");
            } finally {
                FileIOUtils.closeQuietly(fis);
            }
        }
        return ptProcessId;
    }

    /**
     * 单位：dp
     */
    public static float getDisplayMinWidthInDip(@NonNull Context context) {
        // Taking the smaller of width and height makes the result independent of orientation. For
        // example, 1080 x 2340 pixels at density 2.625 gives 1080 / 2.625 = 411.4 dp.
        final int minDim = Math.min(getDisplayWidth(context), getDisplayHeight(context));
        return px2dip(context, minDim);
    }

    public static int getDisplayWidth(@NonNull Context context) {
        // Stays 0 when no WindowManager is available.
        int width = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (null == windowManager) {
            return width;
        }

        Display dp = windowManager.getDefaultDisplay();
        // The API check picks Display.getSize, falling back to the older getWidth on earlier
        // releases; getDisplayHeight mirrors this logic for the y axis.
        if (ZmOsUtils.isAtLeastICS_MR1()) {
            Point point = new Point();
            dp.getSize(point);
            width = point.x;
        } else {
            width = dp.getWidth();
        }

        return width;
    }

    public static int getDisplayHeight(@NonNull Context context) {
        int height = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (null == windowManager) {
            return height;
        }

        Display dp = windowManager.getDefaultDisplay();
        if (ZmOsUtils.isAtLeastICS_MR1()) {
            Point point = new Point();
            dp.getSize(point);
            height = point.y;
        } else {
            height = dp.getHeight();
        }

        return height;
    }

    @Nullable
    public static Point getDisplayInfo(@Nullable Context context) {
        if (context == null) {
            return null;
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (null == windowManager) {
            return null;
        }

        Display dp = windowManager.getDefaultDisplay();
        Point point = new Point();
        dp.getSize(point);
        return point;
    }

    /**
     * px -> dip
     */
    public static float px2dip(@Nullable Context context, int pixel) {
        if (context == null) {
            // Without a context the pixel value is returned unchanged, as if density were 1. With
            // a context, 300 px at density 2.0 gives 150.0 dp.
            return pixel;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return pixel / scale;
    }
}
