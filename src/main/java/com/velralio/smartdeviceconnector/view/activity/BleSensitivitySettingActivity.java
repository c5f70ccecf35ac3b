package com.velralio.smartdeviceconnector.view.activity;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.databinding.BleSensitivitySettingBinding;
import com.velralio.smartdeviceconnector.viewmodel.BleSensitivityViewModel2;

import gueei.binding.labs.EventAggregator;

/**
 * BLE 感度設定画面: how near a printer must be for a Bluetooth LE registration or connection
 * (BleSensitivityViewModel2 over the activity_ble_sensitivity_setting layout).
 */
public class BleSensitivitySettingActivity extends BaseActivity {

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
        BleSensitivitySettingBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_ble_sensitivity_setting);
        binding.setViewModel(new BleSensitivityViewModel2(this, EventAggregator.getInstance(this)));
    }
}
