/*
 * Logging pass-throughs: a per-process memory snapshot and CPU usage come from MachInfoHelper, and
 * the average CPU frequency comes from ZmDeviceUtils. The class keeps no state and returns each
 * result unchanged.
 */
package us.zoom.reflection.utils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.reflection.helper.MachInfoHelper;
import us.zoom.reflection.model.CmmMachInfo;

@Keep
public class MachInfoHelperReflection {

    private static final String TAG = "MachInfoHelperReflection";

    @NonNull
    public static CmmMachInfo getCmmMachInfo(int type, int pid) {
        ZMLog.i(TAG, "[getCmmMachInfo] is called, type=%d, pid=%d", type, pid);
        return MachInfoHelper.getCmmMachInfo(type, pid);
    }

    public static double getProcessCpuUsage(int pid) {
        ZMLog.i(TAG, "[getProcessCpuUsage] is called, pid=%d", pid);
        return MachInfoHelper.getProcessCpuUsage(pid);
    }

    private static long getCpuFreqAvg() {
        ZMLog.i(TAG,"[getCpuFreqAvg] is called");
        return ZmDeviceUtils.getCpuFreqAvg();
    }

}
