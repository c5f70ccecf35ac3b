/*
 * Prints or shares a page that carries the current device's QR code. The buttons are wired to
 * PrintPreviewViewModel, and the view model's events open other screens. onCreate first checks
 * that there is a current device and that IS_QRCODE_PRINT was set; if not, it shows a message,
 * hides both buttons and returns without a view model, which is why onResume, onPause and
 * onDestroy check viewModel for null. Printing takes two screen results in turn. An OK from the
 * connection screen makes the view model start the job. Its START_JOB event sets the application's
 * document and opens the printing screen, and that screen's result code goes back to
 * printWithDevice.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.smartdeviceconnector.DocumentSource;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.databinding.ActivityQrcodePrintSettingBindingImpl;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.PrintPreviewViewModel;

import java.util.ArrayList;
import java.util.List;

import app.event.EventName;
import app.event.ExtraKey;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;
import share.ShareIntentFactory;

/**
 * The QR code of the device that the device's information screen signed in to (the current
 * device, handed on with IS_QRCODE_PRINT), on a page of the print settings' paper size
 * (PrintPreviewViewModel): printed on the chosen printer, or shared. IS_MFP_QRCODE_PRINT prints a
 * printer's code on that printer itself.
 */
public class QRPrintSettingActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult tells apart: the connection screen first, then the
     * printing screen.
     */
    private static final int REQUEST_CODE_CONNECTION = 11;

    private static final int REQUEST_CODE_PRINTING = 102;

    private PrintPreviewViewModel viewModel;

    private ActivityQrcodePrintSettingBindingImpl binding;

    private final EventSubscriber errorSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            // The message is a string resource id; a missing ERROR_STRING_ID gives 0.
            DialogHelper.showErrorDialog(getSupportFragmentManager(), data.getInt(ExtraKey.ERROR_STRING_ID.name()));
        }
    };

    /** The chosen printer: the phone connects to it before the page is printed. */
    private final EventSubscriber printerSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            // The event's publisher must be the chosen printer's DeviceSearch, or the cast fails.
            // The connection screen's answer comes back under REQUEST_CODE_CONNECTION.
            ConnectionActivity.start(QRPrintSettingActivity.this, REQUEST_CODE_CONNECTION, (DeviceSearch) publisher,
                    JobMethodAttribute.DEVICE);
        }
    };

    /** The page saved at the paper size is the document that the printing screen prints. */
    private final EventSubscriber startJobSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            // The whole event bundle is also passed to the printing screen as its extras.
            ArrayList<String> paths = data.getStringArrayList(ExtraKey.FILE_PATH_LIST.name());
            ((MyApplication) getApplication()).setAppSession(DocumentSource.fromFiles(paths));
            Intent intent = new Intent(QRPrintSettingActivity.this, PrintingActivity.class);
            intent.putExtras(data);
            // The screen is started for a result so that printWithDevice receives the printing
            // screen's result code.
            startActivityForResult(intent, REQUEST_CODE_PRINTING);
        }
    };

    @SuppressWarnings("unchecked")
    private final EventSubscriber shareSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            // The publisher must be the list of file paths to share; that unchecked cast is why
            // the field carries @SuppressWarnings.
            startActivity(ShareIntentFactory.create(QRPrintSettingActivity.this, Intent.ACTION_SEND,
                    getString(R.string.share_title), (List<String>) publisher));
        }
    };

    private final EventSubscriber printerListSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            Intent intent = new Intent(QRPrintSettingActivity.this, MfpListActivity.class);
            // IS_PRINT is set to true for the printer list; no result is awaited from it.
            intent.putExtra(ExtraKey.IS_PRINT.name(), true);
            startActivity(intent);
        }
    };

    private final EventSubscriber finishSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            finish();
        }
    };

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_qrcode_print_setting);
        DeviceSearch device = getCurrentDevice();
        // The current device is read once. Without one, or when the screen was not started for a
        // QR print, the screen stays a message with no actions and subscribes nothing.
        if (device == null || !getIntent().getBooleanExtra(ExtraKey.IS_QRCODE_PRINT.name(), false)) {
            binding.messageText.setText(R.string.error_no_device_for_qrcode);
            binding.printButton.setVisibility(View.GONE);
            binding.shareButton.setVisibility(View.GONE);
            return;
        }
        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.OCCURED_ERROR.name(), errorSubscriber);
        eventAggregator.subscribe(EventName.START_SERIAL_AUTHENTICATION.name(), printerSubscriber);
        eventAggregator.subscribe(EventName.START_JOB.name(), startJobSubscriber);
        eventAggregator.subscribe(EventName.START_SHARE_QRCODE.name(), shareSubscriber);
        eventAggregator.subscribe(EventName.ON_CLICK_MFP.name(), printerListSubscriber);
        eventAggregator.subscribe(EventName.REQUEST_FINISH_ACTIVITY.name(), finishSubscriber);

        viewModel = new PrintPreviewViewModel(this,
                getIntent().getBooleanExtra(ExtraKey.IS_MFP_QRCODE_PRINT.name(), false), device);
        viewModel.setEventAggregator(eventAggregator);
        viewModel.setGallery(binding.previewGallery);
        // A tap on the message line goes to the view model's onMfpClick.
        binding.messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onMfpClick();
            }
        });
        binding.printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.executeJob();
            }
        });
        binding.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.startQrShare();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (viewModel != null) {
            // viewModel.onResume runs before methodTitle and description are read for the message
            // line.
            viewModel.onResume();
            // the printer the page goes to, as the print settings have it
            String description = viewModel.description.get();
            // With no description only the method title is shown; otherwise the two are joined, so
            // a title "Print" and a description "P1" give "Print: P1".
            binding.messageText.setText(description == null ? viewModel.methodTitle.get()
                    : viewModel.methodTitle.get() + ": " + description);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (viewModel != null) {
            // The view model is released on every pause, and onResume calls its onResume when the
            // screen returns.
            viewModel.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewModel != null) {
            // The temporary files are deleted only on destroy, so files made for printing or
            // sharing outlast pauses, such as while the printing screen is open.
            viewModel.deleteTempFiles();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK from the connection screen starts the job; a canceled connection does
        // nothing.
        if (requestCode == REQUEST_CODE_CONNECTION && resultCode == RESULT_OK) {
            viewModel.startJob();
        } else if (requestCode == REQUEST_CODE_PRINTING) {
            // The printing screen's result code is passed on whatever its value, OK or not.
            viewModel.printWithDevice(resultCode);
        }
    }
}
