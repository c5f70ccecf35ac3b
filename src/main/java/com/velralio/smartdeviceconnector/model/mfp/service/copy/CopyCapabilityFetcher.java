/*
 * Starts a background fetch of the copy service's attribute map and hands the result, with the
 * caller's request key, to the callback given at construction. Each getCapability call builds a
 * new CopyCapabilityTask on the shared thread-pool executor, so several requests can run at once
 * and their callbacks may arrive in any order.
 */
package com.velralio.smartdeviceconnector.model.mfp.service.copy;

import android.os.AsyncTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * コピーサービスの機能情報を一括取得します。
 */
public class CopyCapabilityFetcher {

    /** ロガー。 */
    private static final Logger logger = LoggerFactory.getLogger(CopyCapabilityFetcher.class);

    /** コピーサービスのレスポンスを受信するコールバック。 */
    private CopyServiceCallback callback;

    /**
     * コンストラクター。
     *
     * @param callback レスポンスを受信するコピーコールバック
     */
    public CopyCapabilityFetcher(CopyServiceCallback callback) {
        this.callback = callback;
    }

    /**
     * コピーサービスの機能情報を非同期処理で取得します。
     *
     * @param key リクエスト種別
     */
    public void getCapability(String key) {
        logger.trace("getCapability(String) - start"); //$NON-NLS-1$

        // コピーサービス 初期化・機能情報取得（非同期処理）
        new CopyCapabilityTask(key, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The method returns as soon as the task is queued; the response reaches the callback
        // later, on the main thread.
        logger.trace("getCapability(String) - end"); //$NON-NLS-1$
    }
}
