/*
 * Runs a Discoverer off the calling thread and turns its Message codes into DiscoveryListener
 * callbacks. The constructor builds the Discoverer for the given type and hands it the handler.
 * startDiscovery and startConnectCheck queue work on a single-thread executor, and the Discoverer
 * later posts MSG_* codes that handleMessage maps to events and failure reasons. handleMessage
 * calls the listener with no null check, so the listener must be set before any result arrives.
 * cancel() shuts the executor down; after that every arriving message is reported as USER_CANCEL
 * and no new task can be queued.
 */
package com.velralio.smartdeviceconnector.model.pjs.discovery;

import android.os.Handler;
import android.os.Message;

import com.velralio.smartdeviceconnector.model.pjs.discovery.DiscoveryListener.DiscoveryEvent;
import com.velralio.smartdeviceconnector.model.pjs.discovery.DiscoveryListener.FailureReason;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 本体探索を管理する.
 */
public class DiscoveryManager {

    /** logger */
    private static final Logger logger = LoggerFactory.getLogger(DiscoveryManager.class);

    /** 本体の探索種別 */
    public enum DiscoveryType {

        /** IPアドレスによる本体の探索 */
        IP_DISCOVERY,

        /** ブロードキャストによる本体の探索 */
        BROADCAST_DISCOVERY;

    }

    /** 本体性能調査の種別設定定数：接続確認成功 */
    static final int MSG_CONNECT_SUCCESS = 1;

    /** 本体性能調査の種別設定定数：接続確認失敗 */
    static final int MSG_CONNECT_FAILED = 2;

    /** 本体性能調査の種別設定定数：IPアドレスによる本体の探索成功 */
    static final int MSG_IP_DISCOVERY_SUCCESS = 3;

    /** 本体性能調査の種別設定定数：IPアドレスによる本体の探索失敗 */
    static final int MSG_IP_DISCOVERY_FAILED = 4;

    /** 本体性能調査の種別設定定数：Web API /pjsが利用できない */
    static final int MSG_UNAVAILABLE_WEB_API = 5;

    /** 本体性能調査の種別設定定数：ブロードキャストによる本体の探索成功 */
    static final int MSG_BROADCAST_DISCOVERY_SUCCESS = 6;

    /** 本体性能調査の種別設定定数：ブロードキャストによる本体の探索タイムアウト */
    static final int MSG_BROADCAST_TIMEOUT = 7;

    /** 本体性能調査の種別設定定数：ブロードキャストによる本体の探索をキャンセル */
    static final int MSG_BROADCAST_CANCELED = 8;

    /** 本体性能調査の種別設定定数：ブロードキャストによる本体の探索失敗 */
    static final int MSG_BROADCAST_DISCOVERY_FAILED = 9;

    /** 本体性能調査 */
    private Discoverer discoverer = null;

    /** 本体性能調査に対するリスナ */
    private DiscoveryListener listener = null;

    /** タスク処理を行う */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /** 処理開始用のスレッド */
    private Runnable discoveryRunnable = new Runnable() {

        // The same Runnable is reused for every startDiscovery call; the single-thread executor
        // runs queued tasks one at a time, in the order they were submitted.
        @Override
        public void run() {
            logger.trace("$Runnable.run() - start");
            
            if (discoverer != null) {
                discoverer.discover();
            }
            
            logger.trace("$Runnable.run() - end");
        }
    };

