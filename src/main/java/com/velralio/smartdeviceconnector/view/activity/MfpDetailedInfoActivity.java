/*
 * Shows one printer's details through MfpDetailViewModel and returns the edited data. onCreate
 * binds the layout to the view model first, then initializes it from the extras together with the
 * password field, so the field exists when initialize receives it. The OK button saves and builds
 * the result.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.event.ExtraKey;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.viewmodel.MfpDetailViewModel;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;

/**
 * MFP 機器情報画面: shows a registered or found printer (DEVICE_ID, or DEVICE_INFO_JSON), lets the
 * user edit its name, and returns the edited DEVICE_INFO_JSON with the DEVICE_ID as RESULT_OK.
 */
public class MfpDetailedInfoActivity extends BaseActivity {

    private MfpDetailViewModel viewModel;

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

        viewModel = new MfpDetailViewModel(EventAggregator.getInstance(this));
        View root = Binder.bindView(this, Binder.inflateView(this, R.layout.activity_mfp_detailed_info, null, false), viewModel);
        setContentView(root);

        Bundle extras = getIntent().getExtras();
        // Missing extras become an empty Bundle, so initialize never receives null.
        viewModel.initialize(extras != null ? extras : new Bundle(), (TextView) findViewById(R.id.mfp_detail_login_password));

        findViewById(R.id.mfp_detail_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveDeviceInfo runs first, so the JSON and the id read next come after the save.
                viewModel.saveDeviceInfo();
                Intent result = new Intent();
                result.putExtra(ExtraKey.DEVICE_INFO_JSON.name(), viewModel.getDeviceInfoJson());
                result.putExtra(ExtraKey.DEVICE_ID.name(), viewModel.getDeviceId());
                // The result must be set before finish, which sends it to the caller.
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
