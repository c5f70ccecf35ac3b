/*
 * Loads fax attributes on a worker thread and reports them to the callback on the main thread. A
 * DalbeRex load fills the response's values. A JobException leaves values null, and when it is
 * exactly a JobResponseException its result code and details are copied into the response. The
 * response is marked executable in every case and then passed, with the request key, to the
 * callback.
 */
package com.velralio.smartdeviceconnector.model.mfp.service.fax;

import android.os.AsyncTask;

import job.JobException;
import job.JobResponseException;

import jp.co.velralio.ssdk.sample.function.fax.DalbeRex;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class FaxCapabilityTask extends AsyncTask<Void, Void, DalbeRexResponse> {

    /** ロガー。 */
    private static final Logger logger = LoggerFactory.getLogger(FaxCapabilityTask.class);

    /** リクエスト種別。 */
    private String key;

    /** Faxサービスのレスポンスを受信するコールバック。 */
    private DalbeRexCallback callback;

    /**
     * コンストラクター。
     *
     * @param key リクエスト種別
     * @param callback レスポンスを受信するコールバック
     */
    public FaxCapabilityTask(String key, DalbeRexCallback callback) {
        this.key = key;
        this.callback = callback;
    }

    /**
     * 実行可否を設定します。
     *
     * @param serviceResponse Faxサービスのレスポンス
     */
    private void markExecutable(DalbeRexResponse serviceResponse) {
        // Sets true even after a failed load, so receivers must check getValues() or
        // getErrorCode() to detect failure; this flag alone does not show it.
        logger.trace("setExecutable(DalbeRexResponse) - start"); //$NON-NLS-1$

        // 実行可否
        serviceResponse.setExecutable(true);

        logger.trace("setExecutable(DalbeRexResponse) - end"); //$NON-NLS-1$
    }

    /**
     * Faxサービスの機能情報を取得します。
     *
     * @return {@link DalbeRexResponse}
     * @see android.os.AsyncTask#doInBackground(Object[])
     */
    @Override
    protected DalbeRexResponse doInBackground(Void... voids) {
        logger.trace("doInBackground(Void) - start"); //$NON-NLS-1$

        // レスポンス更新
        DalbeRexResponse serviceResponse = new DalbeRexResponse();

        // Faxサービス初期化
        DalbeRex dalbeRex = new DalbeRex();

        // Only JobException is caught here. On a caught failure, values stays null and the
        // response still goes to the callback.
        try {
            // 機能情報取得
            serviceResponse.setValues(dalbeRex.loadAttributeMap());
        } catch (JobException e) {
            // Every caught JobException is logged, including those that carry no error code.
            logger.warn("doInBackground(Void)", e); //$NON-NLS-1$

            // Faxサービス機能から取得したHTTPレスポンスが異常値
            if (JobResponseException.class.equals(e.getClass())) {
                JobResponseException ex = (JobResponseException) e;

                // 取得エラー設定
                serviceResponse.setError(ex.getErrorDetails(), ex.getResultCode());
            }
        }

        // 実行可否設定
        markExecutable(serviceResponse);

        logger.trace("doInBackground(Void) - end"); //$NON-NLS-1$
        return serviceResponse;
    }

    /**
     * Faxサービスのレスポンスをコールバックします。
     *
     * @param serviceResponse {@link DalbeRexResponse}
     * @see android.os.AsyncTask#onPostExecute(Object)
     */
    @Override
    protected void onPostExecute(DalbeRexResponse serviceResponse) {
        // Runs on the main thread. The response can carry null values together with an error code,
        // so receivers must handle both.
        logger.trace("onPostExecute(DalbeRexResponse) - start"); //$NON-NLS-1$

        // コールバック
        callback.onCapability(key, serviceResponse);

        logger.trace("onPostExecute(DalbeRexResponse) - end"); //$NON-NLS-1$
    }
}
