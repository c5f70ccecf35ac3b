package com.velralio.smartdeviceconnector.model.zip;

/**
 * ZIPファイルの解凍結果
 */
public enum UnzipResult {
    /** ZIPファイルの作成に失敗           */
    FAILED_TO_CREATE_ZIP,
    /** 指定されたファイルがZIPファイル形式ではない       */
    NOT_ZIP_FORMAT,
    /** ZIPファイルの解凍に失敗       */
    FAILED_TO_UNZIP,
    /** ZIPファイルが解凍されたファイルの数が0である         */
    UNZIPPED_FILE_NOT_EXIST,
}
