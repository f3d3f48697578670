/*
 * A plain holder of device-description fields with no logic; every field is public and is read or
 * written directly. All fields are nullable strings except total_RAM_gb, an int that starts at 0
 * rather than null.
 */
package us.zoom.reflection.model;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

@Keep
public class PAAPDeviceEntityInfo {
    @Nullable
    public String device_name;
    @Nullable
    public String serial_number;
    @Nullable
    public String os;
    @Nullable
    public String os_version;
    @Nullable
    public String platform;
    @Nullable
    public String vendor;
    @Nullable
    public String model;
    @Nullable
    public String region_name;
    @Nullable
    public String gpu_model;
    @Nullable
    public String cpu_type;
    @Nullable
    public String screen_size_in;
    @Nullable
    public String resolution;
    @Nullable
    public String network_type;
    @Nullable
    public String language_setting;
    public int total_RAM_gb;
}
