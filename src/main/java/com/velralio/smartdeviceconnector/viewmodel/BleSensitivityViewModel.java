package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.velralio.mobilesdk.BleDevice;
import com.velralio.mobilesdk.BleScanner;
import com.velralio.mobilesdk.BleScannerFactory;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.util.Notifier;
import com.velralio.smartdeviceconnector.view.activity.GuidanceActivity;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.event.EventName;
import settings.SensitivityKey;

/**
 * view model for BLE sensitivity's view.
 */
public class BleSensitivityViewModel {

    /**
     * reset delay(ms)
     */
    private static final int RESET_DELAY_MS = 3000;

    /**
     * publisher of event
     */
    private final EventAggregator eventAggregator;

    /**
     * Device scanner for BLE
     */
    private final BleScanner bleScanner;

    /**
     * Busy flag
     */
    private volatile boolean busy = false;

    /**
     * Handler to run on UI thread
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The list of known device.
     */
    private List<BleDevice> knownDevices;

    /**
     * title text
     */
    public StringObservable bindTitleText = new StringObservable(MyApplication.getAppContext().getString(
            R.string.rssi_title));

    /**
     * model name text
     */
    public StringObservable bindModelNameText = new StringObservable();

    /**
     * Image is used to represent sensitivity.
     */
    public IntegerObservable bindIconSensitivity = new IntegerObservable(R.drawable.ic_signals_none_32dp);

    /**
     * Image is used to represent guidance icon.
     */
    public IntegerObservable bindIconGuidance = new IntegerObservable(R.drawable.ic_ble_not_detected_text_32dp);

    /**
     * The visibility of more near test description.
     */
    public IntegerObservable bindMoreNearTestVisibility = new IntegerObservable(View.VISIBLE);

