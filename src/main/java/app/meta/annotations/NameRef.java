/*
 * Declares a documented, element-free, runtime-retained annotation for type uses and type
 * parameters, with p2.F_2 naming AlbumListItem.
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
@p2.F_2(AlbumListItem.class)
public @interface NameRef {
}
