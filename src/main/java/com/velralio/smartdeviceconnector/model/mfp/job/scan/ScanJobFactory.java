/*
 * Reports an extra scan job as available when ValidationUtil accepts its id. It starts a job by
 * handing the connection, the listener and freshly created default parameters to ScanLibScanner,
 * and returns the scanner that results.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.scan;

import com.velralio.mobilesdk.NetworkConnection;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import validation.ValidationUtil;

class ScanJobFactory implements ExtraScanJobController {

    private static final Logger logger = LoggerFactory.getLogger(ScanJobFactory.class);

    @Override
    public boolean isAvailable(@Nonnull final String extraScanJobId) {
        return ValidationUtil.isValid(extraScanJobId);
    }

    @Nonnull
    @Override
    public ScanCompletionCallback createJob(@Nonnull final NetworkConnection connection,
            @Nonnull final ScanProgressListener listener) {
        // The settings come from ScanJobParams.create(), not from the caller, and are logged before
        // the scan starts.
        ScanJobParams params = ScanJobParams.create();
        logger.info("startScanJob : " + params);
        // The scan is queued on the scanner's own thread, so this returns before scanning ends;
        // calling onCompleted on the returned callback cancels the scan.
        return ScanLibScanner.startScanAsync(connection, params, listener);
    }
}
