package com.velralio.smartdeviceconnector.model.storage.lynx.api;

/**
 * Receives the outcome of a rename request.
 */
public interface RenameResultListener {

    /**
     * <p>
     * result callback .
     * </p>
     *
     * @param result
     *            is success or failure
     * @param errorMessageId
     *            {@code null} if successful, error message ID otherwise.
     */
    public void handleResult(boolean result, String errorMessageId);
}
