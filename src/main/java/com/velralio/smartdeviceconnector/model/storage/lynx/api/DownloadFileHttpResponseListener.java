package com.velralio.smartdeviceconnector.model.storage.lynx.api;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;

/**
 * <p>
 * This interface define the listener of downloadFile use case.
 * </p>
 * 
 */
public interface DownloadFileHttpResponseListener {

	/**
	 * This function is to call listeners triggered after completion of downloadFile use case.
	 * <pre>
	 * 	- This method is called when the response is returned by the application
	 * 	- This method is called when an error occurred on application
	 * </pre>
	 * @param isSuccess Whether its download is successful
	 * @param contentType Response's content type(json / octet stream)
	 * @param data Stream that's downloaded
	 * @param errorInfo Error information
	 * @param errorMessageId ID of the messages describing error conditions
	 */
	public void onDownloadFileResult(boolean isSuccess, LynxApiClient.ContentType contentType, ByteArrayInputStream data, JSONObject errorInfo, String errorMessageId);

}
