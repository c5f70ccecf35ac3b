/*
 * Turns scan requests into async tasks that report to the listener given at construction. startJob
 * logs analytics events and fills a ScanRequestAttributeSet from the service response and the
 * destination settings before running ScanJobTask. The status, page file, thumbnail, end and
 * cancel calls each launch their own task on the shared job. initializeJob must run first, or the
 * tasks receive a null job. Only the status task is tracked, so getFile, endJob and cancelJob can
 * cancel it before starting their own task, and finalizeScanLib releases the job on a separate
 * thread.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.scan;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.collection.LruCache;

import com.velralio.mobilesdk.DocumentInfo;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.flurry.FlurryRegistry;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams;
import com.velralio.smartdeviceconnector.model.mfp.service.scan.ScanServiceResponse;
import com.velralio.smartdeviceconnector.model.setting.SettingType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.velralio.ssdk.sample.function.scan.ScanJobReleaser;
import jp.co.velralio.ssdk.sample.function.scan.ScanJob;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scanjob.ScanRequestAttributeSet;

/**
 * Drives one scan job through async tasks that all share the static scanJob, so every instance
 * sees the job created by the last initializeJob call.
 */
public class ScanJobManager {
    private static final Logger logger = LoggerFactory.getLogger(ScanJobManager.class);

    /**
     * Static and shared by all managers; stays null until initializeJob runs, and the task
     * methods pass it on as it stands.
     */
    private static ScanJob scanJob = null;

    private ScanJobCallback listener = null;

    /**
     * Holds only the last ScanStateTask started by getJobStatus; a task replaced by a later call
     * can no longer be cancelled from here, and the field is never reset, so cancel may hit an
     * already finished task, which AsyncTask simply ignores.
     */
    private volatile ScanStateTask runningTask = null;

    public ScanJobManager(ScanJobCallback listener) {
        this.listener = listener;
    }

    public void initializeJob() {
        logger.trace("initializeJob() - start");

        // Replaces the job that all managers share; tasks already started keep the job object they
        // were constructed with.
        scanJob = new ScanJob();

        logger.trace("initializeJob() - end");
    }

    public void startJob(final String deviceName, final ScanServiceResponse scanServiceResponse) {
        logger.trace("startJob(String, ScanServiceResponse) - start");

        // Built from the application's session handle only to supply the title logged as the model
        // name.
        final DocumentInfo documentInfo = new DocumentInfo(MyApplication.getInstance().getSessionHandle());
        FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.MODEL_NAME,
                new JobStartedParams.JobStartedValue(documentInfo.getTitle()));
        FlurryJobParams.setJobBaseParams(SettingType.MFP_METHOD, JobStartedParams.JobStartedOption.JOB_SCANNER);
        FlurryLogger.reportEvent(FlurryLogger.FlurryEventType.JOB);

        ScanRequestAttributeSet attributes = new ScanRequestAttributeSet();

        ScanRequestConfigurator scanRequestConfigurator = new ScanRequestConfigurator();
        ScanDestinationConfigurer scanDestinationConfigurer = new ScanDestinationConfigurer();

        // The request settings from the response go in first and the destination settings second;
        // the JOB_PARAMETERS event is reported between the two, after the request settings are
        // applied.
        scanRequestConfigurator.applyToRequestAttributeSet(attributes, scanServiceResponse);
        FlurryLogger.reportEvent(FlurryLogger.FlurryEventType.JOB_PARAMETERS);

        scanDestinationConfigurer.applyToRequestAttributeSet(attributes);

        // 非同期でJobを実行する
        new ScanJobTask(deviceName, listener, scanJob, attributes).execute();

        logger.trace("startJob(String, ScanServiceResponse) - end");
    }

    public void getJobStatus(final String deviceName, final long state) {
        logger.trace("getJobStatus(String, long) - start");

        runningTask = new ScanStateTask(deviceName, listener, scanJob);
        // Uses the shared thread pool, so status polling can run alongside the other tasks, which
        // call execute() and so go through AsyncTask's default serial executor.
        runningTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, state);

        logger.trace("getJobStatus(String, long) - end");
    }

    public void getFile(final String deviceName, final int pageNumber) {
        logger.trace("getFile(String, int) - start");

        // Any status polling still in progress is cancelled with interruption before the page file
        // is fetched.
        if (runningTask != null) {
            runningTask.cancel(true);
        }

        // 非同期でJobを実行する
        new ScanImageTask(deviceName, listener, scanJob).execute(pageNumber);

        logger.trace("getFile(String, int) - end");
    }

    /**
     * The tag, cache and target size pass straight through to ScanThumbnailTask; unlike getFile,
     * the status task is left running.
     */
    public void getThumbnail(final String deviceName, final int pageNumber, final Object tag,
            final LruCache<Integer, Bitmap> bitmapCache, final int height, final int width) {
        logger.trace("getThumnail(String, int) - start");

        // 非同期でJobを実行する
        new ScanThumbnailTask(deviceName, listener, scanJob, tag, bitmapCache, height, width)
                .execute(pageNumber);

        logger.trace("getThumnail(String, int) - end");
    }

    public void endJob(final String deviceName) {
        logger.trace("endJob(String) - start");

        // As in getFile, the status task is cancelled first, then ScanJobStartTask runs on the
        // shared job.
        if (runningTask != null) {
            runningTask.cancel(true);
        }

        // 非同期でJobを実行する
        new ScanJobStartTask(deviceName, listener, scanJob).execute();

        logger.trace("endJob(String) - end");
    }

    public void cancelJob(final String deviceName) {
        logger.trace("cancelJob(String) - start");

        // The status task is cancelled before ScanJobExecuteTask is started on the shared job.
        if (runningTask != null) {
            runningTask.cancel(true);
        }

        // 非同期でJobを実行する
        new ScanJobExecuteTask(deviceName, listener, scanJob).execute();

        logger.trace("cancelJob(String) - end");
    }

    public void suspendJob(final String deviceName) {
        // 一時停止は行わない
    }

    public void finalizeScanLib() {
        // If initializeJob never ran there is nothing to release.
        if(scanJob == null) {
            return;
        }

        // The reference is captured so the release acts on this job even if initializeJob replaces
        // scanJob before the runnable runs; scanJob itself is left as it is.
        final ScanJob jobToRelease = scanJob;
        // The release runs on a new single-thread executor, so this method returns before the job
        // is released.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                new ScanJobReleaser(jobToRelease).release();
            }
        });
    }

}
