/*
 * Maps each color mode to an integer code, gray 1 and full color 2, returned by getValue.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.scan.libparam;

/**
 * カラーモード
 */
public enum ColorMode {

    /** グレー */
    GRAY(1),
    /** フルカラー */
    FULL_COLOR(2);

    int value;

    ColorMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
