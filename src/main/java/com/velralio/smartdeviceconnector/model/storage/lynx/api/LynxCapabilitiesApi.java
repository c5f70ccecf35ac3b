/*
 * Fetches the Lynx server's capability JSON with an authenticated GET to /1/capabilities on the
 * configured host. It relies on the base class for the credential, device and version headers, the
 * TLS setup and the timeout. The response goes to a JsonResponseHandler that wraps the caller's
 * listener.
 */
package com.velralio.smartdeviceconnector.model.storage.lynx.api;

import com.velralio.smartdeviceconnector.log.HttpLogger;
import com.velralio.smartdeviceconnector.model.http.HttpClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * サーバ能力情報の取得.<br>
 * 
 *
 */
public class LynxCapabilitiesApi extends LynxApiClient {

	private static final Logger logger = LoggerFactory.getLogger(LynxCapabilitiesApi.class);

	/** サーバ能力情報URL フォーマット */
	private static final String CAPABILITIES_URL_FORMAT = "https://%s" + "/1/capabilities";

	/**
	 * Constructor.<br>
	 * 
	 * @param host ホスト部分
	 * @param userName ユーザ名
	 * @param password パスワード
	 * @param accessDevice アクセスデバイス
	 */
	public LynxCapabilitiesApi(String host, String userName, String password, String accessDevice) {
		super(host, userName, password, accessDevice);
	}

	/**
	 * Lynxサーバ能力情報のJSONを取得する。
	 * 
	 * @param listener
	 */
	public void getCapabilities(JsonResponseListener listener) {
		logger.trace("getCapabilities(GetCapabilitiesHttpResponseListener) - start");

		String url = String.format(CAPABILITIES_URL_FORMAT, host);
		HttpLogger.logHttpRequest(logger, url, "GET");

		HttpClient httpClient = new HttpClient();
		httpClient.initialize();

		// The method returns nothing; the listener receives the outcome only through this handler.
		addCommonApiHeaderWithTimeout(httpClient).get(url, new JsonResponseHandler(listener));

		logger.trace("getCapabilities(GetCapabilitiesHttpResponseListener) - end");
	}

}
