/*
 * Adapts SNMP4J broadcast responses into DiscoveryCallback.onDiscovered calls, reducing each
 * response event to the responder's IP address or a timeout flag.
 */
package com.velralio.smartdeviceconnector.model.pjs.discovery;

import android.text.TextUtils;

import com.velralio.smartdeviceconnector.log.SnmpLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.PDU;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;

/**
 * SNMPブロードキャストのResponse受信リスナー.
 */
class DiscoveryResponseListener implements ResponseListener {

    /** logger */
    private final Logger logger = LoggerFactory.getLogger(DiscoveryResponseListener.class);

    /** 実行レスポンス取得コールバック */
    DiscoveryCallback listener;

    /**
     * コンストラクタ
     * 
     * @param listener コールバック.
     */
    DiscoveryResponseListener(DiscoveryCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(ResponseEvent event) {
        logger.trace("onResponse(ResponseEvent) - start");

        PDU response = event.getResponse();
        SnmpLogger.logSnmpResponse(logger, event, response);

        // レスポンスがない場合はタイムアウトとして通知する
        if (response == null) {
            listener.onDiscovered(true, null);
            logger.trace("onResponse(ResponseEvent) - end");
            return;
        }

        String peerAddress = event.getPeerAddress().toString();
        String ipAddress = peerAddress.substring(0, peerAddress.indexOf("/"));
        if (TextUtils.isEmpty(ipAddress)) {
            logger.trace("onResponse(ResponseEvent) - end");
            // An empty host part is passed on as a non-timeout event with a null address.
            listener.onDiscovered(false, null);
            logger.trace("onResponse(ResponseEvent) - end");
            return;
        }

        // Each response is forwarded separately; removing duplicate addresses is left to the
        // callback.
        listener.onDiscovered(false, ipAddress);
        logger.trace("onResponse(ResponseEvent) - end");
    }
}
