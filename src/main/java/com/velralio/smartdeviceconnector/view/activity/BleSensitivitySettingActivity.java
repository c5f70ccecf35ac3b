/*
 * Shows the BLE sensitivity list through data binding and answers the view model's events on this
 * activity's EventAggregator. onCreate subscribes every handler before it creates the view model,
 * so the handlers are in place before the view model exists. Guidance events open GuidanceActivity
 * with the guidance type passed through unchanged. A confirmation request shows a dialog with the
 * current sensitivity text, and a change event hands the list its items again.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.databinding.BleSensitivitySettingBinding;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.BleSensitivitySettingViewModel;
import com.velralio.smartdeviceconnector.viewmodel.SensitivityConfirmViewModel;

import app.event.EventName;

import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

/**
 * BLE 感度設定画面: how near a printer must be for a Bluetooth LE registration or connection
 * (BleSensitivitySettingViewModel over the activity_ble_sensitivity_setting layout).
 */
public class BleSensitivitySettingActivity extends BaseActivity {

    private BleSensitivitySettingBinding binding;

    private BleSensitivitySettingViewModel viewModel;

    /** ガイダンス: the guidance screen of the type in the event's bundle. */
    private final EventSubscriber guidanceSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            Intent intent = new Intent(BleSensitivitySettingActivity.this, GuidanceActivity.class);
            // The bundle is read without a null check, so both guidance events must carry one, and
            // the type is forwarded as it is, null included.
            intent.putExtra(GuidanceActivity.EXTRA_GUIDANCE_TYPE, data.getSerializable(GuidanceActivity.EXTRA_GUIDANCE_TYPE));
            startActivity(intent);
        }
    };

    /** 感度確認: the confirmation dialog of the sensitivity set. */
    private final EventSubscriber confirmSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            // A new SensitivityConfirmViewModel is built each time, only to read its text; it
            // shares this screen's aggregator.
            SensitivityConfirmViewModel confirm = new SensitivityConfirmViewModel(BleSensitivitySettingActivity.this,
                    EventAggregator.getInstance(BleSensitivitySettingActivity.this));
            DialogHelper.showConfirmationDialog(getSupportFragmentManager(), confirm.bindSetSensitivityText.get(),
                    R.string.ble_sensitivity_setting);
        }
    };

    /** 感度変更: the list shown again with the choice. */
    private final EventSubscriber changedSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            // Setting the items again makes the list show the new choice; this reads binding and
            // viewModel, which onCreate sets.
            binding.listView.setItems(viewModel.items);
        }
    };

    @Override
    protected boolean shouldAllowBack() {
        return true;
    }

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        // The first guidance event and a tap on the guide button share one handler and open the
        // same screen.
        eventAggregator.subscribe(EventName.SHOW_FIRST_GUIDANCE.name(), guidanceSubscriber);
        eventAggregator.subscribe(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON.name(), guidanceSubscriber);
        eventAggregator.subscribe(EventName.REQUEST_CONFIRM_SENSITIVITY.name(), confirmSubscriber);
        eventAggregator.subscribe(EventName.CHANGED_SENSITIVITY.name(), changedSubscriber);
        // binding and viewModel are set here, and changedSubscriber reads both, so it relies on
        // onCreate having run to this point.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_ble_sensitivity_setting);
        viewModel = new BleSensitivitySettingViewModel(this, eventAggregator);
        binding.setViewModel(viewModel);
    }
}
