/*
 * Turns a MessagePack map describing one device into a DeviceSearch by reading its type, its
 * identifier and the entries under the "nw" key. The internal entry and then the external entry
 * each become a NetworkConnection, and they are added to the result in that order. The ad hoc
 * entry is parsed but is not added to the list. It only decides which error is raised when no
 * other connection exists. Both connection builders set the host and port settings, and the direct
 * builder also sets Wi-Fi credentials. Each turns an IllegalArgumentException from those factories
 * into an INVALID_FORMAT ParseException.
 */
package com.velralio.mobilesdk;

import java.util.ArrayList;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.msgpack.type.Value;

class DeviceInfoParser extends ValueParser {
    private static final int DEFAULT_HTTP_PORT = 80;

    private static final int DEFAULT_HTTPS_PORT = 443;
    /**
     * Passed to every PortSettings.create call here, so each connection gets non-secure port
     * settings with the HTTPS port fixed at 443.
     */
    private static final boolean USE_SECURE = false;

    /**
     * Set once by the constructor and read only by parse().
     */
    private Map<String, Value> params;

    DeviceInfoParser(@Nonnull Map<String, Value> params) {
        this.params = params;
    }

    @Nullable
    private NetworkConnection parseDirectConnection(@Nullable Map<String, Value> p2pNetwork)
            throws ParseException {
        // A null section means the entry was absent, so the method returns null and parse() skips
        // it instead of failing.
        if (p2pNetwork == null) {
            Logger.info("parseToDirectConnection", "p2pNetwork is null.");
            return null;
        }

        NetworkConnection network = new NetworkConnection();

        network.setConnectionType(NetworkConnection.ConnectionType.DEVICE_DIRECT);
        network.setAllowed(true);

        String ssid = (String) MessagePackReader.getValue(p2pNetwork, SettingsFieldMapping.WlanField.SSID.getKey());
        String password = (String) MessagePackReader.getValue(p2pNetwork, SettingsFieldMapping.WlanField.PW.getKey());
        Long securityTypeValue = (Long) MessagePackReader.getValue(p2pNetwork, SettingsFieldMapping.WlanField.SEC.getKey());
        String ip = parseIpOrHost(p2pNetwork);
        Long portNo = (Long) MessagePackReader.getValue(p2pNetwork, SettingsFieldMapping.WlanField.HTTP.getKey());

        try {
            // The host is set before the Wi-Fi and port values, so an invalid host is reported
            // before any credential problem.
            network.setNetwork(HostName.create(ip));

            // A map without a security entry gives an open network, for example an ssid "X" with
            // no SEC key gives encryption NONE with whatever password was read.
            WifiNetworkConfig.EncryptionType encryption =
                    (securityTypeValue != null)
                            ? parseEncryptionTypeValue(securityTypeValue.longValue())
                            : WifiNetworkConfig.EncryptionType.NONE;
            WifiNetworkConfig wifi = WifiNetworkConfig.create(ssid, encryption, password);
            network.setWifi(wifi);

            // The HTTP port defaults to 80 when absent; for example, no HTTP key yields
            // PortSettings(80, 443, false), while a present value is first passed through
            // parsePortNo.
            PortSettings port = PortSettings.create(
                    (portNo != null) ? parsePortNo(portNo) : DEFAULT_HTTP_PORT
                    , DEFAULT_HTTPS_PORT
                    , USE_SECURE);
            network.setPort(port);
        } catch (IllegalArgumentException e) {
            Logger.error("parseToDirectConnection", "Invalid Format: " + e.getMessage());
            throw new ParseException(ParseError.INVALID_FORMAT);
        }

        return network;
    }

