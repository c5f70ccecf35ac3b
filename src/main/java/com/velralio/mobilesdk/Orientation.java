package com.velralio.mobilesdk;

/**
 * Page orientation for output.
 */
public enum Orientation {
    /**
     * Landscape orientation.
     */
    LANDSCAPE,

    /**
     * Portrait orientation.
     */
    PORTRAIT
}
