/*
 * Sends print reservations for documents that were already uploaded to a cloud docs endpoint, and
 * turns the outcome into a JobResult that is delivered on the main thread.
 * executePrintWithConfiguration first checks connectivity. It then starts a card-account lookup
 * through the RsiSession and, without waiting for it, sends a PUT that lists the document ids; the
 * HTTP status and any error message ids choose the result. The card lookup stores the returned
 * card id on the job. When that id differs from this device's persisted UUID, the lookup registers
 * the UUID as the card account. Results from both chains reach the caller through notifyResult,
 * which posts to the main looper.
 */
package com.velralio.smartdeviceconnector.model.rsi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.log.HttpLogger;
import com.velralio.smartdeviceconnector.model.http.HttpClient;
import com.velralio.smartdeviceconnector.model.http.HttpHeader;
import com.velralio.smartdeviceconnector.model.http.HttpResponseHandler;
import com.velralio.smartdeviceconnector.model.http.entity.JsonStringEntity;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.DeviceId;

public class KarachiPrintJob extends PrintJob {
    static final Logger LOGGER = LoggerFactory.getLogger(KarachiPrintJob.class);

    /**
     * Card id returned by the session's card-account lookup. GetCardDataCallback sets it and
     * compares it with the device UUID, and the job keeps it between runs.
     */
    String cardId;
    /**
     * Session passed to executePrintWithConfiguration. It must be set before fetchCardData runs,
     * because both the lookup and the later addCardAccount call go through it.
     */
    RsiSession session;

    /**
     * Wire names of a document entry's JSON fields. toString returns the wire name, so a constant
     * can stand wherever the string key is expected.
     */
    public enum DocumentField {
        EXP_DATE("expired_date"),
        FILE_NAME("name"),
        SIZE("data_size"),
        DOC_STATUS("status"),
        RESERVATION("reservation"),
        ID("id");

        private final String value;

