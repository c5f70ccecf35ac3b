/*
 * Drives the backup screen: the constructor fills the title and image bindings and creates a
 * BackupController, and startBackup makes this object the controller's callback before starting
 * the backup. The controller then reports back through onProgress, onSuccess, onError and
 * onCancel, which update the progress bindings or publish events on the EventAggregator.
 * setEventAggregator must be called before any callback or dialog event arrives, because every
 * publish goes through that field. resume and pause work as a pair: resume acquires a fresh wake
 * lock and registers on the event bus, and pause releases the lock and unregisters.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.WakeLockHolder;
import com.velralio.smartdeviceconnector.model.backup.BackupCallback;
import com.velralio.smartdeviceconnector.model.backup.BackupController;
import com.velralio.smartdeviceconnector.model.backup.BackupErrorType;
import com.velralio.smartdeviceconnector.model.backup.TransferPhase;
import app.events.ErrorEvent;
import app.events.EventBus;
import app.event.BundleKey;
import app.event.EventName;
import com.squareup.otto.Subscribe;

import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.EnumMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackupViewModel implements BackupCallback {

    /** ロガー */
    private static final Logger LOGGER = LoggerFactory.getLogger(BackupViewModel.class);

    /** プログレスバー最大値 */
    private static final int MAX_PROGRESS = 100;

    /** エラー種別に対する文字リソースIDの定義 マップ */
    private static final EnumMap<BackupErrorType, Integer> ERROR_STRING_IDS = new EnumMap<BackupErrorType, Integer>(
            BackupErrorType.class) {
        {
            put(BackupErrorType.NETWORK, AppResources.StringIds.backup_failed_message);
            put(BackupErrorType.PERMISSION, AppResources.StringIds.backup_failed_message);
            put(BackupErrorType.OTHER, AppResources.StringIds.backup_failed_message);

            put(BackupErrorType.UPLOAD_SIZE_TOO_LARGE, AppResources.StringIds.upload_size_too_large_message);

            put(BackupErrorType.BACKUP_FILE_NOT_EXIST, AppResources.StringIds.file_error_message);
            put(BackupErrorType.FAILED_TO_CREATE_ZIP, AppResources.StringIds.backup_failed_message);
            put(BackupErrorType.FAILED_TO_UNZIP, AppResources.StringIds.file_error_message);
            put(BackupErrorType.FAILED_TO_WRITE_RESTORE_FILE, AppResources.StringIds.file_error_message);

            put(BackupErrorType.FAILED_TO_ENCRYPT, AppResources.StringIds.file_error_message);
            put(BackupErrorType.FAILED_TO_DECRYPT, AppResources.StringIds.file_error_message);
            put(BackupErrorType.RESTORE_FILE_NOT_EXIST, AppResources.StringIds.file_error_message);
        }
    };

    /** 画面バインド用変数：タイトル */
    public StringObservable bindTitleText = new StringObservable();

    /** 画面バインド用変数：イメージ */
    public IntegerObservable bindImageSource = new IntegerObservable();

    /** 画面バインド用変数：進捗率 */
    public IntegerObservable bindProgress = new IntegerObservable();

    /** 画面バインド用変数：進捗率表示 */
    public StringObservable bindProgressText = new StringObservable();

    /** イベントアグレゲータ */
    private EventAggregator eventAggregator;

    /** バックアップバックグラウンド処理 */
    private WakeLockHolder wakeLockHolder;

    /** BackupController */
    private BackupController backupController;

    /** コンストラクタ */
    public BackupViewModel() {

        // タイトル設定
        Context appContext = MyApplication.getAppContext();
        bindTitleText.set(appContext.getString(StringIds.backup_title));

        // イメージ設定
        bindImageSource.set(DrawableIds.backup_image);

        backupController = new BackupController();
    }

    @Override
    public void onSuccess() {
        // Success forces the bar to 100, since onProgress never goes above 90 while uploading.
        bindProgress.set(MAX_PROGRESS);
        bindProgressText.set(String.valueOf(MAX_PROGRESS));
        eventAggregator.publish(EventName.FINISHED_BACKUP_SAVE.name(), null, null);
    }

    @Override
    public void onError(BackupErrorType backupErrorType) {
        // Every error type passed in needs an entry in ERROR_STRING_IDS, because the Integer it
        // returns is unboxed into an int.
        int errorMessage = ERROR_STRING_IDS.get(backupErrorType);

        // エラーが発生したことを通知
        Bundle bundle = new Bundle();
        // The resource id is sent rather than the text, and the receiver resolves it under the
        // ERROR_STRING_ID key.
        bundle.putInt(BundleKey.ERROR_STRING_ID.name(), errorMessage);
        eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
    }

    @Override
    public void onCancel() {
        eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);
    }

    @Override
    public void onProgress(long current, long max, TransferPhase phase) {
        // Clamping keeps each phase inside its own share of the bar even if the controller
        // overshoots.
        if (current > max) {
            current = max;
        }
        float progressRate = 0;
        // The bar is split in two: zipping fills 0 to 50 percent and uploading fills 50 to 90
        // percent. For example, zipping with current 40 and max 100 gives 40 / 200 = 0.2, which
        // shows as 20.
        switch (phase) {
            case ZIPPING:
                progressRate = current / (max * 2f);
                break;
            case UPLOADING:
                // Adding max moves uploading into the second half. With max 60, current 30 gives
                // 90 / 120 = 0.75, which shows as 75. Current 60 gives 1.0, which is capped to 0.9
                // and shows as 90, so the last step is left to onSuccess.
                current += max;
                progressRate = current / (max * 2f);
                if (progressRate > 0.9f) {
                    progressRate = 0.9f;
                }
                break;
            // Any other phase leaves the rate at 0, so the bar is reset to 0.
            default:
                break;
        }
        // The cast truncates rather than rounds, so 0.257 becomes 25.
        int progress = (int) (progressRate * 100f);
        bindProgress.set(progress);
        bindProgressText.set(String.valueOf(progress));
    }

    /**
     * アプリのonPauseイベントの受信用
     */
    public void pause() {
        LOGGER.trace("onPause() - start");

        // The null check covers a pause that arrives before any resume.
        if (wakeLockHolder != null) {
            wakeLockHolder.release();
        }
        EventBus.getBus().unregister(this);

        LOGGER.trace("onPause() - end");
    }

    /**
     * アプリのonResumeイベントの受信用
     */
    public void resume() {
        LOGGER.trace("onResume() - start");

        // Each resume creates a new holder, replacing the one released by the previous pause.
        wakeLockHolder = new WakeLockHolder();
        wakeLockHolder.acquire();
        EventBus.getBus().register(this);

        LOGGER.trace("onResume() - end");
    }

    /**
     * イベントアグレゲータを設定する
     * 
     * @param eventAggregator イベントアグレゲータ
     */
    public void setEventAggregator(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    /**
     * バックアップ処理を起動する
     * 
     * @param activity アクティビティ
     * @param zipPassword 暗号化時のパスワード
     * @param deviceName device name
     * @param deviceId device id
     */
    public void startBackup(Activity activity, String zipPassword, String deviceName, String deviceId) {
        LOGGER.trace("startBackup() - start");
        // The callback is set before backup starts, so even the earliest report reaches this
        // object.
        backupController.setCallback(this);
        backupController.backup(activity, deviceId, deviceName, zipPassword);
        LOGGER.trace("startBackup() - end");
    }

    /**
     * <pre>
     * ダイアログで「OK」ボタンを押したことを受け取る
     * エラーダイアログで「OK」ボタンを押したことを受け取る
     * </pre>
     */
    @Subscribe
    public void onDialogOk(ErrorEvent event) {
        LOGGER.trace("subscribe(DialogOnClickOkEvent) - start");

        // Confirming the error dialog is reported as a cancelled job, the same event that onCancel
        // sends. It only arrives between resume and pause, while this object is registered on the
        // bus.
        eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);

        LOGGER.trace("subscribe(DialogOnClickOkEvent) - end");
    }
}
