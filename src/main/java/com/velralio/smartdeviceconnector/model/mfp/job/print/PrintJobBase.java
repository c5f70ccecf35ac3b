/*
 * Base for one print job that sends data to a device. create chooses the transport: FilePrintJob
 * when a print server uses IPP, CifsPrintJob for other print servers, and SocketPrintJob
 * otherwise. Subclasses implement prepare, writeData, finish, abort and writeFile. The base keeps
 * the job state shared with JobControl, a single-thread executor with the futures of queued tasks,
 * and a Handler. Listener callbacks are posted through that Handler so they run on the thread that
 * built the job. postResult delivers at most one final result per job, while onSuspended can give
 * the listener a JobControl to abort or resume.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.print;

import android.os.Handler;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.model.mfp.discovery.MfpDeviceInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class PrintJobBase {

    protected static final String FILE_EXTENSION = ".prn";
    static final int BUFFER_SIZE = 4096;
    static final int WRITE_BUFFER_SIZE = 4096;

    private static final Logger LOG = LoggerFactory.getLogger(PrintJobBase.class);
    private static final boolean DEBUG = false;
    private static final String DEBUG_DIR = AppConstants.getExternalFilesDirPath() + "/debug/print";
    private static final String DEBUG_FILE_NAME = "Debug" + PrintJobBase.FILE_EXTENSION;

    /**
     * Starts as UNKNOWN and is read and written only through the synchronized getState and
     * setState, so a change made through JobControl is visible to other threads.
     */
    private JobState state = JobState.UNKNOWN;
    private FileTransferListener listener;
    private File debugFile;
    private File dataFile;
    private Handler handler;
    private FileOutputStream outputStream;
    private BufferedOutputStream bufferedStream;
    ExecutorService executor;
    /**
     * finishWriting keeps the entry at index 0 and cancels every later one.
     */
    List<Future> futures;
    String host;
    boolean started;
    /**
     * Set by the first postResult call, which makes every later result for this job a no-op.
     */
    boolean eventPosted;

    PrintJobBase(final String host, FileTransferListener listener) {
        this.host = host;
        this.listener = listener;
        this.executor = Executors.newSingleThreadExecutor();
        this.futures = new ArrayList<>();
        // The no-argument Handler binds to the calling thread's Looper, so the job must be
        // constructed on a thread that has one.
        this.handler = new Handler();
    }


    /**
     * Only print servers read the IPP flag. A device that is not a print server always gets a
     * SocketPrintJob on its IP host.
     */
    static PrintJobBase create(final MfpDeviceInfo device, final String jobName, FileTransferListener listener) {
        if (device.isPrintServer()) {
            if (device.isUseIpp()) {
                return new FilePrintJob(device.getIpHost(),device.getIppServerUrl(), device.getLoginUserName(), device.getLoginPassword(), jobName, listener);
            } else {
                return new CifsPrintJob(device.getIpHost(), device.getShareName(), device.getLoginUserName(), device.getLoginPassword(), device.getDomainName(), listener);
            }
        }
        return new SocketPrintJob(device.getIpHost(), listener);
    }

    /*
        イベントコールバック
     */

    protected void onPrepared() {
        // NOP
    }

    protected void onDataWritten(byte[] data, int length) {
        // NOP
    }

    protected void onReset() {
        // NOP
    }

    /**
     * Posts a fresh JobControl to onReady. Unlike postResult this is not guarded by eventPosted,
     * so each call posts again. Nothing is posted without a listener.
     */
    void onSuspended() {
        if ((listener != null) && (handler != null)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PrintJobBase.this.listener.onReady(new JobControl(PrintJobBase.this));
                }
            });
        }
    }

    /**
     * The flag is set on the caller's thread before posting, so a COMPLETED sent after an
     * ERROR_OCCURED is dropped even if the first Runnable has not run yet. The exception argument
     * is used only for ERROR_OCCURED.
     */
    void postResult(final JobResult result, final FileTransferError e) {
        if (listener == null || eventPosted) {
            return;
        }
        eventPosted = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (result) {
                    case COMPLETED:
                        listener.onCompleted();
                        break;
                    case SUSPENDED:
                        listener.onSuspended();
                        break;
                    case ERROR_OCCURED:
                        listener.onError(e);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /*
        ファイル書き込み
    */

    abstract void writeFile(String data, int size, ProgressCallback callback) ;

    /*
        スーパークラス内部の実装
     */

    enum JobState {
        CONFIRMING,
        RESUMED,
        ABORTED,
        UNKNOWN,
    }

    interface ProgressCallback {
        void onWritten(String data, int size);
    }

    enum JobResult {
        COMPLETED,
        SUSPENDED,
        ERROR_OCCURED,
    }

    static class JobControl {
        private final PrintJobBase owner;

        JobControl(PrintJobBase owner) {
            this.owner = owner;
        }

        /**
         * The state is set to ABORTED before the owner's abort runs, so that code, and anything
         * calling getState afterward, sees ABORTED.
         */
        void abort() {
            owner.setState(JobState.ABORTED);
            owner.abort();
        }

        /**
         * Only changes the state and makes no call into the job.
         */
        void resume() {
            owner.setState(JobState.RESUMED);
        }
    }

    /**
     * cancel(false) does not interrupt a running task. With three futures, indexes 1 and 2 are
     * cancelled, index 0 is left alone, and the list is not cleared. writeFile then runs on the
     * caller's thread.
     */
    void finishWriting(String data, int size, ProgressCallback callback) {

        for (int i = 1; i < futures.size() ; i++) {
            Future f = futures.get(i);
            boolean result = f.cancel(false);
            LOG.info("[cancel]writeFileData(), result:" + result + ", taskId:" + f.toString());

        }
        writeFile(data, size, callback);
    }

    synchronized JobState getState() {
        return state;
    }

    synchronized void setState(JobState state) {
        this.state = state;
    }

    abstract void prepare();
    abstract void writeData(final byte[] buffer);
    abstract void finish();
    abstract void abort();

}
