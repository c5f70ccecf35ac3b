/*
 * Kinds of failure a job can report through JobCallback.getError.
 */
package com.velralio.smartdeviceconnector.model.iwb.job;

public enum JobErrorType {
    UNSUPPORTED, NO_RESPONSE, NOT_IWB, NOT_READY, NO_CONTENT, OVER_MAX_SIZE, OVER_MAX_PAGE, INVALID_PASS_CODE, EXPIRED_QR, EXT_APP_PROHIBITED, COMPATIBLE_MODE, FUNCTION_RESTRICTED, UNKNOWN
}
