package jp.co.velralio.ssdk.sample.wrapper.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Thrown when a device answers a request with an error status (4xx or 5xx).
 */
public class InvalidResponseException extends Exception {
    private final int statusCode;
    private final String body;
    private final ErrorResponseBody errorResponse;

    public InvalidResponseException(int statusCode, String body) {
        // Gives a message such as "HTTP 503 {...}", or just "HTTP 503" when there is no body.
        super("HTTP " + statusCode + (body == null ? "" : " " + body));
        this.statusCode = statusCode;
        this.body = body;
        // Parsed once here. It is null when the body is null or holds no error list.
        this.errorResponse = ErrorResponseBody.parse(body);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    public boolean hasErrorResponse() {
        return errorResponse != null;
    }

    public ErrorResponseBody getErrorResponse() {
        return errorResponse;
    }

    /** The message ids of the error answer, empty when there are none. */
    public List<String> getCode() {
        // A new list on each call. An error without a messageId adds a null entry.
        List<String> ids = new ArrayList<>();
        if (errorResponse != null) {
            for (ErrorResponseBody.ErrorInfo e : errorResponse.getErrors()) {
                ids.add(e.getMessageId());
            }
        }
        return ids;
    }

    /** A busy device (503) may take the same request again later. */
    public boolean isRetryable() {
        // Only 503 counts; every other status, 429 included, is not retryable.
        return statusCode == 503;
    }
}
