/*
 * Checks a print-server address and SMB share entered by the user and reports the outcome to the
 * listener inherited from DiscoveryTask. discover validates the inputs and refuses an address that
 * SNMP identifies as a printer. It then connects with the SmbConnection built in the constructor
 * and maps the ConnectResult to a success or a specific DiscoveryError. On success, one
 * MfpDeviceInfo named after the share is added to the shared discoveredDevices list.
 */
package com.velralio.smartdeviceconnector.model.mfp.discovery;

import android.text.TextUtils;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.smb.SmbConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ServerDiscoverer extends DiscoveryTask {

    private static final Logger logger = LoggerFactory.getLogger(ServerDiscoverer.class);

    private String serverAddress;
    private String shareName;
    private String userName;
    private String password;
    private String domain;
    /**
     * Built once from the constructor arguments; each discover call that gets past the input
     * checks connects it and disconnects it at the end.
     */
    private SmbConnection shareConnector;

    protected ServerDiscoverer(String serverAddress, String shareName, String userName, String password, String domain) {
        this.serverAddress = serverAddress;
        this.shareName = shareName;
        this.userName = userName;
        this.password = password;
        this.domain = domain;
        shareConnector = new SmbConnection(this.serverAddress, this.shareName, this.userName, this.password, this.domain);
    }

    /**
     * デバイス検索処理
     */
    @Override
    void discover() {
        logger.trace("discoverer() - start");

        // Checks run in this order, so an empty address is reported as PRINT_SERVER_NOT_FOUND even
        // when the share name is also empty.
        if (TextUtils.isEmpty(serverAddress)) {
            notifyListener(MfpDiscoveryListener.DiscoveryResult.SERVER_DISCOVERY_FAILED, null, MfpDiscoveryListener.DiscoveryError.PRINT_SERVER_NOT_FOUND);
            logger.trace("discoverer() - end");
            return;
        }
        if (TextUtils.isEmpty(shareName)) {
            notifyListener(MfpDiscoveryListener.DiscoveryResult.SERVER_DISCOVERY_FAILED, null, MfpDiscoveryListener.DiscoveryError.INVALID_SHARE_NAME);
            logger.trace("discoverer() - end");
            return;
        }

        SnmpDeviceProbe deviceProbe = new SnmpDeviceProbe(serverAddress);
        // An address that answers SNMP as a printer is refused as NOT_PRINT_SERVER before any SMB
        // connection is tried.
        if (deviceProbe.isPrinter()) {
            notifyListener(MfpDiscoveryListener.DiscoveryResult.SERVER_DISCOVERY_FAILED, null, MfpDiscoveryListener.DiscoveryError.NOT_PRINT_SERVER);
            logger.trace("discoverer() - end");
            return;
        }

        SmbConnection.ConnectResult result = shareConnector.connect();

        switch (result) {
            case SUCCESS:
                // The model name comes from the app's string resources, the display name is set to
                // the share name, and the locale and the four trailing arguments are null.
                MfpDeviceInfo mfpDevice = new MfpDeviceInfo(serverAddress,
                        MyApplication.getInstance().getString(AppResources.StringIds.print_server_model_name), null,
                        shareName, userName, password, domain, null, null, null, null);
                mfpDevice.setDeviceName(this.shareName);
                discoveredDevices.add(mfpDevice);
                notifyListener(MfpDiscoveryListener.DiscoveryResult.SERVER_DISCOVERY_SUCCESS, discoveredDevices, null);
                break;
            case INIT_ERROR:
                notifyListener(MfpDiscoveryListener.DiscoveryResult.SERVER_DISCOVERY_FAILED, null, MfpDiscoveryListener.DiscoveryError.DEVICE_NOT_FOUND);
                break;
            case CREDENTIAL_ERROR:
                notifyListener(MfpDiscoveryListener.DiscoveryResult.SERVER_DISCOVERY_FAILED, null, MfpDiscoveryListener.DiscoveryError.SERVER_AUTHENTICATION_ERROR);
                break;
            case MOUNT_ERROR:
                notifyListener(MfpDiscoveryListener.DiscoveryResult.SERVER_DISCOVERY_FAILED, null, MfpDiscoveryListener.DiscoveryError.INVALID_SHARE_NAME);
                break;
            // Any other result sends no notification to the listener.
            default:
                break;
        }

        // Runs after every switch outcome, failures included, but not after the early returns
        // above, which never connected.
        shareConnector.disconnect();
        logger.trace("discoverer() - end");
    }
}
