/*
 * Meta-annotation that can be placed only on annotation types and tags each with one MethodEntry
 * kind; the compiler discards it.
 */
package us.zoom.libtools.annoation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface MethodEntryDef {
  MethodEntry value() default MethodEntry.NONE;
}
