/*
 * Drives a print-settings screen whose state lives in LfPrintViewModel; the activity subscribes to
 * the view model's events and turns them into dialogs and screen changes. A settings item click
 * opens an input or a selection dialog, START_JOB opens PrintingActivity, and a preview item click
 * opens FullScreenPreviewActivity. Both screens report back through onActivityResult under their
 * request codes. When IS_DC_DATA is set, the view model is built from the session's converted data
 * and a conversion is started; its images are cleared in onDestroy.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Gallery;

import androidx.databinding.DataBindingUtil;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.databinding.ActivityRsiTenantUserFreePrintSettingBinding;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.ImagePreviewViewModel;
import com.velralio.smartdeviceconnector.viewmodel.LfPrintViewModel;
import com.velralio.smartdeviceconnector.viewmodel.SelectableItemListViewModel;
import com.velralio.smartdeviceconnector.viewmodel.SettingInputViewModel;
import com.velralio.smartdeviceconnector.viewmodel.filter.InputFilterType;
import com.velralio.smartdeviceconnector.viewmodel.item.PrintSettingItem;

import app.event.EventName;
import app.event.ExtraKey;

import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import printer.TransitionSource;

/**
 * The print settings of a tenant-free print through the remote service (LfPrintViewModel), opened
 * from the preview, the storage list's clipboard and the mail details: the pages, the print
 * settings and Print, which hands the document to the printing screen, which sends it to the
 * service.
 */
public class RSITenantUserFreePrintSettingActivity extends BaseSettingActivity {

    private static final Logger logger = LoggerFactory.getLogger(RSITenantUserFreePrintSettingActivity.class);

    /**
     * The two request codes tell onActivityResult whether the full-screen preview or the printing
     * screen returned.
     */
    private static final int REQUEST_CODE_FULL_SCREEN_PREVIEW = 101;

    private static final int REQUEST_CODE_PRINTING = 102;

    private LfPrintViewModel viewModel;

