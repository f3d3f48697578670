/*
 * Value object for one emoji occurrence: a character range from start to end, a drawable resource
 * id, a type, an index, and shortcut and replacement strings. The four constructors fill different
 * subsets. Int fields a constructor leaves out keep their default of 0, and the two final strings
 * default to empty, so they are never null.
 */
package us.zoom.video_sdk;

import androidx.annotation.NonNull;

public class EmojiSpan {
    public int start;
    public int end;
    public int drawResource;
    @NonNull
    public final String shortCut;
    @NonNull
    public final String repstr;
    public int index;
    public int type;

    public EmojiSpan(int start, int end, int drawResource, int type, int index, @NonNull String shortCut, @NonNull String repstr) {
        this.start = start;
        this.end = end;
        this.drawResource = drawResource;
        this.type = type;
        this.index = index;
        this.shortCut = shortCut;
        this.repstr = repstr;
    }

    public EmojiSpan(int start, int end, int drawResource) {
        this.start = start;
        this.end = end;
        this.drawResource = drawResource;
        this.shortCut = "";
        this.repstr = "";
    }

    public EmojiSpan(int start, int end) {
        this.start = start;
        this.end = end;
        this.shortCut = "";
        this.repstr = "";
    }

    /**
     * Leaves start and end at 0 unless the public fields are assigned later.
     */
    public EmojiSpan(int drawResource, int type, int index, @NonNull String shortCut, @NonNull String repstr) {
        this.drawResource = drawResource;
        this.type = type;
        this.index = index;
        this.shortCut = shortCut;
        this.repstr = repstr;
    }

    @NonNull
    public String getShortCut() {
        return this.shortCut;
    }

    @NonNull
    public String getRepstr() {
        return this.repstr;
    }

    public int getStart() {
        return this.start;
    }

    public int getEnd() {
        return this.end;
    }

    public int getDrawResource() {
        return this.drawResource;
    }

    public int getIndex() {
        return this.index;
    }

    public int getType() {
        return this.type;
    }
}
