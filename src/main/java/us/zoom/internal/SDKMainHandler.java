/*
 * Lazily creates one process-wide Handler bound to the main looper, using double-checked locking
 * on a volatile field; the private constructor leaves getInstance as the only way to obtain it.
 */
package us.zoom.internal;

import android.os.Handler;
import android.os.Looper;

public class SDKMainHandler extends Handler {

    private volatile static SDKMainHandler instance = null;

    public static SDKMainHandler getInstance() {
        if (instance == null) {
            synchronized (SDKMainHandler.class) {
                if (instance == null) {
                    instance = new SDKMainHandler();
                }
            }
        }
        return instance;
    }

    private SDKMainHandler() {
        super(Looper.getMainLooper());
    }


}
