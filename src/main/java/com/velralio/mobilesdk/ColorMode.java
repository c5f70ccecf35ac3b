package com.velralio.mobilesdk;

/**
 * The color modes of media.
 */
public enum ColorMode {
    /**
     * Color.
     */
    COLOR,
    /**
     * Black and white.
     */
    MONO
}
