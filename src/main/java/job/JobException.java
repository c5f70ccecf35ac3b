package job;

import sdk.attribute.BaseException;

/**
 * Thrown when a job on a device cannot be run or controlled.
 */
public class JobException extends BaseException {

    public JobException(String message) {
        super(message);
    }

    /**
     * Wraps another exception raised while running or controlling a job.
     */
    public JobException(Exception cause) {
        super(cause);
    }
}
