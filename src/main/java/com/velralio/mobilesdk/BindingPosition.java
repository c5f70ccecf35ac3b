package com.velralio.mobilesdk;

/**
 * Staple positions; NONE means no binding.
 */
public enum BindingPosition {
    /**
     * Not specified.
     */
    NONE,

    /**
     * Left 1 staple top position.
     */
    LEFT_TOP,

    /**
     * Right 1 staple top position.
     */
    RIGHT_TOP,

    /**
     * Left 2 staples.
     */
    LEFT2,

    /**
     * Top 2 staples.
     */
    TOP2,

    /**
     * Right 2 staples.
     */
    RIGHT2
}
