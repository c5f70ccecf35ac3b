/*
 * Turns the HTTP outcome of a state check into a listener callback: a success becomes
 * onResult(true, host), and a failure becomes either onConnectionFailed or onResult(false, host),
 * depending on the status code. The host given at construction is passed back in every callback,
 * so one listener can track several checks at once.
 */
package com.velralio.smartdeviceconnector.model.pjs.service;

import com.velralio.smartdeviceconnector.model.http.HttpHeader;
import com.velralio.smartdeviceconnector.model.http.HttpResponseHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PJSを状態確認用となるレスポンスハンドラー.
 */
class StateCheckHandler extends HttpResponseHandler {

    private static Logger LOGGER = LoggerFactory.getLogger(StateCheckHandler.class);
    private StateCheckListener listener;
    private String host;

    /**
     * コンストラクター.
     * 
     * @param listener 状態確認用リスナー
     * @param host IPアドレス
     */
    public StateCheckHandler(final StateCheckListener listener, final String host) {
        this.listener = listener;
        this.host = host;
    }

    @Override
    public void onFailure(int statusCode, HttpHeader[] headers, byte[] responseBody, Throwable error) {
        LOGGER.trace("onFailure(int, Header[], byte[], Throwable) - start");
        // 失敗時の処理 (-1 はホストに接続できなかった場合)
        if (statusCode == -1) {
            listener.onConnectionFailed(host);
        } else {
            listener.onResult(false, host);
        }

        LOGGER.trace("onFailure(int, Header[], byte[], Throwable) - end");
    }

    @Override
    public void onSuccess(int statusCode, HttpHeader[] headers, byte[] responseBody) {
        LOGGER.trace("onSuccess(int, Header[], byte[]) - start");
        // 成功時の処理
        listener.onResult(true, host);
        LOGGER.trace("onSuccess(int, Header[], byte[]) - end");
    }
}
