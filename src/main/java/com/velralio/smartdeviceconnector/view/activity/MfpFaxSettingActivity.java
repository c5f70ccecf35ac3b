/*
 * Runs the fax settings screen by building a MfpFaxSettingViewModel (bound to a stored program
 * when the intent says so), binding it, and turning events from the shared EventAggregator into
 * dialogs, a contacts picker, the MFP list or the connection screen. A job runs as a chain of
 * results: the assigned-device event opens ConnectionActivity with request code 11; an OK there
 * starts FaxJobActivity with request code 19; an OK from that sets this activity's result and
 * finishes. The send menu items are enabled from isJobEnabled both when the menu is created and on
 * each resume. The window title is kept in savedTitle and appended to accessibility events.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.event.EventName;
import app.event.ExtraKey;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.databinding.ActivityMfpFaxSettingBinding;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.ActivityLauncher;
import com.velralio.smartdeviceconnector.model.util.DeviceConnector;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.MfpFaxSettingViewModel;
import com.velralio.smartdeviceconnector.viewmodel.SelectableItemListViewModel;
import com.velralio.smartdeviceconnector.viewmodel.item.FaxSettingItem;

import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import java.util.List;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import program.store.ProgramManager;

/**
 * MFP use FAX function setting form.
 *
 */
public class MfpFaxSettingActivity extends BaseSettingActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(MfpFaxSettingActivity.class);
    /**
     * Request code for the contacts picker launched by onAddressButtonSubscriber and routed to
     * onContactPicked.
     */
    private static final int CONTACT_PICK_REQUEST_CODE = 110;
    private MfpFaxSettingViewModel viewModel;
    /**
     * Title captured in onCreate and at the start of every onActivityResult, then cleared for
     * request code 11; dispatchPopulateAccessibilityEvent appends it.
     */
    private CharSequence savedTitle;

    /**
     * Picks the constructor from the intent: CallNfcActivityType 1 with ProgramNo 5 gives a view
     * model for program 5 through a new ProgramManager; any other type, or no intent, gives the
     * default one. The type stays 0 when the intent is null, so the program branch never reads a
     * null intent.
     */
    private MfpFaxSettingViewModel createViewModel(){
        MfpFaxSettingViewModel result;
        Intent i = getIntent();
        int type = 0;
        if (i != null) {
            type = i.getIntExtra("CallNfcActivityType", 0);
        }
        if (type == 1) {
            ProgramManager programManager = new ProgramManager();
            int programNo = i.getIntExtra("ProgramNo", 0);
            result = new MfpFaxSettingViewModel(programManager, programNo);
        } else {
            result = new MfpFaxSettingViewModel();
        }
        return result;
    }

    @Override
    protected GuidanceActivity.GuidanceType getGuidanceType() {
        return GuidanceActivity.GuidanceType.MFP_FAX;
    }

    @Override
    public Object createPage(int position, String id) {
        // Each page view model gets the activity's aggregator, so events from pages reach the
        // subscribers registered in onCreate.
        SelectableItemListViewModel itemListViewModel = viewModel.getPageViewModel(position);
        itemListViewModel.setEventAggregator(EventAggregator.getInstance(this));
        return itemListViewModel;
    }

    @Override
    protected SupportType getActivityType() {
        return SupportType.MFP_FAX;
    }

    @Override
    protected boolean isHomeButtonShown() {
        return false;
    }

    @Override
    protected boolean isOptionsMenuEnabled() {
        return true;
    }

    @Override
    protected boolean isSearchEnabled() {
        return true;
    }

    @Override
    protected boolean validateInput() {
        boolean res;
        // On invalid settings the error message is shown here and false is returned.
        if (viewModel.hasInvalidSetting()) {
            showErrorMessage(AppResources.StringIds.error_invalid_setting);
            res = false;
        }else{
            res = true;
        }
        return res;
    }

    @Override
    protected boolean shouldAllowBack(){
        return true;
    }

    public MfpFaxSettingViewModel getViewModel(){
        return viewModel;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Adds savedTitle to the event text and reports it handled without calling super.
        List<CharSequence> eventText = event.getText();
        eventText.add(savedTitle);
        return true;
    }

    private void onContactPicked(int resultCode, Intent data){
        // Only an OK result that carries an intent passes its URI to the view model; a cancelled
        // pick changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                viewModel.addAddressFromContact(uri);
            }
        }
    }

    /**
     * Handles the result of the connection screen started with request code 11. On OK it starts
     * FaxJobActivity with request code 19, whose result arrives in onFaxJobFinished.
     */
    private void onJobPermissionResult(int resultCode){
        if (resultCode == Activity.RESULT_OK) {
            Context context = MyApplication.getAppContext();
            Intent startIntent = new Intent(context, FaxJobActivity.class);
            startActivityForResult(startIntent, 19);
        }else{
            // A refused connection or permission goes to the base class failure handling instead of
            // starting the fax job.
            onConnectionFailed();
        }
    }

    private void onFaxJobFinished(int resultCode, Intent data){
        // Runs for every result of the fax job, before the result code is checked.
        DeviceConnector.wakeUpAndConnect();

        // Only a successful job passes RESULT_OK on to this activity's caller and closes the
        // screen; otherwise the settings stay open.
        if (resultCode == Activity.RESULT_OK) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected DeviceSearch.DeviceType getDeviceType() {
        return DeviceSearch.DeviceType.MFP;
    }

    @Override
    protected ReadableType getReadableType() {
        ReadableType readMode;
        // Reading is allowed only when the job method is NFC; every other method reports
        // UNREADABLE.
        if(viewModel.getJobMethod() == JobMethodAttribute.NFC){
            readMode = ReadableType.READABLE;
        }else{
            readMode = ReadableType.UNREADABLE;
        }
        return readMode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Save title for set accessibility working.
        savedTitle = getTitle();
        super.onActivityResult(requestCode, resultCode, data);
        LOGGER.info("onActivityResult - requestCode is " + requestCode + ". resultCode is " + resultCode +
                ".");

        // Routes each result by its request code: 110 for the contacts picker, 19 for the fax job,
        // 11 for the connection screen; other codes are only logged.
        switch(requestCode) {
            case CONTACT_PICK_REQUEST_CODE:
                onContactPicked(resultCode, data);
                break;

            case 19:
                onFaxJobFinished(resultCode, data);
                break;

            case 11:
                // The title is cleared before handling the connection result, so accessibility
                // events after it carry an empty string.
                savedTitle = "";
                onJobPermissionResult(resultCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is created first because the subscribers, getReadableType and the binding
        // below all use it.
        viewModel = createViewModel();

        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.ON_ITEM_CLICKED_KEY.name(), onItemKeySubscriber);
        eventAggregator.subscribe(EventName.ON_CLICK_ADDRESS_BUTTON.name(), onAddressButtonSubscriber);
        eventAggregator.subscribe(EventName.HAS_NO_ADDRESS.name(), onNoAddressSubscriber);
        eventAggregator.subscribe(EventName.HAS_MULTI_ADDRESS.name(), onMultiAddressSubscriber);
        eventAggregator.subscribe(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON.name(), guideTriggerSubscriber);
        eventAggregator.subscribe(EventName.DONE_RESET.name(), onDoneResetSubscriber);
        eventAggregator.subscribe(EventName.ON_ITEM_CLICKED_VALUE.name(), onItemValueSubscriber);
        eventAggregator.subscribe(EventName.REQUEST_QRCODE_READ.name(), qrCodeReadSubscriber);
        eventAggregator.subscribe(EventName.REQUEST_BLE_READ.name(), bleReadSubscriber);
        eventAggregator.subscribe(EventName.REQUEST_JOB_WITH_ASSIGNED_DEVICE.name(), onAssignedDeviceSubscriber);
        eventAggregator.subscribe(EventName.ON_CLICK_MFP.name(), onMfpClickSubscriber);
        eventAggregator.subscribe(EventName.ADDRESS_SIZE_OVER.name(), onAddressSizeOverSubscriber);
        eventAggregator.subscribe(EventName.OCCURED_ERROR.name(), onErrorSubscriber);
        eventAggregator.subscribe(EventName.NEED_VERSION_UP.name(), needVersionUpSubscriber);
        eventAggregator.subscribe(EventName.DELETED_PROGRAM.name(), deletedProgramSubscriber);

        // The view model publishes on the same aggregator, so its events reach the subscribers
        // registered above.
        viewModel.setEventAggregator(eventAggregator);

        ViewDataBinding viewDataBinding = DataBindingUtil.setContentView(
                this, AppResources.LayoutIds.activity_mfp_fax_setting);
        ActivityMfpFaxSettingBinding binding = (ActivityMfpFaxSettingBinding) viewDataBinding;
        binding.setViewModel(viewModel);
        View v = binding.getRoot();

        // Save title for set accessibility working.
        savedTitle = getTitle();

        // Hands the bound root view to the view model once the binding exists.
        viewModel.setRootView(v);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // After the base menu is built, the three send items follow isJobEnabled; returning true
        // keeps the menu displayed.
        super.onCreateOptionsMenu(menu);
        boolean bEnable = viewModel.isJobEnabled();
        menuHelper.setEnabled(AppResources.IdIds.menu_send_by_qrcode, bEnable);
        menuHelper.setEnabled(AppResources.IdIds.menu_send_by_ble, bEnable);
        menuHelper.setEnabled(AppResources.IdIds.menu_send_by_device, bEnable);

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewModel.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view model's onResume runs before isJobEnabled is read for the menu items below.
        viewModel.onResume();

        // menuHelper may still be null on the first resume, before the options menu is
        // created, so the check is skipped until then.
        if(menuHelper != null) {
            boolean bEnable = viewModel.isJobEnabled();
            menuHelper.setEnabled(AppResources.IdIds.menu_send_by_qrcode, bEnable);
            menuHelper.setEnabled(AppResources.IdIds.menu_send_by_ble, bEnable);
            menuHelper.setEnabled(AppResources.IdIds.menu_send_by_device, bEnable);
        }
    }

    private EventSubscriber onItemKeySubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String s, @Nonnull Object o, Bundle bundle) {
            // Only FaxSettingItem keys open a dialog. DENSITY gets its own automatic-density
            // dialog, and every other key gets the generic value picker titled with its label.
            if (o instanceof FaxSettingItem) {
                FaxSettingItem item = (FaxSettingItem) o;
                switch (item) {
                    case DENSITY:
                        DialogHelper.showFaxAutoDensityDialog(getSupportFragmentManager());
                        break;
                    default:
                        DialogHelper.showSelectValueDialog(getSupportFragmentManager(), item.getLabelResId());
                        break;
                }
            }
        }
    };

    private EventSubscriber onItemValueSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String s, Object o, Bundle bundle) {
            // Closes the value picker opened by onItemKeySubscriber once a value has been chosen.
            DialogHelper.dismissSelectValueDialog(getSupportFragmentManager());
        }
    };

    private EventSubscriber onAddressButtonSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String s, Object o, Bundle bundle) {
            // Launches the system contacts picker; the chosen contact comes back under
            // CONTACT_PICK_REQUEST_CODE.
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            Intent intent = new Intent(Intent.ACTION_PICK, uri);
            ActivityLauncher.startActivityForResult(MfpFaxSettingActivity.this, intent, CONTACT_PICK_REQUEST_CODE);
        }
    };

    private EventSubscriber onNoAddressSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String s, Object o, Bundle bundle) {
            // Shown when the view model reports that a picked contact has no address.
            DialogHelper.showErrorDialog(getSupportFragmentManager(), AppResources.StringIds.E_Dialog_033);
        }
    };

    private EventSubscriber onMultiAddressSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String s, Object o, @Nonnull Bundle bundle) {
            // The view model supplies the candidate addresses in the bundle, and the user picks
            // one destination from them.
            String[] addresses = bundle.getStringArray(ExtraKey.ADDRESS_STRINGS.name());
            DialogHelper.showSelectDestinationDialog(getSupportFragmentManager(), AppResources.StringIds.C_Dialog_001, addresses);
        }
    };

    private EventSubscriber onDoneResetSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String s, Object o, Bundle bundle) {
            // Confirms a finished reset with a dialog that closes by itself.
            DialogHelper.showAutoCloseDialog(getSupportFragmentManager(), AppResources.StringIds.O_Dialog_003);
        }
    };

    private EventSubscriber onAssignedDeviceSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String s, @Nonnull Object o, Bundle bundle) {
            // A payload that is not a DeviceSearch is ignored, and nothing is started.
            if (o instanceof DeviceSearch) {
                DeviceSearch selectedDevice = (DeviceSearch) o;
                // The device is recorded before the connection screen opens; that screen's result
                // returns under request code 11 to onJobPermissionResult.
                setSelectedDevice(selectedDevice);

                // show connection screen.
                ConnectionActivity.start(MfpFaxSettingActivity.this, 11, selectedDevice, JobMethodAttribute.DEVICE);
            }
        }
    };

    private EventSubscriber onMfpClickSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String s, Object o, Bundle bundle) {
            // Opens the MFP list without waiting for a result.
            startActivity(new Intent(MfpFaxSettingActivity.this, MfpListActivity.class));
        }
    };

    private EventSubscriber onAddressSizeOverSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String s, Object o, Bundle bundle) {
            // Shown when the view model reports that the address count is over its limit.
            DialogHelper.showErrorDialog(getSupportFragmentManager(), AppResources.StringIds.E_Dialog_092);
        }
    };

    private EventSubscriber onErrorSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String s, Object o, @Nonnull Bundle bundle) {
            // getInt returns 0 when the bundle has no ERROR_STRING_ID entry.
            int errorResId = bundle.getInt(ExtraKey.ERROR_STRING_ID.name());
            DialogHelper.showErrorDialog(getSupportFragmentManager(), errorResId);
        }
    };
}
