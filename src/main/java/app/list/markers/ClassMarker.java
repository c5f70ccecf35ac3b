/*
 * Memberless annotation for types, kept at runtime so reflection can find it, and listed in
 * generated API docs.
 */
package app.list.markers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ClassMarker {
}
