package com.velralio.smartdeviceconnector.model.pjs.discovery;

import java.util.ArrayList;

/**
 * 本体探索のイベントを受け取るリスナー
 */
public interface DiscoveryListener {

    /**
     * 本体探索のイベント一覧.
     */
    public enum DiscoveryEvent {
        
        /** 接続確認成功 */
        CONNECT_SUCCESS,

        /** 接続確認失敗 */
        CONNECT_FAILED,

        /** IPアドレスによる本体の探索成功 */
        IP_DISCOVERY_SUCCESS,

        /** IPアドレスによる本体の探索失敗 */
        IP_DISCOVERY_FAILED,

        /** ブロードキャストによる本体の探索成功 */
        BROADCAST_DISCOVERY_SUCCESS,

        /** ブロードキャストによる本体の探索をキャンセル */
        BROADCAST_DISCOVERY_CANCELD,

        /** ブロードキャストによる本体の探索タイムアウト */
        BROADCAST_TIME_OUT,

        /** ブロードキャストによる本体の探索失敗 */
        BROADCAST_DISCOVERY_FAILED,

        /** ユーザ操作によるキャンセル（ここでいうキャンセルは、DiscoveryManager.cancel()から呼び出された場合を表す） */
        USER_CANCEL,
    }

    /**
     * 本体探索の失敗理由一覧.
     */
    public enum FailureReason {

        /** デバイスが見つからない */
        DEVICE_NOT_FOUND,

        /** Web API /pjs が利用できない */
        UNAVAILABLE_WEB_API,

        /** ユーザによる本体探索のキャンセル */
        USER_CANCEL,
    }

    /**
     * 本体探索の結果を返却します.
     * 
     * @param event 本体探索のイベント
     * @param result 本体探索の結果
     * @param errorType 本体探索のエラー種別
     */
    void onDiscoveryResult(DiscoveryEvent event, ArrayList<DiscoveredDevice> result, FailureReason errorType);

    /**
     * 本体接続チェックの結果を返却します.
     * 
     * @param event 接続チェックのイベント
     * @param connectTarget 接続チェック開始時に渡された値
     */
    void onConnectChecked(DiscoveryEvent event, long connectTarget);
}
