/*
 * Turns the outcome of a folder-creation HTTP request into one call on a
 * CreateFolderResultListener. The inherited HTTP framework invokes either onFailure or onSuccess.
 * Each path logs the response and then reports a boolean result with an optional error message ID.
 */
package com.velralio.smartdeviceconnector.model.storage.lynx.api;

import java.net.HttpURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.velralio.smartdeviceconnector.log.HttpLogger;
import com.velralio.smartdeviceconnector.model.http.HttpHeader;

class CreateFolderResponseHandler extends LynxResponseHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(CreateFolderResponseHandler.class);

    /**
     * Set once by the constructor; each onFailure or onSuccess call invokes its handleResult once.
     */
    private CreateFolderResultListener callback;

    /**
     * @category constructor
     * @param callback
     *            result create folder callback
     */
    CreateFolderResponseHandler(CreateFolderResultListener callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(final int statusCode, final HttpHeader[] headers, final byte[] bytes, final Throwable throwable) {
        LOGGER.trace("onFailure(int, Header[], byte[], Throwable) - start");

        HttpLogger.logHttpResponse(LOGGER, statusCode, bytes, throwable);

        // The error ID comes from the response body through the inherited parser, so the listener
        // can show a server-specific message.
        String errorMessageId = parseErrorMessageId(bytes);
        this.callback.handleResult(false, errorMessageId);

        LOGGER.trace("onFailure(int, Header[], byte[], Throwable) - end");
    }

    @Override
    public void onSuccess(final int statusCode, final HttpHeader[] headers, final byte[] bytes) {
        LOGGER.trace("onSuccess(int, Header[], byte[]) - start");

        HttpLogger.logHttpResponse(LOGGER, statusCode, bytes, null);

        // Only status 200 counts as success. For example, a 204 arriving here is reported as false
        // with a null error ID, unlike onFailure, which supplies one.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            this.callback.handleResult(true, null);
            LOGGER.trace("onSuccess(int, Header[], byte[]) - end");
            return;
        }

        this.callback.handleResult(false, null);
        LOGGER.trace("onSuccess(int, Header[], byte[]) - end");
    }
}
