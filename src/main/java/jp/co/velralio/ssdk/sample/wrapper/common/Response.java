/*
 * Carries the result of one successful call: status code and message, headers, and the body parsed
 * into T. RestClient.send builds it with a case-insensitive header map, so
 * getHeaders().get("content-type") finds "Content-Type". The body is null when the answer was
 * blank or no parser was given.
 */
package jp.co.velralio.ssdk.sample.wrapper.common;

import java.util.Map;

/**
 * A web-service response: the status, the headers and the parsed body.
 */
public class Response<T> {

    /** HTTP status of a response. */
    public static final class Status {
        private final int code;
        private final String message;

        public Status(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Status status;
    private final Map<String, String> headers;
    private final T body;

    public Response(Status status, Map<String, String> headers, T body) {
        this.status = status;
        this.headers = headers;
        this.body = body;
    }

    public Status getStatus() {
        return status;
    }

    public int getStatusCode() {
        // Throws NullPointerException if the response was built with a null status.
        return status.getCode();
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public T getBody() {
        return body;
    }
}
