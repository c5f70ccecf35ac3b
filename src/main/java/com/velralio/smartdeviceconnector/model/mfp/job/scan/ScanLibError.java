/*
 * Maps the numeric error codes the scan library reports to named cases, and
 * SCAN_LIB_ERROR_ERROR_OTHER stands for any code that is not listed.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.scan;

import javax.annotation.Nonnull;

enum ScanLibError {
    /** MFP busy error. */
    SCAN_LIB_ERROR_MFP_BUSY(34965),

    /** Paper jam error. */
    SCAN_LIB_ERROR_PAPER_JAM(34962),

    /** Other error. */
    SCAN_LIB_ERROR_ERROR_OTHER(33376),

    /** Setting combination error. */
    SCAN_LIB_ERROR_SETTING_COMBINATION(1100);

    /** Error code. */
    private int errorCode;

    ScanLibError(final int errorCode) {
        this.errorCode = errorCode;
    }

    private int getCode() {
        return errorCode;
    }

    @Nonnull
    public static ScanLibError fromCode(final int errorCode) {
        // Starts from the fallback, so an unmatched code such as 0 yields
        // SCAN_LIB_ERROR_ERROR_OTHER, while 34962 matches SCAN_LIB_ERROR_PAPER_JAM and ends the
        // loop.
        ScanLibError result = SCAN_LIB_ERROR_ERROR_OTHER;
        for (ScanLibError value : values()) {
            if (errorCode == value.getCode()) {
                result = value;
                break;
            }
        }
        return result;
    }
}
