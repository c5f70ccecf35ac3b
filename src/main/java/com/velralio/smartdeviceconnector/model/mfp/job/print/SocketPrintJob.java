/*
 * Sends a print job to a device as a raw byte stream over one TCP connection to the job's host.
 * prepare opens the socket and a 4 KiB buffered stream on it. writeData and writeFile queue bytes
 * onto that stream, finish flushes and closes it, and abort only closes it. All socket work is
 * queued in call order on the executor from PrintJobBase. The started flag and outputStream2 are
 * shared with WriteDataTask and WriteDataOperation. closeConnection sets started to true and
 * releases the socket, and prepare clears the flag only after a successful connect. Outcomes reach
 * the listener through postResult.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.print;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Print job that streams raw data to the device over a TCP socket to the job's host; all
 * work runs in order on the shared executor.
 */
class SocketPrintJob extends PrintJobBase {

    /**
     * Every connection goes to this fixed TCP port on the job's host; no method takes a different
     * port.
     */
    private static final int DEFAULT_PORT = 9100;
    /**
     * Ten seconds in milliseconds; it bounds only socket.connect in prepare, not the later writes
     * or flush.
     */
    private static final int CONNECT_TIMEOUT_MS = 10 * 1000;

    /**
     * Package-visible so WriteDataOperation can log its write failures under this class's logger.
     */
    static final Logger LOGGER = LoggerFactory.getLogger(SocketPrintJob.class);
    /**
     * Created anew by each prepare task and closed by closeConnection; it is not set back to null
     * afterwards.
     */
    private Socket socket;
    /**
     * Shared with WriteDataOperation and null until prepare has connected. It holds up to 4 KiB
     * before passing bytes to the socket, so data leaves only when the buffer fills, on flush or
     * on close.
     */
    BufferedOutputStream outputStream2;
    /**
     * Passed to each awaitConfirmation call made for this job, including the one in WriteDataTask;
     * when invoked, it calls onSuspended on the job it is handed.
     */
    ConfirmationWaiter.ConfirmCallback finishCallback = new ConfirmationWaiter.ConfirmCallback() {
        @Override
        public void onConfirm(PrintJobBase printJob) {
            printJob.onSuspended();
        }
    };

    SocketPrintJob(String host, FileTransferListener jobCallback) {
        super(host, jobCallback);
    }

    // Marks the job as stopped so later requests are ignored, then releases the connection.
    final void closeConnection() {
        // Setting started to true makes finish, abort, writeData and writeFile return early from
        // now on.
        onPrepared();
        started = true;

        try {
            // Each field is read once into a local, so the null check and the close act on the
            // same object.
            OutputStream outputStream = outputStream2;
            if (outputStream != null) {
                // The buffered stream is closed before the socket because its close flushes first,
                // and that flush needs the socket still open to write the pending bytes.
                outputStream.close();
            }
            Socket currentSocket = socket;
            if (currentSocket != null) {
                currentSocket.close();
            }

        } catch (IOException e) {
            LOGGER.error("finalize error");
        }
    }

    @Override
    void prepare() {
        // Runs on the caller's thread before the connect task is queued, so futures that writeFile
        // recorded earlier are dropped at once.
        futures.clear();

        executor.submit(new Runnable() {
            @Override
            public void run() {
                onReset();
                try {
                    socket = new Socket();

                    socket.setKeepAlive(true);

                    // Blocks the executor thread for up to CONNECT_TIMEOUT_MS. An unresolved host
                    // name makes connect throw UnknownHostException, which falls to the general
                    // IOException branch and is reported as OTHER.
                    socket.connect(new InetSocketAddress(host, DEFAULT_PORT), CONNECT_TIMEOUT_MS);

                    outputStream2 = new BufferedOutputStream(socket.getOutputStream(), 4 * 1024);
                    // The job becomes writable only here, after a successful connect. On a failure
                    // the catch blocks call closeConnection, which leaves started true, so later
                    // writeData, writeFile, finish and abort calls return without queuing
                    // anything.
                    started = false;
                    eventPosted = false;

                } catch (SocketException e) {
                    LOGGER.error("initialize()", e);
                    closeConnection();
                    postResult(JobResult.ERROR_OCCURED, FileTransferError.CONNECTION_UNREACHABLE);
                } catch (SocketTimeoutException e) {
                    LOGGER.error("initialize()", e);
                    closeConnection();
                    postResult(JobResult.ERROR_OCCURED, FileTransferError.CONNECTION_UNREACHABLE);
                } catch (IOException e) {
                    LOGGER.error("initialize()", e);
                    closeConnection();
                    postResult(JobResult.ERROR_OCCURED, FileTransferError.OTHER);
                }
            }
        });
    }

