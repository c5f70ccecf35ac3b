package com.velralio.smartdeviceconnector.model.mfp.discovery;

import java.util.ArrayList;

/**
 * MfpDiscoveryListener<br>
 * 検出結果リスナーです。 このリスナーを実装する場合はDiscoveryControllerにセットする必要があります。<br>
 *
 */
public interface MfpDiscoveryListener {
    /**
     * 検出イベントを通知します。<br>
     * メイン(UI)スレッドに戻してから通知されます。
     *
     * @param result 処理結果
     * @param devices 発見したMFPデバイス情報一覧
     * @param error エラーID
     */
    public void onDiscoveryResult(DiscoveryResult result, ArrayList<MfpDeviceInfo> devices, DiscoveryError error);

    /**
     * 検出途中の途中経過を通知します。<br>
     * メイン(UI)スレッドに戻してから通知されます。
     * 
     * @param result DiscoveryResultの途中経過
     * @param interval 時間毎の経過数。
     */
    public void onDiscoveryProgress(DiscoveryResult result,long interval);

    /**
     * 発見結果を表す種別
     *
     */
    public enum DiscoveryResult {
        /**
         * 携帯アプリとの接続処理が成功
         */
        CONNECT_SUCCESS,
        /**
         * 携帯アプリとの接続処理が失敗
         */
        CONNECT_FAILED,
        /**
         * IP検出成功
         */
        IP_DISCOVERY_SUCCESS,
        /**
         * IP検出接続失敗
         */
        IP_DISCOVERY_FAILED,
        /**
         * ブロードキャスト検出成功
         */
        BROADCAST_DISCOVERY_SUCCESS,
        /**
         * Detection was cancelled.
         */
        BROADCAST_DISCOVERY_CANCELD,
        /**
         * ブロードキャスト検出 操作時間経過
         */
        BROADCAST_TIME_OUT,
        /**
         * ブロードキャスト検出失敗
         */
        BROADCAST_DISCOVERY_FAILED,
        /**
         * ユーザによるキャンセル
         */
        USER_CANCEL,
        /**
         * サーバ(Printサーバ)が見つかった
         */
        SERVER_DISCOVERY_SUCCESS,
        /**
         * サーバ(Printサーバ)が見つからなかった
         */
        SERVER_DISCOVERY_FAILED,
    };

    /**
     * 検出失敗時の種別
     */
    public enum DiscoveryError {
        /** デバイスが見つからなかった場合 */
        DEVICE_NOT_FOUND,
        /** SSDKが使用可能ではない */
        UNAVAILABLE_SSDK,
        /** プリントサーバではない場合 */
        NOT_PRINT_SERVER,
        /** 認証エラー発生時 */
        SERVER_AUTHENTICATION_ERROR,
        /** 共有名が不正な場合 */
        INVALID_SHARE_NAME,
        /** Printサーバが見つからなかった場合 */
        PRINT_SERVER_NOT_FOUND,
    }

}
