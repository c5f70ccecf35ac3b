package app.meta.typeannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import p2.F_2;
import p2.I_2;
import p2.h_2;

/**
 * Type-use marker with no elements, visible to reflection at runtime.
 */
@Documented
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@F_2(ClassTargetAlias.class)
@p2.e_2({I_2.IMPLICIT_UPPER_BOUND, I_2.IMPLICIT_LOWER_BOUND, I_2.EXCEPTION_PARAMETER})
@h_2
public @interface LocalScopeMarker {

}
