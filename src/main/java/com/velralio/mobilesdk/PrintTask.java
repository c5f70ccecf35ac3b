package com.velralio.mobilesdk;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * print data from print files to a device.
 */
abstract class PrintTask {
    /**
     * The size of the buffer for the communication.
     */
    static final int PAGE_BUFFER_SIZE = 4096;

    /**
     * The size of the buffer for the page data.
     */
    static final int PAGE_BUFFER_SIZE_2 = 4096;

    String jobName;
    List<Future> futures;
    ExecutorService executor;
    boolean finished;
    boolean cancelled;
    protected Handler handler;
    private PrintCallback listener;
    private TransferState state = TransferState.UNKNOWN;

    /**
     * Prints data from print pages.
     *
     * @param jobName  name of print files
     * @param listener that response user's instruction and notify a result of printing.
     */
    PrintTask(String jobName, PrintCallback listener) {
        // Created on the calling thread, so notifyReady and notifyResult deliver callbacks on that
        // thread's looper; the constructor needs a thread that has a Looper.
        this.jobName = jobName;
        this.listener = listener;
        // A single-thread executor runs submitted sends one at a time in submission order.
        this.executor = Executors.newSingleThreadExecutor();
        this.futures = new ArrayList<Future>();
        this.handler = new Handler();
    }

    /**
     * Creates a print task that sends data over the given network connection.
     */
    static PrintTask createForUsb(NetworkConnection connection, PrintCallback listener) {
        return new SocketPrintJob(connection.getNetwork().getHostName(), listener);
    }

    /**
     * Creates a print task that sends data to the given USB device.
     */
    static PrintTask createForDevice(Context context, UsbDeviceInfo device, PrintCallback listener) {
        return new UsbDataWriter(context, device, listener);
    }

    /**
     * Asynchronously notifies that the printer is ready to receive a request.
     */
    void notifyReady() {
        if (listener != null && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRequest(new Controller(PrintTask.this));
                }
            });
        }
    }

    /**
     * Asynchronously notifies the result of a print job.
     *
     * @param result of the job.
     * @param error  indicates the error state when the job is failed.
     */
    void notifyResult(final Result result, final ConnectError error) {
        // Only the first result is ever delivered; later calls are dropped once finished is set,
        // so a job reports exactly one of completed, suspended or error.
        if (listener == null || finished) {
            return;
        }

        finished = true;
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
                    // The error argument is used only for ERROR_OCCURED; it may be null for the
                    // other results.
                    case ERROR_OCCURED:
                        listener.onError(error);
                        break;
                }
            }
        });
    }

    synchronized TransferState getState() {
        return state;
    }

    /**
     * Starts to send data, such as page data, to the printer.
     *
     * @param jobName    the job name of print data
     * @param pageNumber the number of the page to be sent
     * @param callback   is a handler for a page event
     */
    abstract void sendPage(String jobName, int pageNumber, Callback callback);

    /**
     * Sends print data to the printer.
     *
     * @param data the data to be sent
     */
    abstract void sendData(byte[] data);

    /**
     * Cancels print job of the document.
     */
    abstract void abort();

    /**
     * Starts print job of the document.
     */
    abstract void begin();

    /**
     * Resumes print job.
     */
    abstract void resume();

    /**
     * The negative page numbers -100, -200 and -300 mark the START, END and ABORT commands rather
     * than page data.
     */
    void logPageStarted(int pageNumber) {
        if (pageNumber == -100) {
            Logger.info("[print]", "Start sending START command.");
        } else if (pageNumber == -200) {
            Logger.info("[print]", "Start sending END command.");
        } else if (pageNumber == -300) {
            Logger.info("[print]", "Start sending ABORT command.");
        } else {
            Logger.info("[print]", "Start sending data of page " + pageNumber + ".");
        }
    }

    void logPageEnded(int pageNumber) {
        if (pageNumber == -100) {
            Logger.info("[print]", "Ended sending START command.");
        } else if (pageNumber == -200) {
            Logger.info("[print]", "Ended sending END command.");
        } else if (pageNumber == -300) {
            Logger.info("[print]", "Ended sending ABORT command.");
        } else {
            Logger.info("[print]", "Ended sending data of page " + pageNumber + ".");
        }
    }

    /**
     * Cancels sending of a page and starts sending the same page again.
     *
     * @param jobName    the job name of the page
     * @param pageNumber the number of the page to be sent
     * @param callback   a handler for a page event
     */
    void restartSending(String jobName, int pageNumber, Callback callback) {
        // cancel a sending page.
        for (int i = 1; i < futures.size(); i++) {
            futures.get(i).cancel(false);
        }
        // re-send the page.
        sendPage(jobName, pageNumber, callback);
    }

    synchronized void setState(TransferState state) {
        this.state = state;
    }

    /**
     * Written through Controller from the callback thread and read by the sending code, so both
     * accessors are synchronized.
     */
    enum TransferState {CONFIRMING, RESUMED, ABORTED, UNKNOWN}

    enum Result {COMPLETED, SUSPENDED, ERROR_OCCURED}

    interface Callback {
        void onPageEvent(String jobName, int pageNumber);
    }

    /**
     * Handed to the listener in onRequest so it can abort the job or let it resume.
     */
    static class Controller {
        private final PrintTask task;

        Controller(PrintTask task) {
            this.task = task;
        }

        void abort() {
            task.setState(TransferState.ABORTED);
            task.abort();
        }

        /**
         * Only the state is changed; the task itself is expected to see RESUMED through getState.
         */
        void resume() {
            task.setState(TransferState.RESUMED);
        }
    }
}
