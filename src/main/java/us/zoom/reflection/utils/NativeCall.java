/*
 * Marker annotation for methods. With SOURCE retention it is dropped at compile time, so it has no
 * effect at run time.
 */
package us.zoom.reflection.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({
        ElementType.METHOD
})
@Retention(RetentionPolicy.SOURCE)
public @interface NativeCall {
}
