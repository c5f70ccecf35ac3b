/*
 * Maps each duplex scan setting to an integer code, single-sided 0, side binding 1 and top binding
 * 2, returned by getValue.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.scan.libparam;

/**
 * 両面スキャンタイプ
 */
public enum DuplexType {

    /** オフ（片面原稿）  */
    ONE_SIDE(0),

    /** 左右とじ原稿 */
    BOTH_SIDE_RIGHT_OR_LEFT_BINDING(1),

    /** 上とじ原稿 */
    BOTH_SIDE_TOP_BINDING(2);

    int value;

    DuplexType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
