/*
 * Reports the result of a Lynx login request to a LoginResultCallback as a boolean plus an error
 * message ID. A failure response is logged with its Throwable, and its JSON body is searched for
 * the first error's message_id. A success response counts only when the status is exactly 200; its
 * body is logged but not parsed.
 */
package com.velralio.smartdeviceconnector.model.storage.lynx.api;

import com.velralio.smartdeviceconnector.log.HttpLogger;
import com.velralio.smartdeviceconnector.model.http.HttpHeader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lynxログイン処理の結果を処理.<br>
 *
 */
class LoginResponseHandler extends LynxResponseHandler {
	private static final Logger logger = LoggerFactory.getLogger(LoginResponseHandler.class);

	private LoginResultCallback callback;

	/**
	 * Constructor.<br>
	 * 
	 * @param callback 結果を通知するコールバック
	 */
	LoginResponseHandler(LoginResultCallback callback) {
		this.callback = callback;
	}

	/*
	 * (非 Javadoc)
	 * @see com.velralio.smartdeviceconnector.model.http.HttpResponseHandler#onFailure(int, HttpHeader[], byte[], Throwable)
	 */
	@Override
	public void onFailure(int statusCode, HttpHeader[] headers, byte[] responseBody, Throwable error) {
		logger.trace("onFailure(int, Header[], byte[], Throwable) - start");

		// レスポンスをログに出力
		HttpLogger.logHttpResponse(logger, statusCode, responseBody, error);

		// Falls back to null when the body is missing or has no errors entry carrying message_id.
		String messageId = parseErrorMessageId(responseBody);
		callback.onResult(false, messageId);
		logger.trace("onFailure(int, Header[], byte[], Throwable) - end");
	}

	/*
	 * (非 Javadoc)
	 * @see com.velralio.smartdeviceconnector.model.http.HttpResponseHandler#onSuccess(int, HttpHeader[], byte[])
	 */
	@Override
	public void onSuccess(int statusCode, HttpHeader[] headers, byte[] responseBody) {
		logger.trace("onSuccess(int, Header[], byte[]) - start");

		// レスポンスをログに出力
		HttpLogger.logHttpResponse(logger, statusCode, responseBody, null);

		if (statusCode == 200) {
			callback.onResult(true, null);
			logger.trace("onSuccess(int, Header[], byte[]) - end");
			// Returning here keeps the false result below from being sent as a second callback.
			return;
		}

		callback.onResult(false, null);
		logger.trace("onSuccess(int, Header[], byte[]) - end");
	}

}
