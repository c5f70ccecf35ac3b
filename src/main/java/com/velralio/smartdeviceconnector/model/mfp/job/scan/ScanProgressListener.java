/*
 * Scan progress: one call per received page, plus finish and failure calls; a failure also passes
 * the paths gathered so far.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.scan;

import java.util.List;

import javax.annotation.Nonnull;

public interface ScanProgressListener {

    void onPageReceived(@Nonnull String path, int pageId, int rotation);

    void onFinished();


    void onFailed(int resultCode, @Nonnull List<String> accumulatedPaths);
}
