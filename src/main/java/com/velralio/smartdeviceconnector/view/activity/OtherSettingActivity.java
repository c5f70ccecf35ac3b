/*
 * Lets the user change miscellaneous settings through a bound view model. Settings are loaded into
 * the view model on each resume and saved on each pause, so edits made elsewhere are picked up and
 * changes here persist whenever the screen leaves the foreground.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.os.Bundle;
import android.view.View;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.viewmodel.OtherSettingViewModel;

import gueei.binding.Binder;

/**
 * その他設定画面
 *
 */
public class OtherSettingActivity extends BaseActivity {

    /** OtherSettingActivity ViewModel */
    private OtherSettingViewModel viewModel = null;

    @Override
    protected ReadableType getReadableType() {
        // NFCに対応していないActivity
        return ReadableType.UNREADABLE;
    }

    @Override
    protected boolean isTitleVisible() {
        // androidタイトルを表示
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ViewModelの初期化
        viewModel = new OtherSettingViewModel(getApplicationContext());

        // Layoutの作成
        View rootView = Binder.bindView(this,
                Binder.inflateView(this, R.layout.other_setting, null, false), viewModel);
        setContentView(rootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, and not only in onCreate, shows values changed while the
        // screen was hidden.
        viewModel.loadSettings();
    }

    @Override
    protected void onPause() {
        // The save runs before the base pause handling.
        viewModel.saveSettings();
        super.onPause();
    }
}
