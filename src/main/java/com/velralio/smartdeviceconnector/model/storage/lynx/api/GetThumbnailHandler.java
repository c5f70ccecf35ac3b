/*
 * Turns the HTTP response of a getThumbnail request into one call of
 * GetThumbnailHttpResponseListener.onThumbnailResult. Unlike the image and PDF handlers, onSuccess
 * ignores the content type and wraps any non-null body in a stream. onFailure reports failure with
 * an error message ID parsed from the body.
 */
package com.velralio.smartdeviceconnector.model.storage.lynx.api;

import java.io.ByteArrayInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.velralio.smartdeviceconnector.log.HttpLogger;

/**
 * <p>
 * This class handle the responses of getThumbnail use case.
 * </p>
 * 
 */
class GetThumbnailHandler extends LynxResponseHandler {

	private static final Logger LOG = LoggerFactory.getLogger(GetThumbnailHandler.class);

	private GetThumbnailHttpResponseListener listener;

	GetThumbnailHandler(GetThumbnailHttpResponseListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSuccess(int statusCode, com.velralio.smartdeviceconnector.model.http.HttpHeader[] headers, byte[] body) {
		LOG.trace("onSuccess(int, Header[], byte[]) - start");

		HttpLogger.logHttpResponse(LOG, statusCode, body, null);

		// Any non-null body is reported as a thumbnail, including an empty one or a JSON error
		// body; only a null body fails.
		if (body != null) {
			ByteArrayInputStream ibody = new ByteArrayInputStream(body);
			listener.onThumbnailResult(true, ibody, null);
			// The end trace is logged on both return paths.
			LOG.trace("onSuccess(int, Header[], byte[]) - end");
			return;
		}
		listener.onThumbnailResult(false, null, null);
		LOG.trace("onSuccess(int, Header[], byte[]) - end");
	}

	@Override
	public void onFailure(int statusCode, com.velralio.smartdeviceconnector.model.http.HttpHeader[] headers, byte[] body, Throwable e) {
		LOG.trace("onFailure(int, Header[], byte[], Throwable) - start");

		HttpLogger.logHttpResponse(LOG, statusCode, body, e);

		// Parse error information from response
		String errorMessageId = parseErrorMessageId(body);

		listener.onThumbnailResult(false, null, errorMessageId);
		
		LOG.trace("onFailure(int, Header[], byte[], Throwable) - end");
	}

}
