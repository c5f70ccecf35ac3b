package app.annotation2;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.Uses;
import meta.Hidden;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
@Uses(Constrained.class)
@Hidden
public @interface Tag {

    String value() default "";
}
