/*
 * Turns a finished HttpURLConnection into an HttpResponse and logs the status code. A timeout
 * yields null instead of a response, so callers must handle null. Any other I/O failure still
 * yields a response built from whatever was read plus the error stream.
 */
package com.velralio.smartdeviceconnector.model.iwb.job;

import com.velralio.smartdeviceconnector.log.HttpLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ResponseReader {
    private ResponseReader() {
    }

    static HttpResponse readResponse(HttpURLConnection connection) {

        int statusCode = 0;
        String message = null;
        Map<String, List<String>> headers = null;
        InputStream stream = null;

        try {
            statusCode = connection.getResponseCode();
            message = connection.getResponseMessage();
            headers = connection.getHeaderFields();
            stream = connection.getInputStream();
        } catch (SocketTimeoutException e) {
            return null;
        } catch (IOException e) {
            // HttpURLConnection throws from getInputStream for error statuses, so the body is
            // taken from the error stream. Fields not read before the failure keep their defaults,
            // such as status 0.
            stream = connection.getErrorStream();
        }
        HttpLogger.logHttpResponse(LOGGER, statusCode, null, null);

        return new HttpResponse(statusCode, message, headers, stream);
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(ResponseReader.class);

}
