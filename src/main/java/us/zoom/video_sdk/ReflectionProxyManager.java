/*
 * Static hook that returns a last-error code from an IntProvider installed through setChecker;
 * with no provider it returns 0, and each result is logged.
 */
package us.zoom.video_sdk;

import us.zoom.core.helper.ZMLog;

public class ReflectionProxyManager {
    public static final String TAG = "ZmReflectionProxyMgr";
    public static IntProvider checker;

    public static void setChecker(IntProvider mChecker) {
        checker = mChecker;
    }

    public static int getLastError() {
        int tmp = 0;
        if (checker != null) {
            tmp = checker.get();
        }
        ZMLog.d(TAG, StringFormatter.concat("getLastError: ", tmp));
        return tmp;
    }


}
