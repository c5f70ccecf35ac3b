/*
 * Runtime-retained Checker Framework qualifier applied by default to receivers and return types,
 * and to any unannotated location in its hierarchy.
 */
package k2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.DefaultFor;
import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;
import org.checkerframework.framework.qual.TypeUseLocation;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@DefaultFor({TypeUseLocation.RECEIVER, TypeUseLocation.RETURN})			
@DefaultQualifierInHierarchy					
public @interface b_2 { }
