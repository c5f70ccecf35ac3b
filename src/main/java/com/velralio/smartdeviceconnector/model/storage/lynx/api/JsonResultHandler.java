/*
 * Adapts the two outcomes of a Lynx HTTP call to a single listener call. onSuccess parses the body
 * into a JSONObject, and onFailure extracts an error message ID. Each path logs the response
 * first, then calls the listener exactly once with a success flag, the object or null, and an ID
 * or null.
 */
package com.velralio.smartdeviceconnector.model.storage.lynx.api;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.velralio.smartdeviceconnector.log.HttpLogger;
import com.velralio.smartdeviceconnector.model.http.HttpHeader;

/**
 * Turns a Lynx HTTP response into a parsed JSON object and reports the outcome to a
 * JsonResultListener.
 */
class JsonResultHandler extends LynxResponseHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(JsonResultHandler.class);

    /**
     * Set once in the constructor; both response paths report to it and to nothing else.
     */
    private JsonResultListener callback;

    /**
     * <p>
     * Creates and initializes a new <b>JsonResultHandler</b> object.
     * </p>
     *
     * @param callback
     *            callback . <br>
     *            result json data callback
     */
    JsonResultHandler(JsonResultListener callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(final int statusCode, final HttpHeader[] headers, final byte[] bytes, final Throwable throwable) {
        LOGGER.trace("onFailure(int, Header[], byte[], Throwable) - start");

        // Logs status, body and throwable before any parsing, so the raw response is recorded even
        // when nothing useful can be extracted.
        HttpLogger.logHttpResponse(LOGGER, statusCode, bytes, throwable);

        // The error ID is taken from the failure body, so the listener gets a report of null with
        // a possibly non-null ID.
        String errorMessageId = parseErrorMessageId(bytes);
        this.callback.handleResult(false, null, errorMessageId);

        LOGGER.trace("onFailure(int, Header[], byte[], Throwable) - end");
    }

    @Override
    public void onSuccess(final int statusCode, final HttpHeader[] headers, final byte[] bytes) {
        LOGGER.trace("onSuccess(int, Header[], byte[]) - start");

        // Passes null as the throwable because a success carries none.
        HttpLogger.logHttpResponse(LOGGER, statusCode, bytes, null);

        try {
            // The body is decoded as UTF-8 and must be one JSON object; a top-level array or bad
            // JSON ends in the JSONException branch.
            String json = new String(bytes, "UTF-8");
            JSONObject obj = new JSONObject(json);
            // Only a body that parses reaches the listener with true, and the error ID is then
            // always null.
            this.callback.handleResult(true, obj, null);
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("onSuccess(int, Header[], byte[])", e);
            // A success status with an undecodable body is reported as failure with no error
            // message ID.
            this.callback.handleResult(false, null, null);
        } catch (JSONException e) {
            LOGGER.warn("onSuccess(int, Header[], byte[])", e);
            this.callback.handleResult(false, null, null);
        }

        LOGGER.trace("onSuccess(int, Header[], byte[]) - end");
    }
}
