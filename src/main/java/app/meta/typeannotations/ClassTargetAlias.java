package app.meta.typeannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import p2.F_2;
import p2.I_2;

/**
 * Runtime-retained type-use marker that carries one class value.
 */
@Documented
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@F_2({})
@p2.e_2({I_2.LOCAL_VARIABLE, I_2.RESOURCE_VARIABLE})
public @interface ClassTargetAlias {

  // Falls back to Object.class when a use gives no class, since the element can never be null.
  Class<?> value() default Object.class;

}
