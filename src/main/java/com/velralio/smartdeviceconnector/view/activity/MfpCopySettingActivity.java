/*
 * Builds the copy settings screen over CopyMethodViewModel and answers the events the view model
 * publishes. createViewModel picks a program-based or default view model from the launch Intent,
 * then onCreate subscribes six handlers on the activity's aggregator, hands that aggregator to the
 * view model and binds the settingList layout. A tapped option opens a typed-input or value
 * dialog, whose content comes back through createItemViewModel. Choosing a registered device
 * connects to it under request 11, and a successful connection opens CopyJobActivity under request
 * 19.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.event.EventName;
import app.event.ExtraKey;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.databinding.ActivityMfpCopySettingBinding;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.CopyMethodViewModel;
import com.velralio.smartdeviceconnector.viewmodel.SelectableItemListViewModel;
import com.velralio.smartdeviceconnector.viewmodel.SettingInputViewModel;
import com.velralio.smartdeviceconnector.viewmodel.filter.InputFilterType;
import com.velralio.smartdeviceconnector.viewmodel.item.OptionGroup;

import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import program.store.ProgramManager;

/**
 * MFP copy setting screen over CopyMethodViewModel: the copy options, the job method / device
 * row and the start button. Launch type 1 with a ProgramNo starts from a stored program.
 */
public class MfpCopySettingActivity extends BaseSettingActivity {

    private CopyMethodViewModel viewModel;

    private CopyMethodViewModel createViewModel() {
        Intent i = getIntent();
        // Missing extras read as 0, so a plain launch gets the default view model. For example,
        // CallNfcActivityType 1 with ProgramNo 3 loads program 3 through a new ProgramManager,
        // while type 1 without ProgramNo loads program 0.
        if (i != null && i.getIntExtra("CallNfcActivityType", 0) == 1) {
            return new CopyMethodViewModel(new ProgramManager(), i.getIntExtra("ProgramNo", 0));
        }
        return new CopyMethodViewModel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model must exist before the subscriptions and setEventAggregator below use it.
        viewModel = createViewModel();

        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.ON_ITEM_CLICKED_KEY.name(), onItemKeySubscriber);
        eventAggregator.subscribe(EventName.ON_CLICK_MFP.name(), onMfpClickSubscriber);
        eventAggregator.subscribe(EventName.OCCURED_ERROR.name(), onErrorSubscriber);
        // guideTriggerSubscriber is inherited; the guide button's event opens the copy guide.
        eventAggregator.subscribe(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON.name(), guideTriggerSubscriber);
        eventAggregator.subscribe(EventName.DONE_RESET.name(), onDoneResetSubscriber);
        eventAggregator.subscribe(EventName.REQUEST_JOB_WITH_ASSIGNED_DEVICE.name(), onAssignedDeviceSubscriber);
        viewModel.setEventAggregator(eventAggregator);

        // The settingList layout id is cast to the copy screen's binding class, so the two must
        // match.
        ActivityMfpCopySettingBinding binding = (ActivityMfpCopySettingBinding) DataBindingUtil.setContentView(this, AppResources.LayoutIds.settingList);
        binding.setViewModel(viewModel);
        View root = binding.getRoot();
        // Called after setViewModel so the root already holds the bound views.
        viewModel.bindViews(root);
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

    /**
     * Only OptionGroup senders are acted on; any other sender is ignored.
     */
    private final EventSubscriber onItemKeySubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String s, Object o, Bundle bundle) {
            // the number of copies is typed (its limits in the bundle); the other options are chosen
            if (o instanceof OptionGroup && ((OptionGroup) o).getOptions() == null) {
                // The bundle supplies the limitation text, default, filter, min and max. Missing
                // strings fall back to an empty string and missing ints to 0, so an event without
                // MIN and MAX gives a 0 to 0 range.
                DialogHelper.showInputPasswordDialog(getSupportFragmentManager(), ((OptionGroup) o).getLabelResId(),
                        bundle.getString(ExtraKey.LIMITATION_STRING.name(), ""), bundle.getString(ExtraKey.DEFAULT.name(), ""),
                        true, false, false, false, false, (InputFilterType) bundle.getSerializable(ExtraKey.INPUT_FILTER_TYPE.name()),
                        bundle.getInt(ExtraKey.MIN.name()), bundle.getInt(ExtraKey.MAX.name()), SettingInputViewModel.class);
            } else if (o instanceof OptionGroup) {
                // Options present means the value is picked from a list keyed by the option's
                // label resource id.
                DialogHelper.showSelectValueDialog(getSupportFragmentManager(), ((OptionGroup) o).getLabelResId());
            }
        }
    };

    /** The value dialog's input (data given) or values of the option titled id. */
    @Override
    public Object createItemViewModel(int id, String data) {
        // Both kinds of model get this activity's aggregator, the one the copy view model was
        // given in onCreate.
        if (data != null) {
            SettingInputViewModel input = viewModel.createStringItem(id, data);
            input.setEventAggregator(EventAggregator.getInstance(this));
            return input;
        }
        SelectableItemListViewModel values = viewModel.createItem(id);
        values.setEventAggregator(EventAggregator.getInstance(this));
        return values;
    }

    @Override
    protected GuidanceActivity.GuidanceType getGuidanceType() {
        return GuidanceActivity.GuidanceType.MFP_COPY;
    }

    @Override
    protected DeviceSearch.DeviceType getDeviceType() {
        return DeviceSearch.DeviceType.MFP;
    }

    private final EventSubscriber onMfpClickSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String s, Object o, Bundle bundle) {
            // The device list is opened without a request code, so its outcome is seen only when
            // this screen resumes.
            startActivity(new Intent(MfpCopySettingActivity.this, MfpListActivity.class));
        }
    };

    private final EventSubscriber onErrorSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String s, Object o, Bundle bundle) {
            // The message is the string id from ERROR_STRING_ID; the screen stays open.
            DialogHelper.showErrorDialog(getSupportFragmentManager(), bundle.getInt(ExtraKey.ERROR_STRING_ID.name()));
        }
    };

    private final EventSubscriber onDoneResetSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String s, Object o, Bundle bundle) {
            // A finished reset is confirmed with a dialog that closes by itself.
            DialogHelper.showAutoCloseDialog(getSupportFragmentManager(), AppResources.StringIds.O_Dialog_003);
        }
    };

    /** A registered device was chosen: it is connected first (request 11), then the copy job screen runs the job on it. */
    private final EventSubscriber onAssignedDeviceSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String s, Object o, Bundle bundle) {
            // Any sender other than a DeviceSearch is ignored.
            if (o instanceof DeviceSearch) {
                ConnectionActivity.start(MfpCopySettingActivity.this, 11, (DeviceSearch) o, JobMethodAttribute.DEVICE);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful connection under request 11 is acted on here; every other result goes
        // to the superclass alone.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            startActivityForResult(new Intent(this, CopyJobActivity.class), 19);
        }
    }
}
