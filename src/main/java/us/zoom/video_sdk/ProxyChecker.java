/*
 * One interface of host-side queries with no shared state and no required call order: descriptions
 * and drawables per account status, classes per process type, settings and feature flags. Results
 * marked nullable may be absent.
 */
package us.zoom.video_sdk;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The host app's answers that ProxyManager hands on.
 */
public interface ProxyChecker {
    @NonNull
    String getExtDescription(int accountStatus, boolean isExternalUser);

    @Nullable
    Drawable createGlideDrawable(int accountStatus, @NonNull ItemInfo avatarUrlInfo);

    @Nullable
    Class<?> getSimpleActivityClass(int processType);

    @Nullable
    String[] getAuthenticator();

    @Nullable
    String getWebDomain();

    boolean isMainBoardInitialized();

    boolean isFilterTWEmojiEnabled();

    boolean isTwEmojiLibEnabled();

    boolean isBlurSnapshotEnabled();

    @Nullable
    Object getSafeObjectFromBuffer(@Nullable byte[] buff);

    boolean hasZoomMessenger();
}
