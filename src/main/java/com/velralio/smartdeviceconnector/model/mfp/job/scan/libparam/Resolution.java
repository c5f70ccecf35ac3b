/*
 * Lists the saving resolutions, each carrying its dots-per-inch figure as its value, so getValue
 * on DPI_300 returns 300.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.scan.libparam;

/**
 * 保存解像度
 */
public enum Resolution {

    /** 100  */
    DPI_100(100),

    /** 200  */
    DPI_200(200),

    /** 300  */
    DPI_300(300),

    /** 400  */
    DPI_400(400),

    /** 600  */
    DPI_600(600);

    int value;

    Resolution(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
