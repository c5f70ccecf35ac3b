/*
 * Fetches scan attributes on a worker thread and decides whether scanning can run. A ScanService
 * load fills the response. A ScanException leaves values null, and only an exact
 * ScanResponseException copies its result code and properties into the response. updateExecutable
 * then sets the flag: false when no attributes were loaded, left true when the scan settings hold
 * a non-empty destination, and otherwise true only if the JobMode attribute lists
 * SCAN_AND_STORE_TEMPORARY. The main-thread step passes the key and the response to the callback.
 */
package com.velralio.smartdeviceconnector.model.mfp.service.scan;

import android.os.AsyncTask;

import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingType;

import java.util.ArrayList;
import java.util.Map;

import jp.co.velralio.ssdk.sample.function.scan.ScanService;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.JobMode;

import scanjob.ScanAttribute;
import scansdk.ScanException;
import scansdk.ScanResponseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.ScanJobSetting;

/**
 * A single-use AsyncTask: each request needs a new instance.
 */
class ScanCapabilityTask extends AsyncTask<Void, Void, ScanServiceResponse> {

    /** ロガー。 */
    private static final Logger logger = LoggerFactory.getLogger(ScanCapabilityTask.class);

    /** リクエスト種別。 */
    private String key;

    /** Scanサービスのレスポンスを受信するコールバック。 */
    private ScanServiceCallback callback;

    /**
     * コンストラクター。
     *
     * @param key リクエスト種別
     * @param callback レスポンスを受信するコールバック
     */
    public ScanCapabilityTask(String key, ScanServiceCallback callback) {
        this.key = key;
        this.callback = callback;
    }

    /**
     * ｢ちょっとスキャン｣機能をもつモデルか判定します。
     *
     * @param targetValue 判定対象の値
     * @return ｢ちょっとスキャン｣機能をもつ場合、{@code true}、そうでない場合、{@code false}
     */
    private boolean hasScanAndStoreTemporary(Object targetValue) {
        logger.trace("hasScanAndStoreTemporary(Object) - start"); //$NON-NLS-1$

        // Starts false, so an empty list returns false.
        boolean contains = false;
        // Precondition: the JobMode entry must be a non-null ArrayList of JobMode. A null entry
        // makes toArray throw NullPointerException, another type throws ClassCastException, and a
        // non-JobMode element throws ArrayStoreException.
        ArrayList list = (ArrayList)targetValue;
        JobMode[] valueArray = (JobMode[]) list.toArray(new JobMode[0]);

        for (JobMode value : valueArray) {
            // With the constant on the left, null elements are tolerated. For example, a list of
            // [null, SCAN_AND_STORE_TEMPORARY] returns true at the second element.
            if (JobMode.SCAN_AND_STORE_TEMPORARY.equals(value)) {
                contains = true;
                break;
            }
        }

        logger.trace("hasScanAndStoreTemporary(Object) - end"); //$NON-NLS-1$
        return contains;
    }

    /**
     * 実行可否を設定します。
     *
     * <p>ｽｷｬﾝｻｰﾋﾞｽの機能以外を加味して｢実行可否｣を設定します。</p>
     *
     * @param serviceResponse Scanサービスのレスポンス
     */
    private void updateExecutable(ScanServiceResponse serviceResponse) {
        logger.trace("setExecutable(ScanServiceResponse) - start"); //$NON-NLS-1$

        // values is null whenever loadAttributeMap threw ScanException, so a failed load is always
        // reported as not executable, whatever the settings hold.
        Map<Class<? extends ScanAttribute>, Object> values = serviceResponse.getValues();
        if (values == null) {
            serviceResponse.setExecutable(false);
            logger.trace("setExecutable(ScanServiceResponse) - end"); //$NON-NLS-1$
            return;
        }

        // スキャン先
        String addressName = (String) SettingFactory.createSetting(SettingType.SCAN, null)
                .getValue(ScanJobSetting.ADDRESS.getKey());

        // A stored, non-empty destination leaves the default true without consulting JobMode. A
        // null or empty string falls through to the capability check.
        if (addressName != null && addressName.length() > 0) {
            // スキャンテンプレートが選択済みの場合、実行可能
            logger.trace("setExecutable(ScanServiceResponse) - end"); //$NON-NLS-1$
            return;
        }

        // ｢ちょっとスキャン｣機能の有無で実行可否を設定
        serviceResponse.setExecutable(hasScanAndStoreTemporary(values.get(JobMode.class)));

        logger.trace("setExecutable(ScanServiceResponse) - end"); //$NON-NLS-1$
    }

    /**
     * ｽｷｬﾝｻｰﾋﾞｽの機能情報を取得します。
     *
     * @return {@link ScanServiceResponse}
     * @see android.os.AsyncTask#doInBackground(Object[])
     */
    @Override
    protected ScanServiceResponse doInBackground(Void... voids) {
        // The settings lookup in updateExecutable also runs here, on the worker thread.
        logger.trace("doInBackground(Void) - start"); //$NON-NLS-1$

        // レスポンス更新
        ScanServiceResponse serviceResponse = new ScanServiceResponse();

        // Scanサービス初期化
        ScanService scanService = new ScanService();

        // Only ScanException is caught; any other exception from the load ends the task before the
        // callback runs.
        try {
            // 機能情報取得
            serviceResponse.setValues(scanService.loadAttributeMap());
        } catch (ScanException e) {
            logger.warn("doInBackground(Void)", e); //$NON-NLS-1$

            // SCANサービス機能から取得したHTTPレスポンスが異常値
            if (ScanResponseException.class.equals(e.getClass())) {
                ScanResponseException ex = (ScanResponseException) e;

                // 取得エラー設定
                serviceResponse.setError(ex.getProperties(), ex.getResultCode());
            }
        }

        // 実行可否設定
        updateExecutable(serviceResponse);

        logger.trace("doInBackground(Void) - end"); //$NON-NLS-1$
        return serviceResponse;
    }

    /**
     * Scanサービスのレスポンスをコールバックします。
     *
     * @param serviceResponse {@link ScanServiceResponse}
     * @see android.os.AsyncTask#onPostExecute(Object)
     */
    @Override
    protected void onPostExecute(ScanServiceResponse serviceResponse) {
        // Runs on the main thread. The key from the constructor lets the receiver match this
        // response to its request.
        logger.trace("onPostExecute(ScanServiceResponse) - start"); //$NON-NLS-1$

        // コールバック
        callback.onCapability(key, serviceResponse);

        logger.trace("onPostExecute(ScanServiceResponse) - end"); //$NON-NLS-1$
    }
}
