/*
 * Runs one print job: it connects to the chosen device, builds job settings, then either streams
 * the first file as a PDF job with PJL headers or renders the files to JPEG pages that the native
 * PDLConvJNI converter turns into page jobs for the PrintTask sender. Work runs on a single-thread
 * executor, and results reach the PrintJobListener through a Handler on the thread that built this
 * object. jniListener forwards converter events to the sender, and transferListener turns sender
 * outcomes into listener callbacks and cleanup. The canceled, completed and failed flags are
 * shared by these paths, and reset() clears them at the start of each run.
 */
package com.velralio.mobilesdk;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Print job that converts files with the PDL converter and sends them to the printer.
 */
public class PrintJob implements PrintTask.Callback {
    /**
     * Negative event codes passed to sendPage in place of a page number, so they can never equal
     * the positive page counts that onPageEvent compares against totalPages.
     */
    static final int EVENT_JOB_STARTED = -100;
    static final int EVENT_JOB_ENDED = -200;
    static final int EVENT_JOB_ABORTED = -300;
    /**
     * Passed to PDLConvJNI.initializeLib as the second argument, after the app's own native
     * library directory.
     */
    private static final String LIB_PATH = "/data/app/com.velralio.mobilesdk-1/lib";
    private static final String MSG_CONTEXT_NULL = "context must not be null.";
    private static final String MSG_DEVICE_INFO_NULL = "deviceInfo must not be null.";
    private static final String MSG_TARGETS_NULL = "targets must not be null.";
    private static final String MSG_PRINTER_PARAMS_NULL = "printerParams must not be null.";
    private static final String MSG_HANDLER_NULL = "handler must not be null.";
    private static final String MSG_DATA_NULL = "data must not be null.";

    private final Context context;
    /**
     * A single thread, so the job run, the abort queued by cancel() and the finalizeLib queued by
     * cleanup() run one after another in the order they were submitted.
     */
    private final ExecutorService executor;
    /**
     * Names of page jobs the converter has created in this run; printWithCopies resends them for
     * copies after the first.
     */
    private final ArrayList<String> pageJobs;
    /**
     * Built in the constructor with no Looper argument, so it posts to the constructing thread's
     * Looper; every listener callback runs there.
     */
    private final Handler mainHandler;

    private PrintJobConfig jobBuilder;
    private DeviceSearch deviceInfo;
    private AuthParams options;
    private PrintJobListener listener;
    /**
     * Wraps the caller's settings and files; supplies the file list, cache directory, DPI, layout,
     * page rendering and copies.
     */
    private PrintRenderer data;

    /**
     * Created when a connection is made; the jniListener callbacks and sendPdfJob all use it, so
     * they depend on onConnected having run.
     */
    private PrintTask sender;
    private DeviceConnector searcher;

    /**
     * These flags are reached only through the synchronized accessors below, because cancel() runs
     * on the caller's thread while the job runs on the executor.
     */
    private boolean failed;
    private boolean completed;
    private boolean canceled;
    /**
     * Number of page sends that end the job; onPageEvent calls finishJob when a send reports this
     * page number.
     */
    private int totalPages;
    private int sentPages;
    /**
     * Copied into the job settings as the job number just before runJob, so setJobId must be
     * called before the connection completes to take effect.
     */
    private long jobId;

