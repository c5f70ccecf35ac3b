/*
 * Shows the print settings and page preview for a multifunction device and connects the events of
 * the shared `PrintViewModel` to dialogs, child screens and results. `onCreate` builds the view
 * model from the launch intent and subscribes handlers on the `EventAggregator`. It then binds the
 * layout, attaches the preview gallery, and starts one of three things: the conversion-agreement
 * screen, document conversion, or a plain load. A serial authentication event carrying a
 * `DeviceSearch` opens `ConnectionActivity`. The connection result tries to start the job, and
 * `START_JOB` opens `PrintingActivity`. A successful print returns `RESULT_OK` to the caller and
 * closes this screen. `printViewModel` is the state shared by all handlers, so `onCreate` must
 * create it before any other callback runs.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Gallery;

import androidx.databinding.DataBindingUtil;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.databinding.SettingKeyBinding;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.DeviceConnector;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.ImagePreviewViewModel;
import com.velralio.smartdeviceconnector.viewmodel.PrintViewModel;
import com.velralio.smartdeviceconnector.viewmodel.SettingInputViewModel;
import com.velralio.smartdeviceconnector.viewmodel.SelectableItemListViewModel;
import com.velralio.smartdeviceconnector.viewmodel.filter.InputFilterType;
import com.velralio.smartdeviceconnector.viewmodel.item.PrintSetting;

import app.event.EventName;
import app.event.ExtraKey;

import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import java.util.List;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import program.store.ProgramManager;

/**
 * MFP 印刷設定画面を表します。
 */
public class MfpPrintSettingActivity extends BaseSettingActivity {

    /**
     * Used only in `onActivityResult` to log each returned request and result code.
     */
    private static final Logger logger = LoggerFactory.getLogger(MfpPrintSettingActivity.class);

    /**
     * Request codes are matched in `onActivityResult`; the connection request (11) and the gallery
     * refresh (22) use literal values there instead.
     */
    private static final int REQUEST_CODE_FULL_SCREEN_PREVIEW = 101;

    private static final int REQUEST_CODE_PRINTING = 102;

    private static final int REQUEST_CODE_CONVERT_AGREEMENT = 103;

    /**
     * Created in `onCreate`. The overrides and subscribers below dereference it without a null
     * check, so they rely on `onCreate` having run first.
     */
    private PrintViewModel printViewModel;

    /**
     * Read once from the `IS_DC_DATA` extra and defaults to `false`. It decides whether the view
     * model gets the converter's `DocumentSource` and whether `onCreate` converts a document.
     */
    private boolean isDcData;

    /**
     * Text added to every accessibility event. It is set to the title in `onCreate` and at the
     * start of each `onActivityResult`, and is emptied after a connection result.
     */
    private CharSequence accessibilityText;