        DocumentField(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    private static final String DOCS_KEY = "docs";
    private static final String ID_KEY = "id";
    private static final String RESERVATION_KEY = "reservation";

    private static final String MESSAGE_ID_KEY = "message_id";
    private static final String ERRORS_KEY = "errors";
    /**
     * Only an exact 200 counts as success; any other code, including other 2xx codes, goes through
     * error parsing.
     */
    private static final int HTTP_OK = 200;
    /**
     * Read and write timeout for the PUT request, in seconds.
     */
    private static final long TIMEOUT_SECONDS = 60;

    // Documents error messages
    private static final String ERR_INVALID_DOC_SIZE = "frcxprint.err.param.invalid.doc.size";
    /**
     * Message ids matched against each errors[i].message_id in the PUT response; ERR_DOC_NOT_FOUND
     * maps to DOC_STOCK_COUNT_OVER.
     */
    private static final String ERR_DOC_NOT_FOUND = "frcxprint.err.not_found.doc";
    private final static String ERR_INVALID_DOCS = "frcxprint.err.param.invalid.docs";
    // must-know headers
    private static final String HEADER_AUTHORIZATION = "Authorization";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    // extra headers
    private static final String HEADER_ORGANIZATION_ID = "X-Organization-Id";
    private static final String HEADER_USER_ID = "X-User-Id";

    /**
     * Header names used by postDocumentIds.
     */
    private static final String HEADER_ORGANIZATION_ID_ALT = "X-Organization-Id";
    private static final String HEADER_USER_ID_ALT = "X-User-Id";

    /**
     * Used both as the body media type and as an explicit Content-Type header on the PUT.
     */
    private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";

    KarachiPrintJob(
            String accessToken,
            String organizationId,
            String userId,
            String endpointUrl
    ) {
        super(accessToken, organizationId, userId, endpointUrl);
    }

    /**
     * Parses the body of {@link Response} as a JSON object.
     * @param response The response to parse the body of
     * @return The body as a {@link JSONObject}. If body is null, the object is empty.
     */
    @Nonnull
    private JSONObject parseResponseJson(@Nonnull Response response) {
        // Starts empty, so a missing body or a read or parse failure yields an object without an
        // errors key, which the caller turns into OTHER.
        JSONObject ret = new JSONObject();

        try {
            if (null != response.body()) {
                // string() reads the whole body and consumes it, so the body can be parsed only
                // once.
                ret = new JSONObject(response.body().string());
            }
        } catch (IOException e) {
            LOGGER.warn("[RSIKarachiPrint] json parse io exception.", e);
        } catch (JSONException e) {
            LOGGER.warn("[RSIKarachiPrint] json parse json exception.", e);
        }

        return ret;
    }

    /**
     * Builds the PUT that reserves documents. For example, ids [12, 40] give
     * {"docs":[{"id":12,"reservation":"true"},{"id":40,"reservation":"true"}]}, where the
     * reservation flag is the string "true", not a boolean. An empty list sends an empty docs
     * array.
     */
    private Request buildPrintRequest(List<Integer> fileIds) {
        Uri docsUrl = Uri.parse(endpointUrl);
        JSONObject json = new JSONObject();
        JSONArray docs = new JSONArray();
        for (int id : fileIds) {
            JSONObject doc = new JSONObject();
            JsonUtils.put(doc, ID_KEY, id);
            JsonUtils.put(doc, RESERVATION_KEY, "true");
            docs.put(doc);
        }

        JsonUtils.put(json, DOCS_KEY, docs);

        RequestBody body = RequestBody.create(MediaType.parse(JSON_CONTENT_TYPE), json.toString());
        // The request carries the bearer token and the organization and user ids as headers, with
        // the JSON as a PUT body.
        return new Request.Builder()
                .url(docsUrl.toString())
                .addHeader(HEADER_AUTHORIZATION, "Bearer " + accessToken)
                .addHeader(HEADER_CONTENT_TYPE, JSON_CONTENT_TYPE)
                .addHeader(HEADER_ORGANIZATION_ID, organizationId)
                .addHeader(HEADER_USER_ID, userId)
                .put(body)
                .build();
    }

    private static final String INCLUDE_RESERVATION_QUERY = "include_reservation=true";

    /**
     * GET on the same endpoint with include_reservation=true appended. The query is added with a
     * literal '?', so endpointUrl is expected to carry no query string of its own.
     */
    public Request buildStatusRequest() {
        Uri docsUrl = Uri.parse(endpointUrl + "?" + INCLUDE_RESERVATION_QUERY);
        return new Request.Builder()
                .url(docsUrl.toString())
                .addHeader(HEADER_AUTHORIZATION, "Bearer " + accessToken)
                .addHeader(HEADER_ORGANIZATION_ID, organizationId)
                .addHeader(HEADER_USER_ID, userId)
                .get()
                .build();
    }

    /**
     * Returns false when the connectivity service is unavailable or there is no active network, so
     * executePrintWithConfiguration can report NOT_CONNECTED_NETWORK before starting any request.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) MyApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return false;
        }
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        return (networkInfo != null) && networkInfo.isConnected();
    }

    /**
     * OkHttp and session callbacks arrive off the main thread; posting to the main looper makes
     * each JobCallback.onResult call run on the UI thread.
     */
    final void notifyResult(final JobCallback callback, final JobResult result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    @Override
    public void executePrint(
            @Nonnull SettingInterface settings,
            @Nonnull PrintDocument document,
            JobCallback callback
    ) {

    }

    /**
     * POSTs {"docs":[{"id":...}]} without the reservation flag through the app's HttpClient. The
     * outcome is only logged on success and reaches no JobCallback.
     */
    public void postDocumentIds(final List<Integer> fileIds) {
        final HttpClient httpClient = new HttpClient();

        // added for authorization
        httpClient.addHeader(HEADER_AUTHORIZATION, "Bearer " + accessToken);
        httpClient.addHeader(HEADER_CONTENT_TYPE, JSON_CONTENT_TYPE);
        httpClient.addHeader(HEADER_ORGANIZATION_ID_ALT, organizationId);
        httpClient.addHeader(HEADER_USER_ID_ALT, userId);

        String url = endpointUrl;
        JSONObject json = new JSONObject();
        JSONArray docs = new JSONArray();
        for(int docId : fileIds) {
            JSONObject o = new JSONObject();
            JsonUtils.put(o, ID_KEY, docId);
            docs.put(o);
        }
        JsonUtils.put(json, DOCS_KEY, docs);

        try {
            final JsonStringEntity entity = new JsonStringEntity(json.toString());
            httpClient.post(null, url, entity, JSON_CONTENT_TYPE,
                    new HttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, HttpHeader[] headers, byte[] responseBody, Throwable error) {
                            LOGGER.trace("onFailure(int, Header[], byte[], Throwable) - start");

                            LOGGER.trace("onFailure(int, Header[], byte[], Throwable) - end");
                        }

                        @Override
                        public void onSuccess(int statusCode, HttpHeader[] headers, byte[] responseBody) {
                            LOGGER.trace("onSuccess(int, Header[], byte[]) - start");
                            HttpLogger.logHttpResponse(LOGGER, statusCode, responseBody, null);

                            LOGGER.trace("onSuccess(int, Header[], byte[]) - end");
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            // JsonStringEntity is built before post is called, so when it throws
            // UnsupportedEncodingException no request is sent.
            LOGGER.warn("putProperty(Context, String, String, JSONObject, OnPjsPutPropertyListener)", e);
            LOGGER.trace("putProperty(Context, String, String, JSONObject, OnPjsPutPropertyListener) - end");
        }
    }

    /**
     * Entry point for reserving uploaded documents; each PrintDocument must carry a numeric
     * document id.
     */
    public void executePrintWithConfiguration(
            RsiSession session,
            List<PrintDocument> documents,
            final JobCallback callback
    ) {
        // Stored before fetchCardData, which reads it through the GetCardDataCallback chain.
        this.session = session;
        // Without a network, neither the lookup nor the PUT is started and the caller gets
        // NOT_CONNECTED_NETWORK.
        if (!isNetworkConnected()) {
            notifyResult(callback, JobResult.NOT_CONNECTED_NETWORK);
            return;
        }
        // Starts the asynchronous card-account lookup. The PUT below is sent without waiting for
        // it, and the lookup reports its own failures through the same callback.
        fetchCardData(callback);

        // Make request to docs/ endpoint
        List<Integer> docIds = new ArrayList<>();
        for (PrintDocument doc : documents) {
            // A non-numeric id, or the null id of a document built from data, makes parseInt throw
            // NumberFormatException here, before any request is sent.
            docIds.add(Integer.parseInt(doc.getDocumentId()));
        }
        Request request = buildPrintRequest(docIds);
        // Create logging interceptor
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BASIC level logs only request lines and response codes, without headers or bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // Creating client builder
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // A new client is built per call, with request-line logging and 60-second read and write
        // timeouts; the connect timeout keeps the builder's default.
        httpClient.addInterceptor(loggingInterceptor);
        httpClient.readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        httpClient.writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);

        // Making request
        OkHttpClient client = httpClient.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LOGGER.warn("[RSIKarachiPrint] HTTP Request Failed. IOException", e);
                // A transport failure, such as a timeout or an unreachable host, is reported as
                // NOT_CONNECTED_NETWORK.
                notifyResult(callback, JobResult.NOT_CONNECTED_NETWORK);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LOGGER.info("[RSIKarachiPrint] executePrintWithConfiguration response code: " + response.code());

                if (HTTP_OK == response.code()) {
                    notifyResult(callback, JobResult.COMPLETED);
                    return;
                }

                // Filter docs from response
                JSONObject json = parseResponseJson(response);
                if (!JsonUtils.has(json, ERRORS_KEY)) {
                    LOGGER.warn("[RSIKarachiPrint]Not exist json key \""+ ERRORS_KEY + "\"");
                    notifyResult(callback, JobResult.OTHER);
                    return;
                }

                try {
                    JSONArray errors = json.getJSONArray(ERRORS_KEY);
                    // An empty errors array gives no specific reason, so the result is OTHER.
                    if (0 == errors.length()) {
                        notifyResult(callback, JobResult.OTHER);
                        return;
                    }

                    // Errors are scanned in order and the first recognized message_id decides. For
                    // example,
                    // [{"message_id":"x"},{"message_id":"frcxprint.err.param.invalid.docs"}]
                    // yields INVALID_DOCS; if none match, the result is OTHER.
                    for (int i = 0; i < errors.length(); i++) {
                        JSONObject obj = errors.getJSONObject(i);
                        // getString throws JSONException when an entry lacks message_id; that
                        // lands in the catch and gives OTHER.
                        String messageId = obj.getString(MESSAGE_ID_KEY);
                        if (ERR_INVALID_DOC_SIZE.equals(messageId)) {
                            notifyResult(callback, JobResult.INVALID_DOC_SIZE);
                            return;
                        } else if (ERR_DOC_NOT_FOUND.equals(messageId)) {
                            notifyResult(callback, JobResult.DOC_STOCK_COUNT_OVER);
                            return;
                        } else if (ERR_INVALID_DOCS.equals(messageId)) {
                            notifyResult(callback, JobResult.INVALID_DOCS);
                            return;
                        }
                    }
                    notifyResult(callback, JobResult.OTHER);
                } catch (JSONException e) {
                    LOGGER.warn("[RSIKarachiPrint] executePrintWithConfiguration JSONException", e);
                    notifyResult(callback, JobResult.OTHER);
                    return;
                }
            }
        });
    }

