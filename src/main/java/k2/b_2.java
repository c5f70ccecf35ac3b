package k2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import p2.G_2;
import p2.I_2;
import p2.w_2;

/**
 * Kept at runtime; placed on type uses and type parameters only.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@G_2({I_2.RECEIVER, I_2.RETURN})			
@w_2					
public @interface b_2 { }
