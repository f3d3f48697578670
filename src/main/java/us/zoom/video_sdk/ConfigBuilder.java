package us.zoom.video_sdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Builds the device description: each call adds one property, and toString gives the whole.
 */
public interface ConfigBuilder {
    /** The format marker. */
    @NonNull ConfigBuilder withFormat();
    /** The OS version. */
    @NonNull ConfigBuilder withOsVersion();
    /** The device id. */
    @NonNull ConfigBuilder withDeviceId();
    /** The build's manufacturer. */
    @NonNull ConfigBuilder withManufacturer();
    /** The given manufacturer, else the build's. */
    @NonNull ConfigBuilder withManufacturer(@Nullable String manufacturer);
    /** The model. */
    @NonNull ConfigBuilder withModel();
    /** The CPU ABI. */
    @NonNull ConfigBuilder withCpuAbi();
    /** The product. */
    @NonNull ConfigBuilder withProduct();
    /** The build fingerprint. */
    @NonNull ConfigBuilder withFingerprint();
    /** The display size. */
    @NonNull ConfigBuilder withDisplaySize();
    /** The display density. */
    @NonNull ConfigBuilder withDensity();
    /** The screen size category. */
    @NonNull ConfigBuilder withScreenCategory();
    /** The mobile country and network codes. */
    @NonNull ConfigBuilder withMccMnc();
    /** The country. */
    @NonNull ConfigBuilder withCountry();
    /** The language. */
    @NonNull ConfigBuilder withLanguage();
    /** The processor count. */
    @NonNull ConfigBuilder withProcessorCount();
    /** The physical memory. */
    ConfigBuilder withPhysicalMemory();
    /** The serial number. */
    ConfigBuilder withSerialNumber();
    /** The OS name. */
    ConfigBuilder withOsName();
    /** The GPU model. */
    ConfigBuilder withGpuModel();
    /** Phone or tablet, unless a subtype is given. */
    ConfigBuilder withProductSubType(@Nullable Context context, @Nullable String prodSubType);
    /** NEON support. */
    @NonNull ConfigBuilder withNeon();
    /** The channel. */
    ConfigBuilder withChannel(@Nullable Context context);
    /** The client type. */
    ConfigBuilder withClientType(String clientType);
    /** The room type. */
    ConfigBuilder withRoomType(String roomType);
    /** The platform. */
    ConfigBuilder withPlatform(String platform);
    /** The CPU frequency. */
    @NonNull ConfigBuilder withCpuFrequency();
    /** The CPU model. */
    @NonNull ConfigBuilder withCpuModel();
}
