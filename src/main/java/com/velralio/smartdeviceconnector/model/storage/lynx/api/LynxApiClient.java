/*
 * Holds the shared setup for calls to the Lynx web API. Subclasses pass the host and login data to
 * the constructor, which stores the host, a Base64 "user:password" string and the app's version
 * name. Before a request, a subclass creates and initializes an HttpClient and passes it through
 * addCommonApiHeaderWithTimeout. That method adds the authorization, device, app-name and
 * app-version headers, sets the TLS socket factory and hostname verifier through
 * addNoCheckSSLSocketFactory, and applies a 60-second timeout. The fields are set once in the
 * constructor and afterwards only read.
 */
package com.velralio.smartdeviceconnector.model.storage.lynx.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.http.HttpClient;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for Lynx Web API. <br>
 */
public abstract class LynxApiClient {

	/** リクエストヘッダ 認証 */
	private static final String AUTH_HEADER = "Authorization";
	/** リクエストヘッダ アクセスデバイス */
	private static final String ACCESS_DEVICE_HEADER = "Access-Device";
	/** リクエストヘッダ クライアントアプリケーション名 */
	private static final String CLIENT_APP_NAME_HEADER = "X-Client-App-Name";
	/** リクエストヘッダ クライアントアプリケーションバージョン */
	private static final String CLIENT_APP_VERSION_HEADER = "X-Client-App-Version";

	/** リクエストヘッダ クライアントアプリケーション名 値 */
	private static final String CLIENT_APP_NAME = "SmartDeviceConnector for Android";
	/** リクエストヘッダ 認証 値（接頭辞）*/
	private static final String BASIC_PREFIX = "Basic ";
	/** リクエストパラメータ アクセス場所フォーマット */
	private static final String ACCESS_LOCATION_FORMAT = "accessLocation=%f;%f";

	/**
	 * ロガー.<br>
	 */
	private static final Logger logger = LoggerFactory.getLogger(LynxApiClient.class);

	/** 通信のタイムアウト値（ミリ秒） */
	private static final int TIMEOUT_MS = 60 * 1000; // 60sec

	/**
	 * Content-Type HTTPヘッダの値.<br>
	 * 
	 *
	 */
	public enum ContentType {
		/** JSON */
		JSON("application/json"),
		/** Octet stream */
		OCTET_STREAM("application/octet-stream"),
		/** PDF */
		PDF("application/pdf"),
		/** JPEG */
		JPEG("image/jpeg"),
		/** 未設定 */
		UNKNOWN("unknown");

		private String mimeType;

		private ContentType(String mimeType) {
			this.mimeType = mimeType;
		}

		public String getMimeType() {
			return mimeType;
		}
	}

	/**
	 * オペレーションタイプ.<br>
	 * 
	 *
	 */
	public enum OperationType {
		/** 同期 */
		START_SYNC("startSync"),
		/** 非同期 */
		START_ASYNC("startAsync"),
		/** 実行結果の都度確認 */
		QUERY_STATUS("queryStatus"),
		/** 実行結果の一括確認 */
		GET_RESULT("getResult"),
		/** 未設定 */
		UNKNOWN("unknown");
		private String operationName;

		private OperationType(String opType) {
			this.operationName = opType;
		}

		public String getOperationName() {
			return operationName;
		}
	}

	/**
	 * Base64 of "user:password", built once in the constructor and sent after "Basic " by
	 * addCommonApiHeader.
	 */
	protected String encodedCredentials = null;
	/**
	 * Sent unchanged as the Access-Device header value.
	 */
	protected String accessDevice = null;
	/**
	 * Version name from the package manager, or "" when the lookup throws.
	 */
	protected String appVersion = null;
	protected String host;

	/**
	 * Constructor.<br>
	 * @param host host part of target URL 
	 * (e.g. 192.168.100.11:11580 or 192.168.100.11:11443 or edms.lynx.example)
	 * @param user user name for login
	 * @param password password
	 * @param accessDevice access device
	 */
	protected LynxApiClient(String host, String user, String password, String accessDevice) {
		// Credentials are encoded immediately. Java string concatenation turns a null user or
		// password into the text "null" inside the encoded value.
		this.host = host;

		// パラメータを編集してListにセットする
		this.encodedCredentials = encodeUserNameAndPassword(user, password);
		this.accessDevice = accessDevice;

		// アプリケーションバージョンを取得する
		this.appVersion = getApplicationVersion();
	}

	/**
	 * Returns the application version of SDC.
	 * @return application version of SDC
	 */
	private String getApplicationVersion() {
		logger.trace("getApplicationVersion() - start");

		// The empty string is the value returned when the package lookup throws.
		String appVersion = "";

		Context context = MyApplication.getAppContext();
		PackageManager packageManager = context.getPackageManager();
		try {
			// Flags 0 asks for the basic PackageInfo of this app's own package, which carries
			// versionName.
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0 );
			appVersion = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			logger.warn("getApplicationVersion()", e);
			appVersion = "";
		}

