/*
 * Declares a qualifier directly under Constrained, a sibling of Tag, that carries an int element.
 */
package app.annotation2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@SubtypeOf(Constrained.class)
public @interface Level {

    // Defaults to 0, so a bare @Level is read as @Level(0).
    int value() default 0;
}
