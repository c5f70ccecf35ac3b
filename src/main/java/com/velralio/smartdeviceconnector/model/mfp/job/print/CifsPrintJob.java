/*
 * Buffers print data in a uniquely named .prn spool file in the cache print folder, then sends
 * that file to an SMB share when the job is finished. Each operation queues a task on the shared
 * executor. prepare creates the spool streams and the SmbConnection, the write methods append to
 * the spool, and finish or abort end the job. Those tasks share the spool streams and connection,
 * so prepare must be queued before any of them. stopAndDisconnect sets started, and once it is set
 * any later writeData, writeFile, finish or abort returns without queuing anything.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.print;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.model.smb.SmbConnection;
import com.velralio.smartdeviceconnector.model.util.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.UUID;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class CifsPrintJob extends PrintJobBase {

    private static final Logger LOGGER = LoggerFactory.getLogger(CifsPrintJob.class);
    /**
     * Spool folder under the app cache directory, with a trailing slash so a file name can be
     * appended directly.
     */
    private static final String SPOOL_DIR = AppConstants.getCacheDirPath() + "/print/";
    private File spoolFile;
    private FileOutputStream spoolFileStream;
    private BufferedOutputStream spoolOutputStream;
    private SmbConnection smbConnection;
    private String shareName;
    private String userId;
    private String password;
    private String domain;
    /**
     * Turns a failed connect result into the error to post; EnumMap.get returns null for any
     * result not listed here, so that error is posted as null.
     */
    private EnumMap<SmbConnection.ConnectResult, FileTransferError> errorMap =
            new EnumMap<SmbConnection.ConnectResult, FileTransferError>(SmbConnection.ConnectResult.class) {
                {
                    put(SmbConnection.ConnectResult.INIT_ERROR, FileTransferError.INITIALIZE_CIFS_LIB);
                    put(SmbConnection.ConnectResult.CREDENTIAL_ERROR, FileTransferError.SERVER_AUTHENTICATION);
                    put(SmbConnection.ConnectResult.MOUNT_ERROR, FileTransferError.MOUNT_SERVER);
                }
            };

    CifsPrintJob(String host, String shareName, String userId, String password,
            String domain, FileTransferListener resultHandler) {
        super(host, resultHandler);
        this.shareName = shareName;
        this.userId = userId;
        this.password = password;
        this.domain = domain;
    }


    /**
     * Needs the connection made in prepare. Setting started first makes the guards in the public
     * methods drop later calls while the disconnect runs.
     */
    private void stopAndDisconnect() {
        started = true;
        smbConnection.disconnect();
    }

    /**
     * Closing the buffered stream first flushes its pending bytes into the file stream before that
     * stream is closed. A close failure is only logged, so the job still goes on to post its
     * result.
     */
    private void closeStreams() {
        onPrepared();
        // スプール出力ストリームを閉じる
        try {
            if (spoolOutputStream != null) {
                spoolOutputStream.close();
            }
            if (spoolFileStream != null) {
                spoolFileStream.close();
            }
        } catch (IOException e) {
            LOGGER.error("finalize error");
        }
    }

    @Override
    void prepare() {
        // Drops the futures of any earlier job so only tasks queued from now on are tracked.
        futures.clear();

        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Resets base state and both flags so a reused instance can accept writes again
                // after a previous stop.
                onReset();
                started = false;
                eventPosted = false;

                try {
                    // the spool folder is there only once a job made it
                    FileUtils.createDirectory(SPOOL_DIR);
                    // Builds a path such as SPOOL_DIR + "3f2a…-….prn"; the random UUID keeps
                    // concurrent or leftover spool files from colliding.
                    StringBuilder sb = new StringBuilder(SPOOL_DIR)
                            .append(UUID.randomUUID().toString())
                            .append(".prn");
                    spoolFile = new File(sb.toString());
                    spoolFileStream = new FileOutputStream(spoolFile);
                    spoolOutputStream = new BufferedOutputStream(spoolFileStream, 4096);
                } catch (FileNotFoundException e) {
                    LOGGER.error("initialize()", e);
                    // Any stream that was never opened is still null, and the null checks in
                    // closeStreams skip it.
                    closeStreams();
                    postResult(JobResult.ERROR_OCCURED, FileTransferError.OTHER);
                    return;
                }

                // 接続処理を開始
                smbConnection = new SmbConnection(host, shareName, userId, password, domain);
                // The connect call runs on the executor thread, so the caller of prepare never
                // blocks on the network.
                SmbConnection.ConnectResult ret = smbConnection.connect();
                if (ret != SmbConnection.ConnectResult.SUCCESS) {
                    stopAndDisconnect();
                    closeStreams();
                    postResult(JobResult.ERROR_OCCURED, errorMap.get(ret));
                }
            }
        });
    }

    @Override
    void finish() {
        // A job that already failed, finished or was aborted ignores this call.
        if (started) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The flush pushes every buffered byte into the spool file before its length
                    // is logged and it is uploaded.
                    spoolOutputStream.flush();
                    closeStreams();
                    // The remote file takes the spool file's name, that is the UUID plus ".prn".
                    if (!smbConnection.createFile(spoolFile.getName())) {
                        postResult(JobResult.ERROR_OCCURED, FileTransferError.CREATE_FILE_HANDLE);
                    }

                    // ファイル出力
                    LOGGER.info("Output file size is " + spoolFile.length() + " byte");
                    // Uploads the local spool file by path into the handle opened on the share.
                    if (!smbConnection.writeFile(spoolFile.getPath())) {
                        smbConnection.deleteFile(spoolFile.getPath());
                        postResult(JobResult.ERROR_OCCURED, FileTransferError.WRITE_FILE_TO_SERVER);
                    }
                    smbConnection.closeFileHandle();
                    postResult(JobResult.COMPLETED, null);
                } catch (IOException e) {
                    LOGGER.error("notifyWriteEnd()", e);
                    postResult(JobResult.ERROR_OCCURED, FileTransferError.OTHER);
                } finally {
                    // 切断処理を開始
                    stopAndDisconnect();
                }
            }
        });
    }

    @Override
    void abort() {
        // Aborting after a stop is ignored, so a finished job is not reported as suspended.
        if (started) {
            return;
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The spool streams are closed, but the spool file is not deleted here.
                stopAndDisconnect();
                closeStreams();
                postResult(JobResult.SUSPENDED, null);
            }
        });
    }

    @Override
    void writeData(final byte[] data) {
        // Null or empty data is dropped without queuing a task.
        if (started || (data == null) || (data.length == 0)) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Reports the byte count before writing, so progress counts data even when the
                // write then fails.
                onDataWritten(data, data.length);

                // ファイルに書き込み
                try {
                    spoolOutputStream.write(data);
                } catch (IOException e) {
                    LOGGER.error("writeData()", e);
                    stopAndDisconnect();
                    closeStreams();
                    postResult(JobResult.ERROR_OCCURED, FileTransferError.OTHER);
                }
            }
        });
    }

    @Override
    void writeFile(final String filePath, final int id, final ProgressCallback callback) {
        if (started || (filePath == null)) {
            return;
        }
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                LOGGER.info("[start]writeFileData(), filePath:" + filePath + ", id:" + id);
                FileInputStream is = null;
                // 書き込み処理を実行
                try {
                    is = new FileInputStream(filePath);
                    byte[] buffer = new byte[4096];
                    int readSize;
                    // read returns -1 only at end of file. For a 10000-byte file the chunks are
                    // 4096, 4096 and 1808, then the loop ends.
                    while ((readSize = is.read(buffer)) >= 0) {
                        onDataWritten(buffer, readSize);
                        spoolOutputStream.write(buffer, 0, readSize);
                    }
                    // コマンドの実行成功をコールバックに通知
                    if (callback != null) {
                        // The callback runs only after the whole file has been copied into the
                        // spool buffer.
                        callback.onWritten(filePath, id);
                    }
                } catch (IOException e) {
                    LOGGER.error("writeFileData()", e);
                    stopAndDisconnect();
                    closeStreams();
                    postResult(JobResult.ERROR_OCCURED, FileTransferError.OTHER);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            LOGGER.error("finalizeInputStream error");
                        }
                    }
                }
                LOGGER.info("[end]writeFileData(), filePath:" + filePath + ", id:" + id);
            }
        });
        LOGGER.info("writeFileData(), filePath:" + filePath + ", task:" + future);
        // The future is kept in futures, which the next prepare clears.
        futures.add(future);
    }
}
