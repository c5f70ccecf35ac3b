/*
 * Turns the HTTP response of a getPdf request into one call of
 * GetPdfHttpResponseListener.onPdfResult. onSuccess stores the content type read from the headers.
 * It passes PDF bodies on as a stream and JSON bodies as a parsed object, and reports failure for
 * any other type. onFailure reports failure with the stored content type and an error message ID
 * parsed from the body.
 */
package com.velralio.smartdeviceconnector.model.storage.lynx.api;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.velralio.smartdeviceconnector.log.HttpLogger;

class GetPdfHandler extends LynxResponseHandler {

	private static final Logger LOG = LoggerFactory.getLogger(GetPdfHandler.class);

	private GetPdfHttpResponseListener listener = null;
	/**
	 * Read back by onFailure; it stays UNKNOWN unless onSuccess has already run on this same
	 * instance.
	 */
	private LynxApiClient.ContentType contentType = LynxApiClient.ContentType.UNKNOWN;

	GetPdfHandler(GetPdfHttpResponseListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSuccess(int statusCode, com.velralio.smartdeviceconnector.model.http.HttpHeader[] headers, byte[] body) {
		LOG.trace("onSuccess(int, Header[], byte[]) - start");

		HttpLogger.logHttpResponse(LOG, statusCode, body, null);

		contentType = getContentType(headers);
		switch(contentType) {

		case PDF:
			handleStreamResponse(statusCode, headers, body);
			break;

		case JSON:
			handleJsonResponse(statusCode, headers, body);
			break;

		default:
			// Other content types, such as JPEG, report failure with a null content type.
			listener.onPdfResult(false, null, null, null, null);
		}

		LOG.trace("onSuccess(int, Header[], byte[]) - end");
	}

	private void handleStreamResponse(int statusCode, com.velralio.smartdeviceconnector.model.http.HttpHeader[] headers, byte[] body){
		ByteArrayInputStream stream = toInputStream(body);
		// A null stream counts as failure. On success only the data slot is filled, while the JSON
		// path fills errorInfo instead.
		if (stream == null) {
			listener.onPdfResult(false, contentType, null, null, null);
		} else {
			listener.onPdfResult(true, contentType, stream, null, null);
		}
	}

	private void handleJsonResponse(int statusCode, com.velralio.smartdeviceconnector.model.http.HttpHeader[] headers, byte[] body){
		JSONObject json = parseJson(body);
		if(json == null){
			listener.onPdfResult(false, contentType, null, null, null);
		} else {
			listener.onPdfResult(true, contentType, null, json, null);
		}
	}

	@Override
	public void onFailure(int statusCode, com.velralio.smartdeviceconnector.model.http.HttpHeader[] headers, byte[] body, Throwable e) {
		LOG.trace("onFailure(int, Header[], byte[], Throwable) - start");

		HttpLogger.logHttpResponse(LOG, statusCode, body, e);

		// Parse error information from response
		String errorMessageId = parseErrorMessageId(body);

		listener.onPdfResult(false, contentType, null, null, errorMessageId);

		LOG.trace("onFailure(int, Header[], byte[], Throwable) - end");
	}

}
