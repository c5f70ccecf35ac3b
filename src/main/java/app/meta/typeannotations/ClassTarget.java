/*
 * Defines a Checker Framework type qualifier that SubtypeOf places directly below ClassTargetAlias
 * in its qualifier hierarchy, so it fits wherever that qualifier is expected.
 */
package app.meta.typeannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;

@Documented
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@SubtypeOf(ClassTargetAlias.class)
public @interface ClassTarget {

  // Defaults to Object.class when a use omits the argument.
  Class<?> value() default Object.class;

}
