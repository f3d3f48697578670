/*
 * Gathers memory and CPU figures for a process from Android system services, the /proc files and
 * the Java Runtime. The getters that take a pid first refresh the object returned by
 * CmmMachInfo.getInstance() from the ActivityManager's Debug.MemoryInfo for that pid, then read a
 * value from it, so a read reflects a fresh sample only when that lookup succeeds. CPU usage goes
 * through ProcessCpuTracker instead. getMemoryInfoTest and its private helpers write dumps of the
 * same sources to the log, and the per-process dump also refreshes the CmmMachInfo instance.
 */
package us.zoom.reflection.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.utils.ZMContextUtil;
import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.reflection.model.CmmMachInfo;
import us.zoom.video_sdk.ProcessCpuTracker;

public class MachInfoHelper {
    private static final String TAG = "MachInfoHelper";

    @NonNull
    public static CmmMachInfo getCmmMachInfo(int mType, int pid) {
        updateCmmMachInfo(pid);
        return CmmMachInfo.getInstance();
    }

    /**
     * Any failed step returns silently without calling build: no context, no ActivityManager, a
     * result array whose length is not one, or a null entry. The caller then reads
     * CmmMachInfo.getInstance() without a refresh.
     */
    private static void updateCmmMachInfo(int pid) {
        Context context = ZMContextUtil.getContext();
        if (context == null) {
            return;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return;
        }
        // getProcessMemoryInfo takes an array of pids and returns one entry per pid, so a
        // one-element array is expected to yield exactly one entry.
        int[] pids = new int[1];
        pids[0] = pid;
        Debug.MemoryInfo[] memInfos = activityManager.getProcessMemoryInfo(pids);
        if (memInfos == null || memInfos.length != 1) {
            return;
        }
        Debug.MemoryInfo memoryInfo = memInfos[0];
        if (memoryInfo == null) {
            return;
        }
        CmmMachInfo.getInstance().build(memoryInfo);
    }

    /**
     * getProcessMemPercent divides by this value and treats zero or less as unknown.
     */
    public static long getTotalMemory() {
        return ZmDeviceUtils.getTotalMemorySizeInKB();
    }

    @Deprecated
    private static long getCpuFreqAvg() {
        return ZmDeviceUtils.getCpuFreqAvg();
    }

    /**
     * Each call costs a getProcessMemoryInfo round trip, because the figures are refreshed before
     * the PSS total is read.
     */
    public static long getProcessMemUsage(int pid) {
        updateCmmMachInfo(pid);
        return CmmMachInfo.getInstance().getTotalPss();
    }

    /**
     * Covers only the calling process. Multiplying by 1.0f makes the division use float
     * arithmetic. For example, with usage 307200 and total 4194304 the result is 307200 / 4194304
     * * 100 ≈ 7.32, whereas long division would give 0. A total of zero or less returns 0 early,
     * so the code never divides by it.
     */
    public static float getProcessMemPercent() {
        long totalMemory = getTotalMemory();
        if (totalMemory <= 0) {
            return 0f;
        }

        int pid = Process.myPid();
        return getProcessMemUsage(pid) * 1.0f / totalMemory * 100;
    }

    /**
     * Shares the refresh-then-read pattern of getProcessMemUsage and returns the summary code held
     * after the refresh.
     */
    public static long getProcessSummaryCode(int pid) {
        updateCmmMachInfo(pid);
        return CmmMachInfo.getInstance().getSummaryCode();
    }

    /**
     * trackPids must run before getCpuUsage so that the tracker follows this pid. The returned
     * value is whatever the tracker reports for it.
     */
    public static double getProcessCpuUsage(int pid) {
        ProcessCpuTracker.getInstance().trackPids(
                new int[]{pid});
        return ProcessCpuTracker.getInstance().getCpuUsage(pid);
    }

