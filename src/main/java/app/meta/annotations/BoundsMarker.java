/*
 * Declares an element-free, runtime-retained annotation usable on type uses and type parameters;
 * p2.F_2 names NameListAlias and p2.G_2 lists EXPLICIT_LOWER_BOUND and EXPLICIT_UPPER_BOUND.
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
@p2.F_2(NameListAlias.class)
@p2.G_2({p2.I_2.EXPLICIT_LOWER_BOUND, p2.I_2.EXPLICIT_UPPER_BOUND})
public @interface BoundsMarker {

}
