/*
 * Carries out one sleep-recovery request in the background and reduces it to a single result for
 * its listener. For a non-local connection it first posts the wanted job type to the wakeup
 * endpoint. Only an "accepted" reply leads to polling the status endpoint every two seconds, which
 * goes on until the job type is available, an error comes back, the task is cancelled or a
 * 60-second timer fires. Network errors, empty replies and the timeout all count as completed, so
 * the listener hears of failure only when the device sends an error or a reject. The result is
 * delivered once on the main thread as onCompleted, onFailed or onCancelled.
 */
package com.velralio.smartdeviceconnector.model.mfp.service.wakeup;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import jp.co.velralio.ssdk.sample.wrapper.client.OkHttpTransport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MFPのスリープ状態からの復帰要求を実施します。<br>
 * スリープ・復帰要求はWakeupManager.startWakeupTaskで実行されます。
 * 
 */
class WakeupTask extends AsyncTask<Void, Void, WakeupTask.WakeupResult> {
    /**
     * タイムアウト[ミリ秒]
     */
    private static final long TIMEOUT_MS = 60 * 1000L;

    /**
     * ポーリング間隔
     */
    private static final long POLL_INTERVAL_MS = 2000L;

    /**
     * 独自 json key
     * 
     */
    private enum RequestKey {
        COMMAND("command"),
        JOB("job"),
        PARAMS("params");

        private final String label;

        private RequestKey(String label){
            this.label = label;
        }
        /**
         * Returns the wire key rather than the constant name, which is the form the JSON put and
         * lookup calls need.
         */
        @Override
        public String toString(){
            return label;
        }
    }

    /**
     * 復帰結果
     * 
     */
    enum WakeupResult {
        /**
         * 通信不要 or スリープ・復帰が完了済
         */
        COMPLETED,

        /**
         * スリープ・復帰要求を受領しMFPが復帰処理中
         */
        ACCEPTED,

        /**
         * スリープ・復帰要求が失敗した
         */
        FAILED
    }

    /**
     * ログ
     */
    private static final Logger LOG = LoggerFactory.getLogger(WakeupTask.class);

    /**
     * スリープ・復帰要求を行う或いは復帰要求ステータスの通知を実施するMFPのステージ
     * 
     */
    private enum WakeupPhase {
        /**
         * 申し込みフェーズ
         */
        PREPARE("prepare"),

        /**
         * ステータス提供フェーズ
         */
        PREPARE_STATUS("prepare_status");

        private final String label;

        private WakeupPhase(String label){
            this.label = label;
        }
        @Override
        public String toString(){
            return label;
        }
    }

    /**
     * MFPから提供されるスリープ・復帰要求に対する結果コード
     * 
     */
    private enum ResponseKey {
        PARAMS("params"),
        ERROR_ID("errorid"),
        ERROR_MSG("errormsg"),
        STATUS("status"),
        AVAILABLE_JOB("available_job"),
        NETWORK_CONNECTED("network_connected");

        private final String label;

        private ResponseKey(String label){
            this.label = label;
        }
        /**
         * Yields the JSON key used to read device replies; for example, AVAILABLE_JOB gives
         * "available_job".
         */
        @Override
        public String toString(){
            return label;
        }
    }

    /**
     * スリープ・復帰要求のステータス値
     * 
     */
    private enum WakeupStatus {
        /**
         * 復帰完了
         */
        COMPLETED("completed"),

        /**
         * スリープ・復帰要求に必要なMFPが復帰処理中
         */
        ACCEPTED("accepted"),

        /**
         * スリープ・復帰要求が失敗した
         */
        REJECT("reject");

        private final String label;

        private WakeupStatus(String label){
            this.label = label;
        }

        /**
         * Maps the reply's status text to a constant. Null, empty and unrecognised text all give
         * COMPLETED, so an unexpected status ends the request as success rather than failure.
         */
        private static WakeupStatus fromString(@Nullable String s) {
            if (TextUtils.isEmpty(s)) {
                return COMPLETED;
            }

            for (WakeupStatus val : WakeupStatus.values()) {
                // The match is case-sensitive on the label, so "Accepted" does not match ACCEPTED
                // and gives COMPLETED.
                if (val.toString().equals(s)) {
                    return val;
                }
            }

            return COMPLETED;
        }

        @Override
        public String toString(){
            return label;
        }
    }

    /**
     * MFPの接続情報
     */
    private final NetworkConnection connectionInfo;

    /**
     * 復帰してほしい jobType
     */
    private final WakeupJobType jobType;

    /**
     * スリープ・復帰要求結果通知リスナ
     */
    private final WakeupTaskListener listener;

