package com.velralio.mobilesdk;

/**
 * The enumeration type for indicating a type of a print job to Print API.
 */
public enum PrintJobType {
    /**
     * standard print
     */
    NORMAL_PRINT,
    /**
     * Lock Print
     */
    LOCKED_PRINT,
}
