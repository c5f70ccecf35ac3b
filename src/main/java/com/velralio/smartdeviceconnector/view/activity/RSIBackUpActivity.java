/*
 * Builds the backup screen from RsiBackupViewModel bound to its layout by Binder, and turns the
 * view model's error and completion events into a message dialog. Both events are subscribed on
 * the activity's event aggregator before the view model is created and given that aggregator.
 * After binding, the view model receives the progress layout and action button found in the bound
 * layout.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.view.dialog.DialogManager.DialogArgumentKey;
import com.velralio.smartdeviceconnector.viewmodel.RsiBackupViewModel;

import app.event.EventName;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

/**
 * Backs up the app's settings to the remote service (the remote-service menu's backup).
 * The outcome, an error or the completion, is told in a message dialog.
 */
public class RSIBackUpActivity extends BaseActivity {

    /**
     * Created in onCreate; it receives the event aggregator before its view is bound, and the
     * progress layout and button after.
     */
    private RsiBackupViewModel viewModel;

    /**
     * One subscriber serves both events; each event's bundle must hold an int string resource id
     * under the MESSAGE key, and a missing key reads as 0.
     */
    private final EventSubscriber messageSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object sender, Bundle data) {
            DialogHelper.showErrorDialog(getSupportFragmentManager(), data.getInt(DialogArgumentKey.MESSAGE.name()));
        }
    };

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.OCCURED_ERROR.name(), messageSubscriber);
        eventAggregator.subscribe(EventName.COMPLETE_RSI_BACKUP.name(), messageSubscriber);

        viewModel = new RsiBackupViewModel(this);
        viewModel.setEventAggregator(eventAggregator);
        View view = Binder.inflateView(this, AppResources.LayoutIds.activity_rsi_backup, null, false);
        // findViewById below can find the progress layout and button only once this bound view is
        // the content.
        setContentView(Binder.bindView(this, view, viewModel));

        RelativeLayout progress = (RelativeLayout) findViewById(AppResources.IdIds.rsi_progress_layout);
        viewModel.setGuidanceLayout(progress);
        viewModel.setImportButton((Button) findViewById(AppResources.IdIds.rsi_action_button));
    }
}
