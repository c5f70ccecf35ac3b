/*
 * Turns the HTTP reply to a property-setting request into one PutPropertyListener callback that
 * carries the host given at construction. On a failure reply, the JSON body supplies the message
 * of the first entry in its errors array. Decoding or parsing problems still report failure, with
 * a null message. A reply on the success path counts as success only when its status is exactly
 * 200.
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
 * プロパティ設定結果を受信するクラスです。
 */
class PutPropertyResponseHandler extends HttpResponseHandler {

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
    private static Logger LOGGER = LoggerFactory.getLogger(PutPropertyResponseHandler.class);

    /**
     * リスナー
     */
    private PutPropertyListener listener;

    /**
     * ホスト
     */
    private String host;

    /**
     * コンストラクタ
     * @param listener プロパティ設定リスナー
     * @param host ホスト
     */
    public PutPropertyResponseHandler(PutPropertyListener listener, String host) {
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

        // The body is decoded as UTF-8 before parsing; the headers and the error object are only
        // logged and never inspected.
        try {
            String stringResponceBody = new String(responseBody, "UTF-8");
            JSONObject params = new JSONObject(stringResponceBody);
            JSONArray errors = params.getJSONArray(KEY_ERRORS);
            // Only errors[0].message is read, so a body such as {"errors":[{"message":"busy"}]}
            // reports "busy". A missing key or an empty array throws JSONException and reports
            // null instead.
            String message = errors.getJSONObject(0).getString(KEY_MESSAGE);
            listener.onPropertyPut(false, host, message);
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("onFailure(int, Header[], byte[], Throwable)", e);
            listener.onPropertyPut(false, host, null);
        } catch (JSONException e) {
            LOGGER.warn("onFailure(int, Header[], byte[], Throwable)", e);
            listener.onPropertyPut(false, host, null);
        } catch (NullPointerException e) {
            LOGGER.warn("onFailure(int, Header[], byte[], Throwable)", e);
             listener.onPropertyPut(false, host, null);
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
        // The comparison is exact, so other success codes such as 201 or 204 fall through and are
        // reported as failures with a null message. The early return keeps the listener from being
        // called twice.
        if (statusCode == 200) {
            listener.onPropertyPut(true, host, null);
            LOGGER.trace("onSuccess(int, Header[], byte[]) - end");
            return;
        }
        listener.onPropertyPut(false, host, null);
        LOGGER.trace("onSuccess(int, Header[], byte[]) - end");
    }

}
