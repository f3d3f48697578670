/*
 * Collects device and environment facts as key/value entries through a fluent ConfigBuilder chain,
 * then joins them into one semicolon-separated string in toString. Each with-method reads one
 * source and hands it to addEntry, which normalizes the value and drops repeats. Sources include
 * Build fields, the app Context from ZMContextUtil, DeviceIdentity and ZmDeviceUtils. Entries keep
 * insertion order, so the order of the with-calls sets the order of the output. Callers can read
 * the entry list directly, and the channel value is held in a static field.
 */
package us.zoom.video_sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import us.zoom.libtools.sysinfo.KeyType;
import us.zoom.libtools.utils.ZMContextUtil;
import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.libtools.utils.ZmStringUtils;

public class DeviceInfoBuilderImpl implements ConfigBuilder {
    /**
     * Entries are kept in insertion order, and toString emits them in that order.
     */
    public final ArrayList<SystemInfoEntry> entries = new ArrayList<>();
    /**
     * Because this field is static, changing it affects every builder that calls withChannel
     * afterwards.
     */
    public static String defaultChannel = "zoom";
    /**
     * Values go through ZmStringUtils.safeString before they are stored. An entry equal, by
     * SystemInfoEntry.equals, to one already in the list is not added again.
     */
    public final void addEntry(@NonNull KeyType key, @Nullable String value) {
        SystemInfoEntry entry = new SystemInfoEntry(key, ZmStringUtils.safeString(value));
        if (!entries.contains(entry)) {
            entries.add(entry);
        }
    }

    @NonNull
    @Override
    public ConfigBuilder withFormat() {
        // Adds directly rather than through addEntry, so neither normalization nor the duplicate
        // check applies here. Calling it twice leaves two FORMAT entries.
        entries.add(new SystemInfoEntry(KeyType.FORMAT, "new"));
        return this;
    }

    @NonNull
    @Override
    public ConfigBuilder withOsVersion() {
        addEntry(KeyType.VERSION, Build.VERSION.RELEASE);
        return this;
    }

    @NonNull
    @Override
    public ConfigBuilder withDeviceId() {
        Context context = ZMContextUtil.getContext();

        // Stays empty when no Context is available, so the DEVICE_ID key is still recorded.
        String deviceID = "";
        if (context != null) {
            deviceID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "";
        }
        addEntry(KeyType.DEVICE_ID, deviceID);
        return this;
    }

    @NonNull
    @Override
    public ConfigBuilder withManufacturer() {
        addEntry(KeyType.MANUFACTURER, Build.MANUFACTURER);
        return this;
    }

    @NonNull
    @Override
    public ConfigBuilder withManufacturer(@Nullable String manufacturer) {
        // Null or empty input falls back to Build.MANUFACTURER. For example, passing "" records
        // the same value as withManufacturer().
        if (ZmStringUtils.isEmptyOrNull(manufacturer)) {
            withManufacturer();
        } else {
            addEntry(KeyType.MANUFACTURER, manufacturer);
        }
        return this;
    }

    @NonNull
    @Override
    public ConfigBuilder withModel() {
        addEntry(KeyType.MODEL, Build.MODEL);
        return this;
    }

    @NonNull
    @Override
    public ConfigBuilder withCpuAbi() {
        addEntry(KeyType.CPU_ABI, ZmDeviceUtils.getPreferredCpuABI());
        return this;
    }

    @NonNull
    @Override
    public ConfigBuilder withProduct() {
        addEntry(KeyType.PRODUCT, Build.PRODUCT);
        return this;
    }

    @NonNull
    @Override
    public ConfigBuilder withFingerprint() {
        addEntry(KeyType.FINGER_PRINT, Build.FINGERPRINT);
        return this;
    }

    @NonNull
    @Override
    public ConfigBuilder withDisplaySize() {
        String sDisplaySize = DeviceIdentity.getDisplaySize();
        addEntry(KeyType.DISPLAY_SIZE, sDisplaySize);
        return this;
    }

    @NonNull
    @Override
    public ConfigBuilder withDensity() {
        Context context = ZMContextUtil.getContext();
        String density = "";
        if (context != null) {
            // The float is turned into text by concatenation, so a density of 2.75f is recorded as
            // "2.75".
            density = context.getResources().getDisplayMetrics().density + "";
        }
        addEntry(KeyType.DENSITY, density);
        return this;
    }

    @NonNull
    @Override
    public ConfigBuilder withScreenCategory() {
        // Only the size bits of screenLayout are kept. The size constants rise from small to
        // xlarge, so the first threshold met names the largest matching bucket. An undefined size
        // reports "small". Without a context, the entry is recorded with an empty value.
        Context context = ZMContextUtil.getContext();
        if (context == null) {
            addEntry(KeyType.SCREEN_CATEGORY, "");
            return this;
        }
        int layoutSize = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        String ss;
        if (layoutSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            ss = "xlarge";
        } else if (layoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            ss = "large";
        } else if (layoutSize >= Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            ss = "normal";
        } else {
            ss = "small";
        }
        addEntry(KeyType.SCREEN_CATEGORY, ss);
        return this;
    }

