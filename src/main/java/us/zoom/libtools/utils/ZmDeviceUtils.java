/*
 * Gathers facts about the device from Linux proc and sys files, Build fields, PackageManager
 * features, system services and SharedPreferences, and turns some of them into classifications
 * such as model rank, tablet, TV and foldable. Everything is static, and several results are
 * cached for the life of the process: feature checks in SYSTEM_FEATURE_AVAILABLE, the first
 * main-thread isTabletNew answer in DEVICE_INFO_AVAILABLE, and the computed rank in
 * sDeviceModelRank. getDeviceModelRank builds on the CPU counting, frequency and meminfo readers.
 * isTabletUI called on a background thread only returns what an earlier main-thread call saved
 * under "IS_TABLET". Folding data is written and read through one preferences file by the
 * saveFoldingFeature and readFoldingFeature pair.
 */
package us.zoom.libtools.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Pattern;

import us.zoom.annotation.DebugProperty;
import us.zoom.core.data.DeviceModelRank;
import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.storage.PreferenceUtil;
import us.zoom.video_sdk.FileIOUtils;
import us.zoom.video_sdk.PermissionHelper;
import us.zoom.video_sdk.ResConfigUtils;
import us.zoom.video_sdk.StringFormatter;
import us.zoom.video_sdk.StringUtils;

/**
 * Holds no instance state; every member is static, so caches and flags below are shared by all
 * callers in the process and none of the HashMap caches is guarded by a lock.
 */
public class ZmDeviceUtils {

    private static final String TAG = "ZmDeviceUtils";

    /**
     * The three FLAG values choose which cpufreq file getCPUKernelFrequency reads; any other flag
     * value makes it return 0 without touching the filesystem.
     */
    public static final int FLAG_CUR_FREQUENCY = 0;

    public static final int FLAG_MIN_FREQUENCY = 1;

    public static final int FLAG_MAX_FREQUENCY = 2;

    /**
     * Read line by line by getMemoryInfo, which keeps only the first line containing the requested
     * key.
     */
    private static final String FILENAME_PROC_MEMINFO = "/proc/meminfo";

    public static final String FILENAME_PROC_CPUNFO = "/proc/cpuinfo";

    /**
     * Used by isTablet, while isTabletUI uses the 600 threshold below; a device whose smallest
     * width is 540dp counts as a tablet for isTablet but not for isTabletUI.
     */
    private static final int TABLET_MIN_SCREEN_SIZE = 520;

    public static final int TABLET_MIN_SCREEN_SIZE_NEW = 600;

    /**
     * Last rotation read by getDisplayRotation; if reading the rotation fails and control
     * continues, the previously stored value, initially ROTATION_0, is what gets returned.
     */
    private static int DISPLAY_ROTATION = android.view.Surface.ROTATION_0;
    // The key to search the value of IsTablet in DEVICE_INFO_AVAILABLE
    private static final String DEVICE_INFO_KEY_ISTABLET = "DEVICE_INFO_KEY_ISTABLET";
    //get CPUModel
    public static final String CPU_MODEL_KEY = "Hardware";
    //check is support arm neon flag
    public static boolean isNeon = false;
    //CPU file path
    private static final String CPU_FILE_PATH = "/sys/devices/system/cpu/";
    //GPU version
    public static String gpuVersion = "";
    //device model
    @NonNull
    private static DeviceModelRank sDeviceModelRank = DeviceModelRank.None;

    /**
     * Immutable pair of byte counts built by getSDCardStorageSize and getRomStorageSize from block
     * count times block size.
     */
    public static class StorageSize {
        // in bytes
        public final long totalSize;
        // in bytes
        public final long availableSize;

        public StorageSize(long totalSize, long availableSize) {
            this.totalSize = totalSize;
            this.availableSize = availableSize;
        }
    }

    /**
     * Mutable holder that saveFoldingFeature writes to and readFoldingFeature fills from the same
     * SharedPreferences file, one key per field.
     */
    public static class FoldingInfo {

        // A string constant that represent current device's folding state.
        @Nullable
        public String state;

        // The smallest screen width in dp, stored in preferences.
        public int smallestScreenWidthDp;

        // A boolean value to determine whether the current devices is completely folded or not.
        public boolean completelyFolded;

        // A boolean value to determine whether the current device can be folded or not.
        public boolean foldable;

        /**
         * Labels in the output differ from field names, e.g. horizontallyFolded is printed as
         * isHorizontallyDevices, so log searches must use the printed labels.
         */
        @Override
        @NonNull
        public String toString() {
            return "FoldingInfo{" +
                    "state=" + state +
                    ", smallestScreenWidthDp=" + smallestScreenWidthDp +
                    ", isCompletelyFolded=" + completelyFolded +
                    ", isFoldable=" + foldable +
                    ", isHorizontallyDevices=" + horizontallyFolded +
                    '}';
        }

        /**
         * The four-argument saveFoldingFeature copies this from the stored value, so only the
         * overload taking a FoldingInfo can change what is persisted for it.
         */
        public boolean horizontallyFolded;
    }

    /**
     * Caches PackageManager.hasSystemFeature answers by feature name; only successful lookups are
     * stored, so a failed lookup is retried on the next call.
     */
    @NonNull
    private static final HashMap<String, Boolean> SYSTEM_FEATURE_AVAILABLE =
            new HashMap<>();

    /**
     * Holds the first main-thread isTabletNew answer under DEVICE_INFO_KEY_ISTABLET.
     */
    @NonNull
    private static final HashMap<String, Boolean> DEVICE_INFO_AVAILABLE =
            new HashMap<>();

