/*
 * Sends one print job as a multipart HTTP POST and reports the outcome to a JobCallback on the
 * main thread. executePrint checks the active network, then buildRequestBody turns the document
 * and the copies, color and paper size settings into form parts, with mapAttributeValue and
 * findEnumByValue translating setting values into the server's strings. OkHttp sends the request
 * asynchronously. The status code and, on failure, the errors array read by parseErrorBody decide
 * the JobResult.
 */
package com.velralio.smartdeviceconnector.model.rsi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintColorAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperSizeAttribute;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.PrintSetting;

/**
 * 印刷要求を行うクラス。{@code PrintRequestTask}は引数として
 * 印刷の設定を行う{@link Setting}
 * 印刷のデータをもつ{@link PrintDocument}
 * 印刷時の動作結果を通知するリスナである{@link PrintJob.JobCallback}
 * を受け取り、印刷要求を行う。
 * <p>
 * 通信に使用するHTTPライブラリにOkHttpを使用する。
 * <p>
 * <b>同期の考慮</b><br>
 * 印刷処理はバックグランドスレッドで非同期に行う。<br>
 * <p>
 * <b>エラーハンドリング</b><br>
 * 各種エラーが発生した場合はエラー原因を引数として{@link PrintJob.JobCallback}を通じて通知する。<br>
 */
class PrintRequestTask extends PrintJob {

    /**
     * Keys read from an error response body, which is expected to look like
     * {"errors":[{"message_id":"..."}]}.
     */
    private static final String MESSAGE_ID_KEY = "message_id";
    private static final String ERRORS_KEY = "errors";

    /**
     * Only these two status codes count as success; any other code, e.g. 400 or 500, goes through
     * error-body parsing.
     */
    private static final int HTTP_OK = 200;
    private static final int HTTP_CREATED = 201;

    /**
     * Message ids that get their own JobResult; every other id ends as OTHER.
     */
    private static final String ERR_INVALID_DOC_SIZE = "frcxprint.err.param.invalid.doc.size";
    private static final String ERR_DOC_NUM_OVER = "frcxprint.err.param.doc.num.over";

    private static final String HEADER_AUTHORIZATION = "Authorization";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String HEADER_CONTENT_LENGTH = "Content-Length";
    private static final String HEADER_ORGANIZATION_ID = "X-Organization-Id";
    private static final String HEADER_USER_ID = "X-User-Id";
    private static final String HEADER_ACCESS_CONTROL_PATTERN = "X-Request-AccessControlPattern";
    private static final String HEADER_CONTENT_DISPOSITION = "Content-Disposition";

    /**
     * Used for both read and write timeouts; the connect timeout is not set here, so OkHttp's
     * default applies.
     */
    private static final long TIMEOUT_SECONDS = 60;

    private static final Logger LOGGER = LoggerFactory.getLogger(PrintRequestTask.class);

    /**
     * Keys are the attribute constants' getValue() results, so mapAttributeValue can look up the
     * constant found by findEnumByValue; the map values are the strings sent in the "color" form
     * field.
     */
    private static final Map<Object,String> COLOR_VALUES = new HashMap<Object,String>() {{
        put(PrintColorAttribute.COLOR.getValue(),      "color");
        put(PrintColorAttribute.MONOCHROME.getValue(), "mono");
    }};

    /**
     * Paper sizes missing from this map come back as empty from mapAttributeValue, and the
     * paper_size part is then left out of the request.
     */
    private static final Map<Object,String> PAPER_SIZE_VALUES = new HashMap<Object,String>() {{
        put(PrintPaperSizeAttribute.A3.getValue(),     "A3");
        put(PrintPaperSizeAttribute.A4.getValue(),     "A4");
        put(PrintPaperSizeAttribute.A5.getValue(),     "A5");
        put(PrintPaperSizeAttribute.B4.getValue(),     "B4");
        put(PrintPaperSizeAttribute.B5.getValue(),     "B5");
        put(PrintPaperSizeAttribute._8Hx11.getValue(), "letter");
        put(PrintPaperSizeAttribute._8Hx14.getValue(), "legal");
    }};

    /**
     * A random boundary per instance. The same string goes to MultipartBody.Builder and to the
     * Content-Type header, so the header names the boundary that actually separates the parts.
     */
    private String boundary = "---------------------------" + UUID.randomUUID().toString();
    private String multipartContentType = "multipart/form-data; boundary=" + boundary;

    /**
     * Stores the token, organization id, user id and endpoint in PrintJob, and executePrint reads
     * them when it builds the headers.
     */
    PrintRequestTask(String accessToken, String organizationId, String userId, String endpointUrl) {
        super(accessToken, organizationId, userId, endpointUrl);
    }

