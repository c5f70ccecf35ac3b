package com.velralio.smartdeviceconnector.model.storage.lynx.api;

import org.json.JSONObject;

/**
 * Receives the outcome of a request handled by JsonResultHandler.
 */
public interface JsonResultListener {

    /**
     * <p>
     * result callback .
     * </p>
     *
     * @param result
     *            is success or failure
     * @param report
     *            json data
     * @param errorMessageId
     *            {@code null} if successful, error message ID otherwise.
     */
    public void handleResult(boolean result, JSONObject report, String errorMessageId);
}
