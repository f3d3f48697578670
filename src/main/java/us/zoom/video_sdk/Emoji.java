package us.zoom.video_sdk;

/**
 * An emoji; groups and pickers list emojis by ascending sort order.
 */
public class Emoji {
    public int sortOrder;

    public int getSortOrder() {
        return this.sortOrder;
    }
}