    /**
     * Builds and sends the request. It returns before the server answers, and every outcome
     * reaches the callback through notifyResult. Without a network it returns
     * NOT_CONNECTED_NETWORK and sends nothing.
     */
    @Override
    public void executePrint(@Nonnull final SettingInterface setting, @Nonnull final PrintDocument document, final JobCallback callback) {

        Uri uri = Uri.parse(endpointUrl);

        if(!isNetworkConnected()) {
            notifyResult(callback, JobResult.NOT_CONNECTED_NETWORK);
            return;
        }

        RequestBody requestBody = buildRequestBody(setting, document);
        // If reading the length throws, the Content-Length header is sent as "0".
        long contentLength = 0L;
        try {
            contentLength = requestBody.contentLength();
        }
        catch(IOException e) {
            LOGGER.warn("[RSITenantUserFreePrint] contentLength IOExeption", e);
        }

        // Bearer authorization plus organization and user headers. The Content-Type header carries
        // the boundary shared with the multipart body.
        Request request = new Request.Builder()
                .url(uri.toString())
                .addHeader(HEADER_AUTHORIZATION, "Bearer " + accessToken)
                .addHeader(HEADER_ACCESS_CONTROL_PATTERN, "access_token")
                .addHeader(HEADER_CONTENT_TYPE, multipartContentType)
                .addHeader(HEADER_CONTENT_LENGTH, String.valueOf(contentLength))
                .addHeader(HEADER_ORGANIZATION_ID, organizationId)
                .addHeader(HEADER_USER_ID, userId)
                .post(requestBody)
                .build();

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // ヘッダにアクセストークンを含むため、リクエスト行のみを出力する
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // A new client is built on each call, so connections are not shared between print
        // requests.
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

        okHttpClientBuilder.addInterceptor(logging);
        okHttpClientBuilder.readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        okHttpClientBuilder.writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);

        // enqueue runs the callbacks on an OkHttp background thread; notifyResult hands the result
        // to the main thread.
        okHttpClientBuilder.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                LOGGER.warn("[RSITenantUserFreePrint] HTTP Request Failed. IOException", e);
                notifyResult(callback, JobResult.NOT_CONNECTED_NETWORK);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                LOGGER.info("[RSITenantUserFreePrint] executePrintWithConfiguration response code: " + response.code());

