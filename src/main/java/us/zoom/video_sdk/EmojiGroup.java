/*
 * Mutable holder for one emoji group: tag, name, label, icon resource id and the list of its
 * emojis. The list starts empty and has no setter, so callers fill it through the same live list
 * instance that getEmojis returns.
 */
package us.zoom.video_sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class EmojiGroup {
    @Nullable
    public String tag;
    @Nullable
    public String name;
    @Nullable
    public String label;
    @NonNull
    public List<Emoji> emojis;
    /**
     * Stays 0 until setIconResource is called.
     */
    public int iconResource;

    public EmojiGroup() {
        this.emojis = new ArrayList<>();
    }

    @Nullable
    public String getTag() {
        return this.tag;
    }

    @Nullable
    public String getName() {
        return this.name;
    }

    @Nullable
    public String getLabel() {
        return this.label;
    }

    @NonNull
    public List<Emoji> getEmojis() {
        return this.emojis;
    }

    public void setTag(@Nullable String tag) {
        this.tag = tag;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    public void setLabel(@Nullable String label) {
        this.label = label;
    }

    public int getIconResource() {
        return this.iconResource;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }
}