		logger.trace("getApplicationVersion() - end");
		return appVersion;
	}

	/**
	 * Adds headers common to Lynx API to arranged HttpClient.
	 * 
	 * @param client HttpClient organized header implementation
	 * @return HttpClient with headers added
	 */
	protected HttpClient addCommonApiHeader(HttpClient client) {
		logger.trace("addCommonApiHeader(AsyncHttpClient) - start");

		// Example: credentials "u:p" encode to "dTpw", giving the header value "Basic dTpw".
		client.addHeader(AUTH_HEADER, BASIC_PREFIX + this.encodedCredentials);
		client.addHeader(ACCESS_DEVICE_HEADER, this.accessDevice);
		client.addHeader(CLIENT_APP_NAME_HEADER, CLIENT_APP_NAME);
		client.addHeader(CLIENT_APP_VERSION_HEADER, this.appVersion);

		logger.trace("addCommonApiHeader(AsyncHttpClient) - end");
		return client;
	}

	/**
	 * Adds headers common to Lynx API to arranged HttpClient. <br>
	 * For communication with server certificates, it always allow and set with a timeout value.
	 * 
	 * @param client HttpClient organized header implementation
	 * @return HttpClient with headers added
	 */
	protected HttpClient addCommonApiHeaderWithTimeout(HttpClient client) {
		// Header setup and TLS setup are chained on the same client, then the timeout of 60 000 ms
		// is applied. The callers in this document call HttpClient.initialize before passing the
		// client here.
		client = addNoCheckSSLSocketFactory(addCommonApiHeader(client));
		client.setTimeoutMillis(TIMEOUT_MS);
		return client;
	}

	/**
	 * Configure the HttpCilent so that it always allows server certificates. <br>
	 * 
	 * @param httpClient HttpClient configured
	 * @return HttpClient with server certificates allowed
	 */
	protected HttpClient addNoCheckSSLSocketFactory(HttpClient httpClient) {
		logger.trace("addNoCheckSSLSocketFactory(AsyncHttpClient) - start");

		// Both stay null if any step below throws before they are assigned, and they are passed to
		// setSslSocketFactory in that state.
		X509TrustManager trustManager = null;
		SSLSocketFactory socketFactory = null;

		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);

			SSLContext sslContext = SSLContext.getInstance("TLS");

			X509TrustManager[] trustManagers = {
					new X509TrustManager() {

						@Override
						public X509Certificate[] getAcceptedIssuers() {
							return new X509Certificate[0];
						}

						@Override
						public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        // Nothing to do
                        }

						@Override
						public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
						// nothing to do
						}
					}};
			// The trust manager given to the SSLContext is kept so the same instance can be passed
			// along with the socket factory.
			trustManager = trustManagers[0];
			// Null key managers mean the client offers no certificate of its own.
			sslContext.init(null, trustManagers, new SecureRandom());
			socketFactory = sslContext.getSocketFactory();
			// This verifier is set only when every step above succeeds; an exception skips this
			// call.
			httpClient.setHostnameVerifier(new HostnameVerifier() {

				@Override
				public boolean verify(String host, SSLSession session) {
					// always allow.
					return true;
				}
			});
		} catch (CertificateException e) {
			// Each failure is only logged, and the method still returns the same client.
			logger.warn("addNoCheckSSLSocketFactory(AsyncHttpClient)", e);
		} catch (NoSuchAlgorithmException e) {
			logger.warn("addNoCheckSSLSocketFactory(AsyncHttpClient)", e);
		} catch (KeyStoreException e) {
			logger.warn("addNoCheckSSLSocketFactory(AsyncHttpClient)", e);
		} catch (KeyManagementException e) {
			logger.warn("addNoCheckSSLSocketFactory(AsyncHttpClient)", e);
		} catch (IOException e) {
			logger.warn("addNoCheckSSLSocketFactory(AsyncHttpClient)", e);
		}

		// 失敗時も取得できた値のまま設定する
		httpClient.setSslSocketFactory(socketFactory, trustManager);

		logger.trace("addNoCheckSSLSocketFactory(AsyncHttpClient) - end");
		return httpClient;
	}

	/**
	 * Returns a string encoding the user name and password.
	 * @param userName user name
	 * @param password password
	 * @return Base64 of the user name and password
	 */
	protected String encodeUserNameAndPassword(String userName, String password) {
		logger.trace("encodeUserNameAndPassword(String, String) - start");

		// The name and password are joined with a colon, as HTTP Basic credentials require.
		// getBytes uses the platform default charset, which is UTF-8 on Android.
		String sourceCredentials = userName + ":" + password;
		// URL_SAFE uses '-' and '_' in place of '+' and '/'. NO_WRAP leaves out line breaks, which
		// would otherwise split the header value for long credentials.
		String encodedCredentials = Base64.encodeToString(sourceCredentials.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

		logger.trace("encodeUserNameAndPassword(String, String) - end");
		return encodedCredentials;
	}

	/**
	 * Returns parameter string set "accessLocation" query parameter. <br>
	 * set to accessLocation=unknown.
	 * 
	 * @return parameter string set "accessLocation" query parameter
	 */
	protected String getAccessLocationQuery() {
		logger.trace("getAccessLocationQuery() - start");

		String accessLocationQuery;
		// Always returns the fixed text "accessLocation=unknown", whatever the device's location.
		accessLocationQuery = "accessLocation=unknown";

		logger.trace("getAccessLocationQuery() - end");
		return accessLocationQuery;
	}
}
