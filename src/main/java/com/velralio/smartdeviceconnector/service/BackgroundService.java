/*
 * Marks the app as backgrounded and stops itself at the first of two triggers. One is a screen-off
 * or close-system-dialogs broadcast. The other is a periodic poll that finds the application state
 * is BACKGROUND. Both paths run the same steps on the main thread in the same order: lock the
 * passcode, call the SDK Wi-Fi helper, write BACKGROUND into the application setting, then stop
 * the service. onCreate registers the receiver and starts the poll, and onDestroy shuts the poll
 * down and unregisters the receiver.
 */
package com.velralio.smartdeviceconnector.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.velralio.mobilesdk.SdkHelper;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.setting.attribute.AppStateAttribute;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import settings.AppStateSetting;
import settings.PasscodeSettingKey;

/**
 * Service that marks the app as being in the background when the screen turns off,
 * system dialogs are closed or the app moves to the background, then stops itself.
 */
public class BackgroundService extends Service {


    /**
     * Runs on the main thread for the two actions registered in onCreate, and either one ends the
     * service.
     */
    private BroadcastReceiver screenEventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            lockPasscode();
            clearSecureSession();
            markAppBackground();
            stopSelf();
        }
    };

    /**
     * Set to null in onDestroy after its executor is shut down.
     */
    private BackgroundChecker backgroundChecker = new BackgroundChecker();


    /**
     * Set the app status to background
     */
    private void markAppBackground() {
        final SettingInterface setting = SettingFactory.createSetting(SettingType.APPLICATION, null);
        setting.setValue(AppStateSetting.STATE.getKey(), AppStateAttribute.BACKGROUND.getValue());
    }

    /**
     * Lock passcode settings.
     */
    private void lockPasscode() {
        final SettingInterface settings = SettingFactory.createSetting(SettingType.PASSCODE, null);
        final Boolean isPasscode = (Boolean) settings.getValue(PasscodeSettingKey.IS_EFECTIVE_PASSCODE.getKey());
        // NEED_PASSCODE is raised only when a passcode is in effect. The confirm-previous-setting
        // flag below is raised in both cases.
        if (isPasscode) {
            settings.setValue(PasscodeSettingKey.IS_NEED_PASSCODE.getKey(), true);
        }
        settings.setValue(PasscodeSettingKey.LYNX_IS_NEED_CONFILM_PREVIOUS_SETTING.getKey(), true);
    }

    /**
     * Called when a system dialog closes, the screen turns off or the app moves to the background.
     */
    private void clearSecureSession() {
        // Its only step is SdkHelper.enableWifiIfNeeded with the application context.
        SdkHelper.enableWifiIfNeeded(getApplicationContext());
    }


    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // From Android 13 the receiver is registered as not exported. Earlier versions use the
        // two-argument overload, which has no export flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(screenEventReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(screenEventReceiver, intentFilter);
        }
        // The first state check runs five seconds after creation.
        backgroundChecker.scheduleCheck();
    }

    @Override
    public void onDestroy() {
        // onDestroy nulls the field after shutting it down, and this check relies on that.
        if (backgroundChecker != null) {
            backgroundChecker.shutdownExecutor();
            backgroundChecker = null;
        }
        // Matches the registration in onCreate, and must run on every destroy.
        unregisterReceiver(screenEventReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable. The service runs only when started.
        return null;
    }

    /**
     * Polls the application state on its own single thread. Each check schedules the next one five
     * seconds later instead of using a fixed rate, so checks never overlap.
     */
    private class BackgroundChecker {
        private static final int CHECK_INTERVAL_MS = 5000;
        private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

        private final Runnable checkTask = new Runnable() {
            @Override
            public void run() {
                final MyApplication.AppState appState = MyApplication.getInstance().getAppState();
                if (appState == MyApplication.AppState.BACKGROUND) {
                    // The poll runs on the executor thread, so the same steps the receiver runs
                    // are posted to the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            lockPasscode();
                            clearSecureSession();
                            markAppBackground();
                            stopSelf();
                        }
                    });
                    // Stops further polling. Work already posted to the main thread still runs.
                    shutdownExecutor();
                } else {
                    // Skips rescheduling once onDestroy or a background check has shut the
                    // executor down.
                    if (!executor.isShutdown()) {
                        executor.schedule(this, CHECK_INTERVAL_MS, TimeUnit.MILLISECONDS);
                    }
                }
            }
        };

        private void shutdownExecutor() {
            if (!executor.isShutdown()) {
                // shutdown() does not cancel a check that is already scheduled. Under the
                // scheduled executor's default policy that check still runs once, and its
                // isShutdown test then stops it from rescheduling.
                executor.shutdown();
            }
        }

        private void scheduleCheck() {
            executor.schedule(checkTask, CHECK_INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
    }

}
