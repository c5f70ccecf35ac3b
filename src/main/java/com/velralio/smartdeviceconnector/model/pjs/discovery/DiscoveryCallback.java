package com.velralio.smartdeviceconnector.model.pjs.discovery;

/**
 * コールバック
 */
interface DiscoveryCallback {

    /**
     * 本体探索の結果を返却します.
     * 
     * @param isTimeout タイムアウトしたか否か
     * @param ipAddress 探索で得たIPアドレス
     */
    void onDiscovered(boolean isTimeout, String ipAddress);
}
