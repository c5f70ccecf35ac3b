package com.velralio.smartdeviceconnector.model.storage.lynx.api;

import org.json.JSONObject;

/**
 * <p>
 * This interface define the listener of JSON responses.
 * </p>
 *
 */
public interface JsonResponseListener {

	/**
	 * Callback function for a JSON response
	 *
	 * @param isSuccess Result if processing was successful.
	 * @param data The response json. will be null if no response.
	 * @param errorMessageId ID of the messages describing error conditions
	 */
	void onJsonResult(boolean isSuccess, JSONObject data, String errorMessageId);

}
