package jp.co.velralio.ssdk.sample.function.scan;

import java.io.File;

/**
 * Ends the app's hold on a finished scan job's pages: the page files that {@link ScanImage} kept
 * for the job are deleted once the pages have been read (ScanJobManager.finalizeScanLib).
 */
public class a_2 {
    private final ScanJob job;

    public a_2(ScanJob job) {
        this.job = job;
    }

    /** Deletes the job's kept page files. */
    public void a() {
        String jobId = job.getJobId();
        File[] files = new File(System.getProperty("java.io.tmpdir")).listFiles();
        if (jobId == null || files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith("scan_" + jobId + "_")) {
                file.delete();
            }
        }
    }
}
