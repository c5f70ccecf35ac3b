/*
 * Backs the start screen. The start button runs the login flow and the settings button forwards
 * ON_CLICK_SETTING_BUTTON to the listener. In SC_LOGIN_MFP mode the button area is hidden and
 * startLoginIfAllowed starts the flow without a tap. The login flow first makes sure a device UUID
 * is stored, then asks the listener either to enable BLE or to start login, depending on printer
 * availability.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.text.TextUtils;
import android.view.View;

import com.velralio.mobilesdk.SdkHelper;
import com.velralio.smartdeviceconnector.ActivityStack.StackType;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;

import app.event.EventName;
import app.event.ViewListener;

import gueei.binding.Command;
import gueei.binding.observables.IntegerObservable;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.UuidKey;

public class StartViewModel {

    private static final Logger logger = LoggerFactory.getLogger(HomePagerViewModel.class);

    // Button領域Visibility
    public IntegerObservable bindButtonAreaVisibility = new IntegerObservable(View.VISIBLE);

    /**
     * アプリ起動ボタンをクリックした時の処理
     */
    public Command bindOnClickStart = new Command() {
        public void Invoke(View v, Object... args) {
            logger.trace("$Command.Invoke(View, Object) - start");

            StartViewModel.this.startLoginFlow();

            logger.trace("$Command.Invoke(View, Object) - end");
        }
    };

    /**
     * 設定ボタンをクリックした時の処理
     */
    public Command bindOnClickSetting = new Command() {

        @Override
        public void Invoke(View v, Object... args) {
            StartViewModel.this.listener.onEvent(EventName.ON_CLICK_SETTING_BUTTON, null, null);
        }
    };

    private ViewListener listener;

    public StartViewModel(ViewListener listener) {
        this.listener = listener;

        // Hides the button area in SC_LOGIN_MFP mode, where startLoginIfAllowed starts the flow
        // instead of a tap.
        if (MyApplication.getInstance().getAppMode() == StackType.SC_LOGIN_MFP) {
            // SC_LOGIN_MFPモードの場合ボタンを非表示にする
            this.bindButtonAreaVisibility.set(View.INVISIBLE);
        }
    }

    /**
     * The UUID is created and stored before either event is sent, so it already exists by the time
     * login begins.
     */
    private void startLoginFlow() {
        SettingInterface setting = SettingFactory.createSetting(SettingType.UUID, null);
        String uuid = (String) setting.getValue(UuidKey.DEVICE_UUID.getKey());
        // 端末毎のuuidが未設定の場合は生成して保存
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().toUpperCase();
            setting.setValue(UuidKey.DEVICE_UUID.getKey(), uuid);
        }
        // When SdkHelper reports no printer available, REQUEST_ENABLE_BLE is sent instead of
        // START_LOGIN.
        if (!SdkHelper.isPrinterAvailable(MyApplication.getAppContext())) {
            this.listener.onEvent(EventName.REQUEST_ENABLE_BLE, null, null);
        } else {
            this.listener.onEvent(EventName.START_LOGIN, null, null);
        }
    }

    /**
     * Does nothing in any other mode, where the start button is the way into the login flow.
     */
    public void startLoginIfAllowed() {
        if (MyApplication.getInstance().getAppMode() == StackType.SC_LOGIN_MFP) {
            startLoginFlow();
        }
    }
}
