/*
 * Turns the HTTP response of a getImage request into one call of
 * GetImageHttpResponseListener.onImageResult. onSuccess stores the content type read from the
 * headers. It passes JPEG bodies on as a stream and JSON bodies as a parsed object, and reports
 * failure for any other type. onFailure reports failure with the stored content type and an error
 * message ID parsed from the body.
 */
package com.velralio.smartdeviceconnector.model.storage.lynx.api;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.velralio.smartdeviceconnector.log.HttpLogger;

class GetImageHandler extends LynxResponseHandler {

	private static final Logger LOG = LoggerFactory.getLogger(GetImageHandler.class);

	private GetImageHttpResponseListener listener = null;
	/**
	 * Stays UNKNOWN until onSuccess runs. ItfolderService makes one handler per request, so
	 * onFailure normally reports UNKNOWN.
	 */
	private LynxApiClient.ContentType contentType = LynxApiClient.ContentType.UNKNOWN;

	GetImageHandler(GetImageHttpResponseListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSuccess(int statusCode, com.velralio.smartdeviceconnector.model.http.HttpHeader[] headers, byte[] body) {
		LOG.trace("onSuccess(int, Header[], byte[]) - start");

		HttpLogger.logHttpResponse(LOG, statusCode, body, null);

		contentType = getContentType(headers);
		switch(contentType) {

		case JPEG:
			handleBinaryResponse(statusCode, headers, body);
			break;

		case JSON:
			handleJsonResponse(statusCode, headers, body);
			break;

		default:
			// The content type passed here is null, unlike the other failure paths, which pass the
			// stored type.
			listener.onImageResult(false, null, null, null, null);
		}

		LOG.trace("onSuccess(int, Header[], byte[]) - end");
	}

	private void handleBinaryResponse(int statusCode, com.velralio.smartdeviceconnector.model.http.HttpHeader[] headers, byte[] body) {
		ByteArrayInputStream stream = toInputStream(body);
		if (stream == null) {
			listener.onImageResult(false, contentType, null, null, null);
		} else {
			listener.onImageResult(true, contentType, stream, null, null);
		}
	}

	private void handleJsonResponse(int statusCode, com.velralio.smartdeviceconnector.model.http.HttpHeader[] headers, byte[] body) {
		JSONObject json = parseJson(body);
		// A null parse result counts as failure. On success the JSON goes in the errorInfo slot
		// and the data slot stays null.
		if (json == null) {
			listener.onImageResult(false, contentType, null, null, null);
		} else {
			listener.onImageResult(true, contentType, null, json, null);
		}
	}

	@Override
	public void onFailure(int statusCode, com.velralio.smartdeviceconnector.model.http.HttpHeader[] headers, byte[] body, Throwable e) {
		LOG.trace("onFailure(int, Header[], byte[], Throwable) - start");

		HttpLogger.logHttpResponse(LOG, statusCode, body, e);

		// Parse error information from response
		String errorMessageId = parseErrorMessageId(body);

		listener.onImageResult(false, contentType, null, null, errorMessageId);

		LOG.trace("onFailure(int, Header[], byte[], Throwable) - end");
	}

}
