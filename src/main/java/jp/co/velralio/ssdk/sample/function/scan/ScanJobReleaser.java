/*
 * Wraps one ScanJob and forwards release() to it. It keeps no released flag, so every call goes
 * through to the job.
 */
package jp.co.velralio.ssdk.sample.function.scan;

/**
 * Ends the app's hold on a scan job whose pages have been read (ScanJobManager.finalizeScanLib):
 * the job lets go of its device resource, so no later request reaches the finished job.
 */
public class ScanJobReleaser {
    private final ScanJob job;

    public ScanJobReleaser(ScanJob job) {
        this.job = job;
    }

    /** Releases the job's device resource. */
    public void release() {
        job.release();
    }
}
