/*
 * Runtime annotation for methods, constructors and fields, itself tagged with AnnotationMarker so
 * reflection can recognise it as marked.
 */
package app.list.tracking;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@AnnotationMarker
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.FIELD})
public @interface Tracked {

    // Writing the annotation with no argument gives true.
    boolean value() default true;
}
