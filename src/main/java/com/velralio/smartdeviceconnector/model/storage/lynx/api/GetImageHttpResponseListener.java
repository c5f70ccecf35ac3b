package com.velralio.smartdeviceconnector.model.storage.lynx.api;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;

/**
 * Interface of listeners for getImage callbacks
 *
 */
public interface GetImageHttpResponseListener {

	/**
	 * Callback function for the getImage use case
	 *
	 * @param isSuccess Result if processing was successfully
	 * @param contentType Response content type. (JSON / JPEG)
	 * @param data Dealt with images will be stored in a stream.
	 * @param errorInfo Error information
	 * @param errorMessageId ID of the messages describing error conditions
	 */
	public void onImageResult(boolean isSuccess, LynxApiClient.ContentType contentType, ByteArrayInputStream data, JSONObject errorInfo, String errorMessageId);

}
