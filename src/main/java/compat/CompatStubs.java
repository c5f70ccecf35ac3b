/*
 * Holds a single static method that does nothing, marked for Kotlin 1.6.
 */
package compat;

import kotlin.SinceKotlin;

public final class CompatStubs {

    /**
     * 何もしない
     */
    @SinceKotlin(version = "1.6")
    public static void noOp(){}

}
