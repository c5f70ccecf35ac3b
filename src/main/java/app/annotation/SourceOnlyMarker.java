/*
 * Declares a source-retained Checker Framework qualifier with no supertypes, applied by default in
 * its hierarchy; its empty target forbids writing it anywhere.
 */
package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;
import org.checkerframework.framework.qual.SubtypeOf;

@Target({})
@SubtypeOf({})
@DefaultQualifierInHierarchy
@Retention(RetentionPolicy.SOURCE)
@Documented
public @interface SourceOnlyMarker {
}
