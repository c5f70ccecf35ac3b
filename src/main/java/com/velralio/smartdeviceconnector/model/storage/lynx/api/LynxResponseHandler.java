/*
 * Base class for the Lynx response handlers, with helpers that turn a raw response into a stream,
 * a JSON object, an error message ID or a content type. The helpers signal missing or malformed
 * input by returning null or UNKNOWN. Subclasses must supply onSuccess and onFailure.
 */
package com.velralio.smartdeviceconnector.model.storage.lynx.api;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import com.velralio.smartdeviceconnector.model.http.HttpHeader;
import com.velralio.smartdeviceconnector.model.http.HttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * レスポンス受信したときの処理. 共通となる変換処理を実装.<br>
 * 
 *
 */
abstract class LynxResponseHandler extends HttpResponseHandler {

	/** HTTPヘッダ Content-Type */
	private static final String CONTENT_TYPE_HEADER = "Content-Type";

	/** JSONのエラー配列のキー */
	private static final String ERRORS_KEY = "errors";
	/** JSONのエラーメッセージIDのキー */
	private static final String MESSAGE_ID_KEY = "message_id";

	/** バイト配列を文字列に変換する際のエンコーディング */
	private static final String CHARSET_NAME = "UTF-8";

	/**
	 * 受信したHTTPレスポンスのボディをInputStreamに変換する.<br>
	 * 
	 * @param body HTTPレスポンスのボディ
	 * @return 入力ストリーム
	 */
	protected ByteArrayInputStream toInputStream(byte[] body) {
		// A null body yields null, not an empty stream, so callers must check for it.
		if (body != null) {
			return new ByteArrayInputStream(body);
		} else {
			return null;
		}
	}

	/**
	 * 受信したHTTPレスポンスのボディからJSONを生成.<br>
	 * 
	 * 不正な形式だった場合は null を返す.<br>
	 * 
	 * @param body HTTPレスポンスのボディ
	 * @return JSON
	 */
	protected JSONObject parseJson(byte[] body) {
		if (body != null) {
			String jsonString;
			try {
				jsonString = new String(body, CHARSET_NAME);
				// The text must be a JSON object; a top-level array or invalid text raises
				// JSONException and becomes null.
				return new JSONObject(jsonString);
			} catch (UnsupportedEncodingException e) {
				return null;
			} catch (JSONException e) {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * 受信したHTTPレスポンスのボディからエラーメッセージIDを抽出.<br>
	 * 
	 * 抽出できなかった場合は nullを返す.<br>
	 * 
	 * @param body HTTPレスポンスのボディ
	 * @return エラーメッセージID 抽出できなかった場合は null
	 */
	protected String parseErrorMessageId(byte[] body) {
		try {
			// There is no null guard: a null body throws NullPointerException here, which is
			// caught below and turned into null.
			String jsonString = new String(body, CHARSET_NAME);
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray errorsJson = jsonObject.getJSONArray(ERRORS_KEY);
			// Only the first error counts; a missing errors key, a non-array value or an empty
			// array throws JSONException and yields null.
			JSONObject errorJson = errorsJson.getJSONObject(0);
			return errorJson.getString(MESSAGE_ID_KEY);
		} catch (UnsupportedEncodingException e) {
			return null;
		} catch (JSONException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	/**
	 * 受信したHTTPレスポンスのヘッダからContentTypeを取得.<br>
	 * 
	 * @param headers HTTPレスポンスのヘッダ
	 * @return ContentType HTTPレスポンスヘッダに含まれていない場合は ContentType.UNKNOWN を返す
	 */
	protected LynxApiClient.ContentType getContentType(HttpHeader[] headers) {
		if (headers != null && headers.length >= 1) {
			String contentType = null;
			for (HttpHeader header : headers) {
				// The match is case-sensitive, so a header named content-type is not found; the
				// first matching header wins.
				if (CONTENT_TYPE_HEADER.equals(header.getName())) {
					contentType = header.getValue();
					break;
				}
			}
			for (LynxApiClient.ContentType c : LynxApiClient.ContentType.values()) {
				// When no Content-Type header was found, contentType is null, equals returns false
				// for every constant, and the result is UNKNOWN.
				if (c.getMimeType().equals(contentType)) {
					return c;
				}
			}
		}
		return LynxApiClient.ContentType.UNKNOWN;
	}

	@Override
	public abstract void onFailure(int statusCode, HttpHeader[] headers, byte[] responseBody, Throwable error);

	@Override
	public abstract void onSuccess(int statusCode, HttpHeader[] headers, byte[] responseBody);

}
