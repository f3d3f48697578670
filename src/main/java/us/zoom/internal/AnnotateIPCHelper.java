package us.zoom.internal;

import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Holds the interface of the annotation module that draws annotations, if one is registered.
 * Messages sent to it: what 1 with a Canvas to draw the annotations onto a shared frame, what 2
 * with a Boolean telling whether the screen is captured at half resolution, what 4 with a Pair of
 * an annotation helper and its native pointer.
 */
public class AnnotateIPCHelper {
    private static AnnotateIPCHelper instance;
    @Nullable
    private AnnotateInterface annotateInterface;

    public interface AnnotateInterface {
        void sendMessage(@NonNull Message message);
    }

    @NonNull
    public static synchronized AnnotateIPCHelper getInstance() {
        if (instance == null) {
            instance = new AnnotateIPCHelper();
        }
        return instance;
    }

    @Nullable
    public AnnotateInterface getAnnotateInterface() {
        return annotateInterface;
    }

    public void setAnnotateInterface(@Nullable AnnotateInterface annotateInterface) {
        this.annotateInterface = annotateInterface;
    }
}