    /**
     * bindOnClickShowGuidance
     */
    public Command bindOnClickShowGuidance = new Command() {
        // Opens the guidance screen for confirming BLE sensitivity. The type is passed under the
        // "guidance_type" bundle key.
        @Override
        public void Invoke(View view, Object... args) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("guidance_type", GuidanceActivity.GuidanceType.BLE_SENSITIVITY_CONFIRM);
            publishEvent(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON, null, bundle);
        }

    };

    /**
     * bindOnClickIfNotStableText
     */
    public Command bindOnClickIfNotStableText = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("guidance_type", GuidanceActivity.GuidanceType.BLE_IF_NOT_STABLE);
            publishEvent(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON, null, bundle);
        }

    };

    /**
     * Wheter the cancel button is enabled or not.
     */
    public BooleanObservable bindCancelEnabled = new BooleanObservable(true);

    /**
     * bind on click cancel button
     */
    public Command bindOnClickCancel = new Command() {

        // Disables cancel first so that a second tap cannot publish CANCELED_JOB again.
        @Override
        public void Invoke(View view, Object... args) {
            bindCancelEnabled.set(false);
            publishCanceled();
        }
    };

    /**
     * constructor
     * 
     * @param context
     *            context
     * @param eventAggregator
     *            eventAggregator
     */
    public BleSensitivityViewModel(Context context, EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
        // The scanner is created once per view model. startScan and stopScan reuse it.
        bleScanner = BleScannerFactory.create(context);
    }

    /**
     * check whether it's under busy state or not
     * 
     * @return true if it's under busy state, otherwise false
     */
    private synchronized boolean isBusy() {
        return busy;
    }

    /**
     * raise the specified event.
     * 
     * @param eventName
     *            raise the specified event name
     * @param view
     *            the view
     * @param bundle
     *            the data
     */
    private void publishEvent(EventName eventName, Object view, Bundle bundle) {
        eventAggregator.publish(eventName.name(), view, bundle);
    }

    /**
     * raise the cancel event.
     */
    private void publishCanceled() {
        eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);
    }

    /**
     * set this view model into busy state
     * 
     * @param value
     *            - whether to set state busy or not
     */
    private synchronized void setBusy(boolean value) {
        busy = value;
    }

    /**
     * schedule to clear the busy state after {@link #RESET_DELAY_MS} ms.
     */
    private void scheduleClearBusy() {
        // Each detection creates a new Timer thread. Its task only posts the reset back to the
        // main thread.
        Timer timer = new Timer();
        timer.schedule(new ClearBusyTask(), RESET_DELAY_MS);
    }

    /**
     * update view model.
     */
    private void updateView(BleDevice nearest) {

        // A null nearest means no device was found in this or the previous scan. The view returns
        // to its initial, undetected state.
        Context context = MyApplication.getAppContext();

        if (nearest == null) {
            // No device
            bindModelNameText.set("");
            bindTitleText.set(context.getString(R.string.rssi_title));
            bindIconSensitivity.set(R.drawable.ic_signals_none_32dp);
            bindIconGuidance.set(R.drawable.ic_ble_not_detected_text_32dp);
            bindMoreNearTestVisibility.set(View.VISIBLE);
            return;
        }

        // Get the sensitivity
        final SettingInterface setting = SettingFactory.createSetting(SettingType.BLE_SENSITIVITY, null);
        // The setting value is expected to be a Float. A different type fails at this cast, and a
        // null fails on unboxing.
        float sensitivity = (Float) setting.getValue(SensitivityKey.SENSITIVITY.getKey());

        // Calculate the near measurement
        int nearmeasurement = nearest.getTimeout() - (int) sensitivity;

        int signalBarIcon;
        int guidIcon;
        int titleText;
        int hint;
        // Checking the nearmeasurement
        if (nearmeasurement > 0) {
            // It's detected
            guidIcon = R.drawable.ic_ble_detected_text_32dp;
            titleText = R.string.rssi_title2;
            if (nearmeasurement > 5) {
                signalBarIcon = R.drawable.ic_signals_detected_4_32dp;
            } else {
                signalBarIcon = R.drawable.ic_signals_detected_3_32dp;
            }
            // The sound plays at most once per RESET_DELAY_MS (3000 ms) while the device stays
            // detected. Later scans inside that window only refresh the icons.
            if (!isBusy()) {
                setBusy(true);
                Notifier.play(R.raw.ble_detected);
                scheduleClearBusy();
            }
            hint = View.GONE;
        } else {
            // It's not detected
            guidIcon = R.drawable.ic_ble_not_detected_text_32dp;
            titleText = R.string.rssi_title;
            // Checking the value of near measurement to change the icon
            if (nearmeasurement > -5) {
                // near measurement is from -5 to 0
                signalBarIcon = R.drawable.ic_signals_4_32dp;
            } else if (nearmeasurement > -10) {
                // near measurement is from -10 to -5
                signalBarIcon = R.drawable.ic_signals_3_32dp;
            } else if (nearmeasurement > -15) {
                // near measurement is from -15 to -10
                signalBarIcon = R.drawable.ic_signals_2_32dp;
            } else if (nearmeasurement > -20) {
                // near measurement is from -20 to -15
                signalBarIcon = R.drawable.ic_signals_1_32dp;
            } else if (nearmeasurement > -25) {
                // near measurement is from -25 to -20
                signalBarIcon = R.drawable.ic_signals_0_32dp;
            } else {
                // near measurement is less than -25
                signalBarIcon = R.drawable.ic_signals_none_32dp;
            }
            hint = View.VISIBLE;
        }

        bindModelNameText.set(nearest.getDeviceName());
        bindTitleText.set(context.getString(titleText));
        bindIconSensitivity.set(signalBarIcon);
        bindIconGuidance.set(guidIcon);
        bindMoreNearTestVisibility.set(hint);
    }

    /**
     * start to scan BLE device.
     */
    public void startScan() {
        // onError is ignored, so a scan failure leaves the view showing its last state.
        bleScanner.start(new BleScanner.ScanListener() {

            @Override
            public void onError(BleScanner.ScanListener.ScanError errorCode) {
                // Not implement
            }

            @Override
            public void onDevicesFound(List<BleDevice> devices) {
                // Merges the current and previous scan results. A device missing from one scan can
                // still count as nearest, which smooths flicker between scans.
                List<BleDevice> all = new ArrayList<BleDevice>();
                all.addAll(devices);
                if (knownDevices != null) {
                    all.addAll(knownDevices);
                }

                // Get the nearest device
                BleDevice nearest = null;
                for (BleDevice current : all) {
                    // Strict greater-than keeps the first device on a tie. Current results come
                    // before known ones in the list, so the current scan wins a tie.
                    if (nearest == null || current.getTimeout() > nearest.getTimeout()) {
                        nearest = current;
                    }
                }
                updateView(nearest);
                // Only this scan's devices are kept. The merged list is not stored, so a device
                // seen once survives for at most one further scan.
                knownDevices = devices;
            }
        });
    }

    /**
     * stop scanning BLE device.
     */
    public void stopScan() {
        bleScanner.stop();
    }

    /**
     * the timer task to clear the busy state
     */
    private class ClearBusyTask extends TimerTask {

        @Override
        public void run() {
            // The timer fires on a background thread. The reset is posted to the main looper so
            // that it is ordered with the UI-thread updates.
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    setBusy(false);
                }
            });
        }
    }

}
