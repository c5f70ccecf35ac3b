package com.velralio.smartdeviceconnector.model.mfp.service.copy;

/**
 * コピーサービスの機能情報を受信するコールバックのインターフェースです。
 */
public interface CopyServiceCallback {

    /**
     * コピーサービスの機能情報を受信した時に実行されます。
     *
     * @param request リクエスト種別
     * @param response コピーサービスのレスポンス
     */
    void onCapability(String request, CopyServiceResponse response);

}
