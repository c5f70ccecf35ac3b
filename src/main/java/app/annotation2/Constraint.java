package app.annotation2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.Uses;
import meta.Bounds;
import meta.BoundKind;
import meta.Bound;
import meta.Hidden;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Uses({Level.class, Tag.class})
@Bounds({BoundKind.EXPLICIT_LOWER_BOUND,
         BoundKind.EXPLICIT_UPPER_BOUND
})
@Bound(BoundKind.LOWER_BOUND)
@Hidden
public @interface Constraint {
}
