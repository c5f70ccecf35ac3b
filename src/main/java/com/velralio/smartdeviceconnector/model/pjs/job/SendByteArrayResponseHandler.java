/*
 * Turns the HTTP reply to sending one piece of byte data into one SendByteArrayEntityListener
 * callback. The position given at construction and the reply's status code are passed on every
 * path. On failure, the first entry of the JSON errors array is reduced to a single string joining
 * message_id and message.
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
 * ByteArrayEntity送信結果を受信するクラスです。
 */
class SendByteArrayResponseHandler extends HttpResponseHandler {

    /**
     * ロガー
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SendByteArrayResponseHandler.class);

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
     * リスナー
     */
    private SendByteArrayEntityListener listener;

    /**
     * 送信先
     */
    private String host;

    /**
     * ByteArrayのデータ送信位置
     */
    private int position;

    /**
     * コンストラクタ
     * @param listener ByteArrayEntity送信リスナー
     * @param host 送信先
     * @param position ByteArrayのデータ送信位置
     */
    public SendByteArrayResponseHandler(SendByteArrayEntityListener listener, String host, int position) {
        this.listener = listener;
        this.host = host;
        this.position = position;
    }

    /* (非 Javadoc)
     * @see com.velralio.smartdeviceconnector.model.http.HttpResponseHandler#onFailure(int, com.velralio.smartdeviceconnector.model.http.HttpHeader[], byte[], java.lang.Throwable)
     */
    @Override
    public void onFailure(int statusCode, HttpHeader[] headers, byte[] responseBody, Throwable error) {
        LOGGER.trace("onFailure(int, Header[], byte[], Throwable) - start");
        HttpLogger.logHttpResponse(LOGGER, statusCode, responseBody, error);

        try {
            String stringResponceBody = new String(responseBody, "UTF-8");
            JSONObject params = new JSONObject(stringResponceBody);
            JSONArray errors = params.getJSONArray(KEY_ERRORS);
            // Only errors[0] is used, and it must hold both message_id and message; otherwise
            // JSONException leads to the report below.
            JSONObject errorParams = errors.getJSONObject(0);
            String jobMessageId = errorParams.getString(KEY_MESSAGE_ID);
            String jobMessage = errorParams.getString(KEY_MESSAGE);

            // The id and message are joined with an underscore, so message_id "E12" and message
            // "busy" give "E12_busy".
            listener.onByteArrayEntitySent(false, host, jobMessageId + "_" + jobMessage, position, statusCode);
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("onFailure(int, Header[], byte[], Throwable)", e);
            // Unlike the parsed failure above, these fallback reports pass null for the host as
            // well as for the message, while still giving the position and status code.
            listener.onByteArrayEntitySent(false, null, null, position, statusCode);
        } catch (JSONException e) {
            LOGGER.warn("onFailure(int, Header[], byte[], Throwable)", e);
            listener.onByteArrayEntitySent(false, null, null, position, statusCode);
        } catch (NullPointerException e) {
            // Reached for a null responseBody, since the String constructor rejects a null byte
            // array.
            LOGGER.warn("onFailure(int, Header[], byte[], Throwable)", e);
            listener.onByteArrayEntitySent(false, null, null, position, statusCode);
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

        // Any reply routed here counts as success whatever its status code; the code is still
        // passed on for the listener to check.
        listener.onByteArrayEntitySent(true, host, null, position, statusCode);

        LOGGER.trace("onSuccess(int, Header[], byte[]) - end");
    }

}
