/*
 * Formats HTTP request and response log lines for a logger supplied by the caller. Requests go out
 * at INFO with the method and only the URL's scheme and path, so host and query are never written.
 * Responses are classified by status class: 1xx and 2xx are logged at INFO, everything else at
 * ERROR. A passed throwable is logged separately at WARN.
 */
package com.velralio.smartdeviceconnector.log;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;

import org.slf4j.Logger;

/**
 * 通信ログ記録時のヘルパクラスです。
 *
 */
public final class HttpLogger {
	// HTTP通信情報ログのプリフィックス文字列
	private final static String requestPrefix =  "httpRequest : ";
	private final static String responsePrefix = "httpResponse : ";

	// HTTP通信ログの編集に使用する定数
	private final static int statusClassDivisor		  = 100;
	/**
	 * Each constant is a status code divided by the divisor, e.g. 404 / 100 = 4 for client errors;
	 * being compile-time constants they can act as switch labels.
	 */
	private final static int statusInformational	  = (100 / statusClassDivisor);
	private final static int statusSuccess			  = (200 / statusClassDivisor);
	private final static int statusRedirection		  = (300 / statusClassDivisor);
	private final static int statusClientError		  = (400 / statusClassDivisor);
	private final static int statusServerError		  = (500 / statusClassDivisor);

	/**
	 * 隠しコンストラクタ
	 */
	private HttpLogger() {}

	/**
	 * HTTP通信リクエスト内容をログ記録する。
	 *
	 * @param url リクエストURL
	 * @param method 取引名称
	 */
	public static void logHttpRequest(Logger logger, String url, String method) {
		// URL
		URI uri;
		// A URL that fails to parse is dropped silently, with nothing logged.
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			// ログ不正
			return;
		}

		logger.info(requestPrefix + "[" + method + "]" + uri.getScheme() + uri.getPath());
	}

	/**
	 * HTTP通信レスポンス内容をログ記録する。
	 *
	 * @param statusCode HTTPステータスコード
	 * @param body レスポンスボティ
	 * @param throwable 例外
	 */
	public static void logHttpResponse(Logger logger, int statusCode, byte[] body, Throwable throwable) {
		// ステータス（1xx・2xx以外はエラーとして記録する）
		boolean isError = true;
		boolean checkBody = false;
		switch (statusCode / statusClassDivisor) {
		case statusInformational:
		case statusSuccess:
			isError = false;
			break;
		case statusRedirection:
		case statusClientError:
		case statusServerError:
			checkBody = true;
			break;
		// Codes outside 100 to 599, such as 99 or 600, stay errors, but their body is not decoded,
		// so the error line carries an empty body.
		default:
			break;
		}

		// ボディ
		String bodyString = "";
		if (checkBody) {
			if (body != null) {
				try {
					bodyString = new String(body, "UTF-8");
				} catch (UnsupportedEncodingException UnsupportedEncodingException) {
					bodyString = "";
				}
			}
		}

		// ログ記録
		if (isError) {
			logger.error(responsePrefix + "[" + statusCode + "]" + bodyString);
		}
		else {
			logger.info(responsePrefix + "[" + statusCode + "]");
		}

		// 例外
		if (throwable != null) {
			logger.warn(responsePrefix + "Throwable", throwable);
		}
	}

}
