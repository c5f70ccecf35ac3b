/*
 * Checks whether a networked device can be reached and reads its identity through SNMP, writing
 * the results into the inherited settings object. isValid probes each connection's host with a TCP
 * connect until one answers, or stops at once on a DEVICE_DIRECT connection, and removes the
 * unreachable connections it tried. getPrimary, getSecondary and getTertiary each ask the
 * remaining hosts in order for one SNMP value: the serial number, the model name or the PDL list.
 * Each stores the first non-empty result in settings and returns that same object, or null if no
 * host answered. Because isValid prunes connections, calling it first narrows the hosts the later
 * SNMP queries visit.
 */
package com.velralio.mobilesdk;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

class MfpDirectDiscovery extends SettingsHolder{

    protected MfpDirectDiscovery(DeviceSearch settings) {
        super(settings);
    }

    protected MfpDirectDiscovery(NetworkConnection connection) {
        super(connection);
    }

    /**
     * 指定したIPアドレスに対してSocket接続を行い、接続可能かを調べる。
     * <p>指定したアドレスで接続が確立できれば、存在することが確認できたものとして、trueを返す。</p>
     * <p>接続できない場合はfalseを返す。</p>
     *
     * @param hostAddress IPアドレス
     * @return 指定したアドレスに接続できたらTrue
     */
    private boolean checkHostReachable(String hostAddress) {
        // A null host counts as unreachable, and no socket is opened.
        if (hostAddress == null) {
            Logger.info("checkExistence", "[MFP] no hostAddress");
            return false;
        }

        Logger.info("checkExistence", "[MFP] start connect to host=" + hostAddress);
        // The connect below waits at most 3000 ms, so each unreachable host adds up to three
        // seconds to isValid.
        int port = 9100;

        Socket socket = null;
        try {
            socket = new Socket();

            // A completed connect is the whole test; no data is sent or read.
            socket.connect(new InetSocketAddress(hostAddress, port), 3000);

        } catch (IOException e) {
            Logger.warnWithThrowable("checkExistence", "[MFP] socket connection error: host=" + hostAddress, e);
            return false;

        } finally {
            if (socket != null) {
                try {
                    socket.close();
                    Logger.info("checkExistence", "[MFP] close socket.");
                } catch (IOException e) {
                    Logger.warnWithThrowable("checkExistence", "[MFP] fail to close socket.", e);
                }
            }
        }

        Logger.debug("checkExistence", "[MFP] true. hostAddress = " + hostAddress);
        return true;
    }

    @Override
    boolean isValid() {
        List<NetworkConnection> invalidNetworkConnections = new ArrayList<>();
        boolean isValid = false;

        // Example: with connections [A unreachable, B reachable, C], A is removed, B succeeds and
        // C is never probed but kept, so the result is true.
        for (NetworkConnection networkConnection : connections) {
            if (networkConnection.getConnectionType() == NetworkConnection.ConnectionType.DEVICE_DIRECT) {
                // DEVICE_DIRECTでは接続確認をしない
                Logger.info("checkExistence", "[MFP] don't check connection to MFP in DEVICE_DIRECT");
                // Connections tried before this one that failed are still removed below.
                isValid = true;
                break;
            }
            isValid = checkHostReachable(networkConnection.getNetwork().getHostName());
            if (isValid) {
                break;
            } else {
                invalidNetworkConnections.add(networkConnection);
            }
        }
        // Removal happens after the loop because removing during the for-each would break its
        // iteration.
        for (NetworkConnection conn : invalidNetworkConnections) {
            connections.remove(conn);
        }
        return isValid;
    }

    @Override
    DeviceSearch getPrimary() {

        if (connections == null){
            return null;
        }
        // If connections is empty, serialNumber stays null and the method returns null.
        String serialNumber = null;
        for (NetworkConnection connection : connections) {
            // SNMPで取得したシリアルをセットする
            HostName inetSettings = connection.getNetwork();
            String hostAddress = inetSettings.getHostName();
            // The first host giving a non-empty serial wins; later connections are not queried.
            serialNumber = SnmpClient.getSerialNumber(hostAddress);
            if (!TextUtils.isEmpty(serialNumber)) {
                break;
            }
        }

        if (TextUtils.isEmpty(serialNumber)) {
            return null;
        } else {
            // The shared settings object is changed in place and returned, not copied.
            settings.setIdentifier(serialNumber);
            return settings;
        }
    }

    @Override
    DeviceSearch getSecondary() {

        if (connections == null){
            return null;
        }
        String modelName = null;
        for (NetworkConnection connection : connections) {
            // SNMPで取得したモデル名をセットする
            HostName inetSettings = connection.getNetwork();
            String hostAddress = inetSettings.getHostName();
            modelName = SnmpClient.getDeviceModelName(hostAddress);
            if (!TextUtils.isEmpty(modelName)) {
                break;
            }
        }

        if (TextUtils.isEmpty(modelName)) {
            return null;
        } else {
            // The existing extension is reused, so the model name set here keeps any PDL list that
            // getTertiary stored, and the reverse.
            UsbPrinterInfo extensionSettings = settings.getExtension();
            if (extensionSettings == null) {
                extensionSettings = new UsbPrinterInfo();
            }
            extensionSettings.setModelName(modelName);
            settings.setExtension(extensionSettings);
            return settings;
        }
    }

    @Override
    DeviceSearch getTertiary() {
        if (connections == null){
            return null;
        }
        List<UsbPrinterInfo.PdlType> pdlList = null;
        for (NetworkConnection connection : connections) {
            // SNMPで取得したPDLリストをセットする
            HostName inetSettings = connection.getNetwork();
            String hostAddress = inetSettings.getHostName();
            pdlList = SnmpClient.getPdlList(hostAddress);
            // A null or empty list both mean this host gave nothing, and the search moves on to
            // the next connection.
            if (pdlList != null && !pdlList.isEmpty()) {
                break;
            }
        }

        if ((pdlList == null) || pdlList.isEmpty()) {
            return null;
        } else {
            UsbPrinterInfo extensionSettings = settings.getExtension();
            if (extensionSettings == null) {
                extensionSettings = new UsbPrinterInfo();
            }
            extensionSettings.setPdlList(pdlList);
            settings.setExtension(extensionSettings);
            return settings;
        }
    }

}
