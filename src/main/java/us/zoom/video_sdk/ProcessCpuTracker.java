/*
 * Measures a process's CPU usage by sampling /proc/<pid>/stat. Each readProcStat reads the file's
 * first line; parseStats copies five numbers into the shared procStats buffer, and updateStats
 * turns them into per-pid Stats. The first sample sets baselines, and each later sample that shows
 * CPU progress stores deltas since the previous progressing sample. getCpuUsage divides the
 * CPU-time delta by the uptime delta. The constructor takes one sample of the current process, so
 * another trackCurrentProcess call is needed before a usage value appears; procStats also serves
 * as the lock for the buffer and the map.
 */
package us.zoom.video_sdk;

import android.os.SystemClock;
import android.system.Os;
import android.system.OsConstants;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import us.zoom.core.helper.ZMLog;

public class ProcessCpuTracker {
    public static final String TAG = "ProcessCpuTracker";
    /**
     * Lazily created by the synchronized getInstance.
     */
    @Nullable
    public static ProcessCpuTracker instance;
    /**
     * Whole milliseconds per clock tick from sysconf(_SC_CLK_TCK); 100 ticks per second gives 10,
     * and integer division truncates, so 300 would give 3.
     */
    public final long msPerTick;
    /**
     * Slots in procStats as filled by parseStats.
     */
    public static final int IDX_MINFLT = 0;
    public static final int IDX_MAJFLT = 1;
    public static final int IDX_UTIME = 2;
    public static final int IDX_STIME = 3;
    /**
     * Filled by parseStats, but updateStats does not read it.
     */
    public static final int IDX_VSIZE = 4;
    public final String statPathFormat;
    /**
     * One Stats per sampled pid; entries are added or replaced here, never removed.
     */
    public final HashMap<Integer, Stats> statsByPid = new HashMap<>();
    public boolean enabled;
    /**
     * Scratch buffer reused by every read, and the monitor that serializes parsing, updating and
     * reading of stats.
     */
    public final long[] procStats;

    /**
     * Per-pid sample state: base fields hold the values from the last progressing sample, rel
     * fields the deltas from the sample before it; CPU times are in milliseconds.
     */
    public static class Stats {
        public final int pid;
        public long vsize;
        public long baseUptime;
        public long relUptime;
        public long baseUtime;
        public long baseStime;
        public int relUtime;
        public int relStime;
        public long baseMinflt;
        public long baseMajflt;
        public int relMinflt;
        public int relMajflt;
        public boolean interesting;

        public Stats(int _pid) {
            this.pid = _pid;
        }

        /**
         * Becomes true only after a second sample that shows CPU progress, because relUptime stays
         * 0 until then; a process with zero system time also stays invalid.
         */
        public boolean isVaild() {
            boolean valid;
            if (this.baseStime != 0L && this.relUptime != 0L) {
                valid = true;
            } else {
                valid = false;
            }

            return valid;
        }

        @Override
        @NonNull
        public String toString() {
            return (new StringBuilder()).append("Stats{pid=").append(this.pid).append(", vsize=").append(this.vsize).append(", base_uptime=").append(this.baseUptime).append(", rel_uptime=").append(this.relUptime).append(", base_utime=").append(this.baseUtime).append(", base_stime=").append(this.baseStime).append(", rel_utime=").append(this.relUtime).append(", rel_stime=").append(this.relStime).append(", base_minfaults=").append(this.baseMinflt).append(", base_majfaults=").append(this.baseMajflt).append(", rel_minfaults=").append(this.relMinflt).append(", rel_majfaults=").append(this.relMajflt).append(", interesting=").append(this.interesting).append('}').toString();
        }
    }

    @NonNull
    public static synchronized ProcessCpuTracker getInstance() {
        if (instance == null) {
            instance = new ProcessCpuTracker();
        }
        return instance;
    }

    public ProcessCpuTracker() {
        this.statPathFormat = "/proc/%d/stat";
        this.enabled = true;
        this.procStats = new long[5];
        this.msPerTick = 1000L / Os.sysconf(OsConstants._SC_CLK_TCK);
        this.enabled = true;
        // Takes the baseline sample for this process right away.
        this.trackCurrentProcess();
    }

    public void trackCurrentProcess() {
        int pid = android.os.Process.myPid();
        this.trackPids(new int[]{pid});
    }

    public void trackPids(final @NonNull int[] pids) {
        for (int pid : pids) {
            this.readProcStat(pid);
        }

    }

