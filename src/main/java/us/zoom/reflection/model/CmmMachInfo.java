/*
 * Wraps one Debug.MemoryInfo snapshot in a process-wide singleton and exposes its figures as plain
 * numbers and strings. Callers hand a filled snapshot to build, which stores it on the shared
 * instance, and then read it back through the getters. Each getter copies the field into a local
 * once and returns 0 or null when no snapshot is held. Because build changes the single instance,
 * a later build replaces what every earlier holder of the object sees.
 */
package us.zoom.reflection.model;

import android.os.Debug;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.libtools.utils.ZmStringUtils;

@Keep
public class CmmMachInfo {
    /**
     * The only instance: the constructor is private, so getInstance and build always return this
     * object.
     */
    @NonNull
    private static final CmmMachInfo instance = new CmmMachInfo();

    @Nullable
    private Debug.MemoryInfo memoryInfo;

    @NonNull
    public static synchronized CmmMachInfo getInstance() {
        return instance;
    }

    @NonNull
    public CmmMachInfo build(@Nullable Debug.MemoryInfo memoryInfo) {
        CmmMachInfo cmmMachInfo = CmmMachInfo.instance;
        cmmMachInfo.memoryInfo = memoryInfo;

        return cmmMachInfo;
    }

    private CmmMachInfo() {
        // Starts with an unfilled MemoryInfo rather than null, so the getters return its default
        // values before any build.
        this.memoryInfo = new Debug.MemoryInfo();
    }

    public int getTotalPss() {
        Debug.MemoryInfo memoryInfo = this.memoryInfo;
        if (memoryInfo == null) {
            return 0;
        }
        return memoryInfo.getTotalPss();
    }

    /**
     * USS is computed as private clean plus private dirty. For example, 30000 kB clean and 70000
     * kB dirty give 100000.
     */
    public int getTotalUss() {
        return getTotalPrivateClean() + getTotalPrivateDirty();
    }

    /**
     * Total PSS minus otherPrivateDirty. For example, 120000 minus 15000 gives 105000.
     */
    public int getUnknown() {
        Debug.MemoryInfo  memoryInfo = this.memoryInfo;
        if (memoryInfo == null) {
            return 0;
        }
        return memoryInfo.getTotalPss() - memoryInfo.otherPrivateDirty;
    }

    public int getTotalSwappablePss() {
        Debug.MemoryInfo memoryInfo = this.memoryInfo;
        if (memoryInfo == null) {
            return 0;
        }
        return memoryInfo.getTotalSwappablePss();
    }

    public int getTotalPrivateDirty() {
        Debug.MemoryInfo memoryInfo = this.memoryInfo;
        if (memoryInfo == null) {
            return 0;
        }
        return memoryInfo.getTotalPrivateDirty();
    }

    public int getTotalPrivateClean() {
        Debug.MemoryInfo memoryInfo = this.memoryInfo;
        if (memoryInfo == null) {
            return 0;
        }
        return memoryInfo.getTotalPrivateClean();
    }

    @Nullable
    public String getMemoryStat(@Nullable String statName) {
        Debug.MemoryInfo memoryInfo = this.memoryInfo;
        if (memoryInfo == null) {
            return null;
        }
        return memoryInfo.getMemoryStat(statName);
    }

    /**
     * Reads the "summary.code" stat string and parses it with 0 as the default. Any throwable is
     * passed to the default uncaught-exception handler, and the method then returns 0.
     */
    public int getSummaryCode() {
        try {
            Debug.MemoryInfo memoryInfo = this.memoryInfo;
            if (memoryInfo == null) {
                return 0;
            }
            return ZmStringUtils.parseInteger(memoryInfo.getMemoryStat("summary.code"), 0);
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            return 0;
        }
    }

    /**
     * The same figure as getTotalPss, widened to long.
     */
    public long getProcessMemUsage() {
        Debug.MemoryInfo memoryInfo = this.memoryInfo;
        if (memoryInfo == null) {
            return 0L;
        }
        return memoryInfo.getTotalPss();
    }

    @Override
    @NonNull
    public String toString() {
        return "CmmMachInfo{TotalPss=" + getTotalPss() + ", SummaryCode=" + getSummaryCode() + '}';
    }
}
