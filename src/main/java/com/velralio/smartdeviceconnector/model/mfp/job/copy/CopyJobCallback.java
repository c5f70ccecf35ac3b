/*
 * Receives copy job task results, each tagged with its job id.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.copy;

public interface CopyJobCallback {

	void onResponse(String jobId, CopyJobResponse response);

	void onStateResponse(String jobId, CopyJobStateResponse response);
}
