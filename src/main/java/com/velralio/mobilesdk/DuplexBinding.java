package com.velralio.mobilesdk;

/**
 * The enumeration type for setting printing on both sides of the paper.
 */
public enum DuplexBinding {
    /**
     * one sided
     */
    ONE_SIDE,

    /**
     * Binding on the upper side of the paper
     */
    TOP_TO_TOP,

    /**
     * Binding on the side of the paper
     */
    TOP_TO_BOTTOM
}
