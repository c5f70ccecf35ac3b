/*
 * Eleven paper size constants; the enum has no fields or methods.
 */
package com.velralio.mobilesdk;

public enum PaperSize {
    A4,

    A5,

    A3,

    B4,

    B5,

    HALF_LETTER,
    LETTER,
    DOUBLE_LETTER,
    LEGAL,

    ORIGINAL_SIZE,

    J_POSTCARD

}
