/*
 * Runs one request: it builds a transport for the scheme taken from the argument's context,
 * executes the request and wraps the result.
 */
package jp.co.velralio.ssdk.sample.wrapper.client;

import java.io.IOException;

import okhttp3.Response;

public class HttpClient {

    private final ClientConfig config;
 
    public HttpClient(ClientConfig config) {
        super();

        if (config == null) {
            throw new NullPointerException("context must not be null.");
        }
        this.config = config;
    }
 
    public HttpResponse execute(FileTypes fileTypes) throws IOException {

        // A new transport, and so a new OkHttp client, is built on every call.
        OkHttpTransport okHttpTransport = new OkHttpTransport(OkHttpTransport.Scheme.fromScheme(fileTypes.getContext().getScheme()));
        Response response = okHttpTransport.execute(fileTypes.getRequest());
        return new HttpResponse(response);
    }

}
