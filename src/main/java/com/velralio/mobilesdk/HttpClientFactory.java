/*
 * Builds OkHttp clients and request bodies. createClient uses 3000 ms connect and read timeouts,
 * and createClientWithTimeouts takes both in milliseconds. Both go direct without a proxy and pass
 * the builder through configureNoCheckSsl. That method installs a TLS socket factory whose trust
 * manager accepts every certificate chain, together with a hostname verifier that accepts every
 * host. createFormBody serialises Properties in the java.util.Properties text format and hands the
 * bytes to createBody, which returns null for null or empty data.
 */
package com.velralio.mobilesdk;

import android.annotation.SuppressLint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Proxy;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * This class is factory for generating OkHttpClient
 * with certificate and host name checks disabled.
 */
final class HttpClientFactory {

    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int READ_TIMEOUT_MS = 3000;

    private static final String JSON_MEDIA_TYPE = "application/json";
    private static final String CONTENT_TYPE_HEADER = "Content-Type";
    private static final String CONTENT_LENGTH_HEADER = "Content-Length";

    private HttpClientFactory() {}

    private static OkHttpClient.Builder configureNoCheckSsl(final OkHttpClient.Builder builder) {
        OkHttpClient.Builder configuredBuilder = builder;
        final KeyStore keyStore;
        final X509TrustManager trustManager;
        final SSLSocketFactory sslSocketFactory;
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            final TrustManager[] trustManagers = {
                new X509TrustManager() {
                    @SuppressLint("TrustAllX509TrustManager")
                    @Override
                    public void checkClientTrusted(final X509Certificate[] chain, final String authType)
                        throws CertificateException {
                    }

                    @SuppressLint("TrustAllX509TrustManager")
                    @Override
                    public void checkServerTrusted(final X509Certificate[] chain, final String authType)
                        throws CertificateException {
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }
            };
            // The same instance is kept typed as X509TrustManager because OkHttp's
            // sslSocketFactory(factory, trustManager) takes both.
            trustManager = (X509TrustManager) trustManagers[0];

            // Null key managers mean no client certificate is offered.
            sslContext.init(null, trustManagers, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();

            configuredBuilder.hostnameVerifier(new HostnameVerifier() {
                @SuppressLint("BadHostnameVerifier")
                @Override
                public boolean verify(final String hostname, final SSLSession session) {
                    return true;
                }
            });
        } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException
                | KeyManagementException | IOException e) {
            // On any setup failure the builder comes back unchanged. The hostname verifier is only
            // set after the context has initialised, so the client keeps OkHttp's default TLS
            // settings.
            Logger.warnWithThrowable("addNoCheckSSLSocketFactory", "Exception", e);
            return configuredBuilder;
        }

        // This sits outside the try so it runs only on the success path, where both locals are
        // definitely assigned.
        configuredBuilder.sslSocketFactory(sslSocketFactory, trustManager);
        return configuredBuilder;
    }

    static OkHttpClient createClient() {
        return createClientWithTimeouts(CONNECT_TIMEOUT_MS, READ_TIMEOUT_MS);
    }

    static OkHttpClient createClientWithTimeouts(final long connectMillis,
                                                 final long readMillis) {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        // NO_PROXY makes connections go directly, ignoring any proxy configured on the device.
        okHttpBuilder.proxy(Proxy.NO_PROXY);
        okHttpBuilder.connectTimeout(connectMillis, TimeUnit.MILLISECONDS);
        okHttpBuilder.readTimeout(readMillis, TimeUnit.MILLISECONDS);
        okHttpBuilder = configureNoCheckSsl(okHttpBuilder);
        return okHttpBuilder.build();
    }

    static RequestBody createFormBody(final String contentType, final Properties properties) {
        RequestBody requestBody = null;
        final ByteArrayOutputStream outputStream
                = new ByteArrayOutputStream();
        try {
            // store always writes a timestamp comment line and then escaped key=value lines in ISO
            // 8859-1, so even an empty Properties gives a non-empty body.
            properties.store(outputStream, null);
        } catch (IOException e) {
            Logger.warnWithThrowable("createRequestBody", "IOException", e);
            return requestBody;
        }
        final byte[] propertiesByteArray = outputStream.toByteArray();
        requestBody = createBody(contentType, propertiesByteArray);
        return requestBody;
    }

    static RequestBody createBody(final String contentType, final byte[] data) {
        RequestBody requestBody = null;
        // Null or zero-length data yields a null body. contentType must be non-null whenever data
        // is present.
        if (null != data && data.length > 0) {
            final MediaType mediaType = MediaType.parse(contentType);
            // Only the exact string "application/json" takes the String path. There the bytes are
            // first decoded with the platform default charset and then re-encoded by OkHttp as
            // UTF-8, since the type names no charset. Any other type sends the bytes unchanged.
            if (contentType.equals(JSON_MEDIA_TYPE)) {
                requestBody = RequestBody.create(mediaType, new String(data));
            } else {
                requestBody = RequestBody.create(mediaType, data);
            }
        }
        return requestBody;
    }
}
