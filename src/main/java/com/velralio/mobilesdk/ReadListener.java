package com.velralio.mobilesdk;

/**
 * バイトデータの読み込み完了を通知するためのコールバック
 */
interface ReadListener {

    /**
     * 読み込み成功
     * @param data 読み込みで取得したデータ
     */
    void onData(byte[] data);

    /**
     * 読み込み失敗
     * @param error エラー情報
     */
    void onError(TransferError error);
}
