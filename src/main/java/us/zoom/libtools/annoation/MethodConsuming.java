/*
 * Method-level annotation that carries a free-text value; it is kept in class files but cannot be
 * read by reflection at runtime.
 */
package us.zoom.libtools.annoation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface MethodConsuming {
  String value() default ""; //描述方法执行到底会耗时还是不耗时
}
