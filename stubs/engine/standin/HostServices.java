/*
 * Stands in for the SDK's native engine: its calls up into the Java host (device and network
 * facts, DNS, stores, paths), made through JNI-like reflection on the same static entry points,
 * private ones included, that the native engine calls.
 */
package standin;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class HostServices {
    private HostServices() {}

    /** Calls the static method of that name whose parameters take these arguments, as JNI would. */
    @SuppressWarnings("unchecked")
    public static <T> T call(Class<?> type, String name, Object... args) {
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers()) && accepts(method.getParameterTypes(), args)) {
                try {
                    method.setAccessible(true);
                    return (T) method.invoke(null, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(name + " failed", e.getCause() == null ? e : e.getCause());
                }
            }
        }
        throw new IllegalArgumentException("no " + type.getSimpleName() + "." + name + " for these arguments");
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i].isPrimitive() ? java.lang.invoke.MethodType.methodType(types[i]).wrap().returnType() : types[i];
            if (args[i] != null && !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}
