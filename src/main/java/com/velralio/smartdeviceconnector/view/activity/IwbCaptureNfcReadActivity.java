package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.IwbCaptureViewModel;

import app.event.EventName;
import app.event.ExtraKey;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Captures the whiteboard's board into a file (the whiteboard menu's capture): from the job at
 * IWB_JOB_URL, or else from the whiteboard the app is connected to (read by NFC), with the pass
 * code IWB_PASSCODE_OR_PASSWORD. The captured files come back as the result (FILE_PATH_LIST and
 * the save or send settings); an error is shown and its OK cancels.
 */
public class IwbCaptureNfcReadActivity extends BaseActivity {

    private IwbCaptureViewModel viewModel;

    private final EventSubscriber savedSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object sender, Bundle data) {
            Intent result = new Intent();
            if (data != null) {
                result.putExtras(data);
            }
            setResult(RESULT_OK, result);
            finish();
        }
    };

    private final EventSubscriber errorSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object sender, Bundle data) {
            DialogHelper.showErrorDialog(getSupportFragmentManager(), data.getInt(ExtraKey.ERROR_STRING_ID.name()));
        }
    };

    private final EventSubscriber canceledSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object sender, Bundle data) {
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    @Override
    protected boolean shouldAllowBack() {
        return false;
    }

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.FINISHED_MFP_SAVE.name(), savedSubscriber);
        eventAggregator.subscribe(EventName.FINISHED_IWB_SAVE.name(), savedSubscriber);
        eventAggregator.subscribe(EventName.OCCURED_ERROR.name(), errorSubscriber);
        eventAggregator.subscribe(EventName.CANCELED_JOB.name(), canceledSubscriber);

        Intent intent = getIntent();
        String jobUrl = intent.getStringExtra(ExtraKey.IWB_JOB_URL.name());
        URL url = null;
        if (jobUrl != null) {
            try {
                url = new URL(jobUrl);
            } catch (MalformedURLException e) {
                url = null;
            }
        }
        viewModel = url != null ? new IwbCaptureViewModel(url)
                : new IwbCaptureViewModel(MyApplication.getInstance().getScanSession(),
                        intent.getStringExtra(ExtraKey.IWB_PASSCODE_OR_PASSWORD.name()));
        viewModel.setEventAggregator(eventAggregator);

        View view = Binder.inflateView(this, AppResources.LayoutIds.activity_iwb_projecting, null, false);
        setContentView(Binder.bindView(this, view, viewModel));

        if (savedInstanceState == null) {
            viewModel.start(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewModel.onPause();
    }
}
