/*
 * Sends an IPP request as an HTTP POST on a background thread and hands the parsed result to a
 * callback on the Android main thread. sendRequest opens the connection, replaces the TLS checks
 * for https, applies authentication, streams the request body and parses the reply. Each outcome
 * goes through ResultDispatcher, which posts a task to one lazily created main-looper Handler.
 * Failures are mapped to an ErrorCategory. When a response was received, the callback gets
 * credentials carrying that response's WWW-Authenticate header.
 */
package com.velralio.smartdeviceconnector.model.ipp;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velralio.smartdeviceconnector.model.util.BinaryUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class IppHttpClient {
	private static final Logger logger = LoggerFactory.getLogger(IppHttpClient.class);
	/**
	 * Read timeout of 120 s and connect timeout of 60 s, both in milliseconds.
	 */
	private static final int READ_TIMEOUT_MS = 120 * 1000;
	private static final int CONNECT_TIMEOUT_MS = 60 * 1000;
	private static final String AUTHENTICATE_HEADER = "WWW-Authenticate";
	/**
	 * Created on first use by getMainHandler and shared by every instance; access is guarded by
	 * the class lock.
	 */
	private static Handler mainHandler;

	/**
	 * Copies in 8 KB chunks until read returns -1 and returns the total byte count; it closes
	 * neither stream.
	 */
	private static long copyStream(InputStream input, OutputStream output) throws IOException {
		long result = 0;
		byte[] data = new byte[8192];
		while (true){
			int size = input.read(data);
			if (size == -1) {
				break;
			}
			output.write(data, 0, size);
			result += size;
		}
		return result;
	}

	private static byte[] readAllBytes(InputStream inputStream) throws IOException {
		// available() is only a size hint; the buffer starts at 32 bytes or more and grows as
		// needed.
		ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.max(32, inputStream.available()));
		copyStream(inputStream, buf);
		return buf.toByteArray();
	}

	/**
	 * Sets a hostname verifier that accepts every host and a TLS context whose trust manager
	 * accepts any chain. If that context cannot be built, only a warning is logged, and the
	 * connection keeps its default socket factory but still has the permissive verifier.
	 */
	private HttpURLConnection trustAllCertificates(HttpsURLConnection connection) {
		connection.setHostnameVerifier(new HostnameVerifier() {
			@Override
			@SuppressLint("BadHostnameVerifier")
			public boolean verify(String hostname, SSLSession session) {
				return true;
			}
		});
		TrustManager[] trustAllCertificates = new TrustManager[]{
				new X509TrustManager() {

					@Override
					@SuppressLint("TrustAllX509TrustManager")
					public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
					}

					@Override
					@SuppressLint("TrustAllX509TrustManager")
					public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
					}

					@Override
					public X509Certificate[] getAcceptedIssuers() {
						return new X509Certificate[0];
					}
				}
		};

		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, trustAllCertificates, new SecureRandom());
			connection.setSSLSocketFactory(sslContext.getSocketFactory());
		} catch (NoSuchAlgorithmException | KeyManagementException e) {
			logger.warn("addNoCheckSSLSocketFactory(HttpsURLConnection)", e);
		}
		return connection;
	}

	/**
	 * Creates the handler lazily under the class lock so that concurrent requests share one
	 * instance.
	 */
	private static Handler getMainHandler() {
		synchronized (IppHttpClient.class) {
			if (mainHandler == null) {
				mainHandler = new MainThreadHandler();
			}

			return mainHandler;
		}
	}

	/**
	 * The scheme is chosen from the credentials, including any stored authenticate header, and the
	 * caller uses the returned connection from then on.
	 */
	private HttpURLConnection applyAuthentication(HttpURLConnection connection, Credentials credentials) {
		AuthScheme authScheme = AuthScheme.fromAuthenticateHeader(credentials);
		return authScheme.authenticate(connection, credentials);
	}

	/**
	 * Called after all request properties are set and before connect; its body is empty.
	 */
	private void prepareConnection(HttpURLConnection connection) {
	}

	/**
	 * Returns at once. A new single-thread executor runs the exchange, and results reach the
	 * callback through the main handler, not on the calling thread.
	 */
	void sendRequest(final URL url, final IppRequestBody requestBody, final Credentials credentials, final IppCallback callback) {
		ExecutorService executor = Executors.newSingleThreadExecutor();

		executor.submit(new Runnable() {
			@Override
			public void run() {
				InputStream inputStream = null;
				HttpURLConnection connection = null;

				try {
					inputStream = requestBody.toStream();
					connection = (HttpURLConnection) url.openConnection();
					// An https URL yields an HttpsURLConnection, and the method returns that same
					// object.
					if (url.getProtocol().equals("https")) {
						connection = trustAllCertificates((HttpsURLConnection) connection);
					}
					connection.setRequestMethod("POST");
					// Authentication runs before connect because request headers can no longer
					// change once connected.
					connection = applyAuthentication(connection, credentials);
					connection.setReadTimeout(READ_TIMEOUT_MS);
					connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
					connection.setDoInput(true);
					connection.setDoOutput(true);
					connection.setUseCaches(false);
					connection.setRequestProperty("Content-Type", "application/ipp");

					prepareConnection(connection);

					connection.connect();

					// The body is written after connect and before getResponseCode, which
					// completes the request and waits for the reply.
					copyRequestBody(connection, inputStream);

					int responseCode = connection.getResponseCode();
					// Only an HTTP 200 body is read; any other status passes an empty payload to
					// the parser.
					handleResponse(
							responseCode,
							responseCode == 200 ? readAllBytes(connection.getInputStream()) : new byte[0],
							connection.getHeaderField(AUTHENTICATE_HEADER));
				} catch (SocketTimeoutException e) {
					// SocketTimeoutException is an IOException, so it must be caught first to be
					// reported as TIMEOUT. Both catch paths pass the original credentials, which
					// have no authenticate header.
					ResultDispatcher.ERROR.dispatch(callback, ErrorCategory.TIMEOUT, credentials);
				} catch (IOException e) {
					ResultDispatcher.ERROR.dispatch(callback, ErrorCategory.OTHER, credentials);
				} finally {
					// Runs on every path, including failures, so the body, the stream and the
					// connection are released.
					requestBody.close();

					if (inputStream != null) {
						BinaryUtil.closeQuietly(inputStream);
					}

					if (connection != null) {
						connection.disconnect();
					}
				}
			}

			// Both levels must succeed: HTTP 200 with an IPP client-error status is treated as a
			// failure.
			private boolean isSuccessful(int responseCode, IppResponse response) {
				return responseCode == 200 && response.isSuccessful();
			}

			private void copyRequestBody(HttpURLConnection connection, InputStream inputStream) throws IOException {
				IppHttpClient.copyStream(inputStream, connection.getOutputStream());
			}

			private void handleResponse(
					int responseCode,
					byte[] payload,
					String authenticateHeader) {

				// Parsed before the success check because both branches need the IPP status.
				IppResponse ippResponse = new IppResponseParser().parse(ByteBuffer.wrap(payload));
				// Copies the user and password and attaches the header value, which is null when
				// the response had none.
				Credentials credentialsWithAuthenticateHeader = new Credentials(credentials.getUsername(), credentials.getPassword(), authenticateHeader);

				if (isSuccessful(responseCode, ippResponse)) {
					ResultDispatcher.SUCCESS.dispatch(callback, ippResponse, credentialsWithAuthenticateHeader);
				} else {
					// Example: HTTP 401 yields NOT_AUTHENTICATED, and HTTP 200 with
					// SERVER_ERROR_BUSY yields SERVER.
					ErrorCategory errorCategory = ErrorCategory.fromStatus(responseCode, ippResponse.getStatus());
					ResultDispatcher.ERROR.dispatch(callback, errorCategory, credentialsWithAuthenticateHeader);
				}
			}
		});

		// shutdown does not block; it lets the submitted task finish and then ends the thread.
		executor.shutdown();
	}

	/**
	 * Each constant wraps the callback call in a task and posts it as the message object to the
	 * main handler. The generic result is cast, so SUCCESS needs an IppResponse and ERROR an
	 * ErrorCategory.
	 */
	private enum ResultDispatcher {
		SUCCESS() {
			@Override
			<T> void dispatch(final IppCallback callback, final T result, final Credentials credentials) {
				getMainHandler()
						.obtainMessage(0, new DispatchTask() {
							@Override
							public void run() {
								callback.onResponse((IppResponse) result, credentials);
							}
						})
						.sendToTarget();
			}
		},
		ERROR() {
			@Override
			<T> void dispatch(final IppCallback callback, final T result, final Credentials credentials) {
				getMainHandler()
						.obtainMessage(0, new DispatchTask() {
							@Override
							public void run() {
								callback.onFailure((ErrorCategory) result, credentials);
							}
						})
						.sendToTarget();
			}
		};

		abstract <T> void dispatch(IppCallback callback, T result, Credentials credentials);

		private interface DispatchTask {
			void run();
		}
	}

	/**
	 * Runs each posted DispatchTask on the main looper's thread; the message code is always 0 and
	 * is ignored.
	 */
	private static class MainThreadHandler extends Handler {
		public MainThreadHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			((ResultDispatcher.DispatchTask) msg.obj).run();
		}
	}
}
