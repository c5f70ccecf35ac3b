/*
 * Contract for a pluggable scan back end: isAvailable checks a single device IP, and createJob may
 * return null instead of a completion callback.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.scan;

import com.velralio.mobilesdk.NetworkConnection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface ExtraScanJobController {

    boolean isAvailable(@Nonnull String ip);

    @Nullable
    ScanCompletionCallback createJob(@Nonnull NetworkConnection connection, @Nonnull ScanProgressListener listener);
}
