/*
 * Process-wide singleton mapping a class to one service object. register overwrites any earlier
 * entry for the same class, and unregister removes it. get returns null for an absent class.
 */
package us.zoom.video_sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class ServiceRegistry {
    @NonNull
    public static final ServiceRegistry INSTANCE = new ServiceRegistry();

    @NonNull
    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    @NonNull
    public final Map<Class<?>, Object> services = new HashMap<>();

    public <T> void register(@NonNull Class<T> clazz, @NonNull T service) {
        services.put(clazz, service);
    }

    public void unregister(@NonNull Class<?> clazz) {
        services.remove(clazz);
    }

    @Nullable
    public <T> T get(@NonNull Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            return null;
        }
        // An entry whose object is not an instance of its key class is evicted and treated as
        // absent, so the cast below cannot fail.
        if (!clazz.isInstance(service)) {
            services.remove(clazz);
            return null;
        }
        return clazz.cast(service);
    }
}
