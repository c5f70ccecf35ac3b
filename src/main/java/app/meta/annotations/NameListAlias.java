/*
 * Declares a documented, runtime-retained type annotation that carries a string array, with its
 * p2.F_2 meta-annotation naming SyncMarker.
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
@p2.F_2(SyncMarker.class)
public @interface NameListAlias {

  // Has no default, so every use must supply this array.
  @p2.r_2
  String[] value();

}
