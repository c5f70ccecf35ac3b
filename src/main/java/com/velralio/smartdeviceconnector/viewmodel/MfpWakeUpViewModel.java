/*
 * Runs the MFP wake-up as a flow of events. requestWakeUp starts a wake-up task on the
 * application's scan session and publishes a progress-dialog event. The task's callbacks then
 * publish either dismiss and resumed events or an error-dialog event through the EventAggregator.
 * cancelWakeUp stops the most recently created task. The manager is kept in a field so that
 * cancellation can reach it.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.os.Bundle;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.mfp.service.wakeup.WakeupJobType;
import com.velralio.smartdeviceconnector.model.mfp.service.wakeup.WakeupManager;
import com.velralio.smartdeviceconnector.view.dialog.DialogManager;

import gueei.binding.labs.EventAggregator;

import org.slf4j.Logger;
import app.event.EventName;
import org.slf4j.LoggerFactory;

/**
 * このクラスはMFPのスリープ解除に関わる処理を担うクラスです.
 */
public class MfpWakeUpViewModel {

    private static final Logger logger = LoggerFactory.getLogger(HomePagerViewModel.class);
    private WakeupManager wakeUpService;
    /**
     * Receives every dialog and state event this class raises; it is set only by the constructor.
     */
    private EventAggregator eventAggregator;

    /**
     * コンストラクタ.
     * <p>イベントを処理するクラスを引数に入れる
     * @param eventAggregator eventAggregator
     */
    public MfpWakeUpViewModel(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }


    /**
     * スリープ解除のキャンセル.
     */
    public void cancelWakeUp() {
        // Null until requestWakeUp has created a manager, so calling this earlier does nothing.
        if (wakeUpService != null) {
            wakeUpService.cancel();
        }
    }


    /**
     * スリープ解除実行.
     */
    public void requestWakeUp() {

        try {
            wakeUpService = new WakeupManager(MyApplication.getInstance().getScanSession());
            // Callbacks report the outcome only through events. On completion the dismiss event is
            // published before ON_MFP_RESUMED, so listeners see the progress dialog closed first.
            wakeUpService.startWakeupTask(WakeupJobType.WIM, new WakeupManager.WakeupHandler() {

                @Override
                public void onCancelled() {
                    // 処理なし
                }

                @Override
                public void onCompleted() {
                    // ダイアログを閉じる。
                    eventAggregator.publish(EventName.DISMISS_PROGRESS_DIALOG.name(), null, null);
                    eventAggregator.publish(EventName.ON_MFP_RESUMED.name(), null, null);

                }

                @Override
                public void onFailed() {
                    // Dialogの表示

                    Bundle data = new Bundle();
                    // Failure shows a one-button error dialog; the message and positive-button
                    // string ids go in the Bundle under DialogManager argument keys.
                    data.putInt(DialogManager.DialogArgumentKey.MESSAGE.name(),
                            AppResources.StringIds.mfp_wakeup_failed);
                    data.putInt(
                            DialogManager.DialogArgumentKey.POSITIVE_BUTTON_TEXT.name(),
                            AppResources.StringIds.dialog_positive_button);
                    eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, data);
                }

            });
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from creating or starting the manager is logged and then
            // reported with the same error-dialog contents as onFailed.
            logger.warn("requestMfpWakeUp() IllegalArgumentException. " + e.getMessage());
            e.printStackTrace();

            Bundle data = new Bundle();
            data.putInt(DialogManager.DialogArgumentKey.MESSAGE.name(),
                    AppResources.StringIds.mfp_wakeup_failed);
            data.putInt(
                    DialogManager.DialogArgumentKey.POSITIVE_BUTTON_TEXT.name(),
                    AppResources.StringIds.dialog_positive_button);
            eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, data);

        }

        // ダイアログを表示
        Bundle data = new Bundle();
        // The progress dialog is requested after the try block, once startWakeupTask has returned,
        // with a message and a negative-button label given as string ids.
        data.putInt(DialogManager.DialogArgumentKey.MESSAGE.name(),
                AppResources.StringIds.mfp_wakeup_in_progress);
        data.putInt(
                DialogManager.DialogArgumentKey.NEGATIVE_BUTTON_TEXT.name(),
                AppResources.StringIds.dialog_negative_button);
        eventAggregator.publish(EventName.SHOW_PROGRESS_DIALOG.name(), null, data);

    }

}
