/*
 * Stands in for the SDK's native engine: the class-loader hand-off. The engine hands Java a
 * function of its own (a handle) to run with the SDK's class loader attached; Java calls back
 * onClassLoaderAttach, which runs it.
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.LongConsumer;

import us.zoom.reflection.utils.ZmClassLoaderReflection;

@Implements(value = ZmClassLoaderReflection.class, isInAndroidSdk = false)
public class ShadowZmClassLoaderReflection {
    private static final Map<Long, LongConsumer> functions = new ConcurrentHashMap<>();
    private static long lastFunction;

    /** The engine's side: a handle for a function that is to run with the class loader attached. */
    static synchronized long function(LongConsumer function) {
        functions.put(++lastFunction, function);
        return lastFunction;
    }

    @Implementation
    protected void onClassLoaderAttach(long function, long param) {
        LongConsumer consumer = functions.remove(function);
        if (consumer != null) {
            consumer.accept(param);
        }
    }
}
