package standin;

import android.util.Log;

import com.belrozo.cmmlib.Logger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.ArrayList;

import us.zoom.sdk.ZoomVideoSDKInitParams;

/**
 * Stands in for the SDK's native engine: the native log. Lines go to android.util.Log and, while
 * the init params enable the log, are kept for export.
 */
@Implements(value = Logger.class, isInAndroidSdk = false)
public class ShadowLogger {
    static final List<String> kept = Collections.synchronizedList(new ArrayList<>());

    private static void write(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
        ZoomVideoSDKInitParams params = Engine.initParams();
        if (params != null && params.enableLog) {
            kept.add(priority + " " + tag + ": " + msg);
        }
    }

    @Implementation
    protected static void writeLogImpl(int priority, String tag, String msg) {
        write(priority, tag, msg);
    }

    @Implementation
    protected static void writeTSLogImpl(int priority, String tag, String msg) {
        write(priority, tag, msg);
    }

    /** The personal part stays out of the log. */
    @Implementation
    protected static void writeTSPIILogImpl(int priority, String tag, String pii, String msg) {
        write(priority, tag, msg);
    }
}