    /**
     * Returns a percentage of one core's time, which can exceed 100 when several threads run on
     * different cores.
     */
    public float getCpuUsage(int pid) {
        synchronized (procStats) {
            Stats st = statsByPid.get(pid);
            // An unknown pid, or a pid with only a baseline sample, yields 0 after logging.
            if (st == null || !st.isVaild()) {
                ZMLog.e("ProcessCpuTracker", "st == null || !st.isVaild()");
                return 0;
            }

            // Both deltas are int, so they are summed as long to avoid overflow.
            long usedTime = st.relUtime + st.relStime;
            long elapsedTime = st.relUptime;

            // Worked example: relUtime 120 ms plus relStime 30 ms over a relUptime of 1000 ms
            // gives 150 / 1000 * 100 = 15.0.
            float usage = usedTime * 1.0f / elapsedTime * 100;

            ZMLog.e("ProcessCpuTracker", "getProcessCpuUsage usedTime=%d, elapsedTime=%d usage=%.2f", usedTime, elapsedTime, usage);


            return usage;
        }
    }


    /**
     * Any failure, such as a process that has exited, an unreadable file or an empty file (a null
     * line), is caught and logged, and the stored stats stay unchanged.
     */
    public final void readProcStat(int pid) {
        ZMLog.d("ProcessCpuTracker", "readProcessProcFile pid=%d", pid);
        try (FileInputStream ins = new FileInputStream(String.format(statPathFormat, pid));
             InputStreamReader input = new InputStreamReader(ins);
             BufferedReader br = new BufferedReader(input)) {
            // The fixed indices in parseStats hold only while the parenthesized command name has
            // no spaces, because the split is on single spaces.
            String[] res = br.readLine().split(" ");

            // Parsing and updating share one lock because procStats is scratch space for every
            // caller.
            synchronized (procStats) {
                if (this.parseStats(res, procStats)) {
                    this.updateStats(procStats, pid);
                }
            }

        } catch (Exception e) {
            ZMLog.e("ProcessCpuTracker", e, "");
        }
    }

    /**
     * Called only while holding the procStats lock, which also guards statsByPid.
     */
    public final void updateStats(final long[] procStats, final int pid) {
        Stats st = this.statsByPid.get(pid);
        if (st == null) {
            Stats newStats = new Stats(pid);
            long msPerTick = this.msPerTick;
            newStats.baseUptime = SystemClock.uptimeMillis();
            newStats.baseUtime = procStats[IDX_UTIME] * msPerTick;
            newStats.baseStime = procStats[IDX_STIME] * msPerTick;
            newStats.baseMinflt = procStats[IDX_MINFLT];
            newStats.baseMajflt = procStats[IDX_MAJFLT];
            st = newStats;
        } else {
            long uptimeMillis = SystemClock.uptimeMillis();
            long msPerTick = this.msPerTick;
            long minflt = procStats[IDX_MINFLT];
            long majflt = procStats[IDX_MAJFLT];
            long utime = procStats[IDX_UTIME] * msPerTick;
            long stime = procStats[IDX_STIME] * msPerTick;
            // No change in either CPU time: rel values become 0, but relUptime and every base
            // value are kept, so the next progressing sample measures across the idle samples from
            // the last progressing one.
            if (utime == st.baseUtime && stime == st.baseStime) {
                st.relUtime = 0;
                st.relStime = 0;
                st.relMinflt = 0;
                st.relMajflt = 0;
            } else {
                // Example: baseUptime 5000, now 6000 gives relUptime 1000; utime 1200 ms against
                // baseUtime 1080 gives relUtime 120.
                st.relUptime = uptimeMillis - st.baseUptime;
                st.baseUptime = uptimeMillis;
                // Deltas are narrowed to int, which holds up to about 24 days of CPU milliseconds
                // between samples.
                st.relUtime = (int) (utime - st.baseUtime);
                st.relStime = (int) (stime - st.baseStime);
                st.baseUtime = utime;
                st.baseStime = stime;
                st.relMinflt = (int) (minflt - st.baseMinflt);
                st.relMajflt = (int) (majflt - st.baseMajflt);
                st.baseMinflt = minflt;
                st.baseMajflt = majflt;
            }
        }

        ZMLog.i("ProcessCpuTracker", st.toString());
        statsByPid.put(pid, st);
    }

    // Picks minflt, majflt, utime, stime and vsize out of the /proc/<pid>/stat fields.
    public final boolean parseStats(@NonNull String[] res, @NonNull long[] processCpu) {
        // Returns false if there are fewer than 23 fields, if the buffer is shorter than five
        // slots, or if a field fails to parse; in that last case the earlier slots may already
        // hold new values. The indices count from zero after the split.
        if (res.length >= 23 && processCpu.length >= this.procStats.length) {
            try {
                processCpu[IDX_MINFLT] = Long.parseLong(res[9]);
                processCpu[IDX_MAJFLT] = Long.parseLong(res[11]);
                processCpu[IDX_UTIME] = Long.parseLong(res[13]);
                processCpu[IDX_STIME] = Long.parseLong(res[14]);
                processCpu[IDX_VSIZE] = Long.parseLong(res[22]);
                return true;
            } catch (Exception e) {
                ZMLog.e("ProcessCpuTracker", e, "parseProcessCpu");
            }

            return false;
        } else {
            return false;
        }
    }
}
