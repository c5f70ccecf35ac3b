/*
 * Holds one HTTP reply as built by ResponseReader: status, reason message, header map and the raw
 * body stream. getBody turns the stream into text once and caches the result.
 */
package com.velralio.smartdeviceconnector.model.iwb.job;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

class HttpResponse {
    private int statusCode;
    private String message;
    private Map<String, List<String>> headers;
    /**
     * Source of the body. getBody closes it whether or not the read succeeds, so code that needs
     * the raw bytes must take this stream before calling getBody.
     */
    private InputStream stream;
    private String body;

    HttpResponse(int statusCode, String message, Map<String, List<String>> headers, InputStream stream) {
        this.statusCode = statusCode;
        this.message = message;
        this.headers = headers;
        this.stream = stream;
    }

    int getStatusCode() {
        return statusCode;
    }

    Map<String, List<String>> getHeaders() {
        return headers;
    }

    InputStream getStream() {
        return stream;
    }

    String getMessage() {
        return message;
    }

    String getBody() {
        // A cached body is returned directly because the stream can only be read once.
        if (body != null) {
            return body;
        }

        if (stream == null) {
            return null;
        }

        BufferedReader reader = null;
        StringBuilder textBuilder = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            // readLine drops line terminators and the lines are appended with nothing between
            // them, so a body "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                textBuilder.append(line);
            }
        } catch (IOException e) {
            /* do nothing */
            return null;
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                /* do nothing */
            }
        }

        body = textBuilder.toString();
        return body;
    }
}
