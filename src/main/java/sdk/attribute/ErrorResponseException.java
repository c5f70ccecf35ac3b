/*
 * Converts an InvalidResponseException into a checked exception that keeps its message and status
 * code, plus a map from message id to message for each error listed in the response.
 */
package sdk.attribute;

import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.ErrorResponseBody;
import jp.co.velralio.ssdk.sample.wrapper.common.InvalidResponseException;

public class ErrorResponseException extends BaseException {

    private Map<String, String> details;
    private int code;

    public ErrorResponseException(InvalidResponseException ex) {
        super(ex.getMessage());
        // When there is no error response, details stays null, and hasDetails then reports false.
        // If message ids repeat, the later message replaces the earlier one.
        if (ex.hasErrorResponse()) {
            details = new HashMap<String, String>();
            for (ErrorResponseBody.ErrorInfo error
                    : ex.getErrorResponse().getErrors()) {
                details.put(error.getMessageId(), error.getMessage());
            }
        }
        this.code = ex.getStatusCode();
    }

    public Map<String, String> getDetails() {
        return details;
    }

    public int getCode() {
        return code;
    }

    public boolean hasDetails() {
        return details != null;
    }
}
