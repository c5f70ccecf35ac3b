/*
 * Drives the restore screen: it fills bindable title, image and progress values, starts a restore
 * through a BackupController that calls back into this object, and turns those callbacks into
 * named events on the EventAggregator. onResume takes a wake lock and joins the Otto bus, and
 * onPause releases both, so the two calls are meant to be paired. setEventAggregator must be
 * called before a restore starts or an error dialog is confirmed, because every callback publishes
 * through that field.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.events.BusProvider;
import app.events.ErrorEvent;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.WakeLockHolder;
import com.velralio.smartdeviceconnector.model.backup.BackupCallback;
import com.velralio.smartdeviceconnector.model.backup.BackupController;
import com.velralio.smartdeviceconnector.model.backup.BackupErrorType;
import com.velralio.smartdeviceconnector.model.backup.TransferPhase;
import com.squareup.otto.Subscribe;

import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.EnumMap;

import app.event.BundleKey;
import app.event.EventName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * parse call back to view model
 */
public class RestoreViewModel implements BackupCallback {

    /**
     * log tag
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(RestoreViewModel.class);

    /**
     * progress max value.
     */
    private static final int PROGRESS_MAX = 100;

    /**
     * Maps each error type to the message string shown to the user. Every type passed to onError
     * needs an entry here, since looking up a missing type returns null and unboxing it into an
     * int throws NullPointerException.
     */
    private static final EnumMap<BackupErrorType, Integer> ERROR_STRING_IDS = new EnumMap<BackupErrorType, Integer>(
            BackupErrorType.class) {
        {
            put(BackupErrorType.NETWORK, R.string.backup_failed_message);
            put(BackupErrorType.PERMISSION, R.string.backup_failed_message);
            put(BackupErrorType.OTHER, R.string.backup_failed_message);
            put(BackupErrorType.UPLOAD_SIZE_TOO_LARGE, R.string.upload_size_too_large_message);
            put(BackupErrorType.BACKUP_FILE_NOT_EXIST, R.string.backup_failed_message);
            put(BackupErrorType.FAILED_TO_CREATE_ZIP, R.string.backup_failed_message);
            put(BackupErrorType.FAILED_TO_UNZIP, R.string.file_error_message);
            put(BackupErrorType.FAILED_TO_WRITE_RESTORE_FILE, R.string.backup_failed_message);
            put(BackupErrorType.FAILED_TO_ENCRYPT, R.string.backup_failed_message);
            put(BackupErrorType.FAILED_TO_DECRYPT, R.string.file_error_message);
            put(BackupErrorType.RESTORE_FILE_NOT_EXIST, R.string.file_error_message);
        }
    };

    /**
     * title text
     */
    public StringObservable bindTitleText;

    /**
     * image source
     */
    public IntegerObservable bindImageSource;

    /**
     * progress
     */
    public IntegerObservable bindProgress;

    /**
     * progress text
     */
    public StringObservable bindProgressText;

    /**
     * restore job
     */
    private BackupController restoreJob;

    /**
     * worker for wake lock
     */
    private WakeLockHolder wakeLockHolder;

    /**
     * constructor.
     */
    public RestoreViewModel() {

        bindTitleText = new StringObservable();
        bindImageSource = new IntegerObservable();
        bindProgress = new IntegerObservable();
        bindProgressText = new StringObservable();

        Context context = MyApplication.getAppContext();

        // titile and image is static on this screen
        bindTitleText.set(context.getString(R.string.restore_title));

        bindImageSource.set(R.drawable.backup_image);

        // One controller serves this view model for its whole life; startRestore registers the
        // callback on it before each run.
        restoreJob = new BackupController();
    }

    /**
     * publisher of event.
     */
    private EventAggregator eventAggregator;

