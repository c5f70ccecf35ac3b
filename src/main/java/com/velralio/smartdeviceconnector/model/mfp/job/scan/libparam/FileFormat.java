/*
 * Maps the saved file format to an integer code, JPEG 0 and PDF 1.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.scan.libparam;

/**
 * 保存ファイル形式
 */
public enum FileFormat {

    JPEG(0),
    PDF(1);

    int value;

    FileFormat(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
