/*
 * Maps the readable and unreadable settings to the integer codes 0 and 1, returned by getValue.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.scan.libparam;

/**
 * 地紋
 */
public enum Readability {

    /** 読める  */
    READABLE(0),

    /** 読めない  */
    UNREADABLE(1);

    int value;

    Readability(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
