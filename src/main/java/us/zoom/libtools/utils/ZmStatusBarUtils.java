/*
 * Changes how an Activity's window shows its system bars: dark status bar icons through
 * vendor-specific window flags reached by reflection, translucent status bars, status bar color
 * with icon darkness, and navigation bar color on newer platforms. setStatusBarDarkMode picks one
 * vendor path from RomUtils checks, and each path returns whether the reflective write succeeded.
 * renderStatueBar resolves a color resource and hands off to renderStatueBarByColorInt. Both
 * bar-coloring methods set FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and clear the matching translucent
 * flag, while setTranslucentStatus does the reverse for the status bar.
 */
package us.zoom.libtools.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import us.zoom.video_sdk.RomUtils;
import us.zoom.video_sdk.RotationActionUtils;

public class ZmStatusBarUtils {

    /**
     * 设置状态栏字体暗色模式
     *
     * @param activity 需要设置的 activity
     * @param dark     状态栏字体是否是黑色。
     * @return 是否设置成功。
     */
    public static boolean setStatusBarDarkMode(@Nullable Activity activity, boolean dark) {
        if (activity == null) {
            return false;
        }
        // The getMiuiVersionCode check goes first, then isMeizuDevice; on any other device nothing
        // changes and false is returned.
        if (RomUtils.getMiuiVersionCode() >= 4) {
            return setMiuiStatusBarDarkMode(activity, dark);
        } else if (RomUtils.isMeizuDevice()) {
            return setMeizuStatusBarDarkMode(activity, dark);
        }
        return false;
    }

    /**
     * 给 MIUI 系统设置状态栏暗色。
     *
     * @param activity 需要进行设置的 activity
     * @param dark     状态栏字体是否是黑色。
     * @return 是否设置成功。
     */
    public static boolean setMiuiStatusBarDarkMode(@NonNull Activity activity, boolean dark) {
        boolean result = false;
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            // The flag constant is read from a class that exists only on some builds; if it, the
            // field or setExtraFlags is missing, the exception is caught and false is returned.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(null);
            Method setExtraFlagsMethod = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask: passing the flag under its own mask sets the
            // bit, passing 0 under the same mask clears it, and other extra flags are left alone.
            setExtraFlagsMethod.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
            result = true;
        } catch (Exception e) {
            // 非 MIUI 系统或接口不可用时返回 false
        }
        return result;
    }

    /**
     * 给 meizu 系统设置状态栏暗色。
     *
     * @param activity 需要进行设置的 activity
     * @param dark     状态栏字体是否是黑色。
     * @return 是否设置成功。
     */
    public static boolean setMeizuStatusBarDarkMode(@NonNull Activity activity, boolean dark) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Field darkFlag = null;
            Field meizuFlags = null;
            try {
                // Both fields are private extensions of LayoutParams, so they are looked up as
                // declared fields and made accessible before reading.
                darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(window.getAttributes());
                // Only the dark-icon bit is toggled, keeping any other bits of meizuFlags as they
                // were.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(window.getAttributes(), value);
                // The changed attributes are handed back to the window, since editing the
                // LayoutParams object alone does not make the window apply them.
                window.setAttributes(window.getAttributes());
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Accessibility is reset only when both lookups succeeded; if either failed, no
                // field was opened and false is returned.
                if (darkFlag != null && meizuFlags != null) {
                    darkFlag.setAccessible(false);
                    meizuFlags.setAccessible(false);
                }
            }
        }
        return result;
    }

    /**
     * 获取设备顶部状态栏的高度，获取失败时返回 25dp 对应的 px
     *
     * @param context 上下文
     * @return 设备顶部状态栏的高度
     */
    public static int getStatusBarHeight(@NonNull final Context context) {
        try {
            final Resources res = context.getResources();
            // getIdentifier returns 0 when the platform dimension is absent, which falls through
            // to the 25dp fallback.
            final int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return res.getDimensionPixelSize(resourceId);
            }
        } catch (Exception ex) {
            // The exception is logged through ZmExceptionDumpUtils, not rethrown, and the fallback
            // height is still returned.
            ZmExceptionDumpUtils.throwThrowable(ex);
        }
        return RotationActionUtils.dip2px(context, 25f);
    }

    /**
     * 设置透明的状态栏
     *
     * @param activity 需要进行设置的 activity
     * @return 是否设置成功。
     */
    public static boolean setTranslucentStatus(@Nullable Activity activity, boolean darkMode) {
        if (activity == null) {
            return false;
        }
        final Window window = activity.getWindow();
        if (window == null) {
            return false;
        }
        // Translucent status is turned on and system-bar background drawing off, the reverse of
        // renderStatueBarByColorInt, so the two override each other.
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        return true;
    }


    /**
     * 修改状态栏文字的颜色
     */
    public static void renderStatueBarByColorInt(
            @NonNull Activity activity, boolean isTextDark, @ColorInt int color, boolean isLockStatusBarColor) {
        // A locked status bar color leaves the window untouched, icon darkness included.
        if (isLockStatusBarColor) {
            return;
        }
        final Window window = activity.getWindow();
        final View decorView = window.getDecorView();
        final int vis = decorView.getSystemUiVisibility();
        // The light-status-bar flag gives dark icons; only that bit is added or removed so other
        // visibility flags are kept.
        final int newVis = isTextDark ? vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : vis & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(newVis);
        // The window must draw system bar backgrounds and not be translucent for the status bar
        // color to show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
    }

    /**
     * 通过 {@link ContextCompat} 提供的 {@link ContextCompat#getColor(Context, int)} 将 colorRes
     * 转成为 colorInt。然后当做颜色进行修改。
     *
     * @param activity  activity
     * @param isTextDark 状态栏字体是否是深色。
     * @param colorRes  颜色的 resId
     * @param isLockStatusBarColor 状态栏颜色是否被锁定，锁定时不做修改。
     */
    public static void renderStatueBar(@Nullable Activity activity, boolean isTextDark, @ColorRes int colorRes, boolean isLockStatusBarColor) {
        if (activity == null) {
            return;
        }
        // ContextCompat.getColor resolves the resource against the activity, so themed color state
        // is taken from it.
        renderStatueBarByColorInt(activity, isTextDark, ContextCompat.getColor(activity, colorRes), isLockStatusBarColor);
    }

    /**
     * 底部导航栏更改字体暗模式，谨慎使用
     */
    public static void renderNavigationBar(@NonNull Activity activity, boolean isTextDark, int colorInt) {
        // Below API 29 this method does nothing, so callers get no change and no error on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final Window window = activity.getWindow();
            final View decorView = window.getDecorView();
            final int vis = decorView.getSystemUiVisibility();
            //noinspection all
            final int newVis = isTextDark ? vis | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : vis & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            decorView.setSystemUiVisibility(newVis);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //noinspection all
            window.setNavigationBarColor(colorInt);
        }
    }
}