    @Override
    void finish() {
        // The flag is read on the caller's thread when finish is called, not when the task runs. A
        // prepare that is still queued ahead has therefore not yet cleared it.
        if (started) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The waiter's boolean decides whether COMPLETED is posted; isConfirmed returns
                // true only when both the flush and the pause succeed.
                boolean isFinished = new ConfirmationWaiter(SocketPrintJob.this) {
                    @Override
                    boolean isConfirmed() {
                        try {
                            outputStream2.flush();


                            // Waits one second after the flush, before the finally block closes
                            // the connection.
                            Thread.sleep(1000);

                        } catch (SocketTimeoutException e) {
                            LOGGER.error("notifyWriteEnd()", e);
                            postResult(JobResult.ERROR_OCCURED, FileTransferError.CONNECTION_TIMEOUT);
                            return false;
                        } catch (IOException e) {
                            LOGGER.error("notifyWriteEnd()", e);
                            postResult(JobResult.ERROR_OCCURED, FileTransferError.OTHER);
                            return false;
                        } catch (InterruptedException e) {
                            // An interrupt returns false without posting any result.
                            e.printStackTrace();
                            return false;
                        } finally {
                            // Runs on success and on each failure path, so once this task has run
                            // the connection is released and started is true.
                            closeConnection();
                        }

                        return true;
                    }
                }.awaitConfirmation(finishCallback);

                if (isFinished) {
                    postResult(JobResult.COMPLETED, null);
                }
            }
        });
    }

    @Override
    void abort() {
        if (started) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Closing first also flushes any buffered bytes through the buffered stream's
                // close; the job is then reported as SUSPENDED rather than as an error.
                closeConnection();
                postResult(JobResult.SUSPENDED, null);
            }
        });
    }


    @Override
    void writeData(byte[] data) {
        // Null or empty data is dropped without queuing a task; the started check follows the same
        // call-time rule as in finish.
        if (started || data == null || data.length == 0) {
            return;
        }
        // The array is handed over as is, not copied, so it is sent in whatever state it has when
        // the task runs.
        executor.submit(new WriteDataTask(this, data));
    }

    @Override
    void writeFile(final String filePath, final int id, final ProgressCallback callback) {
        // Only a null path is rejected here; a missing or unreadable file shows up later as an
        // IOException inside the task.
        if (started || filePath == null) {
            return;
        }

        Future<?> task = executor.submit(new Runnable() {
            @Override
            public void run() {
                LOGGER.info("[start]writeFileData(), filePath:" + filePath + ", id:" + id);
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(filePath);
                    // Chunks match the output buffer size. For example, a 10,000-byte file is sent
                    // as 4096, 4096 and 1808 bytes before read returns -1.
                    final byte[] buffer = new byte[4 * 1024];
                    // Turns false at the first chunk that fails to send. The loop then reads once
                    // more and stops without writing that chunk.
                    boolean result = true;
                    while (true) {
                        final int numRead = inputStream.read(buffer);

                        if (numRead >= 0 && result) {
                            result = new ConfirmationWaiter(SocketPrintJob.this) {
                                @Override
                                boolean isConfirmed() {
                                    // The chunk is reported before the write is tried, so a chunk
                                    // that then fails to send has already been reported.
                                    onDataWritten(buffer, numRead);
                                    boolean isSuccess = false;

                                    try {
                                        outputStream2.write(buffer, 0, numRead);
                                        isSuccess = true;
                                    } catch (SocketTimeoutException e) {
                                        LOGGER.error("writeFileData()", e);
                                        // A write failure closes the connection and posts its
                                        // error from inside the loop; the outer catch handles only
                                        // failures to open or read the file.
                                        closeConnection();
                                        postResult(JobResult.ERROR_OCCURED, FileTransferError.CONNECTION_TIMEOUT);
                                    } catch (IOException e) {
                                        LOGGER.error("writeFileData()", e);
                                        closeConnection();
                                        postResult(JobResult.ERROR_OCCURED, FileTransferError.OTHER);
                                    }
                                    return isSuccess;
                                }
                            }.awaitConfirmation(finishCallback);
                            continue;
                        }

                        // Reached at end of file and also once a chunk could not be sent.
                        if (callback != null) {
                            callback.onWritten(filePath, id);
                        }
                        break;
                    }
                } catch (IOException e) {
                    LOGGER.error("writeFileData()", e);
                    closeConnection();
                    // A file that cannot be opened or read also closes the whole connection, so
                    // later writeData, writeFile, finish and abort calls for this job return
                    // early.
                    postResult(JobResult.ERROR_OCCURED, FileTransferError.OTHER);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {

                            LOGGER.error("finalizeInputStream error");
                        }
                    }

                }
                LOGGER.info("[end]writeFileData(), filePath:" + filePath + ", id:" + id);
            }
        });
        LOGGER.info("writeFileData(), filePath:" + filePath + ", task:" + task);
        // Only writeFile tasks are recorded in futures; the tasks from prepare, writeData, finish
        // and abort are not kept.
        futures.add(task);
    }
}
