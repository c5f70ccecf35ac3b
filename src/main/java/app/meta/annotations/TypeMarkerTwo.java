/*
 * Declares a documented, element-free, runtime-retained type annotation with the same
 * meta-annotations as TypeMarker, including p2.w_2 naming BoundKind.
 */
package app.meta.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@p2.w_2(BoundKind.class)
public @interface TypeMarkerTwo {
}
