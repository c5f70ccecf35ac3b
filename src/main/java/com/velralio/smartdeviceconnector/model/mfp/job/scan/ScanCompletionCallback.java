/*
 * Single completion notice, returned by ExtraScanJobController.createJob.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.scan;

public interface ScanCompletionCallback {

    void onCompleted();
}