                // For example, 201 skips this block and reports COMPLETED. A 413 with body
                // {"errors":[{"message_id":"frcxprint.err.param.invalid.doc.size"}]} reports
                // INVALID_DOC_SIZE.
                int statusCode = response.code();
                if(statusCode != HTTP_OK && statusCode != HTTP_CREATED) {
                    // An empty or unparsable body yields an empty object, which has no "errors"
                    // key and so ends as OTHER.
                    JSONObject responseParameter = parseErrorBody(response);
                    if (!JsonUtils.hasKey(responseParameter, ERRORS_KEY)) {
                        LOGGER.warn("[RSITenantUserFreePrint]Not exist json key \"errors\"");
                        notifyResult(callback, JobResult.OTHER);
                        return;
                    }
                    try {
                        JSONArray errorMessages = responseParameter.getJSONArray(ERRORS_KEY);
                        if (errorMessages.length() == 0) {
                            notifyResult(callback, JobResult.OTHER);
                            return;
                        }

                        // Elements are checked in array order and the first known id wins. An
                        // element without "message_id" throws JSONException and ends as OTHER,
                        // even if a later element holds a known id.
                        for (int i = 0; i < errorMessages.length(); i++) {
                            JSONObject errorMessage = errorMessages.getJSONObject(i);
                            String messageId = errorMessage.getString(MESSAGE_ID_KEY);
                            if (ERR_INVALID_DOC_SIZE.equals(messageId)) {
                                notifyResult(callback, JobResult.INVALID_DOC_SIZE);
                                return;
                            }
                            if (ERR_DOC_NUM_OVER.equals(messageId)) {
                                notifyResult(callback, JobResult.DOC_STOCK_COUNT_OVER);
                                return;
                            }
                        }
                    }
                    catch(JSONException e) {
                        LOGGER.warn("[RSITenantUserFreePrint] executePrintWithConfiguration JSONException", e);
                        notifyResult(callback, JobResult.OTHER);
                        return;
                    }
                    // Reached when no element held a known id.
                    notifyResult(callback, JobResult.OTHER);
                    return;
                }
                notifyResult(callback, JobResult.COMPLETED);
            }
        });
    }

    /**
     * Always adds the doc_file and copies parts. The color and paper_size parts are added only
     * when mapAttributeValue gives a non-empty string. The copies setting value must be a String,
     * or the cast throws ClassCastException.
     */
    private RequestBody buildRequestBody(@Nonnull SettingInterface setting, @Nonnull PrintDocument document) {

        String color = mapAttributeValue(setting, PrintSetting.COLOR);
        String paperSize = mapAttributeValue(setting, PrintSetting.PAPERSIZE);

        // The Content-Disposition header is built by hand to set the part name "doc_file" and the
        // document's file name.
        Headers headers = new Headers.Builder()
                .add(HEADER_CONTENT_DISPOSITION, "form-data; name=\"doc_file\"; filename=\"" + document.getFileName() + "\"")
                .build();
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder(boundary);
        multipartBuilder.setType(MultipartBody.FORM)
                .addPart(headers, RequestBody.create(MediaType.parse(document.getMimeType()), document.getData()))
                .addFormDataPart("copies", (String) setting.getValue(PrintSetting.COPIES.getKey()));

        if(!color.isEmpty()) {
            multipartBuilder.addFormDataPart("color", color);
        }
        if(!paperSize.isEmpty()) {
            multipartBuilder.addFormDataPart("paper_size", paperSize);
        }
        return multipartBuilder.build();
    }

    /**
     * Looks up the setting's raw value, finds the enum constant with that value, then maps the
     * constant's value to a server string. For example, a raw value equal to
     * PrintPaperSizeAttribute._8Hx11.getValue() gives "letter". It returns "" when no constant
     * matches, when the map has no entry, or for any key other than COLOR and PAPERSIZE.
     */
    private String mapAttributeValue(@Nonnull SettingInterface setting, @Nonnull PrintSetting key) {
        String attribute = "";
        switch(key) {
            case COLOR:
                PrintColorAttribute colorAttribute = findEnumByValue(PrintColorAttribute.class, setting.getValue(PrintSetting.COLOR.getKey()));
                if(colorAttribute == null) {
                    return attribute;
                }
                Object colorAttributeValue = colorAttribute.getValue();
                attribute = COLOR_VALUES.get(colorAttributeValue);
                // Turns a missing map entry into "" so the isEmpty checks in buildRequestBody
                // cannot hit null.
                attribute = attribute == null ? "" : attribute;
                break;

            case PAPERSIZE:
                PrintPaperSizeAttribute paperSizeAttribute = findEnumByValue(PrintPaperSizeAttribute.class, setting.getValue(PrintSetting.PAPERSIZE.getKey()));
                if(paperSizeAttribute == null) {
                    return attribute;
                }
                Object paperSizeAttributeValue = paperSizeAttribute.getValue();
                attribute = PAPER_SIZE_VALUES.get(paperSizeAttributeValue);
                attribute = attribute == null ? "" : attribute;
                break;
        }
        return attribute;
    }

    @Nonnull
    private JSONObject parseErrorBody(@Nonnull Response response) {
        JSONObject jsonObject = new JSONObject();
        try {
            if(response.body() != null) {
                jsonObject = new JSONObject(response.body().string());
            }
        }
        catch(IOException e) {
            LOGGER.warn("[RSITenantUserFreePrint] json parse io exception.", e);
        }
        catch(JSONException e) {
            LOGGER.warn("[RSITenantUserFreePrint] json parse json exception.", e);
        }
        return jsonObject;
    }

    /**
     * Scans the constants in declaration order and returns the first whose getValue() equals
     * value. A null value, a class that is not an enum, or no match gives null.
     */
    private <E extends AttributeInterface> E findEnumByValue(Class<E> enumClass, Object value) {
        // クラスがnullの場合
        if (enumClass == null) {
            return null;
        }

        // クラスがEnumであるとき
        if (enumClass.isEnum()) {
            E[] enums = enumClass.getEnumConstants();
            for (E e : enums) {
                if (e.getValue().equals(value)) {
                    return e;
                }
            }
        }

        return null;
    }


    /**
     * Reports true only when a ConnectivityManager exists, has an active network, and that network
     * is connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(manager == null) {
            return false;
        }

        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if(networkInfo != null) {
            return networkInfo.isConnected();
        }
        return false;
    }

    /**
     * 結果をcallbackにより通知する。
     */
    private void notifyResult(final JobCallback callback, final JobResult result) {
        // Posting to the main looper makes onResult always run on the UI thread, whichever thread
        // calls this method. The callback must be non-null, or the NullPointerException is thrown
        // on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
