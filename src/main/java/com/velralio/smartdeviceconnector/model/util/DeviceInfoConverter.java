/*
 * Converts between the SDK's device and connection types and the app's own forms: discovery
 * entries stored as JSON, MfpDeviceInfo, and Bundles keyed by ExtraKey. PDL IDs are the ordinal
 * positions of DeviceFactory.PdlType, so toPdlIds and toPdlTypes round-trip only for IDs within
 * range. convertToDeviceInfo builds a single connection and feeds its PDL list through toPdlTypes.
 * toBundle relies on findConnection to pick the connection whose fields it copies.
 */
package com.velralio.smartdeviceconnector.model.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.velralio.mobilesdk.DeviceFactory;
import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.mobilesdk.HostName;
import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.mobilesdk.PortSettings;
import com.velralio.mobilesdk.WifiNetworkConfig;
import com.velralio.smartdeviceconnector.model.mfp.discovery.MfpDeviceInfo;
import app.event.ExtraKey;
import settings.DiscoveredDeviceSetting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link com.velralio.mobilesdk.DeviceSearch} 周辺の変換処理を定義します。
 */
public class DeviceInfoConverter {
    private static final Logger logger = LoggerFactory.getLogger(DeviceInfoConverter.class);

    /**
     * コンストラクタ
     * 外部からインスタンス化されないようprivateを設定
     *
     */
    private DeviceInfoConverter() {}

    /**
     * 整数の pdlId を {@link com.velralio.mobilesdk.DeviceFactory.PdlType} に変換します。
     *
     * @param source source
     * @return {@link com.velralio.mobilesdk.DeviceFactory.PdlType} 配列
     */
    public static List<DeviceFactory.PdlType> toPdlTypes(List<Integer> source) {
        List<DeviceFactory.PdlType> out = new ArrayList<>();
        if (source == null) {
            return out;
        }

        // Each ID is matched against every constant's ordinal; IDs with no matching constant are
        // dropped and duplicates are kept, so [0, 99, 0] yields the first constant twice.
        for (int pdl : source) {

            for (DeviceFactory.PdlType id : DeviceFactory.PdlType.values()) {

                if (pdl == id.ordinal()) {
                    out.add(id);
                }
            }
        }

        return out;
    }

    /**
     * {@link com.velralio.mobilesdk.DeviceFactory.PdlType} を整数配列に変換します。
     *
     * @param source source
     * @return 整数 (pdl Id)
     */
    public static List<Integer> toPdlIds(List<DeviceFactory.PdlType> source) {
        List<Integer> out = new ArrayList<>();
        if (source == null) {
            return out;
        }

        for (DeviceFactory.PdlType type : source) {
            // The ordinal serves as the stored ID, so reordering the PdlType constants would
            // change the meaning of IDs already saved.
            out.add(type.ordinal());
        }

        return out;
    }

    /**
     * ローカルネットワーク接続向けの {@link com.velralio.mobilesdk.NetworkConnection} を生成します。
     * 
     * @param source デバイス情報
     * @return ローカルネットワーク接続 {@link com.velralio.mobilesdk.NetworkConnection}
     * 
     */
    public static NetworkConnection toLocalNetworkConnection(MfpDeviceInfo source) {

        // parseInt throws NumberFormatException if either port string is not a number, and the
        // HTTPS flag is always true here.
        com.velralio.mobilesdk.PortSettings port = com.velralio.mobilesdk.PortSettings.create(
                Integer.parseInt(source.getHttpPortNumber()),
                Integer.parseInt(source.getHttpsPortNumber()), true);
        com.velralio.mobilesdk.HostName host = com.velralio.mobilesdk.HostName.create(source.getIpHost());

        return com.velralio.mobilesdk.NetworkConnection.createWithPort(
                NetworkConnection.ConnectionType.LOCAL_NETWORK, host, port);
    }

