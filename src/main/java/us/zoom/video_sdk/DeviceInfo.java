/*
 * Describes the host device to the SDK through form-factor and string queries. DefaultDeviceInfo
 * answers each query from Android Build fields, a fixed string or libtools helpers, and passes
 * some values through ZmStringUtils.safeString before returning them. AdapterManager creates this
 * default when no other implementation has been installed, and ExtendedDeviceInfo builds on it.
 */
package us.zoom.video_sdk;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.libtools.utils.ZmAppUtils;
import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.libtools.utils.ZmStringUtils;

public interface DeviceInfo {

    public String getVendor();
    public boolean isTablet();
    public boolean isTabletOrTV();
    @NonNull
    String getDeviceId();
    @NonNull
    String getDeviceName();
    @NonNull
    String getOsName();
    @NonNull
    String getModel();
    @Nullable
    String getLogPath();
    @NonNull
    String getGpuModel();
    @NonNull
    String getHardwareFingerprint();

    public static class DefaultDeviceInfo implements DeviceInfo {

        public DefaultDeviceInfo(){
        }

        @Override
        public String getVendor() {
            // An empty vendor here; ExtendedDeviceInfo overrides this with the model from
            // ZmDeviceUtils.
            return "";
        }

        @Override
        public boolean isTablet() {
            return ZmDeviceUtils.isTabletNew();
        }

        @Override
        public boolean isTabletOrTV() {
            return ZmDeviceUtils.isTabletOrTV();
        }

        @NonNull
        @Override
        public String getDeviceId() {
            return DeviceIdentity.getDeviceId();
        }
        @NonNull
        @Override
        public String getDeviceName() {

            return ZmDeviceUtils.getDeviceDefaultName();
        }

        @NonNull
        @Override
        public String getOsName() {
            return "Android";
        }
        @NonNull
        @Override
        public String getModel() {
            // Anything thrown while reading the model is handed to the default uncaught-exception
            // handler instead of being propagated to the caller, and an empty string is returned
            // if that handler returns.
            try {
                return ZmStringUtils.safeString(Build.MODEL).trim();
            } catch (Throwable e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                return "";
            }
        }

        @Nullable
        @Override
        public String getLogPath() {
            // May be null, matching the Nullable contract declared on the interface.
            return ZmAppUtils.getLogParentPath();
        }

        @NonNull
        @Override
        public String getGpuModel() {
            return ZmStringUtils.safeString(ZmDeviceUtils.getGpuModel());
        }

        /**
         * The build fingerprint of the system image.
         */
        @NonNull
        @Override
        public String getHardwareFingerprint() {
            return ZmStringUtils.safeString(Build.FINGERPRINT);
        }
    }
}
