/*
 * Turns a raw response into success or failure callbacks based on the status code. Codes 200
 * through 299 go to onSuccess. Everything else, including the -1 from a failed or invalid call,
 * goes to onFailure with a StatusException carrying the code and reason phrase.
 */
package com.velralio.smartdeviceconnector.model.http;

import java.io.IOException;
import java.net.HttpURLConnection;

import app.error.StatusException;

public abstract class HttpResponseHandler implements ResponseCallback {

    @Override
    public void onResponse(HttpResponse message) throws IOException {
        int statusCode = message.getStatusCode();
        HttpHeader[] headers = message.getResponseHeaders();
        byte[] body = message.getBody();
        // For example, 204 succeeds and 304 fails.
        if (HttpURLConnection.HTTP_OK <= statusCode && statusCode < HttpURLConnection.HTTP_MULT_CHOICE) {
            onSuccess( statusCode, headers, body );
        } else {
            String reasonPhrase = message.getReasonPhrase();
            onFailure( statusCode, headers, body, new StatusException(statusCode, reasonPhrase) );
        }
    }

    public abstract void onSuccess( int statusCode, HttpHeader[] headers, byte[] body );

    public abstract void onFailure( int statusCode, HttpHeader[] headers, byte[] body, Throwable error );
}
