/*
 * Exposes the class loader that loaded this class and forwards two long values to a native method
 * through an instance call.
 */
package us.zoom.reflection.utils;

import androidx.annotation.Keep;

@Keep
public class ZmClassLoaderReflection {

    public static ClassLoader getClassLoader(){

        return ZmClassLoaderReflection.class.getClassLoader();
    }

    public void attachClassLoader(long function, long param) {
        this.onClassLoaderAttach(function, param);
    }

    public native void onClassLoaderAttach(long function, long param);
}
