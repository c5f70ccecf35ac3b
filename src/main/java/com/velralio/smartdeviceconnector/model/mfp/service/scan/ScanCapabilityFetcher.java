/*
 * Starts a background fetch of the scan service's attributes and its executable decision, and
 * hands the result with the caller's request key to the stored callback. Each getCapability call
 * queues a new ScanCapabilityTask on the shared thread-pool executor, so overlapping requests may
 * complete in any order.
 */
package com.velralio.smartdeviceconnector.model.mfp.service.scan;

import android.os.AsyncTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scanサービスの機能情報を一括取得します。
 */
public class ScanCapabilityFetcher {

    /** ロガー。 */
    private static final Logger logger = LoggerFactory.getLogger(ScanCapabilityFetcher.class);

    /** Scanサービスのレスポンスを受信するコールバック。 */
    private ScanServiceCallback callback;

    /**
     * コンストラクター。
     *
     * @param callback レスポンスを受信するScanコールバック
     */
    public ScanCapabilityFetcher(ScanServiceCallback callback) {
        this.callback = callback;
    }

    /**
     * Scanサービスの機能情報を非同期処理で取得します。
     *
     * @param key リクエスト種別
     */
    public void getCapability(String key) {
        logger.trace("getCapability(String) - start"); //$NON-NLS-1$

        // Scanサービス 初期化・機能情報取得（非同期処理）
        new ScanCapabilityTask(key, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The method returns right after queuing; the callback runs later on the main thread.
        logger.trace("getCapability(String) - end"); //$NON-NLS-1$
    }
}
