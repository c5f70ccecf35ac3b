/*
 * Sends one synchronous HTTP request at a time with OkHttp and turns the outcome into a
 * RequestResult. Each send method builds a new Request and a new OkHttpClient from the shared
 * clientBuilder. execute then runs the call, passes the wrapped response to the ResponseHandler
 * and maps its verdict. setCredentials and setTimeout change state used by later sends. Redirects
 * are turned off in the constructor, so a 3xx response reaches the handler.
 */
package com.velralio.smartdeviceconnector.model.eas;

import android.text.TextUtils;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Call;
import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Route;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class EasHttpClient {
	private static final Logger log = LoggerFactory
			.getLogger(EasHttpClient.class);

	private static final String CONTENT_TYPE_HEADER = "Content-Type";
	private static final String CONTENT_LENGTH_HEADER = "Content-Length";

	private String username, password;

	private Request.Builder requestBuilder;
	private OkHttpClient.Builder clientBuilder;

	private Call activeCall;

	enum RequestResult {
		SUCCESS, INVALID_PARAMETER, EXECUTING, CONNECTION_FAILED, AUTHORIZATION_FAILED, OTHER_HTTP_ERROR, UNKNOWN_ERROR,
	}

	EasHttpClient() {
		clientBuilder = new OkHttpClient.Builder();
		clientBuilder.authenticator(new Authenticator() {

			@Override
			public Request authenticate(Route route, Response response) throws IOException {
				// Credentials are read when the server challenges rather than at construction, so
				// setCredentials may be called any time before the send.
				String credential = Credentials.basic(username, password);
				if (credential.equals(response.request().header("Authorization"))) {
					return null; // If we already failed with these credentials,
									// don't retry.
				}

				return response
						.request()
						.newBuilder()
						.header("Authorization",
								credential).build();
			}

		});
		clientBuilder.followRedirects(false);
		requestBuilder = new Request.Builder();
	}

	void cancel() {
		if (activeCall != null) {
			// Cancelling makes the blocked execute throw IOException, which it reports as
			// UNKNOWN_ERROR.
			activeCall.cancel();
			activeCall = null;
		}
	}

	RequestResult sendOptions(String url, ResponseHandler handler) {
		if (TextUtils.isEmpty(url)) {
			return RequestResult.INVALID_PARAMETER;
		}
		requestBuilder = new Request.Builder();
		requestBuilder.url(url);
		requestBuilder.method("OPTIONS", null);
		OkHttpClient client = clientBuilder.build();
		return execute(client, requestBuilder.build(), handler);
	}

	RequestResult sendPost(String url, String body,
			ResponseHandler handler) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(body) || handler == null) {
			return RequestResult.INVALID_PARAMETER;
		}
		requestBuilder = new Request.Builder();
		requestBuilder.url(url);
		RequestBody body2 = RequestBody.create(MediaType.parse("text/xml"), body);
		try {
			// Content-Length and Content-Type are set explicitly from the body; if reading them
			// throws, the request is still sent without these headers.
			requestBuilder.addHeader(CONTENT_LENGTH_HEADER,
					String.valueOf(body2.contentLength()));
			requestBuilder.addHeader(CONTENT_TYPE_HEADER, body2.contentType().toString());
		} catch (IOException e) {
			log.error("post", e);
		}
		requestBuilder.method("POST", body2);
		OkHttpClient client = clientBuilder.build();
		return execute(client, requestBuilder.build(), handler);
	}

	RequestResult sendWbxml(String url, String version, byte[] body,
			String policyKey, ResponseHandler handler) {
		if (TextUtils.isEmpty(url) || body == null || handler == null) {
			return RequestResult.INVALID_PARAMETER;
		}
		requestBuilder = new Request.Builder();
		requestBuilder.url(url);
		RequestBody body2 = RequestBody.create(
				MediaType.parse("application/vnd.ms-sync.wbxml"), body);
		requestBuilder.addHeader("MS-ASProtocolVersion", version);
		if (!TextUtils.isEmpty(policyKey)) {
			requestBuilder.addHeader("X-MS-PolicyKey", policyKey);
		}
		requestBuilder.post(body2);
		// A read timeout of 0 disables the read limit, and because clientBuilder is shared it
		// stays in force for every later request from this instance.
		clientBuilder.readTimeout(0, TimeUnit.SECONDS);
		OkHttpClient client = clientBuilder.build();
		return execute(client, requestBuilder.build(), handler);
	}

	void setCredentials(String username, String password) {
		this.username = username;
		this.password = password;
	}

	void setTimeout(int timeout) {
		// Takes effect only for clients built after this call, since each send builds its client
		// at send time.
		clientBuilder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
	}

	private RequestResult execute(OkHttpClient client, Request request,
			ResponseHandler handler) {
		// A second request while one is running returns EXECUTING without sending anything.
		if (activeCall != null) {
			return RequestResult.EXECUTING;
		}
		Call call = activeCall = client.newCall(request);
		RequestResult requestResult = RequestResult.SUCCESS;
		try {
			Response response = call.execute();
			ResponseWrapper wrapper = new ResponseWrapper(response);
			ResponseHandler.HandleResult handleResult = handler
					.handle(wrapper);
			// Only HTTP_ERROR and AUTH_ERROR change the result; any other handler verdict is
			// reported as SUCCESS.
			switch (handleResult) {
			case HTTP_ERROR:
				requestResult = RequestResult.OTHER_HTTP_ERROR;
				break;
			case AUTH_ERROR:
				requestResult = RequestResult.AUTHORIZATION_FAILED;
				break;
			default:
				break;
			}
			wrapper.close();
		} catch (UnknownHostException e) {
			requestResult = RequestResult.CONNECTION_FAILED;
		} catch (IOException e) {
			log.error("request", e);
			requestResult = RequestResult.UNKNOWN_ERROR;
		}
		// Cleared on both the normal and the IOException path, so the next send is accepted.
		activeCall = null;
		return requestResult;
	}
}
