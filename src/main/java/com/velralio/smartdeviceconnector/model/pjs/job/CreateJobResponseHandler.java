/*
 * Turns the HTTP reply to a job-creation request into one JobCreatedListener callback that also
 * carries the host given at construction. On a success reply the Location header is read and
 * becomes the job location. On a failure reply the JSON body is read for the first entry of its
 * errors array, and that entry's message and message_id are passed on. When the body cannot be
 * decoded or parsed, the failure is still reported, with whatever error details were read.
 */
package com.velralio.smartdeviceconnector.model.pjs.job;

import com.velralio.smartdeviceconnector.log.HttpLogger;
import com.velralio.smartdeviceconnector.model.http.HttpHeader;
import com.velralio.smartdeviceconnector.model.http.HttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ジョブ作成結果を受信するクラスです。
 */
class CreateJobResponseHandler extends HttpResponseHandler {

    /**
     * JSONキー：errors
     */
    private static final String KEY_ERRORS = "errors";

    /**
     * JSONキー：message
     */
    private static final String KEY_MESSAGE = "message";

    /**
     * JSONキー：message_id
     */
    private static final String KEY_MESSAGE_ID = "message_id";

    /**
     * HTTPヘッダ Location
     */
    private static final String KEY_LOCATION_HEADER = "Location";

    /**
     * ロガー
     */
    private static Logger LOGGER = LoggerFactory.getLogger(CreateJobResponseHandler.class);

    /**
     * リスナー
     */
    private JobCreatedListener listener;

    /**
     * ホスト
     */
    private String host;

    /**
     * コンストラクタ
     * @param listener ジョブ作成リスナー
     * @param host ホスト
     */
    public CreateJobResponseHandler(JobCreatedListener listener, String host) {
        this.listener = listener;
        this.host = host;
    }

    /* (非 Javadoc)
     * @see com.velralio.smartdeviceconnector.model.http.HttpResponseHandler#onFailure(int, com.velralio.smartdeviceconnector.model.http.HttpHeader[], byte[], java.lang.Throwable)
     */
    @Override
    public void onFailure(int statusCode, HttpHeader[] headers, byte[] responseBody, Throwable error) {
        LOGGER.trace("onFailure(int, Header[], byte[], Throwable) - start");
        HttpLogger.logHttpResponse(LOGGER, statusCode, responseBody, error);
        String jobCreateMessageId = null;
        String jobCreateMessage = null;
        try {
            // A null responseBody makes this throw NullPointerException. The last catch turns that
            // into a failure report with no message or id.
            String stringResponceBody = new String(responseBody, "UTF-8");

            JSONObject params = new JSONObject(stringResponceBody);
            JSONArray errors = params.getJSONArray(KEY_ERRORS);
            // Only errors[0] is read, so a body like
            // {"errors":[{"message_id":"A1","message":"x"},...]} reports "A1" and "x" and ignores
            // later entries. An empty errors array throws JSONException here.
            jobCreateMessageId = errors.getJSONObject(0).getString(KEY_MESSAGE_ID);
            jobCreateMessage = errors.getJSONObject(0).getString(KEY_MESSAGE);

            listener.onJobCreated(false, null, jobCreateMessage, jobCreateMessageId, host);
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("onFailure(int, Header[], byte[], Throwable)", e);
            listener.onJobCreated(false, null, null, null, host);
        } catch (JSONException e) {
            LOGGER.warn("onFailure(int, Header[], byte[], Throwable)", e);
            listener.onJobCreated(false, null, jobCreateMessage, jobCreateMessageId, host);
        } catch (NullPointerException e) {
            LOGGER.warn("onFailure(int, Header[], byte[], Throwable)", e);
            listener.onJobCreated(false, null, null, null, host);
        }

        LOGGER.trace("onFailure(int, Header[], byte[], Throwable) - end");
    }

    /* (非 Javadoc)
     * @see com.velralio.smartdeviceconnector.model.http.HttpResponseHandler#onSuccess(int, com.velralio.smartdeviceconnector.model.http.HttpHeader[], byte[])
     */
    @Override
    public void onSuccess(int statusCode, HttpHeader[] headers, byte[] responseBody) {
        LOGGER.trace("onSuccess(int, Header[], byte[]) - start");
        HttpLogger.logHttpResponse(LOGGER, statusCode, responseBody, null);
        // Headers are matched by the exact, case-sensitive name "Location". The first one with a
        // non-null value reports success and stops the loop. If no Location header is present, no
        // callback is made.
        for (int i = 0; i < headers.length; ++i) {
            HttpHeader header = headers[i];
            if (KEY_LOCATION_HEADER.equals(header.getName())) {
                String jobLocation = header.getValue();
                if (jobLocation != null) {
                    listener.onJobCreated(true, jobLocation, null, null, host);
                    break;
                } else {
                    listener.onJobCreated(false, null, null, null, host);
                }
            }
        }
        LOGGER.trace("onSuccess(int, Header[], byte[]) - end");
    }

}
