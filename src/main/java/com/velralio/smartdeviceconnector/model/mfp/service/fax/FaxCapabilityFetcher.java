/*
 * Starts a background fetch of the fax service's attribute map and hands the result, with the
 * caller's request key, to the stored callback. Each getCapability call creates a new
 * FaxCapabilityTask on the shared thread-pool executor, so requests can overlap and their
 * callbacks may complete in any order.
 */
package com.velralio.smartdeviceconnector.model.mfp.service.fax;

import android.os.AsyncTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Faxサービスの機能情報を一括取得します。
 */
public class FaxCapabilityFetcher {

    /** ロガー。 */
    private static final Logger logger = LoggerFactory.getLogger(FaxCapabilityFetcher.class);

    /** Faxサービスのレスポンスを受信するコールバック。 */
    private DalbeRexCallback callback;

    /**
     * コンストラクター。
     *
     * @param callback レスポンスを受信するFaxコールバック
     */
    public FaxCapabilityFetcher(DalbeRexCallback callback) {
        this.callback = callback;
    }

    /**
     * Faxサービスの機能情報を非同期処理で取得します。
     *
     * @param key リクエスト種別
     */
    public void getCapability(String key) {
        logger.trace("getCapability(String) - start"); //$NON-NLS-1$

        // Faxサービス 初期化・機能情報取得（非同期処理）
        new FaxCapabilityTask(key, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The method returns once the task is queued; the result arrives later through the
        // callback on the main thread.
        logger.trace("getCapability(String) - end"); //$NON-NLS-1$
    }
}
