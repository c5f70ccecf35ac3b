/*
 * Base class for the kinds of discovery. create picks the subclass, setListener attaches the
 * receiver, and each subclass's discover fills discoveredDevices and reports through the two
 * notifyListener overloads. startQuery is a shared helper: it points the web service client at the
 * scan session's device, starts three capability queries and returns a latch that the subclass can
 * wait on.
 */
package com.velralio.smartdeviceconnector.model.mfp.discovery;

import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.smartdeviceconnector.MyApplication;
import jp.co.velralio.ssdk.sample.wrapper.client.DeviceConfig;
import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.CopyCapability;
import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.FaxCapability;
import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.ScanCapabilities;
import com.velralio.smartdeviceconnector.model.mfp.service.copy.CopyCapabilityFetcher;
import com.velralio.smartdeviceconnector.model.mfp.service.copy.CopyServiceCallback;
import com.velralio.smartdeviceconnector.model.mfp.service.copy.CopyServiceResponse;
import com.velralio.smartdeviceconnector.model.mfp.service.fax.DalbeRexCallback;
import com.velralio.smartdeviceconnector.model.mfp.service.fax.DalbeRexResponse;
import com.velralio.smartdeviceconnector.model.mfp.service.fax.FaxCapabilityFetcher;
import com.velralio.smartdeviceconnector.model.mfp.service.scan.ScanCapabilityFetcher;
import com.velralio.smartdeviceconnector.model.mfp.service.scan.ScanServiceCallback;
import com.velralio.smartdeviceconnector.model.mfp.service.scan.ScanServiceResponse;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * One kind of MFP discovery, run by DiscoveryController on its executor: discover() finds the
 * devices and reports them through the listener; checkConnect reports whether the target answers.
 */
abstract class DiscoveryTask {

    /** Key of the capability queries that startQuery starts. */
    private static final String QUERY_KEY = "discovery";

    /** Devices found so far; each result reports the whole list. */
    protected final ArrayList<MfpDeviceInfo> discoveredDevices = new ArrayList<>();

    /**
     * Stays null until setListener is called, and until then both notifyListener overloads drop
     * every report, so the listener must be set before discover runs.
     */
    private MfpDiscoveryListener listener;

    /**
     * The task for the kind of discovery. The registration screen (MfpDeviceRegistrationViewModel) passes,
     * in the places of deviceName, modelName, location and shareName, a print server's share name,
     * domain name, user name and password.
     */
    static DiscoveryTask create(DiscoveryController.DiscoveryType type, String ipAddress, String deviceName,
                                String modelName, String location, String shareName, String userName,
                                String password, String serverUrl, boolean useIpp) {
        // Each constructor gets only the arguments it takes. The print server task gets them in
        // its own order, with modelName last, and IP_DISCOVERY or any other type falls back to
        // IpDiscoverer.
        switch (type) {
            case PRINT_SERVER_DISCOVERY:
                return new ServerDiscoverer(ipAddress, deviceName, location, shareName, modelName);
            case IPP_SERVER_DISCOVERY:
                return new IppServerDiscovery(serverUrl, location, shareName);
            case BROADCAST_DISCOVERY:
                return new BroadcastDiscoverer(deviceName, modelName, location, userName, password);
            case IP_DISCOVERY:
            default:
                return new IpDiscoverer(ipAddress, userName, password, true);
        }
    }

    void setListener(MfpDiscoveryListener listener) {
        this.listener = listener;
    }

    /** Finds the devices and reports the result. */
    abstract void discover();

    /**
     * Checks within the time whether the target answers; only a discovery of one address can, the
     * others report nothing.
     */
    protected void checkConnect(long timeout) {
    }

    /**
     * Reports the final result; callers pass null devices with an error, or the device list with a
     * null error.
     */
    protected void notifyListener(MfpDiscoveryListener.DiscoveryResult result, ArrayList<MfpDeviceInfo> devices,
                                  MfpDiscoveryListener.DiscoveryError error) {
        if (listener != null) {
            listener.onDiscoveryResult(result, devices, error);
        }
    }

    /**
     * Reports progress, with the same rule for a null listener as the final result.
     */
    protected void notifyListener(MfpDiscoveryListener.DiscoveryResult result, long interval) {
        if (listener != null) {
            listener.onDiscoveryProgress(result, interval);
        }
    }

    /**
     * Queries the scan, fax and copy capability of the device in the current scan session, and adds
     * each one the device answers to the device info. The latch opens once all three have answered.
     */
    protected CountDownLatch startQuery(final MfpDeviceInfo mfp) {
        // The count of 3 matches the three fetchers below. Each callback counts down whether or
        // not it got usable values, so the count goes from 3 to 0 once all have answered, and
        // stays above 0 if any callback never runs.
        final CountDownLatch latch = new CountDownLatch(3);
        // The web service client talks to the device of the current session.
        NetworkConnection session = MyApplication.getInstance().getScanSession();
        // Without a session the default DeviceConfig is left as it was, so the queries go to
        // whatever device it last named.
        if (session != null) {
            DeviceConfig.setDefault(new DeviceConfig(session.getNetwork().getHostName(), session.getPort().getHttpPort()));
        }
        new ScanCapabilityFetcher(new ScanServiceCallback() {
            @Override
            public void onCapability(String request, ScanServiceResponse response) {
                // A null response, or one without values, adds nothing but still counts down, so a
                // missing capability never holds the latch shut.
                if (response != null && response.getValues() != null) {
                    mfp.addScanCapability(new ScanCapabilities(response));
                }
                latch.countDown();
            }
        }).getCapability(QUERY_KEY);
        new FaxCapabilityFetcher(new DalbeRexCallback() {
            @Override
            public void onCapability(String request, DalbeRexResponse response) {
                if (response != null && response.getValues() != null) {
                    mfp.addFaxCapability(new FaxCapability(response));
                }
                latch.countDown();
            }
        }).getCapability(QUERY_KEY);
        new CopyCapabilityFetcher(new CopyServiceCallback() {
            @Override
            public void onCapability(String request, CopyServiceResponse response) {
                if (response != null && response.getValues() != null) {
                    mfp.addCopyCapability(new CopyCapability(response));
                }
                latch.countDown();
            }
        }).getCapability(QUERY_KEY);
        // The latch is returned before any answer may have arrived; callers wait on it to know
        // that mfp is complete.
        return latch;
    }
}