    /**
     * 接続可能な {@link DeviceSearch} に変換します。
     *
     * @param tgtType 対象 {@link DeviceSearch.DeviceType}
     * @param deviceInfo デバイス情報の {@link JSONObject}
     * @return 変換後 {@link DeviceSearch}、変換できない場合: null
     */
    public static DeviceSearch convertToDeviceInfo(DeviceSearch.DeviceType tgtType, JSONObject deviceInfo) {

        // 共有名を持つデバイスは変換しない
        if (!TextUtils.isEmpty(JsonUtils.getString(deviceInfo, DiscoveredDeviceSetting.SHARE_NAME.getKey()))) {
            return null;
        }

        // IPPを使用するデバイスは変換しない
        if (JsonUtils.getBoolean(deviceInfo, DiscoveredDeviceSetting.USE_IPP.getKey())) {
            return null;
        }

        // Stays null unless the entry is Wi-Fi Direct and has an SSID; only then are Wi-Fi
        // credentials attached to the connection.
        WifiNetworkConfig request = null;
        boolean isWifiDirect = JsonUtils.getBoolean(deviceInfo, DiscoveredDeviceSetting.IS_WIFI_DIRECT.getKey());
        if (isWifiDirect && JsonUtils.has(deviceInfo, DiscoveredDeviceSetting.SSID.getKey())) {

            String ssid = JsonUtils.getString(deviceInfo, DiscoveredDeviceSetting.SSID.getKey());
            String pass = JsonUtils.getString(deviceInfo, DiscoveredDeviceSetting.WIFI_PASS.getKey());
            // The stored security code counts from one against EncryptionType ordinals: 1 picks
            // ordinal 0 and 2 picks ordinal 1. A code with no matching constant keeps the WPA
            // default, and a non-numeric code throws.
            int security = Integer.parseInt(JsonUtils.getString(deviceInfo,
                    DiscoveredDeviceSetting.SECURITY_TYPE.getKey()));

            WifiNetworkConfig.EncryptionType type = WifiNetworkConfig.EncryptionType.WPA;
            for (WifiNetworkConfig.EncryptionType encryptionType : WifiNetworkConfig.EncryptionType.values()) {
                if (encryptionType.ordinal() == (security - 1)) {
                    type = encryptionType;
                    break;
                }
            }

            request = DeviceFactory.createRequest(ssid, type, pass);
        }

        int httpPort;
        int httpsPort;
        boolean ssl;
        // Only MFP reads ports and the SSL flag from the JSON; every other type gets 80 and 443
        // without SSL.
        switch (tgtType) {
        case MFP:
            httpPort = Integer.parseInt(JsonUtils.getString(deviceInfo,
                    DiscoveredDeviceSetting.HTTP_PORT_NUMBER.getKey()));
            httpsPort = Integer.parseInt(JsonUtils.getString(deviceInfo,
                    DiscoveredDeviceSetting.HTTPS_PORT_NUMBER.getKey()));
            ssl = JsonUtils.getBoolean(deviceInfo, DiscoveredDeviceSetting.SSL.getKey());
            break;
        default:
            httpPort = Integer.parseInt("80");
            httpsPort = Integer.parseInt("443");
            ssl = false;
            break;
        }

        // The IS_WIFI_DIRECT flag sets the connection type; request is null for a local-network
        // entry.
        NetworkConnection targetNetwork = NetworkConnection.build(
                isWifiDirect ? NetworkConnection.ConnectionType.DEVICE_DIRECT
                        : NetworkConnection.ConnectionType.LOCAL_NETWORK,
                HostName.create(JsonUtils.getString(deviceInfo, DiscoveredDeviceSetting.IP_HOST.getKey())),
                PortSettings.create(httpPort, httpsPort, ssl), request);

        List<NetworkConnection> networkList = new ArrayList<>();
        networkList.add(targetNetwork);

        List<Integer> pdl = new ArrayList<>();
        JSONArray array = JsonUtils.getJSONArray(deviceInfo, DiscoveredDeviceSetting.PDL_LIST.getKey());
        if (array != null) {
            // An element that is not an int is logged and skipped so the rest of the list still
            // converts, and toPdlTypes then drops any ID that is out of range.
            for (int j = 0; j < array.length(); j++) {
                try {
                    pdl.add(array.getInt(j));
                } catch (JSONException e) {
                    logger.warn("convertToDeviceInfo, cannot parse pdl", e);
                }
            }
        }
        // The device is created with exactly one connection, the one built above.
        DeviceSearch device = DeviceFactory.createDevice(tgtType, networkList, toPdlTypes(pdl),
                JsonUtils.getString(deviceInfo, DiscoveredDeviceSetting.SERIAL_NUMBER.getKey()),
                JsonUtils.getString(deviceInfo, DiscoveredDeviceSetting.NAME.getKey()));

        return device;
    }

