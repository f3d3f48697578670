/*
 * Named unit of work whose subclasses run in execute and report through the supplied TaskCallback;
 * a null name prints as "[EventAction:null]".
 */
package us.zoom.video_sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class EventAction {
    public String name;

    public EventAction() {
    }

    public EventAction(@Nullable String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public abstract void execute(@NonNull TaskCallback callback);

    @Override
    @NonNull
    public String toString() {
        return "[EventAction:" + this.name + "]";
    }
}
