/*
 * Reports transfer progress by polling the device-wide byte counters every 100 ms until the task
 * is cancelled. The constructor records the transmit counter for UPLOADING or the receive counter
 * for DOWNLOADING as a baseline. Each tick publishes the bytes moved since then along with
 * totalSize, and onProgressUpdate forwards both to the listener on the UI thread, tagged with the
 * phase. Because the counters cover all of the device's traffic, other network use also raises the
 * figure.
 */
package com.velralio.smartdeviceconnector.model.backup;

import android.net.TrafficStats;
import android.os.AsyncTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrafficMonitorTask extends AsyncTask<Void, Long, Void> {

    private static final Logger log = LoggerFactory.getLogger(TrafficMonitorTask.class);

    private static final int INTERVAL_MS = 100;

    private BackupCallback listener;
    private long initialTraffic;
    private long totalSize;
    private TransferPhase transferType;

    public TrafficMonitorTask(long totalSize, TransferPhase transferType, BackupCallback listener) {
        this.totalSize = totalSize;
        this.transferType = transferType;
        this.listener = listener;
        // The baseline is taken at construction, not at execute, so traffic in between is counted
        // as progress.
        this.initialTraffic = getTraffic();
    }

    private long getTraffic() {
        log.trace("getTraffic() - start");

        long traffic = 0;

        switch (transferType) {
            case UPLOADING:
                traffic = TrafficStats.getTotalTxBytes();
                break;
            case DOWNLOADING:
                traffic = TrafficStats.getTotalRxBytes();
                break;
            // Every other phase reads 0 for both the baseline and each sample, so progress stays
            // 0.
            default:
                break;
        }

        log.trace("getTraffic() - end");
        return traffic;
    }

    @Override
    protected Void doInBackground(Void... params) {
        log.trace("doInBackground(Void) - start");

        // The loop never ends by itself; the owner must cancel the task, or an interrupt stops it.
        while (!isCancelled()) {
            try {
                Thread.sleep(INTERVAL_MS);
            } catch (InterruptedException e) {
                log.warn("doInBackground(Void)", e);
                break;
            }

            // For example, with a baseline of 1,000 bytes and a counter now at 5,000, progress is
            // 4,000 bytes.
            long progress = getTraffic() - initialTraffic;
            publishProgress(progress, totalSize);
        }

        log.trace("doInBackground(Void) - end");
        return null;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        log.trace("onProgressUpdate(Long) - start");

        // values[0] is the bytes transferred and values[1] is totalSize, matching the order passed
        // to publishProgress.
        listener.onProgress(values[0], values[1], transferType);

        log.trace("onProgressUpdate(Long) - end");
    }
}