    /**
     * httpリクエスト作成を担う。
     */
    private WakeupRequestBuilder requestBuilder = null;

    /**
     * resultを通知済か否か
     */
    private boolean resultDelivered = false;

    /**
     * タイマ完了
     */
    private AtomicBoolean timedOut;


    /**
     * コンストラクタ<br>
     * 受け取った接続情報と復帰要因、結果通知リスナを設定します。
     * 結果はコンストラクタで設定された結果通知リスナを通して通知します。
     * 
     * @param connectionInfo
     *            MFPの接続情報
     * @param jobType
     *            復帰してほしい jobType
     * @param listener
     *            スリープ・復帰要求結果通知リスナ
     */
    WakeupTask(@Nonnull final NetworkConnection connectionInfo, @Nonnull WakeupJobType jobType,
               @Nonnull WakeupTaskListener listener) {
        this.connectionInfo = connectionInfo;
        this.jobType = jobType;
        this.listener = listener;
        requestBuilder = new WakeupRequestBuilder(connectionInfo);
        // Starts false and is set only by the timer started in pollUntilDone. The timer sets it
        // from its own thread while the worker thread reads it, hence the atomic flag.
        timedOut = new AtomicBoolean(false);
    }

    /**
     * MFPから通知されてくる jsonObject から作成可能なジョブ種別を解析します。
     * 
     * @param json
     *            MFPから受け取ったJsonオブジェクト
     * 
     * @return 作成可能なジョブ種別(存在しない場合は空のリスト)
     */
    @Nonnull
    private List<String> parseAvailableJobs(@Nonnull JSONObject json) {
        // Returns the strings of the "available_job" array. If the key is missing or is not an
        // array, getJSONArray throws and the empty list is returned, and if a later element fails,
        // the entries read before it are kept.
        List<String> list = new ArrayList<String>();
        try {
            JSONArray availableJobs = null;
            availableJobs = json.getJSONArray(ResponseKey.AVAILABLE_JOB.toString());

            if (availableJobs == null) {
                return list;
            }

            for (int i = 0; i < availableJobs.length(); i++) {
                list.add(availableJobs.getString(i));
            }
        } catch (JSONException e) {
            LOG.warn("[wakeup task][prepare] JSONExceptoin", e);
        }
        return list;
    }

    /**
     * HTTPレスポンスボディを解析します。
     * 
     * @param response
     *            HTTPレスポンス
     * @return JsonObject(null不可）
     */
    @Nonnull
    private JSONObject parseResponseBody(@Nonnull okhttp3.Response response) {
        // Never returns null: a missing body, a read error or text that is not a JSON object all
        // give an empty object, which callers treat as a completed recovery. Reading the body
        // consumes it, so later code works only with the returned object.
        JSONObject json = new JSONObject();
        try {
            if (response.body() != null)
                json = new JSONObject(response.body().string());
        } catch (IOException e) {
            LOG.warn("IOException", e);
        } catch (JSONException e) {
            LOG.warn("JSONException", e);
        }
        return json;
    }

    /**
     * リクエスト・レスポンスを調べ、スリープ・復帰要求の内容を文字列にして返します。
     * 
     * @param jobType
     *            復帰要因
     * @param request
     *            リクエスト
     * @param response
     *            レスポンス
     * @param responseJson
     *            HTTPレスポンスボディを解析させたもの
     * 
     * @return 文字列 リクエスト（リクエストヘッダ）・レスポンス（HTTPヘッダ、HTTPレスポンスボディ)
     */
    @Nonnull
    private String describeExchange(@Nonnull WakeupJobType jobType, @Nonnull okhttp3.Request request,
            @Nonnull okhttp3.Response response, @Nullable JSONObject responseJson) {

        StringBuilder sb = new StringBuilder();
        if (request.body() != null) {
            request.body().toString();
        }

        // Builds a multi-line log text of the job type, request, request headers, response,
        // response headers and parsed body. The body comes from the parsed JSON because the
        // response body has already been read.
        sb.append("\n").append("jobType = ").append(jobType).append("\n").append("request = ").append(request)
                .append("\n")
                .append("requestHeaders = ").append(request.headers()).append("\n").append("response = ").append(response)
                .append("\n")
                .append("responseHeaders = ").append(response.headers()).append("\n").append("responseBody = ")
                .append(responseJson);

        return sb.toString();
    }

