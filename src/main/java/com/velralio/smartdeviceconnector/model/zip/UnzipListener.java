package com.velralio.smartdeviceconnector.model.zip;

/**
 * ZIP解凍時のリスナー
 */
public interface UnzipListener {

    /**
     *解凍の進捗を受け取ります。
     *
     * @param progress 解凍したファイル数
     * @param total ZIPファイルに含まれる総ファイル数
     */
    void onProgress(int progress, int total);

    /**
     *解凍成功時に呼び出されます。
     * @param outputPath 解凍したファイルのパス
     */
    void onSuccess(String outputPath);

    /**
     *解凍失敗時に呼び出されます。<br>
     * @param result 解凍の結果
     */
    void onFailure(UnzipResult result);

    /**
     * 解凍処理がキャンセルされたときに呼び出されます。
     */
    void onCancel();
}
