/*
 * Parses a device's error answer into messageId/message pairs. parse decodes the text through
 * JsonUtil, checks that the root has an "errors" list and fills the ErrorList with one ErrorInfo
 * per object entry, in the order given.
 */
package jp.co.velralio.ssdk.sample.wrapper.common;

import java.util.List;
import java.util.Map;

/**
 * The error body a device sends with a refused request: {"errors":[{"messageId":..,"message":..}]}.
 */
public class ErrorResponseBody {

    /** One error of the answer. */
    public static final class ErrorInfo {
        private final String messageId;
        private final String message;

        public ErrorInfo(String messageId, String message) {
            this.messageId = messageId;
            this.message = message;
        }

        public String getMessageId() {
            return messageId;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return messageId + ": " + message;
        }
    }

    private final ErrorList errors = new ErrorList();

    /** Gives null when the text holds no error list. */
    @SuppressWarnings("unchecked")
    public static ErrorResponseBody parse(String json) {
        Map<String, Object> root = JsonUtil.parse(json);
        // Null text, unreadable JSON, or an "errors" entry that is not a list all give null rather
        // than an empty body, so callers can tell a structured error from plain text.
        if (root == null || !(root.get("errors") instanceof List)) {
            return null;
        }
        ErrorResponseBody response = new ErrorResponseBody();
        for (Object o : (List<Object>) root.get("errors")) {
            // Entries that are not objects are skipped, and missing fields become null, so
            // {"messageId":"E1"} gives an ErrorInfo with a null message.
            if (o instanceof Map) {
                Map<String, Object> m = (Map<String, Object>) o;
                response.errors.add(new ErrorInfo(asString(m.get("messageId")), asString(m.get("message"))));
            }
        }
        return response;
    }

    private static String asString(Object o) {
        return o == null ? null : o.toString();
    }

    public ErrorList getErrors() {
        return errors;
    }
}