    @Nullable
    private NetworkConnection parseLocalConnection(@Nullable Map<String, Value> localNetwork)
            throws ParseException {
        if (localNetwork == null) {
            Logger.info("parseToLocalConnection", "localNetwork is null.");
            return null;
        }

        NetworkConnection network = new NetworkConnection();
        network.setConnectionType(NetworkConnection.ConnectionType.LOCAL_NETWORK);
        network.setAllowed(true);

        String ip = parseIpOrHost(localNetwork);
        Long portNo = (Long) MessagePackReader.getValue(localNetwork, SettingsFieldMapping.WlanField.HTTP.getKey());

        try {
            // The local connection gets no Wi-Fi settings, only host and port, unlike the direct
            // connection.
            network.setNetwork(HostName.create(ip));

            PortSettings port = PortSettings.create(
                    (portNo != null) ? parsePortNo(portNo) : DEFAULT_HTTP_PORT
                    , DEFAULT_HTTPS_PORT
                    , USE_SECURE);
            network.setPort(port);
        } catch (IllegalArgumentException e) {
            Logger.error("parseToLocalConnection", "Invalid Format: " + e.getMessage());
            throw new ParseException(ParseError.INVALID_FORMAT);
        }

        return network;
    }

    /**
     * Builds the device info from the parameters. Fails when the type is unsupported,
     * when only ad hoc network info is present, or when no network info is present.
     *
     * @return {@link DeviceSearch}
     */
    @Override
    @Nonnull
    DeviceSearch parse() throws ParseException {
        Logger.debug("parse()", params.keySet().toString());

        DeviceSearch deviceSearch = new DeviceSearch();

        // Type
        String typeValue = (String) MessagePackReader.getValue(params, SettingsFieldMapping.RootField.TYPE.getKey());
        // An unknown or missing type gives null, which aborts parsing below with
        // UNSUPPORTED_DEVICE.
        DeviceSearch.DeviceType deviceType = DeviceSearch.DeviceType.fromName(typeValue);
        deviceSearch.setDeviceType(deviceType);
        if (deviceType == null) {
            Logger.error("parse", "Unsupported Device: \"type\" value is invalid");
            throw new ParseException(ParseError.UNSUPPORTED_DEVICE);
        }

        // ID
        String identifier = (String) MessagePackReader.getValue(params, SettingsFieldMapping.RootField.ID.getKey());
        deviceSearch.setIdentifier(identifier);

        // Admin
        deviceSearch.setAdmin(true);

        // "nw" area
        ArrayList<NetworkConnection> connections = new ArrayList<>();
        Map<String, Value> nwValues = (Map<String, Value>) MessagePackReader.getValue(params, SettingsFieldMapping.RootField.NW.getKey());
        Map<String, Value> internal = (Map<String, Value>) MessagePackReader.getValue(nwValues, SettingsFieldMapping.NetworkField.INTERNAL.getKey());
        // The internal entry is parsed first, so the local connection always precedes the external
        // one in the list.
        NetworkConnection localConnection = parseLocalConnection(internal);
        if (localConnection != null) {
            connections.add(localConnection);
        }

        Map<String, Value> external = (Map<String, Value>) MessagePackReader.getValue(nwValues, SettingsFieldMapping.NetworkField.EXTERNAL.getKey());
        NetworkConnection externalConnection = parseDirectConnection(external);
        if (externalConnection != null) {
            connections.add(externalConnection);
        }

        Map<String, Value> adhoc = (Map<String, Value>) MessagePackReader.getValue(nwValues, SettingsFieldMapping.NetworkField.AD_HOC.getKey());
        // The ad hoc entry is parsed even when other connections exist, so a malformed ad hoc
        // section still raises INVALID_FORMAT.
        NetworkConnection adHocConnection = parseDirectConnection(adhoc);
        // With only ad hoc info, the result is HAS_ONLY_AD_HOC_NETWORK_INFO, and with no network
        // info at all it is HAS_NO_NETWORK_INFO below.
        if (connections.isEmpty() && adHocConnection != null) {
            Logger.error("parse", "Has Only Adhoc Network Info: connectionInfoList is Adhoc only");
            throw new ParseException(ParseError.HAS_ONLY_AD_HOC_NETWORK_INFO);
        }

        deviceSearch.setConnections(connections);
        if (connections.isEmpty()) {
            Logger.error("parse", "Hos No Network Info: connectionInfoList is empty");
            throw new ParseException(ParseError.HAS_NO_NETWORK_INFO);
        }

        return deviceSearch;
    }

}
