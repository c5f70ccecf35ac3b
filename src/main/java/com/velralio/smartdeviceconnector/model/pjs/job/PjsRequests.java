/*
 * Builds and sends asynchronous HTTP requests to a device reached by host name or job URL: POST to
 * /service/projection creates a print job, DELETE removes a job, GET and PUT on /property read and
 * write properties, and PUT to a job location uploads JPEG data. Each request method makes a fresh
 * HttpClient with a 5000 ms timeout and passes a response handler that holds the listener plus the
 * values identifying the request (host, URL, position, extras). The methods return as soon as the
 * request is handed off, and results reach callers only through the listeners. Bitmap compression
 * runs as a CompressBitmapTask on AsyncTask's thread pool and reports back through its own
 * listener.
 */
package com.velralio.smartdeviceconnector.model.pjs.job;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import com.velralio.smartdeviceconnector.log.HttpLogger;
import com.velralio.smartdeviceconnector.model.http.HttpClient;
import com.velralio.smartdeviceconnector.model.http.entity.ByteArrayEntity;
import com.velralio.smartdeviceconnector.model.http.entity.JsonStringEntity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.PjsSetting;

/**
 * PJS印刷・プロパティ取得リクエスト送信クラスです。
 */
public final class PjsRequests {

    /**
     * ロガー
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(PjsRequests.class);

    /**
     * timeout値 [ミリ秒]
     */
    private static final int TIMEOUT_MILLIS = 5000;

    /**
     * ContentType：application/json
     */
    private static final String MIME_APPLICATION_JSON = "application/json";

    /**
     * ContentType：image/jpeg
     */
    private static final String MIME_IMAGE_JPEG = "image/jpeg";

    /**
     * パス：印刷ジョブ作成/投入
     */
    private static final String PATH_SERVICE_PROJECTION = "/service/projection";

    /**
     * パス：プロパティ取得/配信
     */
    private static final String PATH_PROPERTY = "/property";

    /**
     * HTTPヘッダ Content-Type
     */
    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    /**
     * HTTPヘッダ Authorization
     */
    private static final String HEADER_AUTHORIZATION = "Authorization";

    /**
     * HTTPヘッダ Content-Length
     */
    private static final String HEADER_CONTENT_LENGTH = "Content-Length";

    /**
     * コンストラクタ
     */
    private PjsRequests() {
    }

