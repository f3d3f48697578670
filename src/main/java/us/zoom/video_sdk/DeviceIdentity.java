package us.zoom.video_sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.NetworkInterface;
import java.util.Locale;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.utils.ZMContextUtil;
import us.zoom.libtools.utils.ZmAppUtils;
import us.zoom.libtools.utils.ZmStringUtils;

/**
 * Identity and description of this device. Values that need a context are "" without one.
 */
public class DeviceIdentity {
    private static final String TAG = "DeviceIdentity";

    /**
     * The Wi-Fi hardware address as "aa:bb:cc:dd:ee:ff", or "" where the system hides it.
     */
    @NonNull
    public static String getMacAddress() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                sb.append(sb.length() == 0 ? "" : ":").append(String.format(Locale.US, "%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            ZMLog.w(TAG, e, "getMacAddress failed");
            return "";
        }
    }

    @NonNull
    public static String getHardwareInfo() {
        return ZmStringUtils.safeString(Build.HARDWARE);
    }

    /**
     * The English name of the country of the display locale, e.g. "United States".
     */
    @Nullable
    public static String getRegionName() {
        return CompatUtils.getDefaultLocale().getDisplayCountry(Locale.ENGLISH);
    }

    /**
     * The ISO code of the country of the display locale, e.g. "US".
     */
    @NonNull
    public static String getCountry() {
        return CompatUtils.getDefaultLocale().getCountry();
    }

    @NonNull
    public static String getPlatformName() {
        return "Android";
    }

    /**
     * The screen diagonal in inches with one decimal, e.g. "6.1".
     */
    @NonNull
    public static String getScreenSizeIn() {
        Context context = ZMContextUtil.getContext();
        WindowManager wm = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return "";
        }
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        double width = metrics.widthPixels / (double) metrics.xdpi;
        double height = metrics.heightPixels / (double) metrics.ydpi;
        return String.format(Locale.US, "%.1f", Math.sqrt(width * width + height * height));
    }

    /**
     * The display size in pixels as "WxH".
     */
    @NonNull
    public static String getDisplaySize() {
        Context context = ZMContextUtil.getContext();
        if (context == null) {
            return "";
        }
        return ZmAppUtils.getDisplayWidth(context) + "x" + ZmAppUtils.getDisplayHeight(context);
    }

    /**
     * MCC and MNC of the current network operator; both "" when there is none.
     */
    @NonNull
    public static String[] getMccMnc() {
        Context context = ZMContextUtil.getContext();
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? "" : ZmStringUtils.safeString(tm.getNetworkOperator());
        if (operator.length() < 4) {
            return new String[]{"", ""};
        }
        return new String[]{operator.substring(0, 3), operator.substring(3)};
    }

    /**
     * The system's ID of this app on this device (ANDROID_ID).
     */
    @SuppressLint("HardwareIds")
    @NonNull
    public static String getDeviceId() {
        Context context = ZMContextUtil.getContext();
        if (context == null) {
            return "";
        }
        return ZmStringUtils.safeString(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
