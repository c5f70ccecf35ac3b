package k2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import p2.B_2;
import p2.F_2;
import p2.I_2;
import p2.e_2;
import p2.h_2;
import p2.s_2;

/**
 * Kept at runtime for type uses and type parameters; its own F_2 list is empty, while a_2 lists
 * c_2.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@B_2(s_2.NULL)
@F_2({})										
@e_2(I_2.LOWER_BOUND)					
@h_2										
public @interface c_2 { }
