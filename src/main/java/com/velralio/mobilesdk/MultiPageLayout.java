package com.velralio.mobilesdk;

/**
 * The enumeration type for identifying one of layout of multiple pages appearing in one sheet.
 */
public enum MultiPageLayout {
    /**
     * no multiply
     */
    NONE,

    /**
     * 2 in 1 horizontal (left)
     */
    _2_IN_1_HORIZONTAL_LEFT,

    /**
     * 2 in 1 horizontal (right)
     */
    _2_IN_1_HORIZONTAL_RIGHT,

    /**
     * 4 in 1 horizontal (left, top)
     */
    _4_IN_1_HORIZONTAL_LEFT_TOP,

    /**
     * 4 in 1 horizontal (right, top)
     */
    _4_IN_1_HORIZONTAL_RIGHT_TOP,

    /**
     * 4 in 1 vertical (left, top)
     */
    _4_IN_1_VERTICAL_LEFT_TOP,

    /**
     * 4 in 1 vertical (right, top)
     */
    _4_IN_1_VERTICAL_RIGHT_TOP
}
