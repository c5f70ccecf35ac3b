/*
 * Turns the HTTP reply to a property request into one GetPropertyListener callback. The callback
 * also carries the host and the extras map given at construction, which is passed back unchanged.
 * A success body is parsed as a JSON object and handed over whole. A failure body is read only for
 * the message of the first entry in its errors array. Any decoding or parsing problem on either
 * path is reported as a failure with a null response and a null message.
 */
package com.velralio.smartdeviceconnector.model.pjs.job;

import com.velralio.smartdeviceconnector.log.HttpLogger;
import com.velralio.smartdeviceconnector.model.http.HttpHeader;
import com.velralio.smartdeviceconnector.model.http.HttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * プロパティ取得結果を受信するクラスです。
 */
class GetPropertyResponseHandler extends HttpResponseHandler {

    /**
     * JSONキー：errors
     */
    private static final String KEY_ERRORS = "errors";

    /**
     * JSONキー：message
     */
    private static final String KEY_MESSAGE = "message";


    /**
     * ロガー
     */
    private static Logger LOGGER = LoggerFactory.getLogger(GetPropertyResponseHandler.class);

    /**
     * リスナー
     */
    private GetPropertyListener listener;

    /**
     * ホスト
     */
    private String host;

    /**
     * コンストラクタ
     * @param listener プロパティ取得リスナー
     * @param host ホスト
     * @param extras リスナーへそのまま渡す付加情報
     */
    public GetPropertyResponseHandler(GetPropertyListener listener, String host, HashMap<String, Object> extras) {
        this.listener = listener;
        this.host = host;
        this.extras = extras;
    }

    /**
     * リスナーへそのまま渡す付加情報
     */
    private HashMap<String, Object> extras;

    /* (非 Javadoc)
     * @see com.velralio.smartdeviceconnector.model.http.HttpResponseHandler#onFailure(int, com.velralio.smartdeviceconnector.model.http.HttpHeader[], byte[], java.lang.Throwable)
     */
    @Override
    public void onFailure(int statusCode, HttpHeader[] headers, byte[] responseBody, Throwable error) {
        LOGGER.trace("onFailure(int, Header[], byte[], Throwable) - start");
        HttpLogger.logHttpResponse(LOGGER, statusCode, responseBody, error);
        String jobCreateMessage = null;
        LOGGER.info(String.valueOf(statusCode));
        try {
            String stringResponceBody = new String(responseBody, "UTF-8");

            JSONObject params = new JSONObject(stringResponceBody);
            JSONArray errors = params.getJSONArray(KEY_ERRORS);
            // Only errors[0].message is used. A missing errors key, an empty errors array or a
            // missing message all throw JSONException and fall through to the null-message report
            // below.
            jobCreateMessage = errors.getJSONObject(0).getString(KEY_MESSAGE);

            listener.onPropertyReceived(false, null, host, jobCreateMessage, extras);
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("onFailure(int, Header[], byte[], Throwable)", e);
            listener.onPropertyReceived(false, null, host, null, extras);
        } catch (JSONException e) {
            LOGGER.warn("onFailure(int, Header[], byte[], Throwable)", e);
            listener.onPropertyReceived(false, null, host, null, extras);
        } catch (NullPointerException e) {
            LOGGER.warn("onFailure(int, Header[], byte[], Throwable)", e);
            listener.onPropertyReceived(false, null, host, null, extras);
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
        try {
            String stringResponceBody = new String(responseBody, "UTF-8");
            // A body that is valid JSON but not an object, such as an array, throws JSONException.
            // It is then reported as a failure even though the HTTP request itself succeeded.
            JSONObject params = new JSONObject(stringResponceBody);
            listener.onPropertyReceived(true, params, host, null, extras);
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("onSuccess(int, Header[], byte[])", e);
            listener.onPropertyReceived(false, null, host, null, extras);
        } catch (JSONException e) {
            LOGGER.warn("onSuccess(int, Header[], byte[])", e);
            listener.onPropertyReceived(false, null, host, null, extras);
        }
        LOGGER.trace("onSuccess(int, Header[], byte[]) - end");
    }

}
