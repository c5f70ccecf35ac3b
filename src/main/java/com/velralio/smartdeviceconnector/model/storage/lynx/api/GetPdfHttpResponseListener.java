package com.velralio.smartdeviceconnector.model.storage.lynx.api;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;

/**
 * Listener interface for callbacks after getPdf
 *
 */
public interface GetPdfHttpResponseListener {

	/**
	 * Callback function for the getPdf use case
	 *
	 * @param isSuccess Result if processing was successful
	 * @param contentType Response's content type (PDF / JSON)
	 * @param data Dealt with PDF content will be stored in stream
	 * @param errorInfo Error information
	 * @param errorMessageId ID of the messages describing error conditions
	 */
	public void onPdfResult(boolean isSuccess, LynxApiClient.ContentType contentType, ByteArrayInputStream data, JSONObject errorInfo, String errorMessageId);

}
