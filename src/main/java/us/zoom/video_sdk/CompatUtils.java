/*
 * Adapts platform values to the running Android version: the default locale is read by display
 * category where supported, and legacy system window types are swapped for the overlay type on
 * newer releases.
 */
package us.zoom.video_sdk;

import android.view.WindowManager;

import java.util.Locale;

import us.zoom.libtools.utils.ZmOsUtils;

/**
 * 兼容性工具类
 * 作用: 提供区域设置获取、窗口类型适配等兼容工具方法
 */
public class CompatUtils {

    /**
     * 获取默认区域设置
     * Android 7.0+ 使用 DISPLAY 类别获取
     * 旧版本直接获取
     */
    public static Locale getDefaultLocale() {
        if (ZmOsUtils.isAtLeastN()) {
            return Locale.getDefault(Locale.Category.DISPLAY);
        } else {
            return Locale.getDefault();
        }
    }

    /**
     * 调整窗口类型，使其与当前操作系统版本兼容
     */
    public static int adjustWindowType(int type) {
        //Android O(API 26)及以上版本，将旧的系统窗口类型替换为 TYPE_APPLICATION_OVERLAY
        if (ZmOsUtils.isAtLeastO()) {
            // Only these six legacy types are rewritten; any other value, such as
            // TYPE_APPLICATION, and every value on releases before O comes back unchanged.
            switch (type) {
                case WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY:
                case WindowManager.LayoutParams.TYPE_PHONE:
                case WindowManager.LayoutParams.TYPE_PRIORITY_PHONE:
                case WindowManager.LayoutParams.TYPE_SYSTEM_ALERT:
                case WindowManager.LayoutParams.TYPE_SYSTEM_ERROR:
                case WindowManager.LayoutParams.TYPE_TOAST: {
                    type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
                break;
            }
        }
        return type;
    }

}