    /**
     * Opens the editor for a tapped setting; data that is not a `PrintSetting` is ignored.
     */
    private EventSubscriber onItemClickedKeySubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String eventType, @Nonnull Object data, @Nonnull Bundle bundle) {
            if (data instanceof PrintSetting) {
                PrintSetting item = (PrintSetting) data;
                // A setting without options is edited as free text. The dialog takes its limit
                // text and default (both `""` when absent), password flag, input filter and
                // min/max from the event bundle.
                if (item.getOptions() == null) {
                    DialogHelper.showInputPasswordDialog(getSupportFragmentManager(), item.getLabelResId(),
                            bundle.getString(ExtraKey.LIMITATION_STRING.name(), ""),
                            bundle.getString(ExtraKey.DEFAULT.name(), ""), true, false, false, false,
                            bundle.getBoolean(ExtraKey.IS_PASSWORD.name()),
                            (InputFilterType) bundle.getSerializable(ExtraKey.INPUT_FILTER_TYPE.name()),
                            bundle.getInt(ExtraKey.MIN.name()), bundle.getInt(ExtraKey.MAX.name()),
                            SettingInputViewModel.class);
                } else {
                    DialogHelper.showSelectValueDialog(getSupportFragmentManager(), item.getLabelResId());
                }
            }
        }
    };

    /**
     * Closes the selection dialog once a value has been picked.
     */
    private EventSubscriber onItemClickedValueSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String eventType, Object data, Bundle bundle) {
            DialogHelper.dismissSelectValueDialog(getSupportFragmentManager());
        }
    };

    /**
     * Shows an input-validation message passed as a string under `ERROR_STRING`, unlike
     * `errorSubscriber`, which takes a resource id.
     */
    private EventSubscriber errorInputValueSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String eventType, Object data, @Nonnull Bundle bundle) {
            DialogHelper.showErrorDialog(getSupportFragmentManager(), bundle.getString(ExtraKey.ERROR_STRING.name()));
        }
    };

    /**
     * Reports a finished reset through the error dialog, using the `reset_done` text.
     */
    private EventSubscriber doneResetSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String eventType, Object data, Bundle bundle) {
            DialogHelper.showErrorDialog(getSupportFragmentManager(), R.string.reset_done);
        }
    };

    /**
     * Copies the event bundle unchanged into the extras of `PrintingActivity`; the outcome comes
     * back under `REQUEST_CODE_PRINTING`.
     */
    private EventSubscriber startJobSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String eventType, Object data, @Nonnull Bundle bundle) {
            Intent i = new Intent(MfpPrintSettingActivity.this, PrintingActivity.class);
            i.putExtras(bundle);
            startActivityForResult(i, REQUEST_CODE_PRINTING);
        }
    };

    private EventSubscriber errorSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String eventType, Object data, @Nonnull Bundle bundle) {
            DialogHelper.showErrorDialog(getSupportFragmentManager(), bundle.getInt(ExtraKey.ERROR_STRING_ID.name()));
        }
    };

    private EventSubscriber finishActivitySubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String eventType, Object data, Bundle bundle) {
            finish();
        }
    };

    private EventSubscriber previewItemClickedSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String eventType, Object data, @Nonnull Bundle bundle) {
            Intent i = new Intent(MfpPrintSettingActivity.this, FullScreenPreviewActivity.class);
            // The event's own bundle is modified before it is copied, so the preview screen opens
            // in `PRINT` mode.
            bundle.putString(ExtraKey.EVENT_TYPE.name(), ImagePreviewViewModel.PreviewType.PRINT.name());
            i.putExtras(bundle);
            startActivityForResult(i, REQUEST_CODE_FULL_SCREEN_PREVIEW);
        }
    };

    /**
     * Opens the device list in print mode with `startActivity`, so no result for it arrives in
     * `onActivityResult`.
     */
    private EventSubscriber mfpClickedSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String eventType, Object data, Bundle bundle) {
            Intent intent = new Intent(getApplicationContext(), MfpListActivity.class);
            intent.putExtra(ExtraKey.IS_PRINT.name(), true);
            startActivity(intent);
        }
    };

    private EventSubscriber showProgressSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String eventType, Object data, Bundle bundle) {
            DialogHelper.showProgressDialog(getSupportFragmentManager(), bundle.getInt(ExtraKey.TITLE_ID.name()), true);
        }
    };

    private EventSubscriber dismissProgressSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String eventType, Object data, Bundle bundle) {
            DialogHelper.dismissProgressDialog(getSupportFragmentManager());
        }
    };

    /**
     * Data that is a `DeviceSearch` records the selected device and opens `ConnectionActivity`
     * with request code 11 and the `DEVICE` job method. Null data skips the connection and tries
     * the job at once. Any other non-null data is ignored.
     */
    private EventSubscriber serialAuthenticationSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String eventType, Object data, Bundle bundle) {
            if (data != null) {
                if (data instanceof DeviceSearch) {
                    MfpPrintSettingActivity.this.setSelectedDevice((DeviceSearch) data);
                    ConnectionActivity.start(MfpPrintSettingActivity.this,
                            11, (DeviceSearch) data,
                            JobMethodAttribute.DEVICE);
                }
            } else {
                printViewModel.tryStartJob();
            }
        }
    };

    @Override
    protected BaseSettingActivity.SupportType getSupportType() {
        return BaseSettingActivity.SupportType.MFP_PRINT;
    }

    @Override
    protected BaseActivity.ReadableType getReadableType() {
        // Evaluated on each call, so readability follows the current job method: only `NFC` makes
        // the screen `READABLE`.
        return printViewModel.getJobMethod() == JobMethodAttribute.NFC ? BaseActivity.ReadableType.READABLE
                : BaseActivity.ReadableType.UNREADABLE;
    }

    @Override
    protected GuidanceActivity.GuidanceType getGuidanceType() {
        return GuidanceActivity.GuidanceType.MFP_PRINT;
    }

    @Override
    protected DeviceSearch.DeviceType getDeviceType() {
        return DeviceSearch.DeviceType.MFP;
    }

    /**
     * Gives the input item the same aggregator as this activity, so its events reach the
     * subscribers registered in `onCreate`.
     */
    private Object createInputItem(int id, String data) {
        SettingInputViewModel item = printViewModel.createInputViewModel(id, data);
        item.setEventAggregator(EventAggregator.getInstance(this));
        return item;
    }

    @Override
    public Object createItemViewModel(int id, String data) {
        // Any non-null data, including an empty string, yields a text-input item. Null yields a
        // selectable list item.
        if (data != null) {
            return createInputItem(id, data);
        } else {
            SelectableItemListViewModel item = printViewModel.createItemViewModel(id);
            item.setEventAggregator(EventAggregator.getInstance(this));
            return item;
        }
    }

    @Override
    protected boolean isPrintSetting() {
        return true;
    }

    @Override
    protected boolean isDeviceReadable() {
        return true;
    }

    @Override
    protected boolean canReadDevice() {
        // When the view model is not ready, reading is refused and the user is shown
        // `error_device_read_not_allowed`.
        if (!(printViewModel.isReadyToRead())) {
            showErrorMessage(R.string.error_device_read_not_allowed);
            return false;
        }
        return true;
    }

    @Override
    protected boolean isPreviewEnabled() {
        return true;
    }

    @Override
    protected boolean isScanSetting() {
        return false;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede `createViewModel`, which reads this flag to choose a constructor.
        isDcData = getIntent().getBooleanExtra(ExtraKey.IS_DC_DATA.name(), false);
        printViewModel = createViewModel();
        // One aggregator per context is shared by the subscribers, the view model and every item
        // created in `createItemViewModel`.
        EventAggregator ea = EventAggregator.getInstance(this);

        // イベントの登録
        ea.subscribe(EventName.ON_ITEM_CLICKED_KEY.name(), this.onItemClickedKeySubscriber);
        ea.subscribe(EventName.ON_ITEM_CLICKED_VALUE.name(), this.onItemClickedValueSubscriber);
        ea.subscribe(EventName.OCCURED_ERROR_INPUT_VALUE.name(), this.errorInputValueSubscriber);
        ea.subscribe(EventName.DONE_RESET.name(), this.doneResetSubscriber);
        ea.subscribe(EventName.START_JOB.name(), this.startJobSubscriber);
        ea.subscribe(EventName.OCCURED_ERROR.name(), this.errorSubscriber);
        ea.subscribe(EventName.REQUEST_FINISH_ACTIVITY.name(), this.finishActivitySubscriber);
        ea.subscribe(EventName.ON_ITEM_CLICKED_PREVIEW_ITEM.name(), this.previewItemClickedSubscriber);
        ea.subscribe(EventName.REQUEST_QRCODE_READ.name(), this.qrCodeReadSubscriber);
        ea.subscribe(EventName.REQUEST_BLE_READ.name(), this.bleReadSubscriber);
        ea.subscribe(EventName.START_SERIAL_AUTHENTICATION.name(), this.serialAuthenticationSubscriber);
        ea.subscribe(EventName.ON_CLICK_MFP.name(), this.mfpClickedSubscriber);
        ea.subscribe(EventName.NEED_VERSION_UP.name(), this.needVersionUpSubscriber);
        ea.subscribe(EventName.DELETED_PROGRAM.name(), this.deletedProgramSubscriber);
        ea.subscribe(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON.name(), this.guideTriggerSubscriber);
        ea.subscribe(EventName.SHOW_PROGRESS_DIALOG.name(), this.showProgressSubscriber);
        ea.subscribe(EventName.DISMISS_PROGRESS_DIALOG.name(), this.dismissProgressSubscriber);

        // The view model publishes on the same aggregator the handlers above listen on.
        printViewModel.setEventAggregator(ea);

        SettingKeyBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_mfp_print_setting);
        binding.setViewModel(this.printViewModel);

        View rootView = binding.getRoot();

        accessibilityText = getTitle();
        // Views are bound before the gallery is attached; both steps come before any conversion or
        // load starts.
        printViewModel.bindViews(rootView);

        Gallery g = (Gallery) this.findViewById(R.id.preview_gallery);
        printViewModel.attachGallery(g);
        // With converter data that needs agreement, conversion is deferred to the
        // `REQUEST_CODE_CONVERT_AGREEMENT` result. With converter data that does not, conversion
        // starts now. Otherwise the view model just loads.
        if (isDcData && printViewModel.needsConvertAgreement()) {
            // the conversion waits for the user's agreement to send the document
            startActivityForResult(new Intent(this, EulaConvertOfficeFileActivity.class), REQUEST_CODE_CONVERT_AGREEMENT);
        } else if (isDcData) {
            printViewModel.convertDocument();
        } else {
            printViewModel.onLoaded();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The view model leaves the event bus while another screen is in front; onResume's
        // onViewShown joins it again.
        printViewModel.onViewDestroyed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 受け付けられない状態の場合はintentを無視する
        if (printViewModel.canAcceptNewIntent()) {
            // The intent reaches base handling only when the view model accepts it; otherwise it
            // is dropped and the user sees `error_new_intent_ignored`.
            super.onNewIntent(intent);
        } else {
            DialogHelper.showErrorDialog(getSupportFragmentManager(), R.string.error_new_intent_ignored);
        }
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        final List<CharSequence> asyncText = event.getText();
        // Returning `true` marks the event as populated without calling super, so the spoken text
        // is whatever the event already held plus `accessibilityText`.
        asyncText.add(accessibilityText);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // After a configuration change, the gallery found in the current view tree is handed to
        // the view model again.
        Gallery g = (Gallery) this.findViewById(R.id.preview_gallery);
        printViewModel.onGalleryChanged(g);
    }

    @Override
    protected void onResume() {
        super.onResume();
        printViewModel.onViewShown();

        // `menuHelper` can still be null if the options menu has not been created yet. All three
        // menu items share one enabled state from `isMenuEnabled`.
        if (menuHelper != null) {
            boolean b = printViewModel.isMenuEnabled();
            menuHelper.setEnabled(R.id.menu_item_printer_confirm, b);
            menuHelper.setEnabled(R.id.menu_item_print, b);
            menuHelper.setEnabled(R.id.menu_item_mfp_job_settings, b);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Reset before super and before the switch, so every case starts from the title unless it
        // overrides the text, as case 11 does.
        accessibilityText = getTitle();
        super.onActivityResult(requestCode, resultCode, intent);

        logger.info("onActivityResult - requestCode is " + requestCode + ". resultCode is " + resultCode + ".");

        switch (requestCode) {
        // Matches the request code given to `ConnectionActivity.start` in
        // `serialAuthenticationSubscriber`.
        case 11:
            accessibilityText = "";
            onConnectionResult(resultCode);
            break;
        case REQUEST_CODE_CONVERT_AGREEMENT:
            // Without the agreement nothing is converted and the screen closes.
            if (resultCode == Activity.RESULT_OK) {
                printViewModel.convertDocument();
            } else {
                finish();
            }
            break;
        case REQUEST_CODE_FULL_SCREEN_PREVIEW:
            // The preview screen's result code is used directly as the position to select.
            printViewModel.selectPosition(resultCode);
            break;
        case REQUEST_CODE_PRINTING:
            // The view model sees every printing result. Only `RESULT_OK` is passed on to this
            // screen's caller and closes the screen.
            this.printViewModel.onPrintingFinished(resultCode);
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
            break;
        // This request code only refreshes the gallery, in the same way as a configuration change.
        case 22:
            Gallery g = (Gallery) this.findViewById(R.id.preview_gallery);
            printViewModel.onGalleryChanged(g);
            break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        boolean b = printViewModel.isMenuEnabled();
        menuHelper.setEnabled(R.id.menu_item_printer_confirm, b);
        menuHelper.setEnabled(R.id.menu_item_print, b);
        menuHelper.setEnabled(R.id.menu_item_mfp_job_settings, b);

        return true;
    }

    private void onConnectionResult(int resultCode) {
        switch (resultCode) {
        case Activity.RESULT_OK:
            // After a successful connection, a job that cannot start yet falls back to
            // `DeviceConnector.connect()`. Every non-OK code goes to `onConnectionFailed`.
            if (!printViewModel.tryStartJob()) {
                DeviceConnector.connect();
            }
            break;
        default:
            onConnectionFailed();
            break;
        }
    }

    /**
     * Picks one of four constructors. Call type 1 (from `CallNfcActivityType`, 0 when the intent
     * or extra is missing) adds a `ProgramManager` and `ProgramNo`, which defaults to 0.
     * `isDcData` adds the converter source. For example, call type 1 without converter data builds
     * `PrintViewModel(this, manager, programNo)`.
     */
    private PrintViewModel createViewModel() {
        Intent intent = getIntent();
        int callType = intent == null ? 0 : intent.getIntExtra("CallNfcActivityType", 0);
        // Fetched from the application session on every call, even when the chosen constructor
        // does not take it.
        DocumentSource source = ((MyApplication) getApplication()).getAppSession().getConverterData();
        PrintViewModel viewModel;
        if (callType == 1) {
            ProgramManager manager = new ProgramManager();
            // Reached only when call type is 1, which requires a non-null intent, so `intent` is
            // safe to read here.
            int programNo = intent.getIntExtra("ProgramNo", 0);
            if (isDcData) {
                viewModel = new PrintViewModel(this, source, manager, programNo);
            } else {
                viewModel = new PrintViewModel(this, manager, programNo);
            }
        } else {
            if (isDcData) {
                viewModel = new PrintViewModel(this, source);
            } else {
                viewModel = new PrintViewModel(this);
            }
        }
        return viewModel;
    }
}
