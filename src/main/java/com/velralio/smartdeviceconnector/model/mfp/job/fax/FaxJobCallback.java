/*
 * Receives the results of the three fax background tasks, each tagged with the job ID the task was
 * given.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.fax;

public interface FaxJobCallback {
	void onJobStateReceived(String jobId, FaxJobAttributesResponse response);

	void onImageReceived(String jobId, FaxThumbnailResponse response);

    void onJobResultReceived(String jobId, FaxJobResponse response);
}
