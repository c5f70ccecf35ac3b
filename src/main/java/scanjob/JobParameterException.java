package scanjob;

import java.util.HashMap;
import java.util.Map;

import job.JobException;
import jp.co.velralio.ssdk.sample.wrapper.common.ErrorResponseBody;
import jp.co.velralio.ssdk.sample.wrapper.common.InvalidResponseException;

/**
 * Thrown when the device refused the settings of a scan job: the status code it answered with and
 * its error messages by message id.
 */
public class JobParameterException extends JobException {
    private final Map<String, String> errorMap;
    private final int errorDetail;

    public JobParameterException(InvalidResponseException ex) {
        super(ex.getMessage());
        // Stays null when the answer had no error body, so getErrorMap returns null rather than an
        // empty map.
        Map<String, String> details = null;
        if (ex.hasErrorResponse()) {
            details = new HashMap<String, String>();
            for (ErrorResponseBody.ErrorInfo error : ex.getErrorResponse().getErrors()) {
                // A message id that occurs twice keeps only its last message.
                details.put(error.getMessageId(), error.getMessage());
            }
        }
        this.errorMap = details;
        // Kept apart from the message, which comes from the cause.
        this.errorDetail = ex.getStatusCode();
    }

    /** The error messages by message id; null when the answer held none. */
    public Map<String, String> getErrorMap() {
        return errorMap;
    }

    /** The status code the device answered with. */
    public int getErrorDetail() {
        return errorDetail;
    }
}
