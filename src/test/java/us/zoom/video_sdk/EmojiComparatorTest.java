/*
 * Checks that EmojiComparator orders a group's emojis by ascending sortOrder.
 */
package us.zoom.video_sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EmojiComparatorTest {

    @Test
    public void groupEmojisSortBySortOrder() {
        EmojiGroup group = new EmojiGroup();
        // The orders go in as 3, 1, 2 so the sort has to move elements.
        for (int order : new int[]{3, 1, 2}) {
            Emoji emoji = new Emoji();
            emoji.sortOrder = order;
            group.getEmojis().add(emoji);
        }
        Collections.sort(group.getEmojis(), new EmojiComparator());
        for (int i = 0; i < 3; i++) {
            // After sorting, index i must hold sortOrder i + 1, giving 1, 2, 3.
            assertEquals(i + 1, group.getEmojis().get(i).getSortOrder());
        }
    }
}
