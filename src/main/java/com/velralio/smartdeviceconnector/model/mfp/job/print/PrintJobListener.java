package com.velralio.smartdeviceconnector.model.mfp.job.print;

/**
 * プリントジョブが各種イベントを受け取るインターフェース.
 */
public interface PrintJobListener {
    /**
     * ジョブ開始通知.
     */
    void onStarted();

    /**
     * ジョブ完了通知.
     */
    void onFinished();

    /**
     * ジョブエラー通知.
     *
     * @param error エラー種類
     */
    void onJobError(PrintJobError error);

    /**
     * キャンセル通知.
     */
    void onCancelled();

    /**
     * イベント通知.
     *
     * @param event イベント.
     */
    void onEvent(PdlPrintJob.PrintEventWrapper event);
}
