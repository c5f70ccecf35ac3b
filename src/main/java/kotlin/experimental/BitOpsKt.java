/*
 * Provides bitwise and, or, xor and inv for byte and short. Each method widens its operands to
 * int, applies the Java operator, and casts back, which keeps only the low 8 or 16 bits. The
 * methods are private and InlineOnly, so outside code cannot call them through this class.
 */
package kotlin.experimental;

import kotlin.SinceKotlin;
import kotlin.internal.InlineOnly;

public final class BitOpsKt {
    @SinceKotlin(version = "1.1")
    @InlineOnly
    private static final byte and(byte b, byte b2) {
        return (byte) (b & b2);
    }

    @SinceKotlin(version = "1.1")
    @InlineOnly
    private static final short and(short us, short us2) {
        return (short) (us & us2);
    }

    @SinceKotlin(version = "1.1")
    @InlineOnly
    private static final byte inv(byte b) {
        // Example: inv((byte) 0x0F) computes ~15 = -16 as an int, and the byte cast turns that
        // into 0xF0.
        return (byte) (~b);
    }

    @SinceKotlin(version = "1.1")
    @InlineOnly
    private static final short inv(short us) {
        return (short) (~us);
    }

    @SinceKotlin(version = "1.1")
    @InlineOnly
    private static final byte or(byte b, byte b2) {
        return (byte) (b | b2);
    }

    @SinceKotlin(version = "1.1")
    @InlineOnly
    private static final short or(short us, short us2) {
        return (short) (us | us2);
    }

    @SinceKotlin(version = "1.1")
    @InlineOnly
    private static final byte xor(byte b, byte b2) {
        return (byte) (b ^ b2);
    }

    @SinceKotlin(version = "1.1")
    @InlineOnly
    private static final short xor(short us, short us2) {
        return (short) (us ^ us2);
    }
}
