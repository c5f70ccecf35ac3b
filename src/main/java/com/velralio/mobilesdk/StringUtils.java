/*
 * Helpers for hex dumps and for text, host name, IPv4 and length checks.
 */
package com.velralio.mobilesdk;

import javax.annotation.Nonnull;

/**
 * <p>
 * A StringUtils provides useful feature about String.
 * </p>
 *
 */
class StringUtils {

    @Nonnull
    static String toHexString(@Nonnull byte[] bytes) {
        final StringBuilder hexString = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes two uppercase hex digits, with negatives shown unsigned, so {10,
            // -1} gives "0A FF"; an empty array gives an empty string.
            hexString.append(String.format("%02X", b));
            hexString.append(" ");
        }

        return hexString.toString().trim();
    }

    static boolean isAscii(String value) {
        // Null gives false, and an empty string gives true.
        return value != null && value.matches("\\p{ASCII}*");
    }

    static boolean isValidHostname(String s) {
        return s != null && s.matches("^[0-9a-zA-Z\\.-]+$");
    }

    static boolean isIPv4Address(String s) {
        try {
            // Needs exactly four dot-separated parts, each accepted by decimalToHex. A null string
            // throws here and so returns false.
            String[] strs = s.split("\\.");
            if (strs.length != 4) {
                return false;
            }
            for (String str : strs) {
                HexStringConverter.decimalToHex(str);
            }
            return true;
        } catch (Exception e) {
            Logger.warnWithThrowable("isIPv4Address", "catch Exception", e);
            return false;
        }
    }

    static boolean isLengthInRange(String target, final int minLength, final int maxLength) {
        // Both bounds are inclusive, and null is false.
        return target != null && target.length() >= minLength && target.length() <= maxLength;
    }

}
