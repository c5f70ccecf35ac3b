package com.velralio.mobilesdk;

/**
 * Indicates available trays on the device.
 */
public enum PaperTray {

    /**
     * Feed from the automatically selected trays.
     */
    ALL,
    /**
     * Feed from the tray 1.
     */
    TRAY1,
    /**
     * Feed from the tray 2.
     */
    TRAY2,
    /**
     * Feed from the bypass tray.
     */
    BYPASS,
    /**
     * Feed from the tray 3.
     */
    TRAY3,
    /**
     * Feed from the tray 4.
     */
    TRAY4,

}
