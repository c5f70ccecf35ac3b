package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import qualifier.AllowedLocations;
import qualifier.Supertypes;
import qualifier.UseLocation;

/**
 * Applies only to explicitly written bounds, such as the type after extends or super, and declares
 * no supertype qualifiers.
 */
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Supertypes({})
@AllowedLocations({UseLocation.EXPLICIT_LOWER_BOUND, UseLocation.EXPLICIT_UPPER_BOUND})
@Documented
public @interface TypeBoundMarker {
}
