/*
 * The three possible end states of a scan: success, cancellation or error.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.scan;

public enum ScanResultCode {
    SUCCESS,
    CANCELLED,
    ERROR_OCCURRED,
}
