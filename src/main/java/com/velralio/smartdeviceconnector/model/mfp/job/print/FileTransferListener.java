/*
 * Receives the outcome of a file transfer: completion, suspension, an error, or readiness with a
 * JobControl handle.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.print;

/**
 * Callbacks run on the handler thread of the job.
 */
public interface FileTransferListener {
    void onCompleted();
    void onSuspended();
    void onError(FileTransferError error);
    void onReady(PrintJobBase.JobControl jobControl);
}
