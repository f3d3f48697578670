/*
 * Stands in for the SDK's native engine: its memory log, which keeps the latest structured lines
 * that Java hands it.
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.belrozo.cmmlib.MemLogEx;

@Implements(value = MemLogEx.class, isInAndroidSdk = false)
public class ShadowMemLogEx {
    private static final int CAPACITY = 200;
    private static final Deque<String> lines = new ArrayDeque<>();

    @Implementation
    protected static synchronized void memlogImpl(String id, int module, int level, String[] message) {
        if (lines.size() == CAPACITY) {
            lines.removeFirst();
        }
        lines.addLast(id + " [" + module + "/" + level + "] " + String.join(" ", message));
    }

    /** The memory log's lines, oldest first. */
    public static synchronized List<String> lines() {
        return new ArrayList<>(lines);
    }
}
