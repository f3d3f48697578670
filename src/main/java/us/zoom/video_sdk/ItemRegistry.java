/*
 * Declares a registry of Emoji items that can be initialised, replaced, searched by key or
 * identifier, counted and observed through Runnable listeners.
 */
package us.zoom.video_sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface ItemRegistry {
    void init();
    @NonNull EmojiGroup getStatus();
    void setItems(@NonNull List<Emoji> items);
    @NonNull List<Emoji> findItems(@Nullable String searchKey);
    @Nullable Emoji findItem(String identifier);
    int getCount();
    void addListener(@NonNull Runnable listener);
    void removeListener(@NonNull Runnable listener);
}
