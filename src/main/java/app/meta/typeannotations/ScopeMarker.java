package app.meta.typeannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import p2.F_2;
import p2.G_2;
import p2.I_2;

/**
 * Runtime-retained type-use marker with no elements, also allowed on type-parameter declarations.
 */
@Documented
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@F_2({ClassTarget.class, LocalScopeMarker.class})
@G_2({I_2.EXPLICIT_LOWER_BOUND, I_2.EXPLICIT_UPPER_BOUND})
public @interface ScopeMarker {

}
