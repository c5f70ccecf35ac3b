package com.velralio.smartdeviceconnector.model.mfp.service.scan;

/**
 * Scanサービスの機能情報を受信するコールバックのインターフェースです。
 */
public interface ScanServiceCallback {

    /**
     * Scanサービスの機能情報を受信した時に実行されます。
     *
     * @param request リクエスト種別
     * @param response Scanサービスのレスポンス
     */
    void onCapability(String request, ScanServiceResponse response);

}