    @NonNull
    @Override
    public ConfigBuilder withMccMnc() {
        // Assumes the array has at least two elements: index 0 is recorded as MCC and index 1 as
        // MNC.
        String[] codes = DeviceIdentity.getMccMnc();
        addEntry(KeyType.MCC, codes[0]);
        addEntry(KeyType.MNC, codes[1]);

        return this;
    }

    @NonNull
    @Override
    public ConfigBuilder withCountry() {
        addEntry(KeyType.COUNTRY, DeviceIdentity.getCountry());
        return this;
    }

    @NonNull
    @Override
    public ConfigBuilder withLanguage() {
        addEntry(KeyType.LANGUAGE, CompatUtils.getDefaultLocale().getLanguage());
        return this;
    }

    @NonNull
    @Override
    public ConfigBuilder withProcessorCount() {
        // Recorded under the KERNEL key as the decimal count returned by
        // ZmDeviceUtils.getCPUKernalNumbers.
        addEntry(KeyType.KERNEL, ZmDeviceUtils.getCPUKernalNumbers() + "");
        return this;
    }

    @Override
    public ConfigBuilder withPhysicalMemory() {
        // Integer division truncates to whole megabytes, so 3,900,000 KB gives 3808 and is
        // recorded as "3808MB".
        addEntry(KeyType.PHYSICALMEMORY,
                (ZmDeviceUtils.getTotalMemorySizeInKB() / 1024) + "MB");
        return this;
    }

    @Override
    public ConfigBuilder withSerialNumber() {
        addEntry(KeyType.SERIALNUMBER, "");
        return this;
    }

    @Override
    public ConfigBuilder withOsName() {
        addEntry(KeyType.OSNAME, "Android");
        return this;
    }

    @Override
    public ConfigBuilder withGpuModel() {
        addEntry(KeyType.GPUINFO, ZmDeviceUtils.getGpuModel());
        return this;
    }

    @Override
    public ConfigBuilder withProductSubType(@Nullable Context context, @Nullable String prodSubType) {
        // An explicit non-empty subtype wins first. Otherwise a missing Context gives "phone", and
        // with a Context ZmDeviceUtils.isTablet chooses between "tablet" and "phone".
        if (!ZmStringUtils.isEmptyOrNull(prodSubType)) {
            addEntry(KeyType.PRODUCTSUBTYPE, prodSubType);
            return this;
        }
        if (context == null) {
            addEntry(KeyType.PRODUCTSUBTYPE, "phone");
            return this;
        }

        if (ZmDeviceUtils.isTablet(context)) {
            addEntry(KeyType.PRODUCTSUBTYPE, "tablet");
        } else {
            addEntry(KeyType.PRODUCTSUBTYPE, "phone");
        }
        return this;
    }

    @NonNull
    @Override
    public ConfigBuilder withNeon() {
        // The boolean result is recorded as the text "true" or "false".
        addEntry(KeyType.NEON, ZmDeviceUtils.isNeon() + "");
        return this;
    }

    @Override
    public ConfigBuilder withChannel(@Nullable Context context) {
        // The context argument is not read; the value always comes from the static defaultChannel.
        addEntry(KeyType.CHANNEL, defaultChannel);
        return this;
    }

    @Override
    public ConfigBuilder withClientType(String clientType) {
        addEntry(KeyType.CLIENT_TYPE, clientType);
        return this;
    }

    @Override
    public ConfigBuilder withRoomType(String roomType) {
        addEntry(KeyType.ROOM_TYPE, roomType);
        return this;
    }

    @Override
    public ConfigBuilder withPlatform(String platform) {
        addEntry(KeyType.PLATFORM, platform);
        return this;
    }

    @NonNull
    @Override
    public ConfigBuilder withCpuFrequency() {
        addEntry(KeyType.FREQUENCY, ZmDeviceUtils.getCPUKernelFrequency(0, 2) + "");
        return this;
    }

    @NonNull
    @Override
    public ConfigBuilder withCpuModel() {
        addEntry(KeyType.CPU_MODEL, ZmDeviceUtils.getCPUModelName());
        return this;
    }

    @Override
    @NonNull
    public String toString() {
        // Each entry is followed by ";" and the last separator is removed, so entries A and B give
        // "A;B". With no entries the result is "".
        StringBuilder sb = new StringBuilder();
        for (SystemInfoEntry entry : entries) {
            sb.append(entry.toString()).append(";");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
}