    /**
     * {@link Bundle} に変換します。
     *
     * @param deviceInfo
     *            変換対象となるDeviceSearchオブジェクト
     * @return Converted Bundle object
     */
    public static Bundle toBundle(DeviceSearch deviceInfo) {
        // These defaults go into the bundle whenever no MFP port settings are found.
        NetworkConnection targetNetwork = null;
        String port = "80";
        String sslPort = "443";
        boolean ssl = false;
        boolean isWifiDirect = false;

        DeviceSearch.DeviceType deviceType = deviceInfo.getDeviceType();
        // IWB or PJS keeps isWifiDirect true only if it has a DEVICE_DIRECT connection; otherwise
        // the case falls through to default, which resets it to false so the local-network
        // connection is used.
        switch (deviceType) {
        case IWB:
        case PJS:
            isWifiDirect = true;

            targetNetwork = findConnection(deviceInfo, NetworkConnection.ConnectionType.DEVICE_DIRECT);
            if (targetNetwork != null) {
                break;
            }
        case MFP:
         // 特に追加データはない
        default:
            isWifiDirect = false;
            break;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean(ExtraKey.IS_WIFI_DIRECT.name(), isWifiDirect);

        // Looks up a connection for the chosen type; if none exists, the bundle holds only
        // IS_WIFI_DIRECT, with no host, SSL or port keys.
        targetNetwork = findConnection(deviceInfo,
                isWifiDirect ? NetworkConnection.ConnectionType.DEVICE_DIRECT
                        : NetworkConnection.ConnectionType.LOCAL_NETWORK);
        if (targetNetwork == null) {
            return bundle;
        }

        bundle.putString(ExtraKey.IP_HOST.name(), targetNetwork.getNetwork().getHostName());

        // Only MFP copies port settings, and an MFP connection without PortSettings keeps 80, 443
        // and no SSL.
        switch (deviceType) {
        case MFP:
            PortSettings targetPort = targetNetwork.getPort();
            if (targetPort != null) {
                port = String.valueOf(targetPort.getHttpPort());
                sslPort = String.valueOf(targetPort.getHttpsPort());
                ssl = targetPort.isUseHttps();
            }
        default:
            break;
        }

        bundle.putBoolean(ExtraKey.SSL.name(), ssl);
        bundle.putString(ExtraKey.HTTP_PORT_NO.name(), port);
        bundle.putString(ExtraKey.HTTPS_PORT_NO.name(), sslPort);
        return bundle;
    }


    /**
     * 指定した接続種別の接続情報を探します。
     *
     * @param deviceInfo Source
     * @param type        対象型
     * @return network 発見できれば {@link NetworkConnection}、できない場合はnull
     */
    public static NetworkConnection findConnection(DeviceSearch deviceInfo,
                                                   NetworkConnection.ConnectionType type) {
        // Returns the first connection of the given type in list order, or null when none matches.
        for (NetworkConnection connection : deviceInfo.getConnections()) {
            if (connection.getConnectionType() == type) {
                return connection;
            }
        }

        return null;
    }
}
