/*
 * Names device and system attributes, each constant carrying the key string that getTypeName
 * returns. OS and OSNAME both carry "os", so a key string does not identify a single constant.
 */
package us.zoom.libtools.sysinfo;

import androidx.annotation.NonNull;

public enum KeyType {
    FORMAT("format"),
    OS("os"),
    VERSION("osVersion"),
    DEVICE_ID("deviceID"),
    MANUFACTURER("manufacturer"),
    MODEL("model"),
    CPU_ABI("osArch"),
    PRODUCT("product"),
    FINGER_PRINT("fingerPrint"),
    DISPLAY_SIZE("displaySize"),
    DENSITY("displayDensity"),
    SCREEN_CATEGORY("screenCategory"),
    MCC("mcc"),
    MNC("mnc"),
    COUNTRY("country"),
    LANGUAGE("language"),
    KERNEL("processorCount"),
    OSNAME("os"),
    GPUINFO("GPUModel"),
    CPU_MODEL("CPUModel"),
    NEON("neon"),
    PHYSICALMEMORY("physicalMemory"),
    SERIALNUMBER("serialNumber"),
    PRODUCTSUBTYPE("prodSubType"),
    CHANNEL("channel"),
    CLIENT_TYPE("clientType"),
    ROOM_TYPE("roomType"),
    PLATFORM("platform"),
    FREQUENCY("cpuFrequency");

    /**
     * Key string for the constant, set once in the constructor and never null.
     */
    @NonNull
    private final String typeName;

    KeyType(@NonNull String typeName) {
        this.typeName = typeName;
    }

    @NonNull
    public String getTypeName() {
        return typeName;
    }

    /**
     * Builds a fresh array on each call, listing every constant in declaration order, so a caller
     * can modify its copy without affecting other callers.
     */
    public static KeyType[] getAllTypes() {
        return new KeyType[]{
                FORMAT,
                OS,
                VERSION,
                DEVICE_ID,
                MANUFACTURER,
                MODEL,
                CPU_ABI,
                PRODUCT,
                FINGER_PRINT,
                DISPLAY_SIZE,
                DENSITY,
                SCREEN_CATEGORY,
                MCC,
                MNC,
                COUNTRY,
                LANGUAGE,
                KERNEL,
                OSNAME,
                GPUINFO,
                CPU_MODEL,
                NEON,
                PHYSICALMEMORY,
                SERIALNUMBER,
                PRODUCTSUBTYPE,
               CHANNEL,
                CLIENT_TYPE,
                ROOM_TYPE,
               PLATFORM,FREQUENCY};
    }
}
