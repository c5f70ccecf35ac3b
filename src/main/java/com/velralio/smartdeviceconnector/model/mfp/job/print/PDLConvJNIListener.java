package com.velralio.smartdeviceconnector.model.mfp.job.print;

/**
 * コンバーターが発行したイベントを通知するためのインタフェース
 */
public interface PDLConvJNIListener {

    /**
     * 印刷の事前処理が開始されたことを通知する。
     * 
     * @param msg メッセージ
     */
    abstract void onJobStarted(String msg);

    /**
     * 印刷の事前処理が完了したことを通知する。
     * 
     * @param msg メッセージ
     */
    abstract void onPageJobCreated(String msg);

    /**
     * 印刷の事前処理の中断が完了したことを通知する。
     * 
     * @param msg メッセージ
     */
    abstract void onJobAborted(String msg);

    /**
     * 印刷の事前処理の終了が完了したことを通知する。
     * 
     * @param msg メッセージ
     */
    abstract void onJobEnded(String msg);

    /**
     * エラーが発生したことを通知する。
     * 
     * @param code エラーコード
     * @param msg メッセージ
     */
    abstract void onErrorOccured(int code, String msg);
}
