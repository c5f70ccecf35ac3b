package com.velralio.smartdeviceconnector.model.mfp.service.userauthrequest;

/**
 * 本体認証の結果を通知するコールバックインターフェースです。
 */
public interface UserAuthCallback {

    /**
     * 本体認証の結果を通知します。
     *
     * @param isManager true:認証成功(権限あり)、false:不明またはエラー(権限なし)
     * @param key 認証要求時に指定したキー
     */
    void onAuthResult(boolean isManager, String key);

}
