/*
 * Performs login and logout against the Lynx server with POST requests to
 * /1/system/operation/login and /1/system/operation/logout. An instance is built with only a host,
 * so it skips the common API headers. Login sends its own Basic authorization, built from the user
 * name and password passed to it. Logout sends no authorization, only the app name and version,
 * plus a JSON body that carries the autoLogout flag. Both requests go through the base class's TLS
 * socket-factory setup and a 60-second timeout, and both report through handlers that wrap the
 * caller's listener.
 */
package com.velralio.smartdeviceconnector.model.storage.lynx.api;

import android.content.Context;

import com.velralio.smartdeviceconnector.log.HttpLogger;
import com.velralio.smartdeviceconnector.model.http.HttpClient;
import com.velralio.smartdeviceconnector.model.http.entity.JsonStringEntity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lynxログインの実行.
 *
 */
public class LynxLoginApi extends LynxApiClient {

	/** ログインURL フォーマット */
	private static final String LOGIN_URL_FORMAT = "https://%s" + "/1/system/operation/login"; 
	/** ログアウトURL フォーマット */
	private static final String LOGOUT_URL_FORMAT = "https://%s" + "/1/system/operation/logout";

	/** リクエストヘッダ 認証 */
	private static final String AUTH_HEADER = "Authorization";
	/** リクエストヘッダ クライアントアプリケーション名 */
	private static final String CLIENT_APP_NAME_HEADER = "X-Client-App-Name";
	/** リクエストヘッダ クライアントアプリケーションバージョン */
	private static final String CLIENT_APP_VERSION_HEADER = "X-Client-App-Version";
	
	/** リクエストヘッダ クライアントアプリケーション名 値 */
	private static final String CLIENT_APP_NAME = "SmartDeviceConnector for Android";
	/** リクエストヘッダ 認証 値（接頭辞）*/
	private static final String BASIC_PREFIX = "Basic ";
	
	/** ログアウト時のessageParams自動ログアウトキー */
	private static final String AUTO_LOGOUT_KEY = "autoLogout";
	
	/** ログアウトするときのHTTP通信のタイムアウト値（ミリ秒） */
	private static final int TIMEOUT_MS = 60 * 1000; // 60sec

	/**
	 * ロガー.<br>
	 */
	private static final Logger logger = LoggerFactory.getLogger(LynxLoginApi.class);
	
	/**
	 * Constructor.<br>
	 * @param host host part of target URL
	 * (e.g. xxx.xxx.xxx.xxx:##### or id.lynx.example:#####)
	 */
	public LynxLoginApi(String host) {
		// ログイン／ログアウトの場合、userName, password, accessDeviceは不要（null）
		super(host, null, null, null);
	}

	/**
	 * Lynxへログインする.<br>
	 * 
	 * @param userName
	 * @param password
	 * @param listener
	 */
	public void login(String userName, String password, JsonResultListener listener) {
		logger.trace("login(String, String, LoginHttpResponseListener) - start");

		String url = String.format(LOGIN_URL_FORMAT, host);
		HttpLogger.logHttpRequest(logger, url, "POST");

		// Credentials are encoded on each call instead of being taken from the constructor,
		// because this instance was built with a null user and password.
		String encodedUserNameAndPassword = encodeUserNameAndPassword(userName, password);

		HttpClient client = new HttpClient();
		client.initialize();

		// No common API header needed.
		client.addHeader(AUTH_HEADER, BASIC_PREFIX + encodedUserNameAndPassword);
		client.addHeader(CLIENT_APP_NAME_HEADER, CLIENT_APP_NAME);
		// appVersion is still set by the base constructor, even though the other constructor
		// arguments were null.
		client.addHeader(CLIENT_APP_VERSION_HEADER, appVersion);

		// サーバ証明書を常に許可する
		client = addNoCheckSSLSocketFactory(client);
		// This is the same 60 000 ms as the base class timeout, kept here as a separate constant.
		client.setTimeoutMillis(TIMEOUT_MS);

		JsonResultHandler handler = new JsonResultHandler(listener);
		// Login sends an empty POST body; the credentials travel only in the Authorization header.
		client.postEmpty(url, handler);

		logger.trace("login(String, String, LoginHttpResponseListener) - end");
	}

	/**
	 * Lynxからログアウトする.<br>
	 * 
	 * @param isBkand バックグランドの呼び出し=true、非バックグランドの呼び出し=false
	 * @param context Android Context
	 * @param listener
	 */
	public void logout(boolean isBkand, Context context, CreateFolderResultListener listener) {
		logger.trace("logout(boolean, Context, LogoutHttpResponseListener) - start");

		String url = String.format(LOGOUT_URL_FORMAT, host);
		HttpLogger.logHttpRequest(logger, url, "POST");

		// Logout sends neither an Authorization nor an Access-Device header.
		HttpClient client = new HttpClient();
		client.initialize();

		// No common API header needed.
		client.addHeader(CLIENT_APP_NAME_HEADER, CLIENT_APP_NAME);
		client.addHeader(CLIENT_APP_VERSION_HEADER, appVersion);

		// サーバ証明書を常に許可する
		client = addNoCheckSSLSocketFactory(client);
		client.setTimeoutMillis(TIMEOUT_MS);

		// autoLogoutフラグをセットする
		try {
			JSONObject jsonParams = new JSONObject();
			// Example: isBkand true gives the request body {"autoLogout":true}.
			jsonParams.put(AUTO_LOGOUT_KEY, isBkand);

			// The body is encoded as UTF-8; the UnsupportedEncodingException branch below handles
			// the exception this constructor declares.
			JsonStringEntity params = new JsonStringEntity(jsonParams.toString(), "UTF-8");
			CreateFolderResponseHandler handler = new CreateFolderResponseHandler(listener);
			// The request is sent with the Content-Type "application/json" and the given Android
			// context.
			client.post(context, url, params, ContentType.JSON.getMimeType(), handler);
		} catch (JSONException e) {
			// On either exception no request is sent and the listener is never called, so the
			// caller receives no result for this logout.
			logger.warn("logout(boolean, Context, LogoutHttpResponseListener)", e);
			logger.trace("logout(boolean, Context, LogoutHttpResponseListener) - end");
			return;
		} catch (UnsupportedEncodingException e) {
			logger.warn("logout(boolean, Context, LogoutHttpResponseListener)", e);
			logger.trace("logout(boolean, Context, LogoutHttpResponseListener) - end");
			return;
		}

		logger.trace("logout(boolean, Context, LogoutHttpResponseListener) - end");
	}

}
