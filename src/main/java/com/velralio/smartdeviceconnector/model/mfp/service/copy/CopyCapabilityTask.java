/*
 * Builds a CopyServiceResponse on a worker thread and delivers it on the main thread. The
 * background step creates a CopyService, stores its attribute map in the response and marks the
 * response executable. The callback then receives the request key and that response. No exception
 * is caught in the background step, so if CopyService throws, the callback is not invoked for that
 * request.
 */
package com.velralio.smartdeviceconnector.model.mfp.service.copy;

import android.os.AsyncTask;

import jp.co.velralio.ssdk.sample.function.copy.CopyService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An AsyncTask instance can be executed only once, so a new task is created for each request.
 */
class CopyCapabilityTask extends AsyncTask<Void, Void, CopyServiceResponse> {

    /** ロガー。 */
    private static final Logger logger = LoggerFactory.getLogger(CopyCapabilityTask.class);

    /** リクエスト種別。 */
    private String key;

    /** コピーサービスのレスポンスを受信するコールバック。 */
    private CopyServiceCallback callback;

    /**
     * コンストラクター。
     *
     * @param key リクエスト種別
     * @param callback レスポンスを受信するコールバック
     */
    public CopyCapabilityTask(String key, CopyServiceCallback callback) {
        this.key = key;
        this.callback = callback;
    }

    /**
     * 実行可否を設定します。
     *
     * @param serviceResponse コピーサービスのレスポンス
     */
    private void markExecutable(CopyServiceResponse serviceResponse) {
        // Sets the flag to true with no condition. The copy path has no setting or attribute check
        // that could make it false, unlike the scan task.
        logger.trace("setExecutable(CopyServiceResponse) - start"); //$NON-NLS-1$

        // 実行可否
        serviceResponse.setExecutable(true);

        logger.trace("setExecutable(CopyServiceResponse) - end"); //$NON-NLS-1$
    }

    /**
     * コピーサービスの機能情報を取得します。
     *
     * @return {@link CopyServiceResponse}
     * @see android.os.AsyncTask#doInBackground(Object[])
     */
    @Override
    protected CopyServiceResponse doInBackground(Void... voids) {
        // Runs on an executor thread and builds a fresh response on every run; the returned object
        // is what onPostExecute receives.
        logger.trace("doInBackground(Void) - start"); //$NON-NLS-1$

        // レスポンス更新
        CopyServiceResponse serviceResponse = new CopyServiceResponse();

        // コピーサービス初期化
        CopyService copyService = new CopyService();

        // 機能情報取得
        serviceResponse.setValues(copyService.getAttributeMap());

        // 実行可否設定
        markExecutable(serviceResponse);

        logger.trace("doInBackground(Void) - end"); //$NON-NLS-1$
        return serviceResponse;
    }

    /**
     * コピーサービスのレスポンスをコールバックします。
     *
     * @param response {@link CopyServiceResponse}
     * @see android.os.AsyncTask#onPostExecute(Object)
     */
    @Override
    protected void onPostExecute(CopyServiceResponse response) {
        // Runs on the main thread after doInBackground returns. The key stored by the constructor
        // is passed back so the receiver can tell which request this response answers.
        logger.trace("onPostExecute(CopyServiceResponse) - start"); //$NON-NLS-1$

        // コールバック
        callback.onCapability(key, response);

        logger.trace("onPostExecute(CopyServiceResponse) - end"); //$NON-NLS-1$
    }
}