    /**
     * PUTリクエストに指定するパスワードから、ベーシック認証の認証情報を作成します。
     *
     * @param password パスワード
     * @return 生成したBASIC認証文字列
     */
    private static String createBasicAuthString(String password) {
        LOGGER.trace("createBasicAuthenticationString(String) - start");

        // The user name is always the fixed string "admin", so password "abc" gives credentials
        // "admin:abc" before encoding.
        String username = "admin";
        String creds = username + ":" + password;
        // getBytes() uses the platform default charset. URL_SAFE encodes with '-' and '_' in place
        // of '+' and '/'. NO_WRAP keeps the result on one line so it fits in a single header
        // value.
        final String basicAuthenticationString =
                Base64.encodeToString(creds.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

        LOGGER.trace("createBasicAuthenticationString(String) - end");
        return basicAuthenticationString;
    }

    /** ByteArrayEntityを作成します。
     * @param bitmap bitmap
     * @param startPosition 開始位置
     * @param listener リスナー
     */
    public static void createByteArrayEntity(Bitmap bitmap, int startPosition, ByteArrayEntityCreatedListener listener) {
        LOGGER.trace("createByteArrayEntity(Bitmap, int, OnPjsByteArrayEntityCreatedListener) - start");

        // startPosition and listener pass unchanged to the task. THREAD_POOL_EXECUTOR lets this
        // task run alongside other AsyncTasks instead of queuing on the serial default executor.
        // The method returns before compression finishes.
        CompressBitmapTask task = new CompressBitmapTask(bitmap, startPosition, listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        LOGGER.trace("createByteArrayEntity(Bitmap, int, OnPjsByteArrayEntityCreatedListener) - end");
    }

    /**
     * 印刷ジョブを作成するリクエストを行います。
     *
     * @param context コンテキスト
     * @param host ホスト
     * @param listener ジョブ作成リスナー
     */
    public static void createJob(Context context, String host, JobCreatedListener listener) {
        LOGGER.trace("createJob(Context, String, OnPjsJobCreatedListener) - start");

        try {
            // 印刷ジョブ作成/投入向けパラメータ設定
            String exclusiveValue =
                    ((boolean) PjsSetting.EXCLUSIVE.getValue()) ? "on" : "off";
            // EXCLUSIVE's value is cast to boolean, so true is sent as "on" and false as "off". A
            // null value throws NullPointerException on unboxing, and a non-Boolean value throws
            // ClassCastException; neither is caught here.
            JSONObject params = new JSONObject();
            params.put(PjsSetting.EXCLUSIVE.getKey(), exclusiveValue);

            // 送信データ作成
            String data = params.toString();
            JsonStringEntity entity = new JsonStringEntity(data);

            // ヘッダ設定
            HttpClient httpClient = new HttpClient();
            String url = "http://" + host + PATH_SERVICE_PROJECTION;
            HttpLogger.logHttpRequest(LOGGER, url, "POST");
            httpClient.addHeader(HEADER_CONTENT_TYPE,
                    MIME_APPLICATION_JSON);


            // リクエスト送信
            httpClient.setTimeoutMillis(TIMEOUT_MILLIS);
            // The host goes to the handler so the job-creation result can be reported together
            // with the device it came from.
            CreateJobResponseHandler handler = new CreateJobResponseHandler(listener, host);
            httpClient.post(context, url, entity, MIME_APPLICATION_JSON,
                    handler);
        } catch (UnsupportedEncodingException e) {
            // On an encoding or JSON failure the method only logs and returns, so the listener is
            // never called for this request.
            LOGGER.warn("createJob(Context, String, OnPjsJobCreatedListener)", e);
            LOGGER.trace("createJob(Context, String, OnPjsJobCreatedListener) - end");
            return;
        } catch (JSONException e) {
            LOGGER.warn("createJob(Context, String, OnPjsJobCreatedListener)", e);
            LOGGER.trace("createJob(Context, String, OnPjsJobCreatedListener) - end");
            return;
        }
        LOGGER.trace("createJob(Context, String, OnPjsJobCreatedListener) - end");
    }

    /**
     * 印刷ジョブを削除するリクエストを行います。
     *
     * @param listener ジョブ削除リスナー
     * @param jobUrl 削除対象のジョブURL
     */
    public static void deleteJob(JobDeletedListener listener, String jobUrl) {
        LOGGER.trace("deleteJob(OnPjsJobDeletedListener, String) - start");

        HttpClient httpClient = new HttpClient();
        HttpLogger.logHttpRequest(LOGGER, jobUrl, "DELETE");

        // ヘッダ設定

        // リクエスト送信
        httpClient.setTimeoutMillis(TIMEOUT_MILLIS);

        // The handler keeps jobUrl so the listener can tell which job the delete result refers to.
        DeleteJobResponseHandler handler = new DeleteJobResponseHandler(listener, jobUrl);
        httpClient.delete(jobUrl, handler);
        LOGGER.trace("deleteJob(OnPjsJobDeletedListener, String) - end");
    }

    /**
     * プロパティを取得するリクエストを行います。
     *
     * @param host ホスト
     * @param listener 印刷・プロパティ取得用リスナー
     * @param extras リスナーへそのまま渡す付加情報
     */
    public static void getProperty(String host, GetPropertyListener listener, HashMap<String, Object> extras) {
        LOGGER.trace("getProperty(String, OnPjsGetPropertyListener) - start");

        HttpClient httpClient = new HttpClient();
        String url = "http://" + host + PATH_PROPERTY;
        HttpLogger.logHttpRequest(LOGGER, url, "GET");

        // ヘッダ設定

        // リクエスト送信
        httpClient.setTimeoutMillis(TIMEOUT_MILLIS);

        // extras are not read here and reach the handler unchanged, so the caller gets them back
        // with the result.
        GetPropertyResponseHandler handler = new GetPropertyResponseHandler(listener, host, extras);
        httpClient.get(url, handler);
        LOGGER.trace("getProperty(String, OnPjsGetPropertyListener) - end");
    }

    /**
     * プロパティを設定するリクエストを行います。
     *
     * @param context コンテキスト
     * @param host ホスト
     * @param password パスワード
     * @param listener プロパティ設定リスナー
     * @param params プロパティパラメーター一覧
     */
    public static void putProperty(Context context, String host, String password, JSONObject params,
            PutPropertyListener listener) {
        LOGGER.trace("putProperty(Context, String, String, JSONObject, OnPjsPutPropertyListener) - start");

        try {
            // ヘッダ設定
            HttpClient httpClient = new HttpClient();
            String url = "http://" + host + PATH_PROPERTY;
            HttpLogger.logHttpRequest(LOGGER, url, "PUT");
            // ヘッダ設定
            httpClient.addHeader(HEADER_CONTENT_TYPE,
                    MIME_APPLICATION_JSON);

            // 送信データ作成
            String data = params.toString();
            // The entity must be built before the Content-Length header, because that header's
            // value is taken from the entity's own length and must match the bytes actually sent.
            JsonStringEntity entity = new JsonStringEntity(data);

            // ヘッダ設定
            httpClient.addHeader(HEADER_CONTENT_LENGTH,
                    String.valueOf(entity.getContentLength()));
            // The credentials travel as "Basic " followed by the encoded "admin:password" string
            // from createBasicAuthString.
            httpClient.addHeader(HEADER_AUTHORIZATION, "Basic " + createBasicAuthString(password));

            // リクエスト送信
            httpClient.setTimeoutMillis(TIMEOUT_MILLIS);
            PutPropertyResponseHandler handler = new PutPropertyResponseHandler(listener, host);
            httpClient.put(context, url, entity, MIME_APPLICATION_JSON, handler);
        } catch (UnsupportedEncodingException e) {
            // Only UnsupportedEncodingException is caught. After logging, the method returns
            // without sending and without notifying the listener.
            LOGGER.warn("putProperty(Context, String, String, JSONObject, OnPjsPutPropertyListener)", e);
            LOGGER.trace("putProperty(Context, String, String, JSONObject, OnPjsPutPropertyListener) - end");
            return;
        }
        LOGGER.trace("putProperty(Context, String, String, JSONObject, OnPjsPutPropertyListener) - end");
    }

    /**
     * ByteArrayEntityを送信するリクエストを行います。
     * @param listener リスナー
     * @param context コンテキスト
     * @param pjsJobLocation ジョブ作成Location
     * @param entity 送信するByteArrayEntity
     * @param position ByteArrayのデータ送信位置
     */
    public static void sendByteArrayEntity(final SendByteArrayEntityListener listener, Context context,
            String pjsJobLocation, ByteArrayEntity entity, final int position) {
        LOGGER.trace(
                "sendByteArrayEntity(OnPjsSendByteArrayEntityListener, Context, String, ByteArrayEntity, int) - start");

        HttpClient httpClient = new HttpClient();
        // pjsJobLocation is used directly as the PUT URL, so it must already be a full URL, such
        // as a job location obtained earlier.
        HttpLogger.logHttpRequest(LOGGER, pjsJobLocation, "PUT");

        // ヘッダ設定
        httpClient.addHeader(HEADER_CONTENT_TYPE,
                MIME_IMAGE_JPEG);

        // リクエスト送信
        httpClient.setTimeoutMillis(TIMEOUT_MILLIS);
        LOGGER.info("send ByteArray : start" + pjsJobLocation);
        // position goes to the handler so each response can be matched to the data offset it was
        // sent for when several uploads are in flight.
        SendByteArrayResponseHandler handler = new SendByteArrayResponseHandler(listener, pjsJobLocation, position);
        // image/jpeg is set both as an explicit header and as the content-type argument of put, so
        // both carry the same type.
        httpClient.put(context, pjsJobLocation, entity, MIME_IMAGE_JPEG, handler);
        LOGGER.trace(
                "sendByteArrayEntity(OnPjsSendByteArrayEntityListener, Context, String, ByteArrayEntity, int) - end");
    }

}
