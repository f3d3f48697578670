/*
 * Static device queries: each logs its own name, then reads one value from ZmDeviceUtils, from the
 * adapter held by AdapterManager, or from a class loaded by name. All methods are private and the
 * class holds no state, so @Keep is what keeps them present under their names.
 */
package us.zoom.reflection.utils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.lang.reflect.Method;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.libtools.utils.ZmExceptionDumpUtils;
import us.zoom.video_sdk.AdapterManager;

@Keep
public class DeviceReflection {

    private static final String TAG = "DeviceReflection";

    private static boolean isTabletNew() {
        ZMLog.i(TAG, "[isTabletNew] is called");
        return AdapterManager.Holder.INSTANCE.getAdapter().isTablet();
    }

    private static boolean isTabletOrTV() {
        ZMLog.i(TAG, "[isTabletOrTV] is called");
        return AdapterManager.Holder.INSTANCE.getAdapter().isTabletOrTV();
    }

    /**
     * Looks up CustomReflection by name and invokes its static no-argument isDeviceSupportVB with
     * a null receiver, then unboxes the result to boolean. A missing class or method, an exception
     * thrown by the call, or a null or non-Boolean result lands in the catch. There the error is
     * logged and dumped, and the method returns false.
     */
    private static boolean isDeviceSupportVB() {
        ZMLog.i(TAG, "[isDeviceSupportVB] is called");
        boolean isDeviceSupportVB = false;
        try {
            Class<?> clazz = Class.forName("us.zoom.reflection.utils.CustomReflection");
            Method method = clazz.getDeclaredMethod("isDeviceSupportVB");
            isDeviceSupportVB = (boolean) method.invoke(null);
        } catch (Exception e) {
            ZMLog.e(TAG, e, null);
            ZmExceptionDumpUtils.dump(TAG, "isDeviceSupportVB invoke fail");
        }
        return isDeviceSupportVB;
    }

    private static boolean isDeviceSupportWebWB() {
        ZMLog.i(TAG, "[isDeviceSupportWebWB] is called");
        return ZmDeviceUtils.isDeviceSupportWebWB();
    }

    @NonNull
    private static String getOSVersion() {
        ZMLog.i(TAG, "[getOSVersion] is called");
        return ZmDeviceUtils.getOSVersion();
    }

    @NonNull
    private static String getManufacturer() {
        ZMLog.i(TAG, "[getManufacturer] is called");
        return ZmDeviceUtils.getManufacturer();
    }

    @NonNull
    private static String getDeviceProductionName() {
        ZMLog.i(TAG, "[getDeviceProductionName] is called");
        return ZmDeviceUtils.getProductDeviceName();
    }

    @NonNull
    private static String getModel() {
        ZMLog.i(TAG, "[getModel] is called");
        return AdapterManager.Holder.INSTANCE.getAdapter().getModel();
    }

    private static int getApiLevel() {
        ZMLog.i(TAG, "[getApiLevel] is called");
        return ZmDeviceUtils.getApiLevel();
    }

    private static int getTotalMemorySizeInKB() {
        ZMLog.i(TAG, "[getTotalMemorySizeInKB] is called");
        return ZmDeviceUtils.getTotalMemorySizeInKB();
    }

    private static int getFreeMemorySizeInKB() {
        ZMLog.i(TAG, "[getFreeMemorySizeInKB] is called");
        return ZmDeviceUtils.getFreeMemorySizeInKB();
    }

    private static int getAvailableMemorySizeInKB() {
        ZMLog.i(TAG, "[getAvailableMemorySizeInKB] is called");
        return ZmDeviceUtils.getAvailableMemorySizeInKB();
    }

    /**
     * Converts kB to GB with two integer divisions, which truncate. For example, 8000000 kB gives
     * 7812 and then 7, so a device just short of a whole gigabyte reports the lower number.
     */
    private static int getTotalRAMGB() {
        ZMLog.i(TAG, "[getTotalRAMGB] is called");
        return ZmDeviceUtils.getTotalMemorySizeInKB() / 1024 / 1024;
    }
}
