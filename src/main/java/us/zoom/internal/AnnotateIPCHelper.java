package us.zoom.internal;

import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The link to the annotation module that draws annotations. Messages sent to it: what 1 with a
 * Canvas to draw the annotations onto a shared frame, what 2 with a Boolean telling whether the
 * screen is captured at half resolution, what 4 with a Pair of an annotation helper and its native
 * pointer. This library holds no such module, so there is no interface to send to.
 */
public class AnnotateIPCHelper {
    private static AnnotateIPCHelper instance;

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
        return null;
    }
}