    /**
     * Receives the outcome of the sender's transfer and reports it to the listener; every terminal
     * outcome except a plain error path ends with cleanup().
     */
    private PrintCallback transferListener = new PrintCallback() {
        /**
         * Maps connection errors to PrintError.
         */
        private EnumMap<ConnectError, PrintError> errorMap = new EnumMap<ConnectError, PrintError>(ConnectError.class) {{
            // A ConnectError missing from this map gets null from get(), and that null reaches
            // listener.onError as the error.
            put(ConnectError.CONNECTION_UNREACHABLE, PrintError.CONNECTION_UNREACHABLE);
            put(ConnectError.CONNECTION_TIMEOUT, PrintError.CONNECTION_TIMEOUT);
            put(ConnectError.OTHER, PrintError.OTHER);
        }};

        @Override
        public void onCompleted() {
            // Completed is checked first, so a job that was marked completed is reported as
            // completed even if cancel() was called after it.
            if (isCompleted()) {
                Logger.info("[print]", "Completed.");
                notifyResult(JobStatus.COMPLETED, null);
            } else if (isCanceled()) {
                Logger.info("[print]", "Canceled.");
                notifyResult(JobStatus.CANCELED, null);
            } else {
                // A transfer that ends neither marked completed nor canceled is still reported as
                // completed.
                Logger.info("[print]", "Completed.");
                notifyResult(JobStatus.COMPLETED, null);
            }

            cleanup();
        }

        @Override
        public void onSuspended() {
            // A suspended transfer releases resources but sends no result to the listener.
            cleanup();
        }

        @Override
        public void onError(ConnectError code) {
            notifyResult(JobStatus.ERROR_OCCURED, errorMap.get(code));
            cleanup();
        }

        // The sender asks whether to go on; the decision is handed to the listener on the main
        // thread and the controller stays waiting until resume or abort is called.
        @Override
        public void onRequest(PrintTask.Controller controller) {
            if (controller == null) {
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Without a listener there is nobody to ask, so the transfer goes on at once.
                    if (listener == null) {
                        controller.resume();
                        return;
                    }

                    // Wraps the controller so the listener can only resume or abort this transfer.
                    listener.onPause(new JobControl() {
                        @Override
                        public void abort() {
                            controller.abort();
                        }

                        @Override
                        public void resume() {
                            controller.resume();
                        }
                    });
                }
            });
        }
    };

    /**
     * Receives events from the native converter and drives the sender from them.
     */
    private PDLConvJNIListener jniListener = new PDLConvJNIListener() {
        @Override
        public void onErrorOccured(int result, String errMsg) {
            // Marking failed lets printPages and printWithCopies stop after their native calls if
            // the error has already been reported by then.
            setFailed(true);
            sender.abort();
            notifyResult(JobStatus.ERROR_OCCURED, PrintError.JOB_CANNOT_CREATE);
        }

        @Override
        public void onJobAborted(String jobName) {
            // Restarts sending for the named job under the aborted event code, then lets the
            // sender go on.
            sender.restartSending(jobName, EVENT_JOB_ABORTED, PrintJob.this);
            sender.resume();
        }

        @Override
        public void onJobEnded(String jobName) {
            // The end event is queued as a page send, then resume() lets the sender run what it
            // has queued.
            sender.sendPage(jobName, EVENT_JOB_ENDED, PrintJob.this);
            sender.resume();
        }

        @Override
        public void onJobStarted(String jobName) {
            // begin() must come before the first send of the job, here the start event.
            sender.begin();
            sender.sendPage(jobName, EVENT_JOB_STARTED, PrintJob.this);
        }

        @Override
        public void onPageJobCreated(String jobName) {
            // Pages created after cancel() are neither kept nor sent.
            if (isCanceled()) {
                return;
            }

            // The page number is the running count across copies; with 3 pages this run sends 1,
            // 2, 3 for the first copy and printWithCopies continues at 4.
            pageJobs.add(jobName);
            sender.sendPage(jobName, ++sentPages, PrintJob.this);
        }
    };

    enum JobStatus {
        COMPLETED, CANCELED, ERROR_OCCURED
    }

    /**
     * Status callback for print job.
     */
    public interface PrintJobListener {
        /**
         * Called when print job is completed.
         */
        void onComplete();

        /**
         * Called when the print job asks whether to continue.
         *
         * @param control Control interface of print job.
         */
        void onPause(JobControl control);

        /**
         * Called when error occurred during print job.
         *
         * @param error Error type.
         */
        void onError(PrintError error);

        /**
         * Called when print job canceled.
         */
        void onCancel();
    }

    /**
     * Control interface for a paused print job.
     */
    public interface JobControl {
        /**
         * Resume this print job.
         */
        void resume();

        /**
         * Abort this print job.
         */
        void abort();
    }

    /**
     * Error type for print job.
     */
    public enum PrintError {
        /**
         * Fail to connect to the device.
         */
        CONNECTION_UNREACHABLE,
        /**
         * Connection timed out.
         */
        CONNECTION_TIMEOUT,
        /**
         * Fail to create the print job.
         */
        JOB_CANNOT_CREATE,
        /**
         * Fail to convert the received data to image files.
         */
        CONVERT_IMAGE,
        /**
         * Uncategorized errors.
         */
        OTHER
    }

    /**
     * Create a PrintJob object.
     *
     * @param context Application context.
     */
    public PrintJob(Context context) {
        // The context is needed for storage paths, the converter library directory and the job
        // settings, so it is checked at once.
        if (context == null) {
            throw new IllegalArgumentException(MSG_CONTEXT_NULL);
        }
        this.context = context;
        executor = Executors.newSingleThreadExecutor();
        pageJobs = new ArrayList<>();
        // The Handler is tied to the current thread's Looper, so this constructor must run on a
        // thread that has one, such as the main thread.
        mainHandler = new Handler();
        // Zero until setJobId is called.
        jobId = 0;
    }

    /**
     * Print to the device.
     *
     * @param deviceInfo Information of selected device.
     * @param printerParams Settings for the print job.
     * @param options Authenticate information of device.
     * @param data Files to be printed.
     * @param handler Listener for handling callbacks from this print job.
     */
    public void print(@Nonnull DeviceSearch deviceInfo, @Nonnull PrintSettings printerParams, @Nullable AuthParams options, @Nonnull FileEntryStore data, @Nonnull PrintJobListener handler) {
        // Same as printToTarget with ANY as the connection target.
        printToTarget(deviceInfo, DeviceConnector.ConnectionTarget.ANY, printerParams, options, data, handler);
    }

    /**
     * Print to the device using the given connection target.
     *
     * @param deviceInfo Information of selected device.
     * @param targets Connection target.
     * @param printerParams Settings for the print job.
     * @param options Authenticate information of device.
     * @param data Files to be printed.
     * @param handler Listener for handling callbacks from this print job.
     */
    public void printToTarget(@Nonnull DeviceSearch deviceInfo, @Nonnull DeviceConnector.ConnectionTarget targets, @Nonnull PrintSettings printerParams, @Nullable AuthParams options, @Nonnull FileEntryStore data, @Nonnull PrintJobListener handler) {
        if (deviceInfo == null) {
            throw new IllegalArgumentException(MSG_DEVICE_INFO_NULL);
        }
        if (targets == null) {
            throw new IllegalArgumentException(MSG_TARGETS_NULL);
        }
        if (printerParams == null) {
            throw new IllegalArgumentException(MSG_PRINTER_PARAMS_NULL);
        }
        // An empty file list counts the same as null data, since the job reads the first path
        // later.
        if (data == null || data.getFilePaths().isEmpty()) {
            throw new IllegalArgumentException(MSG_DATA_NULL);
        }
        if (handler == null) {
            throw new IllegalArgumentException(MSG_HANDLER_NULL);
        }

        this.deviceInfo = deviceInfo;
        this.options = options;
        this.listener = handler;
        // The renderer holds the given settings object, so the format set below is seen through it
        // too.
        this.data = new PrintRenderer(context, printerParams, data);
        // Clears a cancel left over from an earlier run so this run is not dropped when it
        // connects.
        setCanceled(false);

        // When no format was given it is taken from the first file: FileUtils.getFileType maps the
        // extension, so a.png gives PNG and a missing or unsupported file gives UNKNOWN.
        if (printerParams.getFileFormat() == ImageFormat.UNKNOWN) {
            printerParams.setFileFormatFromType(FileUtils.getFileType(this.data.getPrintJob().getFilePaths().get(0)));
        }

        searcher = new DeviceConnector(deviceInfo, context);
        // Connection runs asynchronously; the job itself starts only from onConnected.
        searcher.connectTo(targets, new DeviceConnector.ConnectionListener() {
            @Override
            public void onConnected(NetworkConnection connection) {
                // The sender is bound to this connection and reports its outcome through
                // transferListener.
                sender = PrintTask.createForUsb(connection, transferListener);

                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        // A cancel that came while connecting ends the job before it starts.
                        if (isCanceled()) {
                            notifyResult(JobStatus.CANCELED, null);
                            return;
                        }
                        // Clears page jobs, counters and flags from any earlier run of this object.
                        reset();

                        // Fails the job only for NFC devices whose details cannot be fetched;
                        // other connection types always pass.
                        if (!checkConnection()) {
                            return;
                        }

                        // Settings are built on the executor after the connection exists, from the
                        // stored device, settings and auth values.
                        jobBuilder = new PrintJobConfig(context, PrintJob.this.deviceInfo, PrintJob.this.data.getSettings(), PrintJob.this.options);
                        if (jobBuilder.getFormat() == null) {
                            notifyResult(JobStatus.ERROR_OCCURED, PrintError.JOB_CANNOT_CREATE);
                            return;
                        }

                        // For password-protected input the password is set and the document
                        // checked here; a failure ends the job before any data is sent.
                        if (!prepareInputFile()) {
                            notifyResult(JobStatus.ERROR_OCCURED, PrintError.JOB_CANNOT_CREATE);
                            return;
                        }

                        jobBuilder.setJobNumber(jobId);
                        runJob();
                    }
                });
            }

            @Override
            public void onError(DeviceConnector.ConnectionError error) {
                // Every connection error is reported as CONNECTION_UNREACHABLE, whatever its kind.
                notifyResult(JobStatus.ERROR_OCCURED, PrintError.CONNECTION_UNREACHABLE);
            }

            @Override
            public void onConnectionHandle(DeviceConnector.ConnectionHandle handle) {
                // Any handle the connector offers is resumed at once, with no listener
                // involvement.
                if (handle == null) {
                    return;
                }
                handle.resume();
            }
        });
    }

    /**
     * Cancel this job.
     */
    public void cancel() {
        // A second cancel() does nothing, so only one abort is queued per run.
        if (isCanceled()) {
            return;
        }

        setCanceled(true);
        // The abort is queued on the executor, so it runs after any job work already submitted
        // there.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                abortJob();
            }
        });
    }

    /**
     * Release resources of print job.
     */
    private void cleanup() {
        // Native library release is queued behind pending executor work, while the cache directory
        // is emptied at once on the calling thread.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                PDLConvJNI.finalizeLib();
            }
        });

        // Only the contents are removed; the cache directory itself stays, and runJob recreates it
        // if needed.
        FileUtils.clearDirectory(data.getCacheDir());
    }

    /**
     * Runs on the executor at the start of each run so counts and flags from a previous print on
     * this object do not affect the new one.
     */
    private void reset() {
        pageJobs.clear();
        totalPages = 0;
        sentPages = 0;
        setCanceled(false);
        setCompleted(false);
        setFailed(false);
    }

    private synchronized boolean isCanceled() {
        return canceled;
    }

    private synchronized void setCanceled(boolean value) {
        canceled = value;
    }

    private synchronized boolean isFailed() {
        return failed;
    }

    private synchronized void setFailed(boolean value) {
        failed = value;
    }

    private synchronized boolean isCompleted() {
        return completed;
    }

    private synchronized void setCompleted(boolean value) {
        completed = value;
    }

    /**
     * Returns false only after it has already marked the job failed and reported the error, so
     * callers just stop.
     */
    private boolean checkConnection() {
        switch (deviceInfo.getConnectionType()) {
            case NFC:
                if (!isDeviceReady()) {
                    setFailed(true);
                    notifyResult(JobStatus.ERROR_OCCURED, PrintError.CONNECTION_UNREACHABLE);
                    return false;
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * A device counts as ready only when a session is created and its secondary and tertiary
     * values are both present; each missing part logs its own message.
     */
    private boolean isDeviceReady() {
        SettingsHolder holder = SessionFactory.createSessionFor(deviceInfo);
        if (holder == null) {
            Logger.error("fetchDeviceInfo", "Failed to create device.");
            return false;
        } else if (holder.getTertiary() == null) {
            Logger.error("fetchDeviceInfo", "Failed to fetch pdl.");
            return false;
        } else if (holder.getSecondary() == null) {
            Logger.error("fetchDeviceInfo", "Failed to fetch model name.");
            return false;
        } else {
            return true;
        }
    }

    private void init(@Nonnull UsbDeviceInfo deviceInfo, @Nonnull PrintSettings printerParams, @Nullable AuthParams options, @Nonnull FileEntryStore data, @Nonnull PrintJobListener handler) {
        if (deviceInfo == null) {
            throw new IllegalArgumentException(MSG_DEVICE_INFO_NULL);
        }
        if (printerParams == null) {
            throw new IllegalArgumentException(MSG_PRINTER_PARAMS_NULL);
        }
        if (handler == null) {
            throw new IllegalArgumentException(MSG_HANDLER_NULL);
        }
        if (data == null || data.getFilePaths().isEmpty()) {
            throw new IllegalArgumentException(MSG_DATA_NULL);
        }

        this.options = options;
        this.listener = handler;

        if (printerParams.getFileFormat() == ImageFormat.UNKNOWN) {
            printerParams.setFileFormatFromType(FileUtils.getFileType(data.getFilePaths().get(0)));
        }

        this.data = new PrintRenderer(context, printerParams, data);

        jobBuilder = new PrintJobConfig(context, deviceInfo, printerParams, options);
        if (jobBuilder.getFormat() == null) {
            notifyResult(JobStatus.ERROR_OCCURED, PrintError.JOB_CANNOT_CREATE);
            return;
        }

        if (!prepareInputFile()) {
            notifyResult(JobStatus.ERROR_OCCURED, PrintError.JOB_CANNOT_CREATE);
            return;
        }

        sender = PrintTask.createForDevice(context, deviceInfo, transferListener);

        executor.submit(new Runnable() {
            @Override
            public void run() {
                reset();
                runJob();
            }
        });
    }

    /**
     * Only the first file is checked; for a file that needs a password, the value stored for it
     * under PASSWORD_VALIDATOR is set on the settings before the document is checked again.
     */
    private boolean prepareInputFile() {
        String filePath = data.getPrintJob().getFilePaths().get(0);
        if (FileFormatUtils.requiresPassword(filePath, context)) {
            String userName = data.getPrintJob().getFileOrDefault(filePath).get(Validator.PASSWORD_VALIDATOR);
            jobBuilder.setUserName(userName);
            FileFormatUtils.closeDocument(userName);

            if (!FileFormatUtils.isValidDocument(filePath, context)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Must run on the executor after sender and jobBuilder exist; it sets up the converter library
     * and callback before any conversion starts.
     */
    private void runJob() {
        Logger.info("[print]", "Started.");
        FileUtils.ensureDirectory(data.getCacheDir());
        PDLConvJNI.initializeLib(context.getApplicationInfo().nativeLibraryDir, LIB_PATH);
        PDLConvJNI.setCallback(jniListener);

        // PDF output sends the file as is; the four raster formats first render every page to a
        // JPEG image.
        switch (jobBuilder.getFormat()) {
            case ePDF:
                sendPdfJob(data.getFirstFileName());
                break;
            case eRPCS:
            case eRPCSR:
            case ePCL6:
            case eDDST: {
                int dpi = data.getDpi();
                PaperSizeLoader sizeLoader = new PaperSizeLoader(context, jobBuilder.getPaperSize(), jobBuilder.getFormat(), dpi);
                // Portrait uses the paper width and height as they are; landscape swaps them, so a
                // loader width of 100 and height of 200 gives a 200 by 100 target.
                int targetWidth = data.isPortraitLayout() ? sizeLoader.getWidth() : sizeLoader.getHeight();
                int targetHeight = data.isPortraitLayout() ? sizeLoader.getHeight() : sizeLoader.getWidth();

                PageRenderer pageRenderer = data.render(targetWidth, targetHeight, dpi);
                ArrayList<String> pages = pageRenderer.convertToJpeg();
                // Fewer converted images than expected pages means conversion failed, so the job
                // is ended before anything is sent.
                if (pages.size() < data.getPageCount(pageRenderer)) {
                    notifyResult(JobStatus.ERROR_OCCURED, PrintError.CONVERT_IMAGE);
                    cleanup();
                    break;
                }

                int copies = data.getSettings().getCopies();
                // Uncollated copies are built by resending page jobs; collated or single copies
                // print each page once.
                if (!jobBuilder.shouldCollate() && copies > 1) {
                    printWithCopies(pages);
                } else {
                    printPages(pages);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Results are always delivered on the Handler's thread, whichever thread reports them; with no
     * listener nothing is done, not even the Wi-Fi restore.
     */
    private void notifyResult(final JobStatus status, final PrintError error) {
        if (listener == null) {
            return;
        }

        if (searcher != null) {
            // Asks the connector to restore the earlier Wi-Fi state; its outcome is ignored.
            searcher.restoreWifi(new DeviceConnector.RestoreListener() {
                @Override
                public void onRestored() {
                }

                @Override
                public void onRestoreError(DeviceConnector.RestoreError error) {
                }
            });
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case COMPLETED:
                        listener.onComplete();
                        break;
                    case CANCELED:
                        listener.onCancel();
                        break;
                    case ERROR_OCCURED:
                        listener.onError(error);
                        break;
                }
            }
        });
    }

    /**
     * Converts the converter's text command with the platform default charset.
     */
    private byte[] getStartCommandBytes() {
        return PDLConvJNI.getStartCommand().getBytes();
    }

    private byte[] getEndCommandBytes() {
        return PDLConvJNI.getEndCommand().getBytes();
    }

    /**
     * Builds one PJL line; numeric settings go in longValue and text settings in byteValue, with
     * the other left as 0 or null.
     */
    private byte[] getPjlBytes(PrintOptionTypes.PjlOption option, long longValue, byte[] byteValue) {
        return PDLConvJNI.getPJL(option.id(), longValue, byteValue);
    }

    /**
     * Sends the PDF job as one stream: start command, PJL header lines, the language switch to
     * PDF, the file itself and the end command, all in that order.
     */
    private void sendPdfJob(String input) {
        sender.begin();
        sender.sendData(getStartCommandBytes());

        sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_HOSTCHARSET2, jobBuilder.getCharCodeForLocale().id(), null));
        sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_JOBNAME, 0, jobBuilder.getJobNameBytes()));
        sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_HOSTNAME, 0, jobBuilder.getAlternateNameBytes()));
        sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_HOSTLOGINNAME, 0, jobBuilder.getPrintNameBytes()));
        sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_HOSTPRINTERNAME, 0, jobBuilder.getPdlBytes()));
        sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_DATE, 0, null));
        sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_TIME, 0, null));
        sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_COLOR, jobBuilder.getColorMode().id(), null));
        sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_COPIES, jobBuilder.getMinCopies(), null));
        sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_QTY, jobBuilder.getCopies(), null));
        sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_DUPLEX, jobBuilder.getDuplexMode().id(), null));
        sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_BINDING, jobBuilder.getBindingEdge(data.isPortraitLayout()).id(), null));
        sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_NUP, jobBuilder.getPagesPerSheet().id(), null));
        sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_NUPPAGEORDER, jobBuilder.getPageOrder().id(), null));
        sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_MEDIATYPE, jobBuilder.getMediaType().id(), null));

        sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_TRAY, jobBuilder.getInputTray().id(), null));
        sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_PRINTPAGES, 0, jobBuilder.getJobIdBytes()));
        sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_FITTOPAGESIZE, jobBuilder.getPaperSize().id(), null));
        sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_JOBTYPE, jobBuilder.getPrintType().id(), null));
        sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_USERID, 0, jobBuilder.getDocumentNameBytes()));

        // The locked print password line is sent only for locked print jobs.
        if (jobBuilder.getPrintType() == PrintOptionTypes.PrintMode.eLOCKEDPRINT) {
            sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_JOBPASSWORD2, 0, jobBuilder.getLockedPrintBytes()));
        }
        // With authentication on, the auth charset, name, password and encryption lines are sent;
        // otherwise a user code line is sent in their place.
        if (jobBuilder.getAuthMode() == PrintOptionTypes.AuthMode.eAUTH_ON) {
            sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_AUTHENTICATIONUSERNAMECHARSET, jobBuilder.getCharCodeDefault().id(), null));
            sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_AUTHENTICATIONUSERNAME, 0, jobBuilder.getPasswordBytes()));
            sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_AUTHENTICATIONPASSWORDCHARSET, jobBuilder.getCharCode().id(), null));
            sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_AUTHENTICATIONPASSWORD, 0, jobBuilder.getEncryptedPasswordBytes()));
            sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_AUTHENTICATIONENCRYPTSETTING, jobBuilder.getOutputMode(), null));
            sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_AUTHENTICATIONENCRYPTMETHOD, jobBuilder.getDefaultMargin(), null));
        } else {
            sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_USERCODE, 0, jobBuilder.getUserCodeBytes()));
        }
        sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_STAPLE, jobBuilder.getStapleMode().id(), null));
        // The PDF password line is added only when prepareInputFile set one.
        if (jobBuilder.getUserNameBytes() != null) {
            sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_PDFPASSWORD, 0, jobBuilder.getUserNameBytes()));
        }

        sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_SMARTDEVICEAPLPRODUCTID, jobBuilder.getJobNumber(), null));
        // Entering the PDF language must be the last header line, since the file data follows it.
        sender.sendData(getPjlBytes(PrintOptionTypes.PjlOption.ePJL_ENTER_LANGUAGE, PrintOptionTypes.PrintLanguage.ePDF.id(), null));

        // The file goes as page 1 with no page callback, so onPageEvent is not called for PDF
        // jobs.
        sender.sendPage(input, 1, null);
        sender.sendData(getEndCommandBytes());
        // Marked completed before resume() so the transfer's end is reported as completed and a
        // later cancel() skips the native abort.
        setCompleted(true);
        sender.resume();
    }

    /**
     * Called when the last page send is reported; after cancel() it does nothing, leaving the
     * abort in charge.
     */
    private void finishJob() {
        if (isCanceled()) {
            return;
        }

        setCompleted(true);
        PDLConvJNI.endJob();
    }

    /**
     * After the job is completed there is nothing to abort.
     */
    private void abortJob() {
        if (isCompleted()) {
            return;
        }

        PDLConvJNI.abortJob();
    }

    /**
     * Each page is sent once, so the job finishes when page number pages.size() is reported.
     */
    private void printPages(ArrayList<String> pages) {
        totalPages = pages.size();
        startNativeJob(pages);
        if (isFailed()) {
            return;
        }

        createPageImages(pages);
    }

    /**
     * Example: 3 pages and 2 copies give totalPages 6; the converter creates 3 page jobs sent as
     * pages 1 to 3, then the loop resends them as 4 to 6, and the report for 6 calls finishJob.
     */
    private void printWithCopies(ArrayList<String> pages) {
        int copies = data.getSettings().getCopies();

        totalPages = pages.size() * copies;
        startNativeJob(pages);
        if (isFailed()) {
            return;
        }

        createPageImages(pages);
        if (isFailed()) {
            return;
        }

        // Resend the already created page jobs for the remaining copies.
        for (int i = 1; i < copies; i++) {
            // The cancel check before each resend stops the remaining copies as soon as cancel()
            // is seen.
            for (String page : pageJobs) {
                if (isCanceled()) {
                    return;
                }
                sender.sendPage(page, ++sentPages, this);
            }
        }
    }

    /**
     * Starts the native job with every setting passed by position, so the order here must match
     * the native parameter order; each start gets a fresh random UUID, and output goes to the
     * renderer's cache directory.
     */
    private void startNativeJob(ArrayList<String> pages) {
        PDLConvJNI.startJob(
            jobBuilder.getFormat().id(),
            jobBuilder.prepareDirectory(),
            jobBuilder.prepareWorkingDirectory(),
            jobBuilder.getConfigBytes(),
            jobBuilder.getControlType().id(),
            jobBuilder.getJobNumber(),
            jobBuilder.getEmptyBytes(),
            jobBuilder.getJobNameBytes(),
            jobBuilder.getPrintType().id(),
            jobBuilder.getDocumentNameBytes(),
            jobBuilder.getLockedPrintBytes(),
            jobBuilder.getColorMode().id(),
            jobBuilder.getDuplexMode().id(),
            jobBuilder.getBindingEdge(data.isPortraitLayout()).id(),
            jobBuilder.getPagesPerSheet().id(),
            jobBuilder.getPageOrder().id(),
            jobBuilder.getMediaType().id(),
            jobBuilder.getInputTray().id(),
            jobBuilder.getStapleMode().id(),
            jobBuilder.getMinCopies(),
            jobBuilder.getCopies(),
            jobBuilder.getMaxCopies(),
            jobBuilder.getResolution(),
            jobBuilder.getImageBanding().id(),
            jobBuilder.getSheetCount(pages),
            jobBuilder.getCharCodeForLocale().id(),
            jobBuilder.getAlternateNameBytes(),
            jobBuilder.getPrintNameBytes(),
            jobBuilder.getPdlBytes(),
            jobBuilder.getAuthMode().id(),
            jobBuilder.getPasswordBytes(),
            jobBuilder.getCharCodeDefault().id(),
            jobBuilder.getEncryptedPasswordBytes(),
            jobBuilder.getCharCode().id(),
            jobBuilder.getDefaultMargin(),
            jobBuilder.getOutputMode(),
            jobBuilder.getDefaultBytes(),
            jobBuilder.getUserCodeBytes(),
            jobBuilder.getUserCodeMode().id(),
            data.getCacheDir(),
            UUID.randomUUID().toString());
    }

    /**
     * Converts each image in list order with a 1-based page number; the converter reports each
     * finished page through onPageJobCreated.
     */
    private void createPageImages(ArrayList<String> pathList) {
        for (int i = 0; i < pathList.size(); i++) {
            // Checked before each page, so cancel() stops conversion between pages.
            if (isCanceled()) {
                return;
            }

            // These values come from the same settings on every pass, so each page gets identical
            // options.
            int orientation = jobBuilder.toOrientation(data.isPortraitLayout()).id();
            int paperSize = jobBuilder.getPaperSize().id();
            int imageType = jobBuilder.getImageType().id();
            int imageTone = jobBuilder.getImageTone().id();
            int oemPaperSize = jobBuilder.getOemPaperSize().id();
            int dither = jobBuilder.getPaperSizeKind().id();
            byte[] paperSizeName = jobBuilder.getPaperSizeName();
            int screenTreatment = jobBuilder.getScreenTreatment().id();
            int colorProfile = jobBuilder.getColorProfile().id();

            PDLConvJNI.createPageImageForLibJpeg(
                    orientation,
                    paperSize,
                    imageType, imageTone,
                    oemPaperSize, dither,
                    paperSizeName, screenTreatment, colorProfile,
                    pathList.get(i), i + 1);
        }
    }

    /**
     * Must be called before the job starts on the executor, because the id is copied into the
     * settings then.
     */
    void setJobId(long id) {
        jobId = id;
    }

    /**
     * Called by the sender after each page send; only the send whose number equals totalPages ends
     * the job, and the negative event codes never match.
     */
    @Override
    public void onPageEvent(String path, int page) {
        if (page == totalPages) {
            finishJob();
        }
    }
}
