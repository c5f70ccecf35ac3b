/*
 * Declares a qualifier under Constrained, a sibling of Level, with a String element.
 */
package app.annotation2;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.InvisibleQualifier;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
@SubtypeOf(Constrained.class)
@InvisibleQualifier
public @interface Tag {

    String value() default "";
}
