/*
 * Application-wide activity lifecycle callbacks that track whether the app is in the foreground or
 * background, fix screen orientation, and gate resumed screens behind passcode entry. activeCount
 * rises on qualifying resumes and falls on pauses, and reaching zero marks the app as background.
 * On each resume outside PasscodeInputActivity, needsPasscodeInput may open a Lynx-specific
 * passcode step; otherwise a plain check opens when the setting asks for one. restoreLynxSettings
 * then refreshes Lynx passcode values from the server, and the confirm flag is cleared so that
 * refresh happens once per time the flag is set.
 */
package com.velralio.smartdeviceconnector;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.velralio.smartdeviceconnector.MyApplication.AppState;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.AppStateAttribute;
import com.velralio.smartdeviceconnector.model.storage.lynx.api.JsonResponseListener;
import com.velralio.smartdeviceconnector.model.storage.lynx.api.LynxCapabilitiesApi;
import com.velralio.smartdeviceconnector.model.storage.lynx.api.StorageSettings;
import com.velralio.smartdeviceconnector.service.BackgroundService;
import com.velralio.smartdeviceconnector.view.activity.BaseActivity;
import com.velralio.smartdeviceconnector.view.activity.PasscodeInputActivity;
import com.velralio.smartdeviceconnector.viewmodel.PasscodeInputViewModel.PasscodeInputStep;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.event.ExtraKey;
import settings.AppStateSetting;
import settings.ConnectionStatusSetting;
import settings.PasscodeSettingKey;

class PasscodeLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final Logger logger = LoggerFactory.getLogger(PasscodeLifecycleCallbacks.class);
    /**
     * Counts resumes minus pauses. One instance must see every callback for the count to track
     * visibility, and any value at or below zero means background.
     */
    private int activeCount = 0;

    private void restoreLynxSettings(final SettingInterface setting) {
        // Runs only while the confirm flag is set. onActivityResumed clears the flag right after
        // calling this, so later resumes skip the refresh until the flag is set again.
        if (!(boolean) setting.getValue(PasscodeSettingKey.LYNX_IS_NEED_CONFILM_PREVIOUS_SETTING.getKey())) {
            return;
        }

        // No Lynx host: keep the last state and disable the Lynx passcode
        SettingInterface lynx = SettingFactory.createSetting(SettingType.LYNX_ACCOUNT, null);
        String host = (String) lynx.getValue(ConnectionStatusSetting.IP_HOST.getKey());
        if (TextUtils.isEmpty(host)) {
            setting.setValue(PasscodeSettingKey.LYNX_IS_EFECTIVE_PASSCODE_LAST.getKey(),
                    setting.getValue(PasscodeSettingKey.LYNX_IS_EFECTIVE_PASSCODE.getKey()));
            setting.setValue(PasscodeSettingKey.LYNX_IS_EFECTIVE_PASSCODE.getKey(), false);
            return;
        }

        final JsonResponseListener listener = new JsonResponseListener() {
            @Override
            public void onJsonResult(boolean isSuccess, JSONObject json, String errorCode) {
                // A failure, or a reply without security settings, leaves every stored value
                // unchanged. On success, the current effective flag is first copied to the LAST
                // key, so needsPasscodeInput can later see whether the Lynx passcode was on before
                // this refresh.
                if (isSuccess && null != json) {
                    StorageSettings settings = new StorageSettings(json);
                    StorageSettings.SecuritySettings pinLock = settings.getSecurity();
                    if (null == pinLock) {
                        return;
                    }
                    setting.setValue(PasscodeSettingKey.LYNX_IS_EFECTIVE_PASSCODE_LAST.getKey(),
                            setting.getValue(PasscodeSettingKey.LYNX_IS_EFECTIVE_PASSCODE.getKey()));
                    setting.setValue(PasscodeSettingKey.LYNX_IS_EFECTIVE_PASSCODE.getKey(), pinLock.getPinLockEnabled());
                    setting.setValue(PasscodeSettingKey.LYNX_DIGIT.getKey(), pinLock.getPinLength());
                    setting.setValue(PasscodeSettingKey.LYNX_AUTO_LOCK_TIME.getKey(), pinLock.getPinAutoLockTime());
                    SettingInterface lynx = SettingFactory.createSetting(SettingType.LYNX_ACCOUNT, null);
                    lynx.setValue(ConnectionStatusSetting.LOCATION_SERVICE_ENABLED.getKey(), pinLock.getLocationServiceEnabled());
                }
            }
        };

        String userName = (String) lynx.getValue(ConnectionStatusSetting.USER_NAME.getKey());
        String password = (String) lynx.getValue(ConnectionStatusSetting.USER_PASSWORD.getKey());
        String deviceId = (String) lynx.getValue(ConnectionStatusSetting.DEVICE_ID.getKey());
        final LynxCapabilitiesApi capabilitiesApi = new LynxCapabilitiesApi(host, userName, password, deviceId);
        // new Handler() binds to the calling thread's Looper, and the request is sent after a 1000
        // ms delay. Its reply arrives after onActivityResumed has returned, so this resume decides
        // using the values stored earlier.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
                                public void run() {
                                capabilitiesApi.getCapabilities(listener);
                                }
                            }, 1000);
    }

    private boolean needsPasscodeInput(SettingInterface setting, Activity activity) {
        // Check if Lynx setting is required to load
        if (!(boolean) setting.getValue(PasscodeSettingKey.LYNX_IS_NEED_CONFILM_PREVIOUS_SETTING.getKey())) {
            return false;
        }

        // Passcode setting window shows, if Lynx MFP is enabled with passcode
        String host = (String) SettingFactory.createSetting(SettingType.LYNX_ACCOUNT, null).getValue(ConnectionStatusSetting.IP_HOST.getKey());
        boolean isLynxEnabled = (boolean) setting.getValue(PasscodeSettingKey.LYNX_IS_EFECTIVE_PASSCODE.getKey());
        boolean isLynxDisabledLast = (boolean) setting.getValue(PasscodeSettingKey.LYNX_IS_EFECTIVE_PASSCODE_LAST.getKey());
        boolean isEnabled = (boolean) setting.getValue(PasscodeSettingKey.IS_EFECTIVE_PASSCODE.getKey());
        int digit = (int) setting.getValue(PasscodeSettingKey.DIGIT.getKey());
        int lynxDigit = (int) setting.getValue(PasscodeSettingKey.LYNX_DIGIT.getKey());
        // With no host, or with the Lynx passcode off, true is returned only after a reset, and
        // only when the last stored Lynx state was on. That true keeps onActivityResumed from also
        // opening the plain check.
        if (TextUtils.isEmpty(host) || !isLynxEnabled) {
            // Reset passcode setting, if Lynx passcode was enabled last time
            if (isLynxDisabledLast) {
                setting.reset();
                return true;
            } else {
                return false;
            }
        }

        Object lynxAutoLockTime = setting.getValue(PasscodeSettingKey.LYNX_AUTO_LOCK_TIME.getKey());
        // The Lynx auto-lock time replaces the local one whenever a host exists and the Lynx
        // passcode is on, even if no input screen is started below.
        setting.setValue(PasscodeSettingKey.AUTO_LOCK_TIME.getKey(), lynxAutoLockTime);

        // Example: local passcode off, Lynx on and LYNX_DIGIT 6 sets DIGIT to 6 and asks for a new
        // code. Local on with DIGIT 4 and LYNX_DIGIT 6 asks for the current code first. With both
        // on and equal digits, the method returns false.
        if (!isEnabled && isLynxEnabled) {
            // Start New passcode setting, if Lynx is enabled and passcode is disabled
            setting.setValue(PasscodeSettingKey.DIGIT.getKey(), lynxDigit);
            startPasscodeInput(activity, PasscodeInputStep.INPUT_NEW_SETTING_FOR_LYNX);
            return true;
        } else if (isLynxEnabled && (digit != lynxDigit)) {
            // Start Current passcode input, if Lynx is enabled and digit has been updated
            startPasscodeInput(activity, PasscodeInputStep.INPUT_OLD_SETTING_FOR_LYNX_CHANGE_DIGIT);
            return true;
        }
        // Valid passcode setting, if Lynx and passcode are enabled
        return false;
    }

    private void startPasscodeInput(Activity activity, PasscodeInputStep step) {
        Intent intent = new Intent(activity, PasscodeInputActivity.class);
        Bundle bundle = new Bundle();
        // The step is sent as its enum name string under the PASSCODE_INPUT_TYPE key, so renaming
        // a PasscodeInputStep constant changes what is sent.
        bundle.putString(ExtraKey.PASSCODE_INPUT_TYPE.name(), step.name());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        logger.info("onActivityCreated : " + activity.getClass().getSimpleName());

        // アプリの状態更新
        ((MyApplication) activity.getApplication()).setAppState(AppState.FOREGROUND);

        // is_tablet is a resource boolean, so its value follows whichever device configuration the
        // resource system picks.
        if (activity.getResources().getBoolean(R.bool.is_tablet)) {
            // 画面縦固定の指定解除
            // タブレットは画面回転可能とする
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            // 画面縦固定をActivity単位に変更
            if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                // スマートフォンの場合は、Androidバージョンを判定させるようにわける
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        logger.info("onActivityDestroyed : " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        logger.info("onActivityPaused : " + activity.getClass().getSimpleName());

        // アプリの状態更新
        MyApplication myApplication = (MyApplication) activity.getApplication();
        // A pending restart adds one before the usual subtraction, so that pause leaves the count
        // unchanged. From 1 it goes to 2 and back to 1, and the app stays foreground; a plain
        // pause from 1 reaches 0 and marks it as background.
        if (myApplication.consumePendingRestart()) {
            activeCount++;
        }
        activeCount--;
        if (activeCount <= 0) {
            myApplication.setAppState(AppState.BACKGROUND);
            logger.info("appState : onBackground");
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        logger.info("onActivityResumed : " + activity.getClass().getSimpleName());

        // アプリの状態更新
        MyApplication myApplication = (MyApplication) activity.getApplication();
        // A resume counts only when debug mode is on or when the activity's class differs from the
        // one stored in MyApplication. Otherwise the stored class is cleared without counting, so
        // that class counts on its next resume. The debug flag is turned off once it has been
        // used.
        if (myApplication.isDebugEnabled() || (myApplication.getActivityClass() != activity.getClass())) {
            myApplication.setDebugEnabled(false);
            activeCount++;
            if (1 <= activeCount) {
                myApplication.setAppState(AppState.FOREGROUND);
                logger.info("appState : onForeground");
            }
        } else {
            myApplication.setActivityClass(null);
        }

        // Skipping the passcode screen itself keeps it from opening another copy of itself. This
        // also skips the Lynx refresh and the service start for that screen.
        if (PasscodeInputActivity.class.equals(activity.getClass())) {
            return;
        }
        SettingInterface settingPasscode = SettingFactory.createSetting(SettingType.PASSCODE, null);
        boolean isNeedsPasscode = (boolean) settingPasscode.getValue(PasscodeSettingKey.IS_NEED_PASSCODE.getKey());
        // needsPasscodeInput is evaluated first and always runs with its side effects, before
        // IS_NEED_PASSCODE is considered. The plain CHECK step opens only when it returned false
        // and the setting asks for a passcode.
        if (!needsPasscodeInput(settingPasscode, activity) && isNeedsPasscode) {
            if(isNeedsPasscode){
                startPasscodeInput(activity, PasscodeInputStep.CHECK);
            }
        }

        restoreLynxSettings(settingPasscode);
        // The flag is cleared only after both calls above have read it, so needsPasscodeInput and
        // restoreLynxSettings see the same flag value on this resume.
        settingPasscode.setValue(PasscodeSettingKey.LYNX_IS_NEED_CONFILM_PREVIOUS_SETTING.getKey(), false);

        // バックグラウンドから復帰した場合
        SettingInterface applicationSetting = SettingFactory.createSetting(SettingType.APPLICATION, null);
        if (applicationSetting.getValue(AppStateSetting.STATE.getKey()).equals(AppStateAttribute.BACKGROUND.getValue())) {
            if (activity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity)activity;
                baseActivity.requestRequiredPermissions();
            }

            // バックグラウンド状態を過去のものにするためにフォアグラウンド状態に設定する
            applicationSetting.setValue(AppStateSetting.STATE.getKey(), AppStateAttribute.FOREGROUND.getValue());
        }

        Context context = MyApplication.getAppContext();
        // Runs on every resume that gets this far. Starting a service that is already running
        // delivers another start request to it rather than creating a second instance.
        context.startService(new Intent(context, com.velralio.smartdeviceconnector.service.BackgroundService.class));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        logger.info("onActivityStarted : " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        logger.info("onActivityStopped : " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

}
