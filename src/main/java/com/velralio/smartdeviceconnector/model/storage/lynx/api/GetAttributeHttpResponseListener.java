package com.velralio.smartdeviceconnector.model.storage.lynx.api;

import org.json.JSONObject;

/**
 * <p>
 * This interface define the listener of getAttribute use case.
 * </p>
 *
 */
public interface GetAttributeHttpResponseListener {

	/**
	 * This function is to call listeners triggered after completion of getAttribute use case.
	 * <pre>
	 * 	- This method is called when the response is returned by the application
	 * 	- This method is called when an error occurred on application
	 * </pre>
	 * @param isSuccess Whether the request is successful
	 * @param data Json object of the response
	 * @param errorMessageId ID of the messages describing error conditions
	 */
	public void onAttributeResult(boolean isSuccess, JSONObject data, String errorMessageId);
}
