package com.velralio.mobilesdk;

/**
  * 処理完了を通知するためのコールバック
 */
interface CompletionListener {

    /**
     * 処理成功
     */
    void onSuccess();

    /**
     * 処理失敗
     * @param error エラー情報
     */
    void onError(TransferError error);
}
