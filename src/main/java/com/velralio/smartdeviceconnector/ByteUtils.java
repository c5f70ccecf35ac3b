package com.velralio.smartdeviceconnector;

/**
 * Byte related utilities.
 */
public class ByteUtils {
    /**
     * Byte mask.
     */
    private static final int BYTE_MASK = 0xFF;
    /**
     * Byte range bitmask.
     */
    private static final int BYTE_RANGE_FF00 = 0xFF00;

    /**
     * Extract the low byte from a value.
     *
     * @param value the value.
     * @return the low byte.
     */
    public static int lowByte(int value) {
        // Keeps bits 0 to 7; for example, 0x1234 gives 0x34.
        return value & BYTE_MASK;
    }

    /**
     * High byte is set.
     * @param value the value to test.
     * @return true if high byte is set.
     */
    public static boolean hasHighByte(int value) {
        // Tests only bits 8 to 15; for example, 0x10000 gives false.
        return (value & BYTE_RANGE_FF00) != 0;
    }

    /**
     * Set high byte.
     * @param value the value.
     * @return the value with the high byte set.
     */
    public static int setHighByte(int value) {
        // Sets bits 8 to 15 to one; for example, 0x12 gives 0xFF12.
        return value | BYTE_RANGE_FF00;
    }
}
