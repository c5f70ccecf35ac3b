/*
 * Receives the results of the scan AsyncTasks, each tagged with its job id.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.scan;

public interface ScanJobCallback {

    void onJobResponse(String jobId, ScanJobInfo response);


    void onStateResponse(String jobId, ScanJobGetStateResponse response);


    void onImageResponse(String jobId, ScanPage response);
}
