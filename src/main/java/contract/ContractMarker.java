/*
 * Documented annotation kept in class files, applied to every interface and the enum in this
 * package.
 */
package contract;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.d0_2;
import kotlin.h0_2;

@Documented
@Retention(RetentionPolicy.CLASS)
@o1.c_2
@o1.e_2(o1.a_2.BINARY)
@d0_2
@h0_2(version = "1.3")
public @interface ContractMarker {
}
