/*
 * Static gateway to the native engine: each public method forwards to a native implementation, and
 * initAppPackageName drops null or empty names before calling into native code. SDKApplication
 * calls these only after loading the native libraries.
 */
package us.zoom.internal;

import android.text.TextUtils;

public class SDKEngine {
    public static void initAppPackageName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        initAppPackageNameImpl(packageName);
    }

    private static native void initAppPackageNameImpl(String packageName);

    public static void heartBeat() {
        heartBeatImpl();
    }

    public static native void heartBeatImpl();

    public static boolean isNeonSupported() {
        return isNeonSupportedImpl();
    }

    public static native boolean isNeonSupportedImpl();
}
