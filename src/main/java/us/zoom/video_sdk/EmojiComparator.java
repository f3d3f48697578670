/*
 * Orders Emoji objects ascending by sort order by subtracting their values; the untyped compare
 * casts both arguments to Emoji.
 */
package us.zoom.video_sdk;

import java.util.Comparator;

public class EmojiComparator implements Comparator {

    public int compareOrder(Emoji commonEmoji, Emoji t1) {
        return commonEmoji.getSortOrder() - t1.getSortOrder();
    }

    @Override
    public int compare(Object commonEmoji, Object t1) {
        return this.compareOrder((Emoji) commonEmoji, (Emoji) t1);
    }
}
