package com.velralio.smartdeviceconnector.model.storage.lynx.api;

import java.io.ByteArrayInputStream;

/**
 * <p>
 * This interface define the lister of getThumbnail use case.
 * </p>
 * 
 */
public interface GetThumbnailHttpResponseListener {

	/**
	 * This function is to call listeners triggered after completion of getThumbnail use case.
	 * <pre>
	 * 	- This method is called when the response is returned by the application
	 * 	- This method is called when an error occurred on application
	 * </pre>
	 * @param isSuccess Whether its download is successful
	 * @param data If a thumbnail is obtained, the dealt with thumbnail will be stored in stream
	 * @param errorMessageId ID of the messages describing error conditions
	 */
	public void onThumbnailResult(boolean isSuccess, ByteArrayInputStream data, String errorMessageId);

}
