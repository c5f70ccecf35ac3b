/*
 * Builds HTTP requests with OkHttp, runs each call on AsyncTask's thread pool and hands the
 * outcome to a ResponseCallback. One instance keeps two builders: a client builder for timeout,
 * proxy, SSL and the debug logging interceptor, and a request builder that addHeader and
 * setBasicAuth fill. Then get, delete, post or put sets the method and body, applies the URL and
 * starts the task. The request builder is not reset after sending, so headers from one request
 * carry over to the next unless initialize() is called in between. Responses are copied into an
 * HttpResponseMessage, and on I/O failure or a bad URL the callback still receives one with status
 * -1 and null fields.
 */
package com.velralio.smartdeviceconnector.model.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Headers;
import okhttp3.Interceptor;

import header.HttpHeaderImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpClient {

    public static final String CONTENT_TYPE_JSON = "application/json";

    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    private static final String HEADER_CONTENT_LENGTH = "Content-Length";

    private static final String HEADER_HOST = "Host";

    private static final Logger LOG = LoggerFactory.getLogger(HttpClient.class);

    /**
     * A new OkHttpClient is built from this builder on every send, so timeout, proxy and SSL
     * settings apply to all later calls.
     */
    private okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();

    /**
     * Collects method, headers and body for the next request. Only initialize() replaces it.
     */
    private okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();

    private static class HttpResponseMessage implements HttpResponse
    {
        /**
         * -1 means no HTTP response was received, and HttpResponseHandler sends that value to
         * onFailure.
         */
        private int statusCode = -1;

        private String reasonPhrase = null;

        private byte[] body = null;

        private HttpHeader[] headers = null;

        private String contentType = null;

        public HttpResponseMessage() {
            super();
        }

        @Override
        public String getReasonPhrase() {
            return reasonPhrase;
        }

        @Override
        public int getStatusCode() {
            return this.statusCode;
        }

        @Override
        public byte[] getBody() {
            return this.body;
        }

        @Override
        public String getContentType() {
            return this.contentType;
        }

        @Override
        public HttpHeader[] getResponseHeaders() {
            return this.headers;
        }

        public void setReasonPhrase( String reasonPhrase ) {
            this.reasonPhrase = reasonPhrase;
        }

        /**
         * Reads the whole body into memory. A null body, or an IOException while reading, leaves
         * body and content type null, while status and headers already set are kept.
         */
        public void setBody( ResponseBody body ) {
            try {
                if (body != null) {
                    this.body = body.bytes().clone();
                    if (body.contentType() != null) {
                        this.contentType = body.contentType().toString();
                    }
                }
            } catch (IOException e) {
                LOG.warn("HttpResponseMessage#setResponseBody IOException", e);
            }
        }

        /**
         * Keeps one entry per distinct name because headers.get returns the last value, so two
         * Set-Cookie lines become one header.
         */
        public void setHeaders( Headers headers ) {
            List<HttpHeader> list = new ArrayList<>( headers.size() );
            for ( String name : headers.names() ) {
                list.add( new HttpHeaderImpl(name, headers.get(name)) );
            }
            this.headers = list.toArray( new HttpHeader[]{} );
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }
    }

    /**
     * Runs the prepared call off the main thread. The request given to the constructor is used and
     * the varargs of doInBackground are ignored.
     */
    private static class HttpAsyncTask extends AsyncTask<Request, Void, HttpResponseMessage> {

        private final OkHttpClient client;

        private final Request request;

        private ResponseCallback callback;

        public HttpAsyncTask(OkHttpClient client, Request request, ResponseCallback callback) {
            super();
            this.client = client;
            this.request = request;
            this.callback = callback;
        }

        @Override
        protected HttpResponseMessage doInBackground(Request... requests) {
            HttpResponseMessage message = new HttpResponseMessage();
            try {
                // execute() blocks until the response arrives or the connection fails. An
                // IOException leaves the message at its defaults (status -1).
                Response response = this.client.newCall( this.request ).execute();
                // レスポンスがあればHTTPレスポンス内容を保持
                if ( response != null ) {
                    // Everything is copied while the response is still open, because the body is
                    // closed right after being read.
                    message.setStatusCode( response.code() );
                    message.setReasonPhrase( response.message() );
                    message.setHeaders( response.headers() );
                    // 成功・失敗時も読み取り可能に
                    message.setBody( response.body() );
                    // メモリ解放処理
                    response.body().close();
                }
            } catch (IOException e) {
                LOG.warn("AsyncHttpTask#doInBackground IOException",e);
            }
            return message;
        }

        /**
         * Runs on the main thread after doInBackground. An IOException thrown by the callback is
         * logged and dropped.
         */
        @Override
        protected void onPostExecute(HttpResponseMessage message) {
            try {
                this.callback.onResponse( message );
            } catch (IOException e) {
                LOG.warn("AsyncHttpTask#onPostExecute IOException",e);
            }
            super.onPostExecute( message );
        }

    }

    /**
     * Every request starts with Content-Length 0. The logging interceptor is attached only if
     * debug logging is enabled when this instance is created.
     */
    public HttpClient() {
        super();
        this.requestBuilder.addHeader(HEADER_CONTENT_LENGTH, "0");
        if (LOG.isDebugEnabled()) {
            this.clientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request request = chain.request();

                    long startNanoTime = System.nanoTime();
                    LOG.debug(String.format("Sending request %s on %s%n%s",
                            request.url(), chain.connection(), request.headers()));
                    Response response = chain.proceed(request);

                    long endNanoTime = System.nanoTime();
                    // Elapsed nanoseconds divided by 1e6 give milliseconds, for example 12345678
                    // ns prints as 12.3ms. The timing covers the rest of the chain, including
                    // network time.
                    LOG.debug(String.format("Received response for %s in %.1fms%n%s",
                            response.request().url(), (endNanoTime - startNanoTime) / 1e6d, response.headers()));
                    return response;
                }
            });
        }
    }

    /**
     * Starts a new request: headers, method and body set for an earlier request are dropped,
     * while the client settings (timeout, proxy, SSL) stay.
     */
    public void initialize() {
        this.requestBuilder = new okhttp3.Request.Builder();
        // Same default as the constructor, so a request without a body still carries
        // Content-Length 0.
        this.requestBuilder.addHeader(HEADER_CONTENT_LENGTH, "0");
    }

    public void addHeader( String name, String value ) {
        this.requestBuilder.addHeader(name, value);
    }

    /**
     * Sets method and body from the entity's stream. The length comes from available(), not from
     * the entity's getContentLength. A null entity gives an empty body and adds neither
     * Content-Length nor Content-Type.
     */
    private void applyRequestBody(okhttp3.Request.Builder reqBuilder, String method, String contentType, HttpEntity entity) {
        // エンティティが無い場合は空のボディを設定
        if (entity == null) {
            reqBuilder.method( method, RequestBody.create(null, new byte[0]) );
            return;
        }
        try {
            InputStream is = entity.getContent();

            byte[] data;
            int length = is.available();

            // available() の長さ分だけ読み込む
            data = new byte[length];

            RequestBody body;
            // With length 0 the body has no media type, but the Content-Type header below is still
            // added with the given value.
            if (length > 0 ) {
                MediaType mediaType = MediaType.get(contentType);
                is.read(data);
                // The match is exact, so "application/json; charset=utf-8" takes the raw-bytes
                // branch. JSON bodies are decoded as UTF-8 text and sent as a string.
                if(contentType.equals(CONTENT_TYPE_JSON)) {
                   body = RequestBody.create(mediaType, new String(data, "UTF-8"));
                }
                else {
                   body = RequestBody.create(mediaType, data);
                }
            } else {
                body = RequestBody.create(null, data);
            }

            reqBuilder.method( method, body );
            reqBuilder.addHeader(HEADER_CONTENT_LENGTH, String.valueOf(length));
            reqBuilder.addHeader(HEADER_CONTENT_TYPE, contentType);
        } catch (IOException e) {
            // On a read failure the body is empty and neither header is added.
            okhttp3.RequestBody body = RequestBody.create(null, new byte[0]);
            reqBuilder.method( method, body );
        }
    }

    /**
     * Returns false if url() throws IllegalArgumentException or the URL has no host. Otherwise the
     * host, with any non-default port, is passed as "Host".
     */
    private boolean applyUrl(okhttp3.Request.Builder reqBuilder, String url) {
        try {
            reqBuilder.url( url );
        } catch (IllegalArgumentException e) {
            return false;
        }
        // Building a throwaway Request is how the parsed HttpUrl is read back. The builder itself
        // stays usable.
        okhttp3.HttpUrl httpUrl = reqBuilder.build().url();
        String host = httpUrl.host();
        if ( host == null ) {
            return false;
        }
        // IPv6 literals contain colons and need brackets, for example host ::1 on port 8080
        // becomes [::1]:8080.
        if ( host.contains(":") ) {
            host = "[" + host + "]";
        }
        // The default port is left out, so https on 443 gives just the host while http on 8080
        // appends ":8080".
        if ( httpUrl.port() != okhttp3.HttpUrl.defaultPort( httpUrl.scheme() ) ) {
            host = host + ":" + httpUrl.port();
        }
        reqBuilder.addHeader("Host", host);
        return true;
    }

    /**
     * Both paths report through the callback. An invalid URL yields an empty message (status -1)
     * posted 10 ms later, so the callback never runs before this method returns. new Handler()
     * binds to the calling thread's Looper, so this must be called from a thread that has one.
     */
    private void executeAsync(String url, final ResponseCallback callback) {
        if (! applyUrl(this.requestBuilder, url)) {
            // 不正なURLならば遅延でコールバック
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run()  {
                    try {
                        callback.onResponse( new HttpResponseMessage() );
                    } catch (IOException e) {
                        LOG.warn("startAsyncHttpTask#Runnable IOException",e);
                    }
                }
            }, 10);
        } else {
            // Both builders are snapshotted here, so later changes to this HttpClient do not
            // affect a task already started.
            HttpAsyncTask asyncTask = new HttpAsyncTask(
                    clientBuilder.build(), requestBuilder.build(), callback);
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Proxy.NO_PROXY makes OkHttp connect directly even when a system proxy is configured.
     */
    public void disableProxy() {
        this.clientBuilder.proxy(Proxy.NO_PROXY);
    }

    public void get(String url, ResponseCallback callback) {
        this.requestBuilder.get();
        executeAsync(url, callback);
    }

    public void delete(String url, ResponseCallback callback) {
        this.requestBuilder.delete();
        executeAsync(url, callback);
    }

    public void post( Context context, String url, HttpEntity entity, String contentType, final ResponseCallback callback ) {
        applyRequestBody( this.requestBuilder, "POST", contentType, entity );
        executeAsync( url, callback );
    }

    /**
     * A null entity and content type make applyRequestBody send an empty POST body without a
     * Content-Type header.
     */
    public void postEmpty( String url, ResponseCallback callback ) {
        post( null, url, null, null, callback );
    }

    public void put( Context context, String url, HttpEntity entity, String contentType, final ResponseCallback callback ) {
        applyRequestBody( this.requestBuilder, "PUT", contentType, entity );
        executeAsync( url, callback );
    }

    /**
     * Returns early only when both values are null. A single null becomes an empty string, so user
     * "a" with a null password encodes "a:". The bytes use the platform default charset and are
     * Base64-encoded without line breaks.
     */
    public void setBasicAuth( String username, String password ) {
        if ( username == null && password == null) return;
        String value = String.format("Basic %s", Base64.encodeToString(String.format("%s:%s",
                (username == null) ? "" : username, (password == null) ? "" : password)
                .getBytes( Charset.defaultCharset() ), Base64.NO_WRAP));
        this.addHeader( "Authorization", value );
    }

    /* SSL通信用メソッド */
    public void setHostnameVerifier (HostnameVerifier hostnameVerifier) {
        this.clientBuilder.hostnameVerifier(hostnameVerifier);
    }
    public void setSslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager x509TrustManager) {
        this.clientBuilder.sslSocketFactory(sslSocketFactory, x509TrustManager);
    }

    /**
     * Only the connect timeout changes. Read and write timeouts keep whatever the builder already
     * had.
     */
    public void setTimeoutMillis(int millis) {
        this.clientBuilder.connectTimeout(millis, TimeUnit.MILLISECONDS);
    }
}
