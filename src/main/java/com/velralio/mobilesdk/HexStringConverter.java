/*
 * Converts between decimal and hexadecimal text using Integer parsing. parseHex and parseDecimal
 * throw NumberFormatException on null, empty or invalid input, while decimalToHex and
 * hexToDecimalString log the failure and return null. intToHex gives lowercase hex with no prefix
 * or padding and two's-complement digits for negatives: 255 gives "ff" and -1 gives "ffffffff".
 */
package com.velralio.mobilesdk;

import android.text.TextUtils;

/**
 * This class provides utility methods for converting between hex bytes string and decimal string.
 */
class HexStringConverter {

    private HexStringConverter() {}

    /**
     * Values above 0x7fffffff such as "ffffffff" overflow int and throw, so intToHex output for
     * negatives does not parse back here.
     */
    static int parseHex(final String hexBytesString) throws NumberFormatException {
        int i;
        if (TextUtils.isEmpty(hexBytesString)) {
            throw new NumberFormatException();
        }
        i = Integer.parseInt(hexBytesString, 16);
        return i;
    }

    static int parseDecimal(final String decBytesString) throws NumberFormatException {
        int i;
        if (TextUtils.isEmpty(decBytesString)) {
            throw new NumberFormatException();
        }
        i = Integer.parseInt(decBytesString, 10);
        return i;
    }

    static String decimalToHex(final String decBytesString){
        String hexBytesString = null;
        int i;
        try {
            // There is no empty check here; Integer.parseInt throws NumberFormatException on null
            // or empty input, and the catch turns that into null.
            i = Integer.parseInt(decBytesString);
            hexBytesString = intToHex(i);
        } catch (NumberFormatException e) {
            Logger.errorWithThrowable("convertHexStringToDecString", "NumberFormatException", e);
            return null;
        }
        return hexBytesString;
    }

    static String hexToDecimalString(final String hexBytesString) {
        int i = 0;
        try {
            i = parseHex(hexBytesString);
        } catch (NumberFormatException e) {
            Logger.errorWithThrowable("convertHexStringToDecString", "NumberFormatException", e);
            return null;
        }
        return String.valueOf(i);
    }

    static String intToHex(int i) {
        String hexBytesString = null;
        hexBytesString = Integer.toHexString(i);
        return hexBytesString;
    }
}
