/*
 * Exposes an item's type code, count, and nullable name, description and identifier.
 */
package us.zoom.video_sdk;

import androidx.annotation.Nullable;

public interface ItemInfo {
    int getType();

    int getCount();

    @Nullable
    String getDisplayName();

    @Nullable
    String getDescription();

    @Nullable
    String getIdentifier();
}