    /**
     * Scans /proc/cpuinfo line by line and returns the first whole line that contains key anywhere
     * as a substring, not just the value after it. Returns the empty string when no line matches
     * or reading throws. Only the FileReader is closed, which releases the file that the
     * BufferedReader wraps.
     */
    @NonNull
    private static String getCPUInfo(@NonNull String key) {
        FileReader fr = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            BufferedReader bufferedReader = new BufferedReader(fr);
            String text;
            while ((text = bufferedReader.readLine()) != null) {
                if (text.contains(key)) {
                    return text;
                }
            }
        } catch (Exception e) {
            ZMLog.e(TAG, "getCPUInfo: Exception " + e);
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (Exception ignored) {
                }
            }
        }
        return "";
    }

    /**
     * The first three dumps need no Context, so they run even when the context or ActivityManager
     * is missing and the remaining steps are skipped. The CPU sample at the end also registers
     * this process with ProcessCpuTracker.
     */
    public static void getMemoryInfoTest() {
        getMemoryInfoByRuntime();       // Java heap
        getMemoryInfoByDebugNative();   // Native heap
        getMemoryInfoByProMeminfoFile();

        Context context = ZMContextUtil.getContext();
        if (context == null) {
            return;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return;
        }
        getMemoryInfoByActivityManager(activityManager);
        getMemoryInfoByDebug(activityManager);
        Integer cpuFreq = ZmDeviceUtils.getCPUKernelFrequency(0, ZmDeviceUtils.FLAG_CUR_FREQUENCY);
        Double processCpuUsage = getProcessCpuUsage(Process.myPid());
        ZMLog.e(TAG, "cpuFreq: %d, processCpuUsage=%.2f", cpuFreq, processCpuUsage);
    }

    /**
     * Runtime figures are in bytes and cover only the Java heap. Allocated is total minus free, so
     * 268435456 total with 67108864 free reports 201326592.
     */
    private static void getMemoryInfoByRuntime() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        long totalMemory = Runtime.getRuntime().totalMemory();
        long freeMemory = Runtime.getRuntime().freeMemory();
        long allocatedMemory = totalMemory - freeMemory;
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        String text = String.format(Locale.US, "maxMemory=%d, totalMemory=%d, freeMemory=%d, allocatedMemory=%d, availableProcessors=%d",
                maxMemory, totalMemory, freeMemory, allocatedMemory, availableProcessors);
        ZMLog.e(TAG, "getMemoryInfoByRuntime: %s\n", text);
    }

    /**
     * Native heap sizes come in bytes, while Debug.getPss() reports kilobytes. getRuntimeStats is
     * checked for null before its entries are logged one per line.
     */
    private static void getMemoryInfoByDebugNative() {
        long nativeHeapSize = Debug.getNativeHeapSize();
        long nativeHeapFreeSize = Debug.getNativeHeapFreeSize();
        long nativeHeapAllocatedSize = Debug.getNativeHeapAllocatedSize();
        long pss =  Debug.getPss();
        String text = String.format(Locale.US, "nativeHeap=%d, nativeFree=%d, nativeAlloc=%d, Pss=%d",
                nativeHeapSize, nativeHeapFreeSize, nativeHeapAllocatedSize, pss);
        ZMLog.e(TAG, "getMemoryInfoByDebugNative: %s\n", text);
        Map<String, String> runtimeStats = Debug.getRuntimeStats();
        if (runtimeStats == null) {
            return;
        }
        Set<String> keys = runtimeStats.keySet();
        for (String key : keys) {
            Object value = runtimeStats.get(key);
            ZMLog.e(TAG, "getMemoryInfoByDebugNative: getRuntimeStats key=%s, value=%s", key, value);
        }
    }

    /**
     * try-with-resources closes both readers even when reading fails. Each line of /proc/meminfo
     * is logged unparsed.
     */
    private static void getMemoryInfoByProMeminfoFile() {
        String fileName = "/proc/meminfo";
        try (FileReader fileReader = new FileReader(fileName);
             BufferedReader bufferedReader = new BufferedReader(fileReader)) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                ZMLog.e(TAG, "getMemoryInfoByProMeminfoFile: %s", line);
            }
        } catch (Exception e) {
            ZMLog.e(TAG, "getMemoryInfoByProMeminfoFile: Exception " + e);
        }
    }

    /**
     * Device-wide figures in bytes. useMem is derived as totalMem minus availMem, and lowMemory
     * reports whether the system considers available memory to have dropped to threshold.
     */
    private static void getMemoryInfoByActivityManager(@NonNull ActivityManager activityManager) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long totalMem = memoryInfo.totalMem;
        long availMem = memoryInfo.availMem;
        long useMem = totalMem - availMem;
        boolean lowMemory = memoryInfo.lowMemory;
        long threshold = memoryInfo.threshold;
        String text = String.format(Locale.US, "totalMem=%d, availMem=%d, useMem=%d, lowMemory=%b, threshold=%d",
                totalMem, availMem, useMem, lowMemory, threshold);
        ZMLog.e(TAG, "getMemoryInfoByActivityManager: %s\n", text);
    }

    /**
     * Uses the same one-pid lookup as updateCmmMachInfo, but for the calling process. The build
     * call inside the dump also refreshes the CmmMachInfo instance as a side effect.
     */
    private static void getMemoryInfoByDebug(@NonNull ActivityManager activityManager) {
        int pid = Process.myPid();
        int[] pids = new int[1];
        pids[0] = pid;
        Debug.MemoryInfo[] memInfos = activityManager.getProcessMemoryInfo(pids);
        if (memInfos == null || memInfos.length != 1) {
            return;
        }
        Debug.MemoryInfo memoryInfo = memInfos[0];
        if (memoryInfo == null) {
            return;
        }

        StringBuilder text = new StringBuilder();
        text.append("=========== Debug.MemoryInfo start ===========").append("\n");

        // Totals for this process
        text.append(String.format(Locale.US, "Mem: PSS=%d, SharedDirty=%d, PrivateDirty=%d\n",
                memoryInfo.getTotalPss(), memoryInfo.getTotalSharedDirty(), memoryInfo.getTotalPrivateDirty()));
        // Memory used by the Dalvik
        text.append(String.format(Locale.US, "Dalvik:[%d, %d, %d]\n",
                memoryInfo.dalvikPss, memoryInfo.dalvikSharedDirty, memoryInfo.dalvikPrivateDirty));
        // Memory used by the native heap
        text.append(String.format(Locale.US, "Native:[%d, %d, %d]\n",
                memoryInfo.nativePss, memoryInfo.nativeSharedDirty, memoryInfo.nativePrivateDirty));
        // Memory not counted in the Dalvik or native heap
        text.append(String.format(Locale.US,"Other:[%d, %d, %d]\n",
                memoryInfo.otherPss, memoryInfo.otherSharedDirty, memoryInfo.otherPrivateDirty));
        text.append(CmmMachInfo.getInstance().build(memoryInfo).toString());

        text.append("=========== Debug.MemoryInfo end ===========").append("\n");
        ZMLog.e(TAG, "getMemoryInfoByDebug: %s\n", text.toString());

        // Each category from getMemoryStats is logged as a separate entry after the summary block.
        Map<String, String> memoryStats = memoryInfo.getMemoryStats();
        Set<String> keys = memoryStats.keySet();
        for (String key : keys) {
            Object value = memoryStats.get(key);
            ZMLog.e(TAG, "getMemoryInfoByDebug: memoryStats key=%s, value=%s", key, value);
        }
    }
}
