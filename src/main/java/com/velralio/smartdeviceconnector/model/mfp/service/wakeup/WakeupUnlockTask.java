/*
 * Asks the device to unlock its panel in the background and reports the outcome to one listener on
 * the main thread. For a non-local connection it posts {"panel_state":"unlock"} through the wakeup
 * request builder. Any reply that parses as a JSON object with a "status" key counts as unlocked,
 * and local connections count as unlocked without any request.
 */
package com.velralio.smartdeviceconnector.model.mfp.service.wakeup;

import android.os.AsyncTask;

import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;

import java.io.IOException;

import javax.annotation.Nonnull;

import jp.co.velralio.ssdk.sample.wrapper.client.OkHttpTransport;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MFPのパネルロック解除を実施します。<br>
 * 
 */
public class WakeupUnlockTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * JSON body の state key
     */
    private static final String PANEL_STATE_KEY = "panel_state";

    /**
     * JSON body の state value
     */
    private static final String UNLOCK_VALUE = "unlock";

    /**
     * ログ
     */
    private static final Logger LOG = LoggerFactory.getLogger(WakeupUnlockTask.class);

    /**
     * レスポンスの status key
     */
    private static final String STATUS_KEY = "status";

    /**
     * MFPの接続情報
     */
    private NetworkConnection connectionInfo;

    /**
     * パネルロック解除結果通知リスナ
     */
    private UnlockListener listener;

    /**
     * httpリクエスト作成を担う。
     */
    private WakeupRequestBuilder requestBuilder = null;

    /**
     * コンストラクタ<br>
     * 受け取った接続情報と解除結果通知リスナを設定します。
     * 
     * @param connectionInfo
     *            MFPの接続情報
     * @param listener
     *            パネルロック解除結果通知リスナ
     */
    WakeupUnlockTask(@Nonnull final NetworkConnection connectionInfo, @Nonnull UnlockListener listener) {
        this.connectionInfo = connectionInfo;
        this.listener = listener;
        requestBuilder = new WakeupRequestBuilder(connectionInfo);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Local connections send nothing and report success, just as WakeupTask skips them.
        if (connectionInfo.getConnectionType() == NetworkConnection.ConnectionType.LOCAL_NETWORK) {
            LOG.info("[wakeup unlock] connection type is local network");
            return Boolean.TRUE;
        }

        // A new HTTP transport is created for each unlock request.
        OkHttpTransport transport = new OkHttpTransport(OkHttpTransport.Scheme.HTTP);
        JSONObject body = new JSONObject();
        JsonUtils.put(body, PANEL_STATE_KEY, UNLOCK_VALUE);
        // Uses the same wakeup endpoint and headers as the recovery request; only the body
        // differs.
        okhttp3.Request request = requestBuilder.buildWakeupRequest(body);

        // Starts as FALSE, so an IOException or JSONException leaves the result as failure and the
        // listener gets onFailed.
        Boolean result = Boolean.FALSE;
        try {
            LOG.info("[wakeup unlock] request body : " + body);
            okhttp3.Response response = transport.execute(request);

            JSONObject accessToken = new JSONObject(response.body().string());
            LOG.info("[wakeup unlock] response body : " + accessToken);
            // Success depends only on the key being present, not on its value, so a "status"
            // holding any text counts as unlocked.
            result = JsonUtils.has(accessToken, STATUS_KEY);

        } catch (IOException | JSONException e) {
            LOG.warn("[wakeup unlock] Exception : ", e);
        }

        return result;
    }

    @Override
    protected void onPostExecute(Boolean unlock) {
        // TRUE, from either the local shortcut or a reply with a status key, calls onUnlocked; any
        // other result calls onFailed.
        if (unlock) {
            listener.onUnlocked();
        } else {
            listener.onFailed();
        }
    }

    /**
     * パネルロック解除結果通知リスナ
     * 
     */
    public interface UnlockListener {
        /**
         * 解除済を通知します。
         */
        void onUnlocked();

        /**
         * 解除失敗を通知します。
         */
        void onFailed();
    }

}