    @Override
    public void onError(BackupErrorType errorType) {

        // Failure modes that only differ internally share a generic message, while unzip, decrypt
        // and missing-file errors map to a file error message.
        int resId = ERROR_STRING_IDS.get(errorType);

        // hand over string id
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKey.ERROR_STRING_ID.name(), resId);
        // The listener reads the message id back from the bundle under the ERROR_STRING_ID key.
        eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
    }

    @Override
    public void onProgress(long now, long max, TransferPhase phase) {
        // Progress is split into bands: downloading fills 0 to 0.5, unzipping 0.5 to 0.75 and
        // copying 0.75 to 1.0. With max = 200 and now = 100 while unzipping, (100 + 400) / 800 =
        // 0.625, so the bar shows 62. Any other phase leaves the result at 0.
        float result = 0.0F;
        // Clamping keeps a phase from spilling into the next band, for example downloading never
        // passes 0.5.
        if (now > max) {
            now = max;
        }
        switch (phase) {
        case DOWNLOADING:
            result = ((float) now / (float) (max * 2));
            break;
        case UNZIPPING:
            result = ((float) (now + 2 * max) / (float) (max * 4));
            break;
        case COPYING:
            result = ((float) (now + 3 * max) / (float) (max * 4));
            break;
        default:
            break;
        }
        // The cast to int truncates rather than rounds, and a max of zero gives NaN, which casts
        // to 0.
        result *= PROGRESS_MAX;
        bindProgress.set((int) result);
        bindProgressText.set(String.valueOf((int) result));
    }

    /**
     * for onPause of activity.
     */
    public void onPause() {

        LOGGER.trace("onPause() - start");

        // wakeLockHolder is null if onPause runs before any onResume.
        if (wakeLockHolder != null) {
            // Releases the lock taken in the matching onResume.
            wakeLockHolder.release();
        }

        // Stops ErrorEvent delivery to onDialogOk while the screen is not in the foreground.
        BusProvider.getBus().unregister(this);

        LOGGER.trace("onPause() - end");
    }

    /**
     * for onResume of activity.
     */
    public void onResume() {

        LOGGER.trace("onResume() - start");

        // A new holder is made on each resume, so every pause releases the lock from the resume
        // that came just before it.
        wakeLockHolder = new WakeLockHolder();
        wakeLockHolder.acquire();

        // Registering lets onDialogOk receive ErrorEvent while the screen is shown.
        BusProvider.getBus().register(this);

        LOGGER.trace("onResume() - end");
    }

    // / for View Model
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * setter
     * 
     * @param eventAggregator
     *            the eventAggregator
     */
    public void setEventAggregator(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    /**
     * start of restore
     * 
     * @param activityContext
     *            activity context
     * @param password
     *            app key
     * @param restoreFileName
     *            restore file name
     * @param fileLength
     *            restore file length
     */
    public void startRestore(Activity activityContext, String password, String restoreFileName, long fileLength) {
        LOGGER.trace("startRestore() - start");

        // register backup callback
        restoreJob.setCallback(this);

        // call restore file ID and app password
        restoreJob.restore(activityContext, restoreFileName, fileLength, password);

        LOGGER.trace("startRestore() - end");
    }

    /**
     * when user have clicked OK button.
     * 
     * @param event
     *            OK button
     */
    @Subscribe
    public void onDialogOk(ErrorEvent event) {
        LOGGER.trace("subscribe(DialogOnClickOkEvent) - start");

        // Confirming the error dialog ends the job through the same CANCELED_JOB event that a
        // back-key cancel uses.
        eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);

        LOGGER.trace("subscribe(DialogOnClickOkEvent) - end");
    }

    @Override
    public void onCancel() {
        // cancel from back key operation
        eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);
    }

    /**
     * Success is published as FINISHED_RESTORE_SAVE and carries no bundle.
     */
    @Override
    public void onSuccess() {
        // success event to fragment
        eventAggregator.publish(EventName.FINISHED_RESTORE_SAVE.name(), null, null);
    }

}
