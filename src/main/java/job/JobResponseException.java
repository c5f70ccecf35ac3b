package job;

import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.ErrorResponseBody;
import jp.co.velralio.ssdk.sample.wrapper.common.InvalidResponseException;

/**
 * Thrown when the device refused a job request: the status code it answered with and its error
 * messages by message id.
 */
public class JobResponseException extends JobException {
    private final Map<String, String> errorDetails;
    private final int resultCode;

    public JobResponseException(InvalidResponseException ex) {
        super(ex.getMessage());
        // When the response carries no error body, the details stay null rather than an empty map.
        Map<String, String> details = null;
        if (ex.hasErrorResponse()) {
            details = new HashMap<String, String>();
            for (ErrorResponseBody.ErrorInfo error : ex.getErrorResponse().getErrors()) {
                // If a message id repeats, only its last message is kept.
                details.put(error.getMessageId(), error.getMessage());
            }
        }
        this.errorDetails = details;
        // The status code is taken even when there is no error body.
        this.resultCode = ex.getStatusCode();
    }

    /** The error messages by message id; null when the answer held none. */
    public Map<String, String> getErrorDetails() {
        return errorDetails;
    }

    public int getResultCode() {
        return resultCode;
    }
}
