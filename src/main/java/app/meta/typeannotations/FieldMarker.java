/*
 * Declares a documented marker annotation with no elements, kept at runtime and allowed only on
 * field declarations.
 */
package app.meta.typeannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldMarker {
}
