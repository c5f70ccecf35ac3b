package scansdk;

import job.JobException;

/**
 * Thrown when a scan job on a device cannot be controlled.
 */
public class ScanException extends JobException {
    public ScanException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as this exception's cause.
     */
    public ScanException(Exception cause) {
        super(cause);
    }
}
