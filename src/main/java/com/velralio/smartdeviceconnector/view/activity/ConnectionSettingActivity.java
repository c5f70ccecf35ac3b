/*
 * Binds the connection_setting layout to a ConnectionSettingsViewModel created in onCreate. The
 * view model reads the stored settings each time the screen comes to the front and writes them
 * each time it leaves.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.os.Bundle;
import android.view.View;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.viewmodel.ConnectionSettingsViewModel;

import gueei.binding.Binder;

/**
 * Connection settings screen: switches read on resume and kept on pause.
 */
public class ConnectionSettingActivity extends BaseActivity {

    private ConnectionSettingsViewModel viewModel = null;

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected boolean isHomeEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ConnectionSettingsViewModel();
        View rootView = Binder.bindView(this,
                Binder.inflateView(this, R.layout.connection_setting, null, false), viewModel);
        setContentView(rootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume, not only on create, shows the stored values again after the
        // user returns from another screen.
        viewModel.loadSettings();
    }

    @Override
    protected void onPause() {
        // Saving comes before super.onPause, the reverse of the load, which follows
        // super.onResume.
        viewModel.saveSettings();
        super.onPause();
    }
}
