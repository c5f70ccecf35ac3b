/*
 * Declares a documented, element-free, runtime-retained annotation for type uses and type
 * parameters, meta-annotated by p2.w_2 with AppDataParser.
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
@p2.w_2(AppDataParser.class)
public @interface ProviderMarker {
}
