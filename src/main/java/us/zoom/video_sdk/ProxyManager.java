/*
 * Static gateway that forwards app-specific queries to one pluggable ProxyChecker installed with
 * setChecker. Each accessor first checks the shared static checker. When none is set, it returns a
 * neutral default: an empty string, null or false. Boolean accessors log their result after the
 * call, while the others log the checker reference before delegating. A replacement passed to
 * setChecker affects every later call from any caller.
 */
package us.zoom.video_sdk;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.core.helper.ZMLog;

public class ProxyManager {
    public static final String TAG = "ZmContextProxyMgr";

    /**
     * Null until setChecker runs, and passing null to setChecker restores the default answers.
     */
    public static ProxyChecker checker;

    public static void setChecker(ProxyChecker mChecker) {
        ProxyManager.checker = mChecker;
    }

    @NonNull
    public static String getExtDescription(int accountStatus, boolean isExternalUser) {
        ZMLog.d(TAG, "getExtDescription mChecker=" + checker);
        if (checker != null) {
            return checker.getExtDescription(accountStatus, isExternalUser);
        }
        // The method is declared non-null, so the unset case yields "" instead of null.
        return "";
    }

    @Nullable
    public static Drawable createGlideDrawable(int accountStatus, @NonNull ItemInfo avatarUrlInfo) {
        ZMLog.d(TAG, "createGlideDrawable mChecker=" + checker);
        if (checker != null) {
            return checker.createGlideDrawable(accountStatus, avatarUrlInfo);
        }
        // Callers must handle null both when no checker is set and when the checker itself returns
        // null.
        return null;
    }

    @Nullable
    public static Class<?> getSimpleActivityClass(int processType) {
        ZMLog.d(TAG, "getSimpleActivityClass mChecker=" + checker);
        if (checker != null) {
            return checker.getSimpleActivityClass(processType);
        }
        return null;
    }

    @Nullable
    public static String[] getAuthenticator() {
        ZMLog.d(TAG, "getAuthenticator mChecker=" + checker);
        if (checker != null) {
            return checker.getAuthenticator();
        }
        return null;
    }

    @Nullable
    public static String getWebDomain() {
        ZMLog.d(TAG, "getWebDomain mChecker=" + checker);
        if (checker != null) {
            return checker.getWebDomain();
        }
        return null;
    }

    public static boolean isMainBoardInitialized() {
        // Starts false so that a missing checker reads as not initialized; the other boolean
        // accessors follow the same pattern.
        boolean ans = false;
        if (checker != null) {
            ans = checker.isMainBoardInitialized();
        }
        ZMLog.d(TAG, "isMainBoardInitialized: " + ans);
        return ans;
    }

    public static boolean isFilterTWEmojiEnabled() {
        boolean ans = false;
        if (checker != null) {
            ans = checker.isFilterTWEmojiEnabled();
        }
        ZMLog.d(TAG, "isFilterTWEmojiEnabled: " + ans);
        return ans;
    }

    public static boolean isTwEmojiLibEnabled() {
        boolean ans = false;
        if (checker != null) {
            ans = checker.isTwEmojiLibEnabled();
        }
        ZMLog.d(TAG, "isTwEmojidLibEnable: " + ans);
        return ans;
    }

    public static boolean isBlurSnapshotEnabled() {
        boolean ans = false;
        if (checker != null) {
            ans = checker.isBlurSnapshotEnabled();
        }
        ZMLog.d(TAG, "isBlurSnapshotEnabled: " + ans);
        return ans;
    }

    @Nullable
    public static Object getSafeObjectFromBuffer(@Nullable byte[] buff) {
        ZMLog.d(TAG, "getSafeObjectFromBuffer mChecker=" + checker);
        if (checker != null) {
            // The buffer, null included, is passed through untouched, and without a checker the
            // result is null whatever the input.
            return checker.getSafeObjectFromBuffer(buff);
        }
        return null;
    }

    public static boolean hasZoomMessenger() {
        boolean ans = false;
        if (checker != null) {
            ans = checker.hasZoomMessenger();
        }
        ZMLog.d(TAG, "hasZoomMessenger: " + ans);
        return ans;
    }
}
