/*
 * Sends print data to a device over a raw TCP connection on port 9100, using jobName as the host.
 * begin opens the connection on the inherited executor, and sendData and sendPage queue writes to
 * the buffered stream. resume flushes, waits, closes the connection and reports completion; abort
 * closes it and reports suspension. Each write or flush runs inside a ConfirmWaiter whose
 * isConfirmed does the I/O. Any failure closes the connection, and closing sets cancelled, so
 * later calls return at once without queuing work.
 */
package com.velralio.mobilesdk;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Future;

/**
 * A SocketPrintJob class take a job for Socket Printing.
 * 
 */
class SocketPrintJob extends PrintTask {
    /**
     * Limits only the connection attempt to 10 seconds; no timeout is set here for writes.
     */
    private static final int CONNECT_TIMEOUT_MS = 10 * 1000;
    private static final int DEFAULT_PORT = 9100;
    /**
     * begin's task creates the socket and stream, and every later task uses them. Both stay null
     * if connecting fails before they are assigned.
     */
    private Socket socket;
    private BufferedOutputStream outputStream;
    /**
     * Shared by every ConfirmWaiter in this class; when a waiter reaches its confirm state, it
     * tells the task to notify ready.
     */
    private ConfirmWaiter.ConfirmCallback callback = new ConfirmWaiter.ConfirmCallback() {
        @Override
        public void onConfirmState(PrintTask task) {
            task.notifyReady();
        }
    };

    SocketPrintJob(String name, PrintCallback printCallback) {
        super(name, printCallback);
    }

