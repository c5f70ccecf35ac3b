/*
 * Turns the HTTP response of a request whose reply is a JSON object into one call of
 * JsonResponseListener.onJsonResult. onSuccess decodes the body as UTF-8 and parses it into a
 * JSONObject, reporting failure for a null body or a parse error. onFailure reports failure with
 * an error message ID parsed from the body. The headers are never inspected.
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
 * This class handle JSON responses.
 * </p>
 *
 */
class JsonResponseHandler extends LynxResponseHandler {

	private static final Logger LOG = LoggerFactory.getLogger(JsonResponseHandler.class);

	private JsonResponseListener listener;

	JsonResponseHandler(JsonResponseListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSuccess(int statusCode, com.velralio.smartdeviceconnector.model.http.HttpHeader[] headers, byte[] body) {
		LOG.trace("onSuccess(int, Header[], byte[]) - start");

		HttpLogger.logHttpResponse(LOG, statusCode, body, null);

		// A null body fails at once and skips the end trace, because the method returns here.
		if (body == null) {
			listener.onJsonResult(false, null, null);
			return;
		}

		try {
			String s = new String(body, "UTF-8");
			// A top-level JSON array, plain text or an empty body throws JSONException and is
			// reported as failure with a null message ID.
			JSONObject jsonObj = new JSONObject(s);
			listener.onJsonResult(true, jsonObj, null);
		} catch (UnsupportedEncodingException e) {
			LOG.warn("onSuccess(int, Header[], byte[])", e);
			listener.onJsonResult(false, null, null);
		} catch (JSONException e) {
			LOG.warn("onSuccess(int, Header[], byte[])", e);
			listener.onJsonResult(false, null, null);
		}

		LOG.trace("onSuccess(int, Header[], byte[]) - end");
	}

	@Override
	public void onFailure(int statusCode, com.velralio.smartdeviceconnector.model.http.HttpHeader[] headers, byte[] body, Throwable e) {
		LOG.trace("onFailure(int, Header[], byte[], Throwable) - start");

		HttpLogger.logHttpResponse(LOG, statusCode, body, e);

		// Parse error information from response
		String errorMessageId = parseErrorMessageId(body);

		listener.onJsonResult(false, null, errorMessageId);

		LOG.trace("onFailure(int, Header[], byte[], Throwable) - end");
	}

}