    /**
     * Hands the job and callback to GetCardDataCallback, so the asynchronous result can write
     * cardId and report failures.
     */
    private void fetchCardData(final JobCallback callback) {
        session.getCardAccount(new GetCardDataCallback(this, callback));
    }

    /**
     * Static nested callback that holds an explicit reference to the job instead of an implicit
     * outer instance.
     */
    static class GetCardDataCallback implements RsiSession.DataCallback {
        final KarachiPrintJob outer;
        final JobCallback callback;

        GetCardDataCallback(final KarachiPrintJob outer, final JobCallback callback) {
            this.outer = outer;
            this.callback = callback;
        }

        @Override
        public void onResult(JSONObject ret, RsiSession.SessionResult returnCode) {
            // Network error, missing app data and any code other than RSI_SESSION_OK each report
            // OTHER.
            if (RsiSession.SessionResult.RSI_SESSION_ERROR_NETWORK == returnCode) {
                LOGGER.info("[RSIKarachiPrint] Get card data failed. returnCode:" +  returnCode.name());
                outer.notifyResult(callback, JobResult.OTHER);
                return;
            } else if (returnCode == RsiSession.SessionResult.RSI_SESSION_NO_APP_DATA) {
                LOGGER.info("[RSIKarachiPrint] Get card data failed. returnCode:" +  returnCode.name());
                outer.notifyResult(callback, JobResult.OTHER);
                return;
            } else if (RsiSession.SessionResult.RSI_SESSION_OK == returnCode){
                LOGGER.info("[RSIKarachiPrint] Get card data success.");
                try {
                    // A null or empty object leaves cardId unchanged. A non-empty object without
                    // an id throws JSONException, which is only printed, so no result is reported.
                    if(ret != null && ret.length() != 0) {
                        outer.cardId = ret.getString("id");
                    }
                    // Device UUID, generated and stored on first use
                    SettingInterface settings =  SettingFactory.createSetting(SettingType.UUID, null);
                    String uuidKey = DeviceId.DEVICE_UUID.getKey();
                    String uuid = (String) settings.getValue(uuidKey);
                    if (TextUtils.isEmpty(uuid)) {
                        uuid = java.util.UUID.randomUUID().toString().toUpperCase(java.util.Locale.ROOT);
                        settings.setValue(uuidKey, uuid);
                    }
                    // Registers the UUID as the card account when it differs from cardId,
                    // including when cardId is still null. When they match, nothing more happens
                    // and this chain reports no result.
                    if (!uuid.equals(outer.cardId)) {
                        outer.session.addCardAccount(uuid, new PutCardDataCallback(this));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                LOGGER.info("[RSIKarachiPrint] Get card data failed. returnCode:" +  returnCode.name());
                outer.notifyResult(callback, JobResult.OTHER);
            }

        }
    }

    /**
     * Reports the outcome of addCardAccount through the job and callback held by the parent
     * GetCardDataCallback.
     */
    static class PutCardDataCallback implements RsiSession.StatusCallback {
        final GetCardDataCallback parent;
        PutCardDataCallback(GetCardDataCallback parent) {
            this.parent = parent;
        }

        @Override
        public void onResult(RsiSession.SessionResult returnCode) {
            // Each code other than RSI_SESSION_OK reaches notifyResult with OTHER; RSI_SESSION_OK
            // reports nothing.
            if (RsiSession.SessionResult.RSI_SESSION_NO_WRITE_SCOPE == returnCode) {
                LOGGER.info("[RSIKarachiPrint] Put card data failed. returnCode:" +  returnCode.name());
                parent.outer.notifyResult(parent.callback, JobResult.OTHER);
            }
            if (RsiSession.SessionResult.RSI_SESSION_ERROR_NETWORK == returnCode) {
                LOGGER.info("[RSIKarachiPrint] Put card data failed. returnCode:" +  returnCode.name());
                parent.outer.notifyResult(parent.callback, JobResult.OTHER);
            }
            if(RsiSession.SessionResult.RSI_SESSION_OK != returnCode){
                LOGGER.info("[RSIKarachiPrint] Put card data success. returnCode:" +  returnCode.name());
                parent.outer.notifyResult(parent.callback, JobResult.OTHER);
            }
        }
    }
}