    // Filter that only accepts CPU entries in the directory listing
    private static final FileFilter CPU_FILTER = new FileFilter() {
        // Only names made of "cpu" plus exactly one digit pass, so cpu0 to cpu9 are accepted while
        // cpu10, cpufreq and cpuidle are rejected.
        @Override
        public boolean accept(File pathname) {
            //Check if filename is "cpu", followed by a single digit number
            if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                return true;
            }
            return false;
        }
    };

    /**
     * get CPUModel
     */
    public static String getCPUModelName() {
        // Scans every cpuinfo line and keeps the value of the last one whose key, after trimming
        // and turning spaces into underscores, equals "Hardware"; for "Hardware : X" the result is
        // "X", and text after a second colon is dropped by the split.
        String result = "Unknown";
        String line;
        try {
            BufferedReader localBufferedReader = new BufferedReader(new FileReader(FILENAME_PROC_CPUNFO));
            while ((line = localBufferedReader.readLine()) != null) {
                String[] split = line.split(":");
                if (split.length > 1) {
                    if (split[0].trim().replace(" ", "_").equals(CPU_MODEL_KEY)) {
                        result = split[1].trim();
                    }
                }
            }
            localBufferedReader.close();
        } catch (Exception e) {
            ZMLog.e(TAG, e, "getCPUModelName failed");
            // Any failure while opening or reading yields "Unknown", even if a matching line was
            // already found.
            result = "Unknown";
        }
        return result;
    }

    /**
     * set GPU Version
     */
    public static void setGPUVersion(@Nullable String GPUVersion) {
        // Null or empty input is ignored, so a previously set or persisted value stays in effect.
        if (ZmStringUtils.isEmptyOrNull(GPUVersion)) {
            return;
        }
        gpuVersion = GPUVersion;
        // Persisted so that getGpuModel can answer in a later process before this setter runs
        // again.
        PreferenceUtil.saveStringValue("gpu_version", GPUVersion);
    }

    public static String getGpuModel() {
        if (!ZmStringUtils.isEmptyOrNull(gpuVersion)) {
            return gpuVersion;
        }
        // Falls back to the stored preference when the in-memory value is empty, and to "" when
        // nothing was ever saved.
        return PreferenceUtil.readStringValue("gpu_version", "");
    }

    /**
     * set CPU NEON instruction flag
     */
    public static void setNeon(boolean isNeon) {
        // Held only in memory; every new process starts with false until this is called.
        ZmDeviceUtils.isNeon = isNeon;
    }

    /**
     * get CPU NEON instruction flag
     */
    public static boolean isNeon() {
        return isNeon;
    }

    /**
     * Gets the number of cores available in this device, across all processors.
     * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
     */
    public static int getCPUKernalNumbers() {

        // Counts entries named "cpu" followed by one or more digits, so unlike getCpuCores it
        // includes cpu10 and above; returns -1 when the directory is missing, the listing fails or
        // returns null, and 0 for an empty listing.
        final File dir = new File(CPU_FILE_PATH);
        String[] files = null;
        try {
            if (!dir.isDirectory()) {
                return -1;
            }

            files = dir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    // matches() requires the whole name to fit, so cpufreq and cpuidle are not
                    // counted.
                    return Pattern.compile("cpu(\\d+)").matcher(filename).matches();
                }
            });
        } catch (Exception e) {
            return -1;
        }

        if (files == null) {
            return -1;
        }

        return files.length;
    }

    /**
     * Returns the value after the colon on the first line containing key inside the block of the
     * requested processor, or "" when nothing matches or reading fails.
     */
    public static String getCPUInfo(@NonNull String key, int cKernelNo) {
        String result = "";
        BufferedReader localBufferedReader = null;
        try {
            FileReader fr = new FileReader(FILENAME_PROC_CPUNFO);
            localBufferedReader = new BufferedReader(fr);
            String line;
            // Starts at -1 so lines before the first "processor" line belong to no core; index 0
            // is the block opened by the first "processor" line, e.g. cKernelNo 1 searches lines
            // from the second "processor" line up to the third.
            int no = -1;
            while ((line = localBufferedReader.readLine()) != null) {
                if (line.startsWith("processor")) {
                    ++no;
                }
                if (no == cKernelNo) {
                    // A plain substring test, so the key can match inside a longer key or a value;
                    // a matching line without a colon value is skipped and the search goes on.
                    if (line.contains(key)) {
                        final String[] split = line.split(":");
                        if (split.length > 1) {
                            result = split[1].trim();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            ZMLog.e(TAG, new StringBuilder().append("getCPUInfo: Exception ").append(e).toString());
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Reads the first line of a cpufreq file chosen by flag under the directory for core
     * kernelIndex and parses it as an int, returning 0 for an unknown flag, a missing file, an
     * empty file or non-numeric text.
     */
    public static int getCPUKernelFrequency(int kernelIndex, int flag) {
        String path;
        String kernelIndexFileName = StringFormatter.concat(CPU_FILE_PATH + "cpu", kernelIndex);
        if (flag == FLAG_CUR_FREQUENCY) {
            path = StringUtils.concat(kernelIndexFileName, "/cpufreq/scaling_cur_freq");
        } else if (flag == FLAG_MIN_FREQUENCY) {
            path = StringUtils.concat(kernelIndexFileName, "/cpufreq/cpuinfo_min_freq");
        } else if (flag == FLAG_MAX_FREQUENCY) {
            path = StringUtils.concat(kernelIndexFileName, "/cpufreq/cpuinfo_max_freq");
        } else {
            return 0;
        }

        int freq = 0;

        File file = new File(path);
        try (final FileReader fr = new FileReader(file);
             final BufferedReader br = new BufferedReader(fr)) {
            final String line = br.readLine();
            if (line != null) {
                // Values are whatever the kernel writes; getDeviceModelRank treats the maximum as
                // kHz when comparing with 2000000 and 2600000.
                freq = Integer.parseInt(line);
            }
        } catch (Exception e) {
            ZMLog.e(ZmDeviceUtils.class.getName(), e, "getCPUKernalFrequency failure");
        }
        return freq;
    }

    public static boolean isChromeOs(@NonNull Context context) {
        // Goes through hasSystemFeature, so the answer is cached after the first successful
        // lookup.
        return hasSystemFeature(context, "org.chromium.arc", false);
    }

    public static boolean isArchx86() {
        String abi = Build.SUPPORTED_ABIS[0];
        ZMLog.d(TAG, "device default arch: %s", abi);
        boolean rst = false;
        if (abi != null) {
            //X86 and x86_64
            if (abi.toUpperCase().startsWith("X86")) {
                rst = true;
            }
        }
        return rst;
    }

    public static boolean isFeatureTelephonySupported(@NonNull Context context) {
        return hasSystemFeature(context, PackageManager.FEATURE_TELEPHONY, false);
    }

    public static boolean isTouchScreenSupported(@Nullable Context context) {
        // A null context is treated as touch-capable, unlike the other feature checks here, which
        // answer false.
        if (context == null) {
            return true;
        }

        // Assume any Android device has a touchscreen by default.
        return hasSystemFeature(context, PackageManager.FEATURE_TOUCHSCREEN, true);
    }

    public static boolean isFlashTorchSupported(@Nullable Context context) {
        if (context == null) {
            return false;
        }

        return hasSystemFeature(context, PackageManager.FEATURE_CAMERA_FLASH, false);
    }

    public static boolean isBluetoothLESupported(@Nullable Context context) {
        if (context == null) {
            return false;
        }

        return hasSystemFeature(context, PackageManager.FEATURE_BLUETOOTH_LE, false);
    }

    /**
     * Returns the preferred ABI for the current device,
     * e.g. arm, arm64, x86, x86_64, ...
     *
     * @return Current ABI preferred by the system.
     */
    @Nullable
    public static String getPreferredCpuABI() {
        final String[] abis = Build.SUPPORTED_ABIS;

        // Prefers the first entry of SUPPORTED_ABIS, the system's preferred ABI, and only falls
        // back to the older CPU_ABI field when the array is null or empty.
        if (abis != null && abis.length > 0) {
            return abis[0];
        }

        return Build.CPU_ABI;
    }

    /**
     * Returns the highest cpuinfo_max_freq over cores 0 to count-1, e.g. maxima 1800000, 2400000
     * and an unreadable 0 give 2400000; returns 0 when the core count is 0 or -1.
     */
    public static int getMaxCpuFreq() {
        int result = 0;
        int cpuKernelNumbers = ZmDeviceUtils.getCPUKernalNumbers();
        if (cpuKernelNumbers <= 0) return 0;

        for (int i = 0; i < cpuKernelNumbers; i++)  //循环读取各CPU的频率，取最大值
        {
            int freq = ZmDeviceUtils.getCPUKernelFrequency(i, ZmDeviceUtils.FLAG_MAX_FREQUENCY);
            if (freq > result) {
                result = freq;
            }
        }

        return result;
    }

    /**
     * Averages the current frequencies of cores that report a positive value, e.g. 1000000,
     * 2000000 and an unreadable 0 give 3000000 / 2 = 1500000 with integer division; returns 0 when
     * no core reports.
     */
    public static long getCpuFreqAvg() {
        long result = 0;
        try {
            int cpuKernelNumbers = ZmDeviceUtils.getCPUKernalNumbers();
            if (cpuKernelNumbers <= 0) return 0;

            long freqCount = 0;
            int i = 0;
            while (i < cpuKernelNumbers) {
                long freq = ZmDeviceUtils.getCPUKernelFrequency(i, ZmDeviceUtils.FLAG_CUR_FREQUENCY);
                if (freq > 0) {
                    result += freq;
                    freqCount++;
                }
                i++;
            }

            if (freqCount > 0) {
                result = result / freqCount;
            } else {
                result = 0;
            }
        } catch (Throwable throwable) {
            // Any throwable is handed to the process's default uncaught-exception handler and 0 is
            // returned instead of propagating.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            result = 0;
        }
        return result;
    }

    /**
     * get CPU total usage
     */
    public static double getCpuUsage() {
        // Passes the caller's own pid, so the pid guard in getProcessCpuUsage always lets it
        // through.
        return getProcessCpuUsage(android.os.Process.myPid());
    }

    /**
     * get process CPU information
     */
    public static double getProcessCpuUsage(int pid) {
        // Only the current process is supported; any other pid yields 0 without running a command.
        if (pid != android.os.Process.myPid()) {
            return 0;
        }

        double processCpuUsage = 0.0;
        Process p = null;
        BufferedReader br = null;
        try {
            // read CPU usage information files
            StringBuilder stringCommand = new StringBuilder();
            stringCommand.append("top -n 1");

            // execute Linux command lines and obtain the execution results
            p = Runtime.getRuntime().exec(stringCommand.toString());
            br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            try {
                String str;
                while ((str = br.readLine()) != null) {
                    if (str.contains(pid + "")) {
                        ZMLog.e(TAG, str);
                        str = str.trim();
                        // Runs of spaces are collapsed so that split gives one field per column;
                        // index 8 is parsed as a double, and a shorter or non-numeric line throws,
                        // is logged and leaves 0.0.
                        str = str.replaceAll(" +", " ");
                        String[] splits = str.split(" ");
                        ZMLog.e(TAG, Arrays.toString(splits));
                        processCpuUsage = Double.parseDouble(splits[8]);
                        break;
                    }
                }
            } catch (Exception ex) {
                ZMLog.w(TAG, ex, "getCpuUsage failure");
            } finally {
                // The reader is closed here, before the outer finally destroys the child process,
                // on both the success and the failure path.
                FileIOUtils.closeQuietly(br);
            }
        } catch (Throwable ex) {
            ZMLog.e(TAG, ex, "getCpuUsage failure");
        } finally {
            if (p != null) {
                // Runs even when parsing failed, so the top child process is not left running.
                p.destroy();
            }
        }

        return processCpuUsage;
    }

    @NonNull
    public static DeviceModelRank getDeviceModelRank() {
        // None marks "not computed yet"; once a rank is chosen later calls return it without
        // touching the filesystem again.
        if (sDeviceModelRank != DeviceModelRank.None) {
            return sDeviceModelRank;
        }
        final int unknownCpuCount = -1;

        int cpuCount = ZmDeviceUtils.getCPUKernalNumbers();
        // Only -1 is replaced by 4; a count of 0 from an empty listing stays 0 and always ends in
        // Low.
        if (cpuCount == unknownCpuCount) {
            // suppose have 4 core cpu by default
            cpuCount = 4;
        }
        int cpuFreq = ZmDeviceUtils.getMaxCpuFreq();
        if (cpuFreq <= 0) {
            // assume 2000000 kHz by default
            cpuFreq = 2000000;
        }
        int memSizeKB = ZmDeviceUtils.getTotalMemorySizeInKB();
        if (memSizeKB == -1) {
            // failed to get memory size info, assume it is 3G
            memSizeKB = 3000000;
        }

        // 7 * 1024 * 1024 is 7340032 and 3 * 1024 * 1024 is 3145728 KB; e.g. 8 cores at 2840000
        // with 8000000 KB on O or later give High, 6 cores at 2200000 with 4000000 KB give Medium,
        // and 4 cores at 1800000 give Low.
        if (ZmOsUtils.isAtLeastO() && cpuCount >= 8 && cpuFreq >= 2600000 &&
                memSizeKB >= 7 * 1024 * 1024) {
            sDeviceModelRank = DeviceModelRank.High;
        } else if (cpuCount >= 4 && cpuFreq >= 2000000 && memSizeKB >= 3 * 1024 * 1024) {
            sDeviceModelRank = DeviceModelRank.Medium;
        } else {
            sDeviceModelRank = DeviceModelRank.Low;
        }
        return sDeviceModelRank;
    }

    public static boolean isPhone(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        // Same check and cache entry as isFeatureTelephonySupported, but a null context answers
        // false instead of failing.
        return hasSystemFeature(context, PackageManager.FEATURE_TELEPHONY, false);
    }

    public static boolean isTabletOrTV() {
        // Uses the application-wide context from ZMContextUtil, so it can be called without
        // passing one.
        Context context = ZMContextUtil.getContext();
        if (context == null) {
            return false;
        }
        return isTablet(context) || isTV(context);
    }

    public static boolean isTabletOrTV(@Nullable Context context) {
        if (context == null) {
            return false;
        }

        return isTablet(context) || isTV(context);
    }

    /**
     * Uses the current configuration with the 520dp threshold and excludes TV devices; unlike
     * isTabletNew the answer can change with configuration changes.
     */
    public static boolean isTablet(@Nullable Context context) {
        if (context == null) {
            return false;
        }

        Configuration configuration = ResConfigUtils.getConfiguration(context);
        if (configuration == null) {
            return false;
        }

        return configuration.smallestScreenWidthDp >= TABLET_MIN_SCREEN_SIZE
                && !isTV(context);
    }

    /**
     * Builds a FoldingInfo marked foldable and keeps the stored horizontallyFolded value; the
     * nested readFoldingFeature call takes the same class lock again, which Java allows because
     * the monitor is reentrant.
     */
    public static synchronized boolean saveFoldingFeature(@NonNull Context context, String state, int smallestScreenWidthDp, boolean isCompletelyFolded) {
        FoldingInfo foldingInfo = new FoldingInfo();
        foldingInfo.state = state;
        foldingInfo.smallestScreenWidthDp = smallestScreenWidthDp;
        foldingInfo.completelyFolded = isCompletelyFolded;
        foldingInfo.foldable = true;
        foldingInfo.horizontallyFolded = readFoldingFeature(context).horizontallyFolded;
        return saveFoldingFeature(context, foldingInfo);
    }

    public static synchronized boolean saveFoldingFeature(@NonNull Context context, @NonNull FoldingInfo foldingInfo) {
        // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously and its boolean result is
        // what callers get back.
        SharedPreferences.Editor editor = context.getSharedPreferences ("PREFERENCE_PROVIDER_FOLDABLE_DEVICE_INFO", 0).edit ();
        // An empty state and a non-positive width are not written, so values saved by an earlier
        // call stay in place. The folded flags are always overwritten, and foldable is always
        // written as true whatever foldingInfo.foldable holds.
        if (!ZmStringUtils.isEmptyOrNull(foldingInfo.state)) {
            editor.putString("KEY_FOLD_STATE", foldingInfo.state);
        }
        if (foldingInfo.smallestScreenWidthDp > 0) {
            editor.putInt("KEY_SMALLEST_WIDTH", foldingInfo.smallestScreenWidthDp);
        }
        editor.putBoolean("KEY_IS_COMPLETELY_FOLDED", foldingInfo.completelyFolded);
        editor.putBoolean("KEY_IS_HORIZONTALLY_FOLDED", foldingInfo.horizontallyFolded);
        editor.putBoolean("KEY_IS_FOLDABLE", true);
        return editor.commit ();
    }

    @NonNull
    public static synchronized FoldingInfo readFoldingFeature(@NonNull Context context){
        // With nothing saved yet the result has state "", width 0 and all flags false, so foldable
        // reads as false until a save succeeds.
        FoldingInfo foldingInfo = new FoldingInfo();
        SharedPreferences sharedPref = context.getSharedPreferences ("PREFERENCE_PROVIDER_FOLDABLE_DEVICE_INFO", 0);
        foldingInfo.state = sharedPref.getString("KEY_FOLD_STATE", "");
        foldingInfo.smallestScreenWidthDp = sharedPref.getInt("KEY_SMALLEST_WIDTH", 0);
        foldingInfo.completelyFolded = sharedPref.getBoolean("KEY_IS_COMPLETELY_FOLDED", false);
        foldingInfo.foldable = sharedPref.getBoolean("KEY_IS_FOLDABLE", false);
        foldingInfo.horizontallyFolded = sharedPref.getBoolean("KEY_IS_HORIZONTALLY_FOLDED", false);
        return foldingInfo;
    }

    /**
     * Becomes true only after some saveFoldingFeature call committed, because saving always stores
     * foldable as true.
     */
    public static boolean isFoldable(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        FoldingInfo foldingInfo = readFoldingFeature(context);
        return foldingInfo.foldable;
    }

    public static boolean isHorizontallyFoldDevice(@Nullable Context context) {
        if (context == null) {
            ZMLog.d(TAG, "isHorizontallyFoldDevice: context == null");
            return false;
        }
        // Both flags must be stored as true; the preferences are read twice, once per flag.
        return readFoldingFeature(context).foldable && readFoldingFeature(context).horizontallyFolded;
    }


    /**
     * Recommend to use larger than TABLET_MIN_SCREEN_SIZE_NEW = 600, this is the standard in lint
     * This function will be used for Front end UI and display range judge
     * Recommend to use ZmDeviceUtils.isTabletNew() to judge the device is really a Tablet or a Phone.
     * For e.g.
     * if bluetooth should be available if I am a Tablet (or a folder or closed folder device) ,
     * even I am in Landscape mode, or I have a 75% wide-size window.
     *
     * This function will not be influenced by current width-size, default display or multi-window mode
     */
    @DebugProperty("isTabletNew")
    public static boolean isTabletNew() {
        // Delegates with the application-wide context, so it shares the cached answer with the
        // Context overload.
        Context context = ZMContextUtil.getContext();
        if (context == null){
            return false;
        }
        return isTabletNew(context);
    }

    /**
     * Recommend to use larger than TABLET_MIN_SCREEN_SIZE_NEW = 600, this is the standard in lint
     * This function will be used for Front end UI and display range judge
     * Recommend to use ZmDeviceUtils.isTabletNew() to judge the device is really a Tablet or a Phone.
     * For e.g.
     * if bluetooth should be available if I am a Tablet (or a folder or closed folder device) ,
     * even I am in Landscape mode, or I have a 75% wide-size window.
     *
     * This function will not be influenced by current width-size, default display or multi-window mode
     */
    @DebugProperty("isTabletNew")
    public static boolean isTabletNew(@Nullable Context context) {
        if (context == null){
            ZMLog.d(TAG, "isTabletNew: context == null");
            return false;
        }
        // The first main-thread answer is kept in DEVICE_INFO_AVAILABLE for the life of the process. Later
        // configuration changes, such as folding or a different screen size, never change what
        // this method returns.
        Boolean aBoolean = DEVICE_INFO_AVAILABLE.get(DEVICE_INFO_KEY_ISTABLET);
        // containsKey separates "not computed" from a cached value; a cached false still returns
        // without recomputing.
        if (DEVICE_INFO_AVAILABLE.containsKey(DEVICE_INFO_KEY_ISTABLET)){
            if (aBoolean == null){
                ZMLog.d(TAG, "isTabletNew: aBoolean == null");
                return false;
            }
            return aBoolean;
        } else {
            // Off the main thread, isTabletUI returns the stored preference, which is not
            // cached here.
            boolean tabletUI = isTabletUI(context);
            // Only a main-thread result is cached, since off the main thread tabletUI is just the
            // preference value and may be a default false.
            if (ZmAppUtils.isMainThread()) {
                DEVICE_INFO_AVAILABLE.put(DEVICE_INFO_KEY_ISTABLET,tabletUI);
            }
            return tabletUI;
        }
    }

    /**
     * Check if current device is a tablet.
     * Warning!!!  smallestScreenWidthDp is depend on the real screen.
     * Should be treated carefully
     */
    public static boolean isTabletUI(@Nullable Context context) {
        // On the main thread this compares the current smallest width with 600dp, e.g. 600 gives
        // true and 599 false, and saves the result as "IS_TABLET" for background callers.
        if (context == null) {
            return false;
        }

        // Off the main thread, use the value cached in preferences.
        if (!ZmAppUtils.isMainThread()) {
            // False is the default when no main-thread call has saved a value yet.
            Boolean booleanValue = PreferenceUtil.readBooleanValue("IS_TABLET", false);
            ZMLog.d(TAG, "!ZmAppUtils.isMainThread() isTabletUI: %s", booleanValue);
            return booleanValue;
        }

        Configuration configuration = ResConfigUtils.getConfiguration(context);

        int smallestScreenWidthDp = Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED;
        if (configuration != null) {
            smallestScreenWidthDp = configuration.smallestScreenWidthDp;
        } else {
            ZMLog.e(TAG, "isTabletUI: getSmallestScreenWidth configuration is null");
            // A missing configuration or an undefined width returns false without saving, so the
            // previously stored "IS_TABLET" value stays for background threads.
            return false;
        }

        if (smallestScreenWidthDp == Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED) {
            ZMLog.e(TAG, "isTabletUI: getSmallestScreenWidth smallestScreenWidthDp is SMALLEST_SCREEN_WIDTH_DP_UNDEFINED");
            return false;
        }

        ZMLog.d(TAG, "isTabletUI: getSmallestScreenWidth smallestScreenWidthDp=" + smallestScreenWidthDp);
        boolean isTabletUI = smallestScreenWidthDp >= TABLET_MIN_SCREEN_SIZE_NEW;
        PreferenceUtil.saveBooleanValue("IS_TABLET", isTabletUI);
        return isTabletUI;
    }

    public static boolean isTV(@Nullable Context context) {
        if (context == null) {
            return false;
        }

        // Before Lollipop only FEATURE_TELEVISION is checked; from Lollipop on a leanback device
        // also counts as TV.
        if (!ZmOsUtils.isAtLeastL()) {
            return hasSystemFeature(context, PackageManager.FEATURE_TELEVISION, false);
        } else {
            return hasSystemFeature(context, PackageManager.FEATURE_TELEVISION, false)
                    || hasSystemFeature(context, PackageManager.FEATURE_LEANBACK, false);
        }
    }

    public static int getTotalMemorySizeInKB() {
        // Takes the first number found in the MemTotal line; when the line is missing the input is
        // "", and getDeviceModelRank replaces only a -1 result with its 3000000 KB assumption.
        String result = getMemoryInfo("MemTotal:");
        return ZmStringUtils.getFirstNumberInString(result);
    }

    /**
     * Get MemFree value in /proc/meminfo
     *
     * @return the number in KB.
     */
    public static int getFreeMemorySizeInKB() {
        String result = getMemoryInfo("MemFree:");
        return ZmStringUtils.getFirstNumberInString(result);
    }

    /**
     * Get MemAvailable value in /proc/meminfo
     *
     * @return the number in KB.
     */
    public static int getAvailableMemorySizeInKB() {
        String result = getMemoryInfo("MemAvailable:");
        return ZmStringUtils.getFirstNumberInString(result);
    }

    @NonNull
    private static String getMemoryInfo(@NonNull String memoryType) {
        // Returns the first line containing memoryType, or "" when no line matches or the file
        // cannot be read.
        String result = "";
        try (final FileReader fr = new FileReader(FILENAME_PROC_MEMINFO);
             final BufferedReader br = new BufferedReader(fr)) {
            String line;
            while ((line = br.readLine()) != null) {
               if (line.contains(memoryType)) {
                   result = line;
                   break;
               }
            }
        } catch (Exception e) {
            ZMLog.e(TAG, new StringBuilder().append("getMemoryInfo: Exception ").append(e).toString());
        }
        return result;
    }

    /**
     * Returns available memory in MiB from ActivityManager, e.g. 3221225472 bytes / 1048576 =
     * 3072; returns 0 when the service is missing or the query fails.
     */
    public static long getAvailableMemory(@NonNull Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        try {
            am.getMemoryInfo(mi);
        } catch (Exception e) {
            ZmExceptionDumpUtils.throwRuntimeException(new RuntimeException("getAvailableMemory"));
            return 0;
        }
        return mi.availMem / 1048576L;
    }

    /**
     * check whether the device GPS service is enabled
     */
    public static boolean isLocationServiceOpened(@NonNull Context context) {
        boolean enabled = false;
        int locationMode;
        try {
            // Any mode other than LOCATION_MODE_OFF counts as enabled.
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            enabled = (locationMode != Settings.Secure.LOCATION_MODE_OFF);
        } catch (Throwable e) {
            // When the setting cannot be read, location counts as enabled if either the GPS or the
            // network provider is on.
            LocationManager gps = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (gps != null) {
                boolean gpsStatus = gps.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean networkStatus = gps.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                if (gpsStatus || networkStatus) {
                    enabled = true;
                }
            }
        }

        return enabled;
    }

    public static boolean isSupportPicutureInPicture(@NonNull Context context) {
        // Needs Android O or later, the system picture-in-picture feature, and the app-level
        // setting from ZmAppUtils, all three.
        if (!ZmOsUtils.isAtLeastO()) {
            return false;
        }
        return hasSystemFeature(context, PackageManager.FEATURE_PICTURE_IN_PICTURE, false)
                && ZmAppUtils.isEnablePictureInPicture(context);
    }

    private static boolean hasSystemFeature(@NonNull Context context, @NonNull String featureName, boolean defaultValue) {

        // A cached answer is returned even if the caller passes a different defaultValue; the
        // default is used only when PackageManager is null or throws, and those outcomes are not
        // cached.
        if (SYSTEM_FEATURE_AVAILABLE.containsKey(featureName)) {
            Boolean result = SYSTEM_FEATURE_AVAILABLE.get(featureName);
            return result != null ? result : defaultValue;
        }

        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return defaultValue;
            }

            boolean result = pm.hasSystemFeature(featureName);
            SYSTEM_FEATURE_AVAILABLE.put(featureName, result);
            return result;
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    /**
     * @return true if current device will crash when restore the view.
     */
    public static boolean isDeviceCrashWhenRestore(@NonNull Context context) {
        // Only Lenovo tablets need to be handled
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && "LENOVO".equals(Build.MANUFACTURER) && isTabletNew(context);
    }


    public static int getDisplayRotation(@NonNull Context context) {
        // Logs the calling thread because reading the default display happens on whichever thread
        // calls this.
        ZMLog.d(TAG, "getDisplayRotation: thread=%s", Thread.currentThread().getName());
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        try {
            // The result is one of the Surface ROTATION_* constants and is also stored for later
            // failures.
            DISPLAY_ROTATION = display.getRotation();
        } catch (Exception e) {
            ZmExceptionDumpUtils.throwThrowable(e);
        }
        return DISPLAY_ROTATION;
    }

    @NonNull
    public static String getDeviceDefaultName() {
        // Prefers the local Bluetooth adapter name and only builds a name from manufacturer and
        // model when that is null or empty.
        String name = getLocalBluetoothName();
        if (ZmStringUtils.isEmptyOrNull(name)) {
            StringBuilder deviceNameBuilder = new StringBuilder();
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            if (ZmStringUtils.isEmptyOrNull(manufacturer)) {
                manufacturer = "Unknown";
            }
            if (ZmStringUtils.isEmptyOrNull(model)) {
                model = "Unknown";
            }
            // Manufacturer is omitted when it is "Unknown" or when the model already starts with
            // it, ignoring case: "Acme" with model "acme X1" gives "acme X1", with model "X1"
            // gives "Acme X1". One manufacturer value is always prefixed with a fixed spelling.
            if (!"Unknown".equalsIgnoreCase(manufacturer)) {
                if ("samsung".equalsIgnoreCase(manufacturer)) {
                    deviceNameBuilder.append("Samsung ");
                } else if (!model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
                    deviceNameBuilder.append(manufacturer).append(" ");
                }
            }

            deviceNameBuilder.append(model);

            name = deviceNameBuilder.toString();
        }

        return name;
    }

    @NonNull
    public static String getDeviceDefaultNameV2_1() {
        StringBuilder deviceNameBuilder = new StringBuilder();
        String manufacturer = Build.MANUFACTURER;
        if (!"Unknown".equalsIgnoreCase(manufacturer)) {
            deviceNameBuilder.append(manufacturer).append(" ");
        }

        String model = Build.MODEL;
        deviceNameBuilder.append(model);

        return deviceNameBuilder.toString();
    }

    @Nullable
    private static String getLocalBluetoothName() {
        try {
            BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
            if (myDevice == null) {
                return null;
            }
            Context context = ZMContextUtil.getContext();
            if (context == null) {
                return null;
            }
            if (ZmOsUtils.isAtLeastS()
                    && !PermissionHelper.hasPermission(context, Manifest.permission.BLUETOOTH_CONNECT)) {
                return null;
            }
            return myDevice.getName();
        } catch (Exception e) {
            ZMLog.w(TAG, e, "getLocalBluetoothName exception");
        }
        return null;
    }

    @NonNull
    public static String getOSVersion() {
        String osVersion = "";
        try {
            osVersion = ZmStringUtils.safeString(Build.VERSION.RELEASE).trim();
        } catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
        return osVersion;
    }

    @NonNull
    public static String getManufacturer() {
        String manufacturer = "";
        try {
            manufacturer = ZmStringUtils.safeString(Build.MANUFACTURER).trim();
        } catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
        return manufacturer;
    }

    @NonNull
    public static String getProductName() {
        String product = "";
        try {
            product = ZmStringUtils.safeString(Build.PRODUCT).trim();
        } catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
        return product;
    }

    @NonNull
    public static String getProductDeviceName() {
        String deviceName = "";
        try {
            deviceName = ZmStringUtils.safeString(Build.DEVICE).trim();
        } catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
        return deviceName;
    }

    @NonNull
    public static String getModel() {
        String model = "";
        try {
            model = ZmStringUtils.safeString(Build.MODEL).trim();
        } catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
        return model;
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Same answer as isDeviceWebviewSupportWebApp.
     */
    public static boolean isDeviceSupportWebWB() {
        return isDeviceWebviewSupportWebApp();
    }

    /**
     * Android Q and later always pass; on P one specific WebView package passes regardless of
     * version, otherwise the version must be at least 68, e.g. 67 fails; below P always fails.
     */
    public static boolean isDeviceWebviewSupportWebApp() {
        final int RECOMMENDED_MIN_VERSION = 68;

        if (ZmOsUtils.isAtLeastQ()) {
            return true;
        } else if (ZmOsUtils.isAtLeastP()) {
            int version = ZmAppUtils.getWebViewVersion();
            if (ZmStringUtils.isSameString(ZmAppUtils.getWebViewPackageName(),
                                           "com.huawei.webview")) {
                return true;
            }
            return version >= RECOMMENDED_MIN_VERSION;
        }
        return false;
    }

    /**
     * Returns "" for a null context, on Android Q and later, without READ_PHONE_STATE, or with no
     * TelephonyManager; on O and later tries the IMEI then the MEID, and before O uses
     * getDeviceId.
     */
    @SuppressLint("MissingPermission")
    @Nullable
    public static String getIMEIOrMEID(@Nullable Context context) {
        if (context == null) {
            return "";
        }

        String id = "";
        TelephonyManager telephonyManager;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            id = "";
        } else if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            id = "";
        } else {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                id = "";
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                id = telephonyManager.getImei();
                if (ZmStringUtils.isEmptyOrNull(id)){
                    id = telephonyManager.getMeid();
                }
            } else {
                id = telephonyManager.getDeviceId();
            }
        }

        return id;
    }

    /**
     * Counts the cpu[0-9] entries in /sys/devices/system/cpu/, 0 if they can't be listed.
     */
    public static int getCpuCores() {
        // Uses CPU_FILTER, so only cpu0 to cpu9 count, and returns 0 rather than -1 when the
        // directory cannot be listed; getCPUKernalNumbers can give a larger count.
        File dir = new File("/sys/devices/system/cpu/");
        File[] files = dir.listFiles(CPU_FILTER);

        return files == null ? 0 : files.length;
    }


    /**
     * Sizes are in bytes, block count times block size, e.g. 1000000 blocks of 4096 bytes give
     * 4096000000; available counts only blocks free to applications.
     */
    public static StorageSize getSDCardStorageSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = statFs.getBlockSizeLong();
        long blockSum = statFs.getBlockCountLong();
        long availBlockCount = statFs.getAvailableBlocksLong();
        return new StorageSize(
                blockSum * blockSize,
                availBlockCount * blockSize);
    }

    /**
     * Same calculation as getSDCardStorageSize, applied to the data partition.
     */
    public static StorageSize getRomStorageSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSizeLong();
        long blockSum = statFs.getBlockCountLong();
        long availBlockCount = statFs.getAvailableBlocksLong();
        return new StorageSize(
                blockSum * blockSize,
                availBlockCount * blockSize);
    }

    /**
     * Collects Build fields into a JSON object whose key names, including "RADITAGSO" for
     * Build.TAGS, are kept exactly as written; strings pass through safeString, TIME and SDK_INT
     * are numbers, and SUPPORTED_ABIS is one bracketed, comma-separated string.
     */
    @NonNull
    public static JsonObject getDeviceInfo() {
        JsonObject deviceInfo = new JsonObject();

        deviceInfo.addProperty("DISPLAY_VERSION", "66.6.64722.0907");
        deviceInfo.addProperty("KERNAL_VERSION", "66.6.64722.0907");
        deviceInfo.addProperty("VERSION_CODE", ZmAppUtils.getClientVersionName());
        deviceInfo.addProperty("MANUFACTURER", ZmStringUtils.safeString(Build.MANUFACTURER)); // Samsung
        deviceInfo.addProperty("DEVICE", ZmStringUtils.safeString(Build.DEVICE));  //GT-I9500
        deviceInfo.addProperty("DISPLAY", ZmStringUtils.safeString(Build.DISPLAY));
        deviceInfo.addProperty("MODEL", ZmStringUtils.safeString(Build.MODEL)); //SM-G9650
        deviceInfo.addProperty("PRODUCT", ZmStringUtils.safeString(Build.PRODUCT)); //GT-I9500
        deviceInfo.addProperty("RADIO", ZmStringUtils.safeString(Build.RADIO));
        deviceInfo.addProperty("RADITAGSO", ZmStringUtils.safeString(Build.TAGS));
        deviceInfo.addProperty("TIME", Build.TIME);
        deviceInfo.addProperty("TYPE", ZmStringUtils.safeString(Build.TYPE));
        deviceInfo.addProperty("USER", ZmStringUtils.safeString(Build.USER));
        deviceInfo.addProperty("BOARD", ZmStringUtils.safeString(Build.BOARD));
        deviceInfo.addProperty("BOOTLOADER", ZmStringUtils.safeString(Build.BOOTLOADER));  //I9500OXALK4
        deviceInfo.addProperty("BRAND", ZmStringUtils.safeString(Build.BRAND)); //samsung
        deviceInfo.addProperty("CPU_ABI", ZmStringUtils.safeString(Build.CPU_ABI));
        deviceInfo.addProperty("CPU_ABI2", ZmStringUtils.safeString(Build.CPU_ABI2));
        deviceInfo.addProperty("FINGERPRINT", ZmStringUtils.safeString(Build.FINGERPRINT));
        deviceInfo.addProperty("HARDWARE", ZmStringUtils.safeString(Build.HARDWARE));
        deviceInfo.addProperty("HOST", ZmStringUtils.safeString(Build.HOST));
        deviceInfo.addProperty("ID", ZmStringUtils.safeString(Build.ID));
        deviceInfo.addProperty("VERSION.RELEASE", ZmStringUtils.safeString(Build.VERSION.RELEASE));
        deviceInfo.addProperty("VERSION.CODENAME", ZmStringUtils.safeString(Build.VERSION.CODENAME));
        deviceInfo.addProperty("VERSION.INCREMENTAL", ZmStringUtils.safeString(Build.VERSION.INCREMENTAL));
        deviceInfo.addProperty("VERSION.SDK", ZmStringUtils.safeString(Build.VERSION.SDK));
        deviceInfo.addProperty("VERSION.SDK_INT", Build.VERSION.SDK_INT);
        deviceInfo.addProperty("SUPPORTED_ABIS", Arrays.toString(Build.SUPPORTED_ABIS));

        return deviceInfo;
    }
}
