/*
 * Type-use annotation with one optional string member, value, which may be omitted; it is
 * documented and recorded in class files only.
 */
package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.jetbrains.annotations.NonNls;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE_USE})
public @interface ValueHolder {
    @NonNls
    String value() default "";
}
