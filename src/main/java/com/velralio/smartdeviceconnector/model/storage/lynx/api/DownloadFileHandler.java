/*
 * Turns the HTTP response of a file download into one call of
 * DownloadFileHttpResponseListener.onDownloadFileResult. onSuccess reads the content type from the
 * headers and stores it. It then passes octet-stream bodies on as a stream and JSON bodies as a
 * parsed object, and reports failure for any other type. onFailure reports failure with the stored
 * content type and an error message ID parsed from the body.
 */
package com.velralio.smartdeviceconnector.model.storage.lynx.api;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.velralio.smartdeviceconnector.log.HttpLogger;

/**
 * <p>
 * This class handle the responses for downloadFile use case.
 * </p>
 * 
 */
class DownloadFileHandler extends LynxResponseHandler {

	private static final Logger LOG = LoggerFactory.getLogger(DownloadFileHandler.class);

	private DownloadFileHttpResponseListener listener = null;
	/**
	 * Set by onSuccess and read again by onFailure. ItfolderService builds a new handler for each
	 * request, so onFailure reports UNKNOWN unless onSuccess has already run on this instance.
	 */
	private LynxApiClient.ContentType contentType = LynxApiClient.ContentType.UNKNOWN;

	DownloadFileHandler(DownloadFileHttpResponseListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSuccess(int statusCode, com.velralio.smartdeviceconnector.model.http.HttpHeader[] headers, byte[] body) {
		LOG.trace("onSuccess(int, Header[], byte[]) - start");

		HttpLogger.logHttpResponse(LOG, statusCode, body, null);

		contentType = getContentType(headers);

		switch(contentType) {

		case OCTET_STREAM:
			handleStreamResponse(statusCode, headers, body);
			break;

		case JSON:
			handleJsonResponse(statusCode, headers, body);
			break;

		// Unrecognised content types report failure with a null content type rather than the
		// stored value.
		default:
			listener.onDownloadFileResult(false, null, null, null, null);
		}

		LOG.trace("onSuccess(int, Header[], byte[]) - end");
	}

	private void handleStreamResponse(int statusCode, com.velralio.smartdeviceconnector.model.http.HttpHeader[] headers, byte[] body){
		ByteArrayInputStream stream = toInputStream(body);
		// A null stream is reported as a failed download. On success only the data slot is filled;
		// the JSON path below fills the errorInfo slot instead.
		if (stream == null) {
			listener.onDownloadFileResult(false, contentType, null, null, null);
		} else {
			listener.onDownloadFileResult(true, contentType, stream, null, null);
		}
	}

	private void handleJsonResponse(int statusCode, com.velralio.smartdeviceconnector.model.http.HttpHeader[] headers, byte[] body){
		JSONObject json = parseJson(body);
		if(json == null){
			listener.onDownloadFileResult(false, contentType, null, null, null);
		} else {
			listener.onDownloadFileResult(true, contentType, null, json, null);
		}
	}

	@Override
	public void onFailure(int statusCode, com.velralio.smartdeviceconnector.model.http.HttpHeader[] headers, byte[] body, Throwable e) {
		LOG.trace("onFailure(int, Header[], byte[], Throwable) - start");

		HttpLogger.logHttpResponse(LOG, statusCode, body, e);

		// Parse error information from response
		String errorMessageId = parseErrorMessageId(body);

		listener.onDownloadFileResult(false, contentType, null, null, errorMessageId);

		LOG.trace("onFailure(int, Header[], byte[], Throwable) - end");
	}

}