    /**
     * Sets cancelled before closing, so any call that checks it stops queuing work. The buffered
     * stream is closed before the socket, and closing it flushes pending bytes first.
     */
    private void closeConnection() {
        cancelled = true;
        try {
            if (outputStream != null) {
                outputStream.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            Logger.warnWithThrowable("finalizeOutputStream", "catch IOException", e);
        }
    }

    @Override
    void begin() {
        // Starts a fresh list of page futures for this connection.
        futures.clear();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    socket = new Socket();
                    socket.setKeepAlive(true);
                    // InetSocketAddress resolves jobName as a host name or address, and connect
                    // blocks for up to 10 seconds.
                    socket.connect(new InetSocketAddress(jobName, DEFAULT_PORT), CONNECT_TIMEOUT_MS);
                    outputStream = new BufferedOutputStream(socket.getOutputStream(), 4096);
                    // Clears flags that an earlier closeConnection may have left set, so sends and
                    // resume are accepted again.
                    cancelled = finished = false;
                } catch (IllegalArgumentException e) {
                    Logger.errorWithThrowable("initialize", "catch IllegalArgumentException", e);
                    closeConnection();
                    notifyResult(Result.ERROR_OCCURED, ConnectError.CONNECTION_UNREACHABLE);
                } catch (SocketException e) {
                    Logger.errorWithThrowable("initialize", "catch SocketException", e);
                    closeConnection();
                    notifyResult(Result.ERROR_OCCURED, ConnectError.CONNECTION_UNREACHABLE);
                } catch (SocketTimeoutException e) {
                    Logger.errorWithThrowable("initialize", "catch SocketTimeoutException", e);
                    closeConnection();
                    notifyResult(Result.ERROR_OCCURED, ConnectError.CONNECTION_UNREACHABLE);
                } catch (IOException e) {
                    Logger.errorWithThrowable("initialize", "catch IOException", e);
                    closeConnection();
                    notifyResult(Result.ERROR_OCCURED, ConnectError.OTHER);
                }
            }
        });
    }

    @Override
    void resume() {
        // Skipped once an error or abort has closed the connection.
        if (cancelled) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                ConfirmWaiter confirmWaiter = new ConfirmWaiter(SocketPrintJob.this) {
                    @Override
                    boolean isConfirmed() {
                        boolean result = true;
                        try {
                            // Pushes out bytes still held in the 4096-byte buffer.
                            outputStream.flush();
                            // Waits one second after the flush before the finally block closes the
                            // connection.
                            Thread.sleep(1000);
                        } catch (SocketTimeoutException e) {
                            Logger.errorWithThrowable("notifyWriteEnd", "catch SocketTimeoutException", e);
                            notifyResult(Result.ERROR_OCCURED, ConnectError.CONNECTION_TIMEOUT);
                            result = false;
                        } catch (IOException e) {
                            Logger.errorWithThrowable("notifyWriteEnd", "catch IOException", e);
                            notifyResult(Result.ERROR_OCCURED, ConnectError.OTHER);
                            result = false;
                        } catch (InterruptedException e) {
                            Logger.warnWithThrowable("notifyWriteEnd", "catch InterruptedException", e);
                            result = false;
                        } finally {
                            // Runs on success and on failure, so resume always ends the
                            // connection.
                            closeConnection();
                        }
                        return result;
                    }
                };
                // COMPLETED is reported only when waitForConfirm returns true.
                if (confirmWaiter.waitForConfirm(callback)) {
                    notifyResult(Result.COMPLETED, null);
                }
            }
        });
    }

    @Override
    void abort() {
        if (cancelled) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                closeConnection();
                // Reports SUSPENDED rather than an error result.
                notifyResult(Result.SUSPENDED, null);
            }
        });
    }

    @Override
    void sendData(final byte[] data) {
        if (cancelled) {
            return;
        }
        // Null or empty data is dropped without any callback.
        if (data == null || data.length == 0) {
            return;
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                ConfirmWaiter confirmWaiter = new ConfirmWaiter(SocketPrintJob.this) {
                    @Override
                    boolean isConfirmed() {
                        try {
                            // Writes into the buffer, so the bytes may not reach the socket until
                            // the buffer fills or resume flushes it.
                            outputStream.write(data);
                            return true;
                        } catch (SocketTimeoutException e) {
                            Logger.errorWithThrowable("writeData", "catch SocketTimeoutException", e);
                            closeConnection();
                            notifyResult(Result.ERROR_OCCURED, ConnectError.CONNECTION_TIMEOUT);
                        } catch (IOException e) {
                            Logger.errorWithThrowable("writeData", "catch IOException", e);
                            closeConnection();
                            notifyResult(Result.ERROR_OCCURED, ConnectError.OTHER);
                        }
                        return false;
                    }
                };
                confirmWaiter.waitForConfirm(callback);
            }
        });
    }

    @Override
    void sendPage(final String tmpFilePath, final int pageIndex, final Callback pageCallback) {
        if (cancelled) {
            return;
        }
        // A null path is ignored, and the page callback is not called.
        if (tmpFilePath == null) {
            return;
        }

        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                logPageStarted(pageIndex);
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(tmpFilePath);
                    int count;
                    final byte[] buffer = new byte[4096];
                    boolean result = true;
                    // Reads up to 4096 bytes per pass and ends when read returns -1. read runs
                    // before result is tested, so after a refused write one more chunk is read but
                    // not sent.
                    while ((count = inputStream.read(buffer)) >= 0 && result) {
                        // Copies the count into a final local so the anonymous waiter can capture
                        // it.
                        final int end = count;
                        ConfirmWaiter confirmWaiter = new ConfirmWaiter(SocketPrintJob.this) {
                            @Override
                            boolean isConfirmed() {
                                try {
                                    outputStream.write(buffer, 0, end);
                                    return true;
                                } catch (SocketTimeoutException e) {
                                    Logger.errorWithThrowable("writeFileData", "catch SocketTimeoutException", e);
                                    closeConnection();
                                    notifyResult(Result.ERROR_OCCURED, ConnectError.CONNECTION_TIMEOUT);
                                } catch (IOException e) {
                                    Logger.errorWithThrowable("writeFileData", "catch IOException", e);
                                    closeConnection();
                                    notifyResult(Result.ERROR_OCCURED, ConnectError.OTHER);
                                }
                                return false;
                            }
                        };
                        result = confirmWaiter.waitForConfirm(callback);
                    }
                    // Reached both when the whole file was written and when a write was refused,
                    // so the page callback runs in either case.
                    logPageEnded(pageIndex);

                    if (pageCallback != null) {
                        pageCallback.onPageEvent(tmpFilePath, pageIndex);
                    }

                } catch (IOException e) {
                    Logger.errorWithThrowable("writeFileData", "catch IOException", e);
                    closeConnection();
                    notifyResult(Result.ERROR_OCCURED, ConnectError.OTHER);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Logger.warnWithThrowable("writeFileData", "catch IOException", e);
                        }
                    }
                }
            }
        });
        // Stored in the inherited futures list, which begin clears.
        futures.add(future);
    }
}
