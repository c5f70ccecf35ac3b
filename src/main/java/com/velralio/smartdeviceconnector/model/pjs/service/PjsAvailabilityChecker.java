/*
 * Asks a device whether it is available by sending an HTTP GET to its state path; the answer
 * reaches the listener through StateCheckHandler rather than a return value.
 */
package com.velralio.smartdeviceconnector.model.pjs.service;

import com.velralio.smartdeviceconnector.model.http.HttpClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PJSの操作を管理する.
 */
public final class PjsAvailabilityChecker {

    private static final String STATE_PATH = "/state"; // PJS状態確認を実施するためのパス名

    private static final Logger LOGGER = LoggerFactory.getLogger(PjsAvailabilityChecker.class);

    /**
     * クラス生成を抑止.
     * ユーティリティクラスのため。
     */
    private PjsAvailabilityChecker() {
    }

    /**
     * PJSが利用可能な状態かどうかを確認する.
     * @param host 接続情報
     * @param listener 確認結果リスナー
     */
    public static void checkAvailable(final String host, final StateCheckListener listener) {
        LOGGER.trace("checkAvailable(String, OnPjsCheckAvailableListener) - start");
        HttpClient client = new HttpClient();
        client.setTimeoutMillis(5000);
        String url = "http://" + host + STATE_PATH;
        // The handler keeps the host so that the listener learns which device the result is for.
        StateCheckHandler handler = new StateCheckHandler(listener, host);
        client.get(url, handler);
        LOGGER.trace("checkAvailable(String, OnPjsCheckAvailableListener) - end");
    }
}
