/*
 * Three int mode values, numbered 0, 1 and 2 in order.
 */
package com.velralio.smartdeviceconnector;

public class ModeConstants {
    public static final int MODE_A = 0;

    public static final int MODE_B = 1;

    public static final int MODE_C = 2;
}
