package com.velralio.smartdeviceconnector.model.pjs.service;

/**
 * PJS利用可能かどうかの確認結果を受け取るリスナー.
 */
public interface StateCheckListener {

    /**
     * 結果受信.
     * 
     * @param result レスポンス結果
     * @param host IPアドレス
     */
    void onResult(boolean result, String host);
    
    /**
     * ホストを見つけられない場合のコールバック.
     * 
     * @param host 接続できなかったIPアドレス
     */
    void onConnectionFailed(String host);
}
