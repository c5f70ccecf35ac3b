/*
 * Runs one IP-based discovery of a multifunction device for a search screen and reports the
 * outcome through an EventAggregator supplied by the caller. beginDiscovery derives the HTTP and
 * HTTPS ports and the SSL flag from the connection, then starts a DiscoveryController that calls
 * back onDiscoveryResult. On success the first device becomes JSON with SSL, selection and Wi-Fi
 * Direct fields and is published as a finished search; any other result except user cancel
 * publishes a connection error. The cancel command, the wake-up request and bus ErrorEvents all
 * publish through eventAggregator, so setEventAggregator must be called before any of them;
 * onResume and onPause register and unregister with the bus.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.mobilesdk.PortSettings;
import com.velralio.mobilesdk.WifiNetworkConfig;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.mfp.discovery.MfpDeviceInfo;
import com.velralio.smartdeviceconnector.model.mfp.discovery.MfpDiscoveryListener.DiscoveryError;
import com.velralio.smartdeviceconnector.model.mfp.discovery.MfpDiscoveryListener.DiscoveryResult;
import com.velralio.smartdeviceconnector.model.mfp.discovery.DiscoveryController;
import com.velralio.smartdeviceconnector.model.mfp.discovery.MfpDiscoveryListener;
import com.velralio.smartdeviceconnector.model.mfp.service.wakeup.WakeupJobType;
import com.velralio.smartdeviceconnector.model.mfp.service.wakeup.WakeupManager;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;
import com.squareup.otto.Subscribe;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

import org.json.JSONObject;
import org.slf4j.Logger;
import app.event.BundleKey;
import settings.DeviceInfoKey;
import app.events.ErrorEvent;
import app.events.EventBus;
import app.event.EventName;
import org.slf4j.LoggerFactory;

public class MfpDiscoveryViewModel implements MfpDiscoveryListener {

    /* logger */
    private static final Logger LOGGER = LoggerFactory.getLogger(MfpDiscoveryViewModel.class);

    /**
     * Title shown on the search screen, set once in the constructor from a string resource.
     */
    public StringObservable bindTitleText = new StringObservable();

    public IntegerObservable bindImageSource = new IntegerObservable();

    private EventAggregator eventAggregator;

    private DiscoveryController discoveryTask;

    private NetworkConnection sdkConnection;

    private WakeupManager wakeupRequest;

    /**
     * Starts true and is overwritten by beginDiscovery; the final value is copied into the device
     * JSON under the SSL key.
     */
    private boolean useSsl = true;

    private boolean discoveryFinished = false;

    public MfpDiscoveryViewModel() {
        Context context = MyApplication.getAppContext();

        bindTitleText.set(context.getString(R.string.search_title));
        bindImageSource.set(R.drawable.ic_search);

    }

    public void setEventAggregator(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    /**
     * Publish error
     * 
     * @param errorStringId
     */
    private void publishError(int errorStringId) {
        LOGGER.trace("publishError(int) - start");
        Bundle data = new Bundle();
        data.putInt(BundleKey.ERROR_STRING_ID.name(), errorStringId);
        // Passes the resource id, not resolved text, under ERROR_STRING_ID, so the receiver
        // resolves the message itself.
        eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, data);
        LOGGER.trace("publishError(int) - end");
    }

    /**
     * The null checks let cancel be pressed before a wake-up or discovery has started;
     * CANCELED_JOB is published in every case.
     */
    public Command bindOnClickCancel = new Command() {

        @Override
        public void Invoke(View arg0, Object... arg1) {
            LOGGER.trace("$Command.Invoke(View, Object) - start");
            if (wakeupRequest != null) {
                wakeupRequest.cancel();
            }
            if (discoveryTask != null) {
                discoveryTask.stop();
            }
            eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);
            LOGGER.trace("$Command.Invoke(View, Object) - end");
        }
    };

    /**
     * Start discovery by specified ip information.
     * 
     * @param sdkConnection NetworkConnection
     */
    public void beginDiscovery(NetworkConnection sdkConnection) {
        this.sdkConnection = sdkConnection;
        String host = sdkConnection.getNetwork().getHostName();
        String httpPort = null;
        String httpsPort = null;
        PortSettings port = sdkConnection.getPort();
        if (port == null) {
            // Without port settings, the defaults 80 and 443 are used and HTTPS is chosen.
            httpPort = "80";
            httpsPort = "443";
            // use default https
            useSsl = true;
        } else {
            // Ports are passed on as strings, so an HTTP port of 8080 becomes "8080"; SSL then
            // follows the connection's own HTTPS setting.
            httpPort = String.valueOf(port.getHttpPort());
            httpsPort = String.valueOf(port.getHttpsPort());
            useSsl = port.isUseHttps();
        }

        discoveryTask = new DiscoveryController(DiscoveryController.DiscoveryType.IP_DISCOVERY, host, httpPort, httpsPort);
        // The listener is set before startDiscovery so the controller has a receiver for its
        // result.
        discoveryTask.setDiscoveryListener(this);
        discoveryTask.startDiscovery();
    }

    @Override
    public void onDiscoveryProgress(DiscoveryResult arg0, long arg1) {
        // not used
    }

    public void onResume() {
        LOGGER.trace("onResume() - start");
        EventBus.getBus().register(this);
        LOGGER.trace("onResume() - end");
    }

    public void onPause() {
        LOGGER.trace("onPause() - start");
        EventBus.getBus().unregister(this);
        LOGGER.trace("onPause() - end");
    }

    @Override
    public void onDiscoveryResult(DiscoveryResult result, ArrayList<MfpDeviceInfo> devices, DiscoveryError error) {
        LOGGER.trace("onDiscovered(DiscoveryResult, ArrayList<MfpDeviceInfo>) - start");

        // While discoveryFinished is true, results are dropped without publishing anything.
        if (discoveryFinished) {
            LOGGER.trace("onDiscovered(DiscoveryResult, ArrayList<MfpDeviceInfo>) - end");
            return;
        }

        switch (result) {
            case USER_CANCEL:
                // Publishes nothing here; the cancel command already publishes CANCELED_JOB
                // itself.
                break;

            case IP_DISCOVERY_SUCCESS:
                // Only the first device is used, so a success result requires a non-empty list;
                // get(0) on an empty list throws IndexOutOfBoundsException.
                JSONObject jsonDeviceInfo = MfpDeviceInfo.toJson(devices.get(0));
                JsonUtils.put(jsonDeviceInfo, DeviceInfoKey.SSL.getKey(), useSsl);
                JsonUtils.put(jsonDeviceInfo, DeviceInfoKey.IS_SELECTED.getKey(), Boolean.FALSE);
                boolean isWifiDirect = false;
                // Wi-Fi Direct is inferred only from the DEVICE_DIRECT connection type.
                if (sdkConnection.getConnectionType() == NetworkConnection.ConnectionType.DEVICE_DIRECT) {
                    isWifiDirect = true;
                }
                JsonUtils.put(jsonDeviceInfo, DeviceInfoKey.IS_WIFI_DIRECT.getKey(), isWifiDirect);
                WifiNetworkConfig wifiConfig = sdkConnection.getWifi();
                // SSID, security type and password are added only for Wi-Fi Direct and only when
                // the connection carries a Wi-Fi config.
                if (isWifiDirect && wifiConfig != null) {
                    JsonUtils.put(jsonDeviceInfo, DeviceInfoKey.SSID.getKey(), wifiConfig.getSsid());
                    JsonUtils.put(jsonDeviceInfo, DeviceInfoKey.SECURITY_TYPE.getKey(),
                            String.valueOf(wifiConfig.getEncryptionType().ordinal() + 1));
                    JsonUtils.put(jsonDeviceInfo, DeviceInfoKey.WIFI_PASS.getKey(), wifiConfig.getPassword());
                }
                Bundle data = new Bundle();
                // The JSON travels as a string under DEVICE_INFO_JSON with the FINISHED_SEARCH
                // event.
                data.putString(BundleKey.DEVICE_INFO_JSON.name(), jsonDeviceInfo.toString());
                eventAggregator.publish(EventName.FINISHED_SEARCH.name(), null, data);
                break;

            default:
                // Every other result maps to the same connection-failed message; the error
                // argument is not examined.
                publishError(R.string.error_connection_failed);
        }
        LOGGER.trace("onDiscovered(DiscoveryResult, ArrayList<MfpDeviceInfo>) - end");
    }

    /**
     * Request Resume to target device.
     */
    public void requestMfpWakeup() {
        try {
            // The manager is kept in a field so the cancel command can cancel it; it is built from
            // the application's scan session.
            wakeupRequest = new WakeupManager(MyApplication.getInstance().getScanSession());
            wakeupRequest.startWakeupTask(WakeupJobType.REGISTER, new WakeupManager.WakeupHandler() {

                // A cancelled wake-up publishes nothing, leaving any notice to the cancel command.
                @Override
                public void onCancelled() {
                }

                @Override
                public void onFailed() {
                    publishError(R.string.error_connection_failed);
                }

                @Override
                public void onCompleted() {
                    // Success is reported as ON_MFP_RESUMED with no data.
                    eventAggregator.publish(EventName.ON_MFP_RESUMED.name(), null, null);
                }
            });

        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from creating or starting the wake-up is logged and
            // shown to the user as a connection failure.
            LOGGER.warn("requestMfpWakeup() IllegalArgumentException. " + e.getMessage());
            e.printStackTrace();
            publishError(R.string.error_connection_failed);
        }
    }

    /**
     * Otto delivers ErrorEvents only between onResume and onPause; each one is turned into
     * CANCELED_JOB, ending the job.
     */
    @Subscribe
    public void onIndexEvent(ErrorEvent event) {
        LOGGER.trace("subscribe(DialogOnClickOkEvent) - start");
        eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);
        LOGGER.trace("subscribe(DialogOnClickOkEvent) - end");
    }
}