    /**
     * ステータス取得APIを呼び出しを繰り返し、 スリープ・復帰完了判定が出るまでループします。
     * 
     * @return 復帰結果
     */
    @Nonnull
    private WakeupResult pollUntilDone() {
        // Bounds the polling by wall-clock time. The timer fires once after TIMEOUT_MS and only
        // sets the flag, so a status request already in progress finishes before the loop sees the
        // timeout.
        Timer timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timedOut.set(true);
            }
        }, TIMEOUT_MS);

        LOG.info("[wakeup task] timer started(60000seconds)");

        // statusCode starts as ACCEPTED and is reassigned each round, and the loop exits only by
        // return. With a 2-second pause and a 60-second limit, roughly 30 status requests are made
        // at most, and fewer if the requests themselves are slow.
        for (WakeupResult statusCode = WakeupResult.ACCEPTED;; ) {
            // Cancellation and timeout both return COMPLETED. After a cancel, AsyncTask delivers
            // onCancelled rather than onPostExecute, so the listener still hears of the
            // cancellation.
            if (isCancelled() || timedOut.get()) {
                LOG.info("[wakeup task] timer finished(treat same as the old model)");
                statusCode = WakeupResult.COMPLETED;
                // Every return path cancels the timer, which releases its thread and pending task.
                timer.cancel();
                return statusCode;
            }

            statusCode = pollStatus();
            // Only ACCEPTED keeps polling; COMPLETED and FAILED from pollStatus end the loop at
            // once.
            if (statusCode != WakeupResult.ACCEPTED) {
                timer.cancel();
                return statusCode;
            }

            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                // スリープをかけている最中にtask.cancel()が実行された場合
                statusCode = WakeupResult.COMPLETED;
                LOG.warn("[wakeup task] timer interrupted(treat same as the old model)");
                timer.cancel();
                return statusCode;
            }
        }
    }

    /**
     * 申し込みを依頼し、 スリープ・復帰関連の処理が終了しているか確認します。
     * 
     * @return スリープ・復帰ステータス（完了、受付、異常)
     */
    @Nonnull
    private WakeupResult sendPrepare() {
        // リクエストボディを作成
        JSONObject body = new JSONObject();
        // The body holds just the job key; for example, SCAN gives {"job":"scan"}.
        JsonUtils.put(body, RequestKey.JOB.toString(),
                jobType.toString());
        LOG.info("[wakeup task][prepare] request body : " + body);

        // リクエストを作成
        okhttp3.Request request = requestBuilder.buildWakeupRequest(body);

        // レスポンスを取得
        okhttp3.Response response;
        try {
            OkHttpTransport transport = new OkHttpTransport(OkHttpTransport.Scheme.HTTP);
            response = transport.execute(request);
        } catch (IOException e) {
            // 通信エラーは無処理の状態として完了にする
            LOG.warn("[wakeup task][prepare] IOException", e);
            return WakeupResult.COMPLETED;
        }

        // MFPのHTTP Response Body を解析しJsonオブジェクトを作成
        JSONObject responseJson = parseResponseBody(response);
        LOG.info("[wakeup task][prepare] " + describeExchange(jobType, request, response, responseJson));

        // json が存在しない場合は、STATUS_COMPLETED とみなす
        if (responseJson.length() == 0) {
            LOG.info("[wakeup task][prepare] status completed(json is empty, treat same as the old model)");
            return WakeupResult.COMPLETED;
        }

        // 異常レスポンスかチェック
        if (JsonUtils.has(responseJson, ResponseKey.ERROR_ID.toString())
                || JsonUtils.has(responseJson, ResponseKey.ERROR_MSG.toString())) {
            LOG.warn("[wakeup task][prepare error] " + describeExchange(jobType, request, response, responseJson));
            return WakeupResult.FAILED;
        }

        // ステータスをチェック
        WakeupStatus status;
        // A missing status makes getString throw. The exception is logged and the method falls
        // through to COMPLETED, as it does for a "completed" or unrecognised status.
        try {
            status = WakeupStatus.fromString(responseJson.getString(ResponseKey.STATUS.toString()));
            // ACCEPTED means the device has begun recovering, and only this result makes
            // doInBackground start polling.
            if (status == WakeupStatus.ACCEPTED) {
                LOG.info("[wakeup task][prepare] status accepted");
                return WakeupResult.ACCEPTED;
            }
            if (status == WakeupStatus.REJECT) {
                LOG.warn("[wakeup task][prepare] status reject");
                return WakeupResult.FAILED;
            }
        } catch (JSONException e) {
            LOG.warn("[wakeup task][prepare] JSONExceptoin", e);
        }
        LOG.info("[wakeup task][prepare] status completed");
        return WakeupResult.COMPLETED;
    }

    /**
     * ステータス取得APIを呼び出して、スリープ・復帰完了を確認します。
     * 
     * @return スリープ・復帰ステータス（完了、受付、異常)
     */
    @Nonnull
    private WakeupResult pollStatus() {
        // リクエストを作成
        okhttp3.Request request = requestBuilder.buildStatusRequest();

        // レスポンスを取得
        okhttp3.Response response;
        try {
            OkHttpTransport transport = new OkHttpTransport(OkHttpTransport.Scheme.HTTP);
            response = transport.execute(request);

        } catch (IOException e) {
            // 通信エラーはタイムアウトになるまで継続
            LOG.warn("[wakeup task][prepare_status] IOException" + e.getMessage());
            return WakeupResult.ACCEPTED;
        }

        // MFPのHTTP Response Body を解析しJsonオブジェクトを作成
        JSONObject responseJson = parseResponseBody(response);
        LOG.info("[wakeup task][prepare_status] " + describeExchange(jobType, request, response, responseJson));

        // json が存在しない場合は、STATUS_COMPLETED とみなす
        if (responseJson.length() == 0) {
            LOG.info("[wakeup task][prepare_status] status completed(json is empty, treat same as the old model)");
            return WakeupResult.COMPLETED;
        }

        // 異常レスポンスかチェック
        if (JsonUtils.has(responseJson, ResponseKey.ERROR_ID.toString())
                || JsonUtils.has(responseJson, ResponseKey.ERROR_MSG.toString())) {
            LOG.warn("[wakeup task][prepare_status error] "
                    + describeExchange(jobType, request, response, responseJson));
            return WakeupResult.FAILED;
        }

        // 作成可能なジョブ種別を取得
        List<String> availableJobs = parseAvailableJobs(responseJson);
        // Availability is matched against the job type's label. For SCAN, ["copy","scan"] contains
        // "scan" and gives COMPLETED, while ["copy"] alone gives ACCEPTED and polling goes on. ANY
        // ignores this list.
        LOG.info("[wakeup task][prepare_status] available jobs : " + availableJobs);

        // any の場合はネットワーク接続状態で判定する
        if (WakeupJobType.ANY.toString().equals(jobType.toString())) {
            // For ANY, only a true "network_connected" completes. False or a missing key falls
            // through to ACCEPTED, and polling continues.
            try {
                if (responseJson.getBoolean(ResponseKey.NETWORK_CONNECTED.toString())) {
                    LOG.info("[wakeup task] status work up" + jobType);
                    return WakeupResult.COMPLETED;
                }
            } catch (JSONException e) {
                LOG.warn("[wakeup task][prepare] JSONExceptoin", e);
            }
        } else if (availableJobs.contains(jobType.toString())) {
            // 復帰完了
            LOG.info("[wakeup task] status work up" + jobType);
            return WakeupResult.COMPLETED;
        }

        LOG.info("[wakeup task] status accepted");
        return WakeupResult.ACCEPTED;
    }

    /**
     * Runs on a worker thread. The result goes to onPostExecute, or to onCancelled if cancel was
     * called, and both run on the main thread.
     */
    @Override
    protected WakeupResult doInBackground(Void... params) {
        LOG.info("[wakeup task] started");
        if (connectionInfo.getConnectionType() == NetworkConnection.ConnectionType.LOCAL_NETWORK) {
            // ローカル接続では復帰要求は不要
            LOG.info("[wakeup task] completed(not required to local connection)");
            return WakeupResult.COMPLETED;
        }

        // prepare 実施
        WakeupResult result = sendPrepare();

        // 復帰済
        if (result != WakeupResult.ACCEPTED) {// COMPLETED,FAILED
            LOG.info("[wakeup task] finished(result : " + result + ")");
            return result;
        }

        // 復帰要求結果がACCEPTの場合はstatus をポーリングする
        return pollUntilDone();
    }

    @Override
    protected void onCancelled(WakeupResult result) {
        // The flag limits the listener to one call for this task, and it is set whether or not a
        // call was made.
        if (resultDelivered == false)
            listener.onCancelled();

        resultDelivered = true;
    }

    @Override
    protected void onPostExecute(WakeupResult result) {
        if (resultDelivered == false) {
            // Only COMPLETED counts as success. Any other result goes to onFailed, and that result
            // can only be FAILED, because doInBackground hands ACCEPTED to pollUntilDone, which
            // never returns it.
            if (result == WakeupResult.COMPLETED) {
                // 復帰完了通知
                listener.onCompleted();
            } else {
                listener.onFailed();
            }
        }

        resultDelivered = true;
    }

    /**
     * スリープ・復帰要求結果通知リスナ
     */
    public interface WakeupTaskListener {

        /**
         * スリープ・復帰要求が正常に完了した場合のコールバック
         */
        void onCompleted();

        /**
         * スリープ・復帰要求が失敗した場合のコールバック
         */
        void onFailed();

        /**
         * スリープ・復帰要求がキャンセルされた場合のコールバック
         */
        void onCancelled();
    }
}
