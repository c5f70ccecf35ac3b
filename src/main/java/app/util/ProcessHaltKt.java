package app.util;

import kotlin.internal.InlineOnly;

/**
 * Terminates the JVM with the given status; never returns normally.
 */
public final class ProcessHaltKt {
    @InlineOnly
    private static final Void halt(int status) {
        // System.exit does not return normally, and the throw below lets the method compile
        // without a return value.
        System.exit(status);
        // should never be executed
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }
}
