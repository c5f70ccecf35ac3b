/*
 * Turns the outcome of a rename HTTP request into one call on a RenameResultListener. The same
 * flow serves failures and successes: log the response, then report success or failure. Failures
 * carry an error message ID parsed from the response body.
 */
package com.velralio.smartdeviceconnector.model.storage.lynx.api;

import java.net.HttpURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.velralio.smartdeviceconnector.log.HttpLogger;
import com.velralio.smartdeviceconnector.model.http.HttpHeader;

class RenameResponseHandler extends LynxResponseHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(RenameResponseHandler.class);

    /**
     * Held for the handler's lifetime; each response callback reports through it once.
     */
    private RenameResultListener callback;

    /**
     * @category constructor
     * @param callback
     *            result rename callback
     */
    RenameResponseHandler(RenameResultListener callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(final int statusCode, final HttpHeader[] headers, final byte[] bytes, final Throwable throwable) {
        LOGGER.trace("onFailure(int, Header[], byte[], Throwable) - start");

        HttpLogger.logHttpResponse(LOGGER, statusCode, bytes, throwable);

        // The parsed ID lets the listener tell server-side rename errors apart; it is passed on as
        // is.
        String errorMessageId = parseErrorMessageId(bytes);
        this.callback.handleResult(false, errorMessageId);

        LOGGER.trace("onFailure(int, Header[], byte[], Throwable) - end");
    }

    @Override
    public void onSuccess(final int statusCode, final HttpHeader[] headers, final byte[] bytes) {
        LOGGER.trace("onSuccess(int, Header[], byte[]) - start");

        HttpLogger.logHttpResponse(LOGGER, statusCode, bytes, null);

        // A success callback with any status other than 200, such as 201, still yields false. In
        // that case the error ID is null, so a caller must not rely on the ID being present
        // whenever the result is false.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            this.callback.handleResult(true, null);
            LOGGER.trace("onSuccess(int, Header[], byte[]) - end");
            return;
        }

        this.callback.handleResult(false, null);
        LOGGER.trace("onSuccess(int, Header[], byte[]) - end");
    }
}