    /**
     * The sender is the clicked item, and senders that are not a PrintSettingItem are ignored.
     */
    private EventSubscriber onItemClickedKeySubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String eventType, Object data, @Nonnull Bundle bundle) {
            if (data instanceof PrintSettingItem) {
                PrintSettingItem item = (PrintSettingItem) data;
                // A setting with no choices (the copies) is typed in; the others are chosen.
                if (item.getOptions() == null) {
                    // The bundle supplies the limit text, the default value, the password flag,
                    // the input filter and the range. Missing strings become "", and a missing MIN
                    // or MAX becomes 0.
                    DialogHelper.showInputPasswordDialog(getSupportFragmentManager(), item.getLabelResId(),
                            bundle.getString(ExtraKey.LIMITATION_STRING.name(), ""),
                            bundle.getString(ExtraKey.DEFAULT.name(), ""), true, false, false, false,
                            bundle.getBoolean(ExtraKey.IS_PASSWORD.name()),
                            (InputFilterType) bundle.getSerializable(ExtraKey.INPUT_FILTER_TYPE.name()),
                            bundle.getInt(ExtraKey.MIN.name()), bundle.getInt(ExtraKey.MAX.name()),
                            SettingInputViewModel.class);
                } else {
                    // The selection dialog is opened with the item's label resource id only.
                    DialogHelper.showSelectValueDialog(getSupportFragmentManager(), item.getLabelResId());
                }
            }
        }
    };

    private EventSubscriber onItemClickedValueSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String eventType, Object data, Bundle bundle) {
            // Choosing a value closes the selection dialog opened by the key subscriber above.
            DialogHelper.dismissSelectValueDialog(getSupportFragmentManager());
        }
    };

    private EventSubscriber errorInputValueSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String eventType, Object data, @Nonnull Bundle bundle) {
            // Input errors arrive as text under ERROR_STRING, unlike OCCURED_ERROR below, which
            // carries a resource id.
            DialogHelper.showErrorDialog(getSupportFragmentManager(), bundle.getString(ExtraKey.ERROR_STRING.name()));
        }
    };

    private EventSubscriber doneResetSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String eventType, Object data, Bundle bundle) {
            // The reset confirmation reuses the error dialog with the reset_done string.
            DialogHelper.showErrorDialog(getSupportFragmentManager(), R.string.reset_done);
        }
    };

    /** The printing screen sends the document to the service (PrintingViewModel's RSI_LF_PRINT). */
    private EventSubscriber startJobSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String eventType, Object data, @Nonnull Bundle bundle) {
            Intent i = new Intent(RSITenantUserFreePrintSettingActivity.this, PrintingActivity.class);
            // The whole START_JOB bundle goes to the printing screen, and the transition source is
            // added on top of it; the result comes back under REQUEST_CODE_PRINTING.
            i.putExtras(bundle);
            i.putExtra(ExtraKey.TRANSITION_SOURCE_SCREEN.name(), TransitionSource.RSI_LF_PRINT);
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
            // Closes without setting a result, so the caller sees the default result.
            finish();
        }
    };

    private EventSubscriber previewItemClickedSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String eventType, Object data, @Nonnull Bundle bundle) {
            Intent i = new Intent(RSITenantUserFreePrintSettingActivity.this, FullScreenPreviewActivity.class);
            // The event's own bundle is changed before it is copied into the intent, so the
            // preview opens in PRINT mode.
            bundle.putString(ExtraKey.EVENT_TYPE.name(), ImagePreviewViewModel.PreviewType.PRINT.name());
            i.putExtras(bundle);
            startActivityForResult(i, REQUEST_CODE_FULL_SCREEN_PREVIEW);
        }
    };

    private EventSubscriber showProgressSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String eventType, Object data, Bundle bundle) {
            // The third argument is passed as true for every progress dialog this screen shows.
            DialogHelper.showProgressDialog(getSupportFragmentManager(), bundle.getInt(ExtraKey.TITLE_ID.name()), true);
        }
    };

    private EventSubscriber dismissProgressSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String eventType, Object data, Bundle bundle) {
            DialogHelper.dismissProgressDialog(getSupportFragmentManager());
        }
    };

    @Override
    protected GuidanceActivity.GuidanceType getGuidanceType() {
        return GuidanceActivity.GuidanceType.LF_PRINT_TENANT_FREE;
    }

    @Override
    protected DeviceSearch.DeviceType getDeviceType() {
        return DeviceSearch.DeviceType.MFP;
    }

    @Override
    protected boolean isPreviewEnabled() {
        return true;
    }

    /**
     * The returned object is the view model for the setting id, built by LfPrintViewModel.
     */
    @Override
    public Object createItemViewModel(int id, String data) {
        // A typed value (data not null) gets an input item, a choice the list of the values.
        if (data != null) {
            SettingInputViewModel item = viewModel.createItemViewModel(id, data);
            // Each item gets the same aggregator that this activity subscribes on.
            item.setEventAggregator(EventAggregator.getInstance(this));
            return item;
        }
        SelectableItemListViewModel item = viewModel.createItemSelectViewModel(id);
        item.setEventAggregator(EventAggregator.getInstance(this));
        return item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without IS_DC_DATA the flag is false, and the view model is built without session data.
        boolean isDcData = getIntent().getBooleanExtra(ExtraKey.IS_DC_DATA.name(), false);
        viewModel = isDcData
                ? new LfPrintViewModel(this, ((MyApplication) getApplication()).getAppSession().getConverterData())
                : new LfPrintViewModel(this);
        EventAggregator ea = EventAggregator.getInstance(this);

        ea.subscribe(EventName.ON_ITEM_CLICKED_KEY.name(), this.onItemClickedKeySubscriber);
        ea.subscribe(EventName.ON_ITEM_CLICKED_VALUE.name(), this.onItemClickedValueSubscriber);
        ea.subscribe(EventName.OCCURED_ERROR_INPUT_VALUE.name(), this.errorInputValueSubscriber);
        ea.subscribe(EventName.DONE_RESET.name(), this.doneResetSubscriber);
        ea.subscribe(EventName.START_JOB.name(), this.startJobSubscriber);
        ea.subscribe(EventName.OCCURED_ERROR.name(), this.errorSubscriber);
        ea.subscribe(EventName.REQUEST_FINISH_ACTIVITY.name(), this.finishActivitySubscriber);
        ea.subscribe(EventName.ON_ITEM_CLICKED_PREVIEW_ITEM.name(), this.previewItemClickedSubscriber);
        // These two subscribers are not declared in this class, so they come from the base class.
        ea.subscribe(EventName.NEED_VERSION_UP.name(), this.needVersionUpSubscriber);
        ea.subscribe(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON.name(), this.guideTriggerSubscriber);
        ea.subscribe(EventName.SHOW_PROGRESS_DIALOG.name(), this.showProgressSubscriber);
        ea.subscribe(EventName.DISMISS_PROGRESS_DIALOG.name(), this.dismissProgressSubscriber);
        // The aggregator is set after all subscriptions, and before binding and conversion can
        // raise events.
        viewModel.setEventAggregator(ea);

        // This screen uses androidx data binding instead of the gueei Binder; bindViews is then
        // given the root of the bound layout.
        ActivityRsiTenantUserFreePrintSettingBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_rsi_tenant_user_free_print_setting);
        binding.setViewModel(viewModel);
        viewModel.bindViews(binding.getRoot());
        // The gallery can be found only after setContentView has put the layout in place.
        viewModel.attachGallery((Gallery) findViewById(R.id.rsi_lf_gallery));
        // the document from the session is converted into the pages shown and printed
        if (isDcData) {
            viewModel.startConversion();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The converted page images are released when the screen is destroyed.
        viewModel.clearConvertedImages();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        logger.info("onActivityResult - requestCode is " + requestCode + ". resultCode is " + resultCode + ".");

        switch (requestCode) {
        case REQUEST_CODE_FULL_SCREEN_PREVIEW:
            // The preview's result code is used as the gallery item to select; for example, a
            // result code of 3 calls selectGalleryItem(3).
            viewModel.selectGalleryItem(resultCode);
            break;
        // Any other printing result leaves this settings screen open.
        case REQUEST_CODE_PRINTING:
            // a finished print closes the settings and tells the screen that opened them
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
            break;
        default:
            break;
        }
    }
}