    /**
     * 本体性能調査の結果取得するコールバック用ハンドラ.
     */
    Handler handler = new Handler() {
        // The Handler is built with no Looper argument, so it is bound to the thread that
        // constructs the DiscoveryManager, and listener callbacks run on that thread.
        @Override
        public void handleMessage(Message msg) {
            logger.trace("handleMessage(Message) - start");

            // After cancel(), any message, connect-check results included, becomes a USER_CANCEL
            // discovery result, so the listener gets one such call for each late message.
            if (executor.isShutdown()) {
                // 終了済みならユーザキャンセルとして通知する
                listener.onDiscoveryResult(DiscoveryEvent.USER_CANCEL, null, FailureReason.USER_CANCEL);
                return;
            }

            // msg.what selects the callback. Connect codes carry the caller's connectTarget as a
            // boxed Long, success codes carry the device list, and the other codes carry no
            // object.
            switch (msg.what) {
                // 接続確認 成功時
                case MSG_CONNECT_SUCCESS:
                    listener.onConnectChecked(DiscoveryEvent.CONNECT_SUCCESS, (Long) msg.obj);
                    break;

                // 接続確認 失敗時
                case MSG_CONNECT_FAILED:
                    listener.onConnectChecked(DiscoveryEvent.CONNECT_FAILED, (Long) msg.obj);
                    break;

                // IPアドレスによる本体の探索 成功時
                case MSG_IP_DISCOVERY_SUCCESS:
                    listener.onDiscoveryResult(DiscoveryEvent.IP_DISCOVERY_SUCCESS, (ArrayList<DiscoveredDevice>) msg.obj, null);
                    break;

                // IPアドレスによる本体の探索 失敗時
                case MSG_IP_DISCOVERY_FAILED:
                    listener.onDiscoveryResult(DiscoveryEvent.IP_DISCOVERY_FAILED, null, FailureReason.DEVICE_NOT_FOUND);
                    break;

                // Web API /pjsが利用できない 失敗時
                case MSG_UNAVAILABLE_WEB_API:
                    // Both IP failure codes share the IP_DISCOVERY_FAILED event and differ only in
                    // FailureReason: DEVICE_NOT_FOUND for MSG_IP_DISCOVERY_FAILED, and
                    // UNAVAILABLE_WEB_API when /pjs cannot be used.
                    listener.onDiscoveryResult(DiscoveryEvent.IP_DISCOVERY_FAILED, null, FailureReason.UNAVAILABLE_WEB_API);
                    break;

                // ブロードキャストによる本体の探索 成功時
                case MSG_BROADCAST_DISCOVERY_SUCCESS:
                    listener.onDiscoveryResult(DiscoveryEvent.BROADCAST_DISCOVERY_SUCCESS, (ArrayList<DiscoveredDevice>) msg.obj, null);
                    break;

                // ブロードキャストによる本体の探索 タイムアウト時
                case MSG_BROADCAST_TIMEOUT:
                    // Timeout, cancel and broadcast failure are passed on with no failure reason.
                    listener.onDiscoveryResult(DiscoveryEvent.BROADCAST_TIME_OUT, null, null);
                    break;

                // ブロードキャストによる本体の探索 キャンセル時
                case MSG_BROADCAST_CANCELED:
                    listener.onDiscoveryResult(DiscoveryEvent.BROADCAST_DISCOVERY_CANCELD, null, null);
                    break;

                // ブロードキャストによる本体の探索 失敗時
                case MSG_BROADCAST_DISCOVERY_FAILED:
                    listener.onDiscoveryResult(DiscoveryEvent.BROADCAST_DISCOVERY_FAILED, null, null);
                    break;
                    
                // Unknown codes are ignored.
                default:
                    break;
            }
            logger.trace("handleMessage(Message) - end");
        }
    };

    /**
     * コンストラクタ
     * 
     * @param type 動作させる処理
     * @param ipAddress IPアドレス文字列
     */
    public DiscoveryManager(DiscoveryType type, String ipAddress) {
        // Discoverer.create returns null for a type it does not handle, and setHandler is called
        // directly on its result, so type must be IP_DISCOVERY or BROADCAST_DISCOVERY.
        discoverer = Discoverer.create(type, ipAddress);
        discoverer.setHandler(handler);
    }

    /**
     * 本体性能調査を実行する.
     * 
     * @param runnable 実行処理
     */
    private void execute(Runnable runnable) {
        logger.trace("execute(Runnable) - start");
        
        // An ExecutorService rejects tasks once it is shut down, so a start call after cancel()
        // throws RejectedExecutionException.
        executor.execute(runnable);
        
        logger.trace("execute(Runnable) - end");
    }

    /**
     * 本体探索をキャンセルします.
     */
    public void cancel() {
        // shutdownNow interrupts a running task and drops queued ones; results posted afterwards
        // are turned into USER_CANCEL by handleMessage.
        executor.shutdownNow();
    }

    /**
     * 本体接続チェックをいたします.
     * 
     * @param connectTarget 結果の通知時にそのまま返す値
     */
    public void startConnectCheck(long connectTarget) {
        logger.trace("start(int, String) - start");
        
        // Each check gets its own task holding connectTarget, so several checks with different
        // values can be queued.
        execute(new CheckConnectTask(connectTarget));
        
        logger.trace("start(int, String) - end");
    }

    /**
     * 本体性能調査結果に対するリスナを設定します.
     * 
     * @param listener 本体性能調査のリスナ
     */
    public void setDiscoveryListener(DiscoveryListener listener) {
        logger.trace("setDiscoveryListener(DiscoveryListener) - start");
        
        this.listener = listener;
        
        logger.trace("setDiscoveryListener(DiscoveryListener) - end");
    }

    /**
     * 本体探索のタイムアウトを設定します.
     * 
     * @param timeout タイムアウト時間
     */
    public void setTimeout(int timeout) {
        logger.trace("setTimeout(int) - start");
        
        // Discovery runs later on the executor, so the value reaches a broadcast only if it is set
        // before discover() starts that broadcast; IpDiscoverer ignores it.
        discoverer.setTimeout(timeout);
        
        logger.trace("setTimeout(int) - end");
    }

    /**
     * 本体探索を開始します.
     */
    public void startDiscovery() {
        logger.trace("start(int, String) - start");
        
        execute(discoveryRunnable);
        
        logger.trace("start(int, String) - end");
    }

    /**
     * 接続確認を行うタスク.
     */
    private class CheckConnectTask implements Runnable {
        /** 結果の通知時にそのまま返す値 */
        long connectTarget;

        /**
         * コンストラクタ
         * @param connectTarget 結果の通知時にそのまま返す値
         */
        CheckConnectTask(long connectTarget) {
            this.connectTarget = connectTarget;
        }

        @Override
        public void run() {
            logger.trace("$Runnable.run() - start");
            
            // Runs on the executor thread; the Discoverer posts its result to the handler instead
            // of returning it.
            if (discoverer != null) {
                discoverer.checkConnect(connectTarget);
            }
            
            logger.trace("$Runnable.run() - end");
        }
    }
}
