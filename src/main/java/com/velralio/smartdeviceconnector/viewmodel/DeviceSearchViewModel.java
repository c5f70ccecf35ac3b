/*
 * Drives a BLE device search and connection through the mobile SDK's search handler, and turns its
 * outcomes into screen events. The constructor builds the handler with a callback for progress
 * events. onStart registers on the event bus, starts a search timeout and submits a job listener;
 * onStop unregisters, cancels the timeout and stops the handler, so the two calls must be paired.
 * Completion publishes a finish request carrying the device, failures become BleSearchError
 * values, and error events that arrive over the bus end in a cancel.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Build;

import app.events.ErrorEvent;
import app.events.EventBus;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.mobilesdk.PrintJobController;
import com.velralio.mobilesdk.SearchFactory;
import com.velralio.mobilesdk.SearchHandler;
import com.velralio.smartdeviceconnector.AppResources.RawIds;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.util.Notifier;
import com.squareup.otto.Subscribe;

import gueei.binding.labs.EventAggregator;

import settings.FeatureFlag;
import app.event.EventName;

public class DeviceSearchViewModel extends BleDeviceSearchViewModel {

    /**
     * Built in the constructor from the context, the prioritizeGuest flag and the progress
     * callback; onStart submits the job listener to it and onStop stops it.
     */
    private final SearchHandler connectionManager;
    /**
     * Read by the submitted listener in onReady: true resumes the paused job, false cancels it and
     * reports that no device was found.
     */
    private final boolean guestPriority;

    /**
     * Reads the second flag from the connection setting under the feature flag's key, then
     * delegates; the value is cast to boolean, so the setting must hold one.
     */
    public DeviceSearchViewModel(Context context, EventAggregator eventAggregator, boolean guestPriority) {
        this(context, eventAggregator, guestPriority,
                (boolean) SettingFactory.createSetting(SettingType.CONNECTION_SETTING, null)
                        .getValue(FeatureFlag.PRIORITY_GUEST.getKey())
        );
    }

    public DeviceSearchViewModel(Context context, EventAggregator eventAggregator, boolean guestPriority,
                                 boolean prioritizeGuest) {
        super(eventAggregator, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
        this.guestPriority = guestPriority;

        // A BLE connection start swaps the search timeout for a connect timeout and shows the
        // connect view; the start of device info retrieval only stops the timer and plays the
        // search sound. Any other kind is ignored.
        SearchFactory.SearchCallback callback = new SearchFactory.SearchCallback() {
            @Override
            public void onEvent(SearchFactory.SearchEventKind e) {
                switch (e) {
                    case STARTED_BLE_CONNECTION:
                        cancelTimeout();
                        startTimeout(SearchTarget.CONNECT_BLE_DEVICE);
                        switchToConnectView();
                        break;
                    case STARTED_DEVICE_INFO_GETTING:
                        cancelTimeout();
                        Notifier.play(RawIds.NOTIFY_FILE_ID_SEARCH);
                        break;
                    default:
                        break;
                }
            }
        };
        connectionManager = SearchFactory.createSearchHandler(context, prioritizeGuest, callback);
    }

    @Override
    void onStart() {
        EventBus.getBus().register(this);
        // The timeout starts before the sensitivity is applied and the job is submitted, so every
        // listener callback below cancels it first.
        startTimeout(SearchTarget.SEARCH_BLE_DEVICE);
        connectionManager.onLevelChanged(loadDeviceSensitivity());
        connectionManager.submit(new PrintJobController.Listener() {
            @Override
            public void onCompleted(DeviceSearch device) {
                cancelTimeout();
                publishEvent(EventName.REQUEST_FINISH_ACTIVITY, device, null);
            }

            @Override
            public void onReady(PrintJobController.Controllable controlObj) {
                cancelTimeout();
                if (guestPriority) {
                    controlObj.resume();
                } else {
                    controlObj.cancel();
                    publishError(BleSearchError.DEVICE_NOT_FOUND);
                }
            }

            @Override
            public void onError(PrintJobController.ErrorCode errorCode) {
                cancelTimeout();
                // INVALID_FORMAT and UNSUPPORTED_DEVICE both become the unsupported-device error,
                // FUTURE_VERSION is reported as FORMAT_OLD, and any code not listed falls to
                // UNEXPECTED.
                BleSearchError errorType;
                switch (errorCode) {
                    case INVALID_DEVICE_SETTING:
                        errorType = BleSearchError.BLE_EASY_CONNECT_OFF;
                        break;
                    case INVALID_FORMAT:
                    case UNSUPPORTED_DEVICE:
                        errorType = BleSearchError.CONNECT_TO_NOT_SUPPORT_DEVICE;
                        break;
                    case FUTURE_VERSION:
                        errorType = BleSearchError.FORMAT_OLD;
                        break;
                    case DEVICE_NOT_FOUND:
                        errorType = BleSearchError.DEVICE_NOT_FOUND;
                        break;
                    default:
                        errorType = BleSearchError.UNEXPECTED;
                        break;
                }
                publishError(errorType);
            }
        });
    }

    @Override
    void onStop() {
        EventBus.getBus().unregister(this);
        cancelTimeout();
        connectionManager.stop();
    }

    @Subscribe
    public void onErrorEvent(ErrorEvent event) {
        if (event.getMessageId() == BleSearchError.FORMAT_OLD.getMessageId()) {
            publishEvent(EventName.NEED_VERSION_UP, null, null);
        }
        publishCancel();
    }

}
