/*
 * Turns the HTTP response of a getAttribute request into one call of
 * GetAttributeHttpResponseListener.onAttributeResult. onSuccess decodes the body as UTF-8 and
 * parses it as a JSON object, reporting failure for a null body or a parse error. onFailure
 * reports failure with an error message ID parsed from the body. No content type is checked, so
 * any success body is treated as JSON.
 */
package com.velralio.smartdeviceconnector.model.storage.lynx.api;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.velralio.smartdeviceconnector.log.HttpLogger;

/**
 * <p>
 * This class handle the responses of getAttribute use case.
 * </p>
 */
class GetAttributeHandler extends LynxResponseHandler {

	private static final Logger LOG = LoggerFactory.getLogger(GetAttributeHandler.class);

	private GetAttributeHttpResponseListener listener;

	GetAttributeHandler(GetAttributeHttpResponseListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSuccess(int statusCode, com.velralio.smartdeviceconnector.model.http.HttpHeader[] headers, byte[] body) {
		LOG.trace("onSuccess(int, Header[], byte[]) - start");

		HttpLogger.logHttpResponse(LOG, statusCode, body, null);

		// Because this returns early, the end trace is not logged for a null body.
		if (body == null) {
			listener.onAttributeResult(false, null, null);
			return;
		}
		try {
			String s = new String(body, "UTF-8");
			// A body that is empty, or that holds a JSON array rather than an object, throws
			// JSONException and is reported as failure.
			JSONObject jsonObj = new JSONObject(s);
			listener.onAttributeResult(true, jsonObj, null);
		} catch (UnsupportedEncodingException e) {
			LOG.warn("onSuccess(int, Header[], byte[])", e);
			listener.onAttributeResult(false, null, null);
		} catch (JSONException e) {
			LOG.warn("onSuccess(int, Header[], byte[])", e);
			listener.onAttributeResult(false, null, null);
		}

		LOG.trace("onSuccess(int, Header[], byte[]) - end");
	}

	@Override
	public void onFailure(int statusCode, com.velralio.smartdeviceconnector.model.http.HttpHeader[] headers, byte[] body, Throwable e) {
		LOG.trace("onFailure(int, Header[], byte[], Throwable) - start");

		HttpLogger.logHttpResponse(LOG, statusCode, body, e);

		// Parse error information from response
		String errorMessageId = parseErrorMessageId(body);

		listener.onAttributeResult(false, null, errorMessageId);

		LOG.trace("onFailure(int, Header[], byte[], Throwable) - end");
	}

}
