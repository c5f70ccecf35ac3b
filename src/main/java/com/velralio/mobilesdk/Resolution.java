/*
 * Three resolution constants, named for 200, 300 and 600 dots per inch.
 */
package com.velralio.mobilesdk;

public enum Resolution {

    DPI_200,

    DPI_300,

    DPI_600

}
