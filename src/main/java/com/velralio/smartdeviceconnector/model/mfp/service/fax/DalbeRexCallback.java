package com.velralio.smartdeviceconnector.model.mfp.service.fax;

/**
 * Faxサービスの機能情報を受信するコールバックのインターフェースです。
 */
public interface DalbeRexCallback {

    /**
     * Faxサービスの機能情報を受信した時に実行されます。
     *
     * @param request リクエスト種別
     * @param response Faxサービスのレスポンス
     */
    void onCapability(String request, DalbeRexResponse response);

}
