/*
 * Runs a BLE device search that hands off to a connection step. The constructor reads the stored
 * device UUID and opens a BleConnector. When that connector reports STARTED_BLE_CONNECTION, its
 * callback restarts the timeout under the connect target and switches to the connect view. onStart
 * registers on the event bus, arms the search timeout, applies the stored sensitivity level and
 * starts the search. onStop reverses those three in turn. Search end and search error both cancel
 * the timeout before they report, so a finished search cannot also time out.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;

import com.velralio.mobilesdk.BleAuthenticator;
import com.velralio.mobilesdk.BleConnector;
import com.velralio.mobilesdk.DeviceDiscovery;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.util.Notifier;
import com.squareup.otto.Subscribe;

import app.events.BusProvider;
import app.events.IndexEvent;
import gueei.binding.labs.EventAggregator;
import app.event.EventName;
import settings.DeviceId;

/*
 * Provides BLE connection view instead of searching one
 *
 */
public class BleConnectViewModel extends BleDeviceSearchViewModel {

    /**
     * Bluetooth Low Energy service to search near devices
     */
    private final BleAuthenticator bleDevice;

    /**
     * Create a ready-to-search view model for BLE authorizable device
     * @param context current application/activity context
     * @param eventAggregator current event aggregator
     */
    public BleConnectViewModel(Context context, EventAggregator eventAggregator) {
        super(eventAggregator);
        // The UUID setting is created with a null listener, so later changes to the stored UUID
        // are not seen by this view model.
        String uuid = (String) SettingFactory.createSetting(SettingType.UUID, null).getValue(DeviceId.DEVICE_UUID.getKey());
        // An anonymous callback is used so it can reach the inherited timeout and view-switching
        // methods of this view model.
        this.bleDevice = BleConnector.connect(context, uuid, new BleConnector.Callback() {
            @Override
            public void onEvent(BleConnector.ConnectionEvent event) {
                switch (event) {
                    // Once a connection has begun, the search timeout is swapped for one under the
                    // connect target, so the wait is counted from here.
                    case STARTED_BLE_CONNECTION:
                        cancelTimeout(); // タイムアウトを引き延ばす
                        startTimeout(SearchTarget.CONNECT_BLE_DEVICE);
                        switchToConnectView();
                    // Every other connection event is ignored.
                    default:
                        break;
                }
            }
        });
    }

    /*
     * Start scanning
     *
     */
    @Override
    void onStart() {
        BusProvider.getBus().register(this);
        // The timeout is armed before the search starts, so the wait covers the whole search.
        startTimeout(SearchTarget.SEARCH_BLE_DEVICE);
        // The stored sensitivity is applied before startSearch, so the search begins with that
        // level.
        this.bleDevice.onLevelChanged(this.loadDeviceSensitivity());
        this.bleDevice.startSearch(new DeviceDiscovery.SearchListener() {
            @Override
            public void onSearchEnded() {
                // The timeout is cancelled first so it cannot fire after the search has already
                // ended.
                cancelTimeout();
                Notifier.play(AppResources.RawIds.search_end);
                publishEvent(EventName.REQUEST_FINISH_ACTIVITY, null, null);
            }
            @Override
            public void onSearchError(DeviceDiscovery.SearchErrorCode errorCode) {
                cancelTimeout();
                BleSearchError error;
                // UNSUPPORTED_DEVICE maps to CONNECT_TO_NOT_SUPPORT_DEVICE and
                // INVALID_DEVICE_SETTING maps to BLE_AUTH_OFF. Any other code becomes UNEXPECTED,
                // so error is always set before publishError.
                switch(errorCode) {
                    case UNSUPPORTED_DEVICE:
                        error = BleSearchError.CONNECT_TO_NOT_SUPPORT_DEVICE;
                        break;
                    case INVALID_DEVICE_SETTING:
                        error = BleSearchError.BLE_AUTH_OFF;
                        break;
                    default:
                        error = BleSearchError.UNEXPECTED;
                        break;
                }
                publishError(error);
            }
        });
    }

    /*
     * Stop scanning
     *
     */
    @Override
    void onStop() {
        // Unregistering first stops onResetEvent from receiving bus events while the view is
        // stopped.
        BusProvider.getBus().unregister(this);
        cancelTimeout();
        this.bleDevice.stopSearch();
    }

    /**
     * Any IndexEvent posted while this object is registered cancels the view, whatever index it
     * carries.
     */
    @Subscribe
    public void onResetEvent(IndexEvent events) {
        publishCancel();
    }

}
