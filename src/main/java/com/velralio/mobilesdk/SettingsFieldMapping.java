/*
 * Turns a DeviceSearch into nested string-keyed values: each RootField constant extracts one
 * top-level value, and NW and EXT build inner maps by walking NetworkField, WlanField and
 * ExtensionField in declaration order. NetworkField looks up the local-network and device-direct
 * connections and turns each into a map through WlanField, while ExtensionField reads the USB
 * printer info. Within each inner map a field whose extractor returns null is left out, and an
 * inner map that ends up empty is returned as null. Map keys come from each constant's key string,
 * not from the constant's name.
 */
package com.velralio.mobilesdk;

import androidx.annotation.NonNull;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is helper class for converting settings to key-value maps.
 */
class SettingsFieldMapping {

    /**
     * Reported as the ver root value; VER returns it as a boxed Integer 4.
     */
    private static final int RETRY_LIMIT = 4;
    /**
     * Top-level entries, one per constant; each constant body computes the value for its key from
     * a DeviceSearch, with null standing for no value.
     */
    enum RootField {
        VER("ver") {
            @Override
            Object extractRootValue(final DeviceSearch settings) { return RETRY_LIMIT; }
        },
        TYPE("type") {
            @Override
            Object extractRootValue(final DeviceSearch settings) {
                Object type = null;
                DeviceSearch.DeviceType deviceType = settings.getDeviceType();
                // Without a device type the type value is null.
                if (deviceType != null) {
                    return deviceType.getName();
                }
                return type;
            }
        },
        ID("id") {
            @Override
            Object extractRootValue(final DeviceSearch settings) {
                Object deviceId = null;
                // MFP devices report no id; every other type, including a null type, reports
                // getIdentifier().
                if (settings.getDeviceType() == DeviceSearch.DeviceType.MFP) {
                    return deviceId;
                }
                return settings.getIdentifier();
            }
        },
        /**
         * Always reports false, whatever the settings hold.
         */
        ADMIN("admin") {
            @Override
            Object extractRootValue(final DeviceSearch settings) { return false; }
        },
        NW("nw") {
            @Override
            Object extractRootValue(final DeviceSearch settings) {
                Map<String, Object> rootMap = null;
                List<NetworkConnection> connections = settings.getConnections();
                // Only a null list skips the nw map; the entries come from findConnection lookups
                // by type, not from iterating this list.
                if (connections != null) {
                    rootMap = new HashMap<>();
                    for (NetworkField networkField : NetworkField.values()) {
                        Object networkValue = networkField.extractNetworkValue(settings);
                        if (networkValue != null) {
                            rootMap.put(networkField.getKey(), networkValue);
                        }
                    }
                    // Since a found connection always yields a wlan map, an empty map here means
                    // neither the local nor the device-direct lookup found a connection, and null
                    // is returned instead.
                    if (rootMap.isEmpty()) {
                        rootMap = null;
                    }
                }
                return rootMap;
            }
        },
        EXT("ext") {
            @Override
            Object extractRootValue(final DeviceSearch settings) {
                Map<String, Object> rootMap = null;
                UsbPrinterInfo printerInfo = settings.getExtension();
                if (printerInfo != null) {
                    rootMap = new HashMap<>();
                    for (ExtensionField extensionField : ExtensionField.values()) {
                        Object extensionValue = extensionField.extractValue(printerInfo);
                        if (extensionValue != null) {
                            rootMap.put(extensionField.getKey(), extensionValue);
                        }
                    }
                    // Null when the extension's PDL list, ports and model name all give null.
                    if (rootMap.isEmpty()) {
                        rootMap = null;
                    }
                }
                return rootMap;
            }
        };

        abstract Object extractRootValue(final DeviceSearch settings);

        private String key;
        String getKey() { return key; }

        RootField(String key) { this.key = key; }
    }

    /**
     * Entries of the nw map; only LOCAL and P2P ever produce values, the other constants always
     * return null and so never appear.
     */
    enum NetworkField {
        LOCAL("local") {
            @Override
            Object extractNetworkValue(final DeviceSearch settings) {
                NetworkConnection localConnection =
                        settings.findConnection(NetworkConnection.ConnectionType.LOCAL_NETWORK);
                return buildWlanMap(localConnection);
            }
        },
        P2P("p2p") {
            @Override
            Object extractNetworkValue(final DeviceSearch settings) {
                NetworkConnection dirConnection =
                        settings.findConnection(NetworkConnection.ConnectionType.DEVICE_DIRECT);
                return buildWlanMap(dirConnection);
            }
        },
        INTERNAL("internal") {
            @Override
            Object extractNetworkValue(final DeviceSearch settings) { return null; }
        },
        EXTERNAL("external") {
            @Override
            Object extractNetworkValue(final DeviceSearch settings) { return null; }
        },
        AD_HOC("adhoc") {
            @Override
            Object extractNetworkValue(final DeviceSearch settings) { return null; }
        };

        abstract Object extractNetworkValue(final DeviceSearch settings);

        /**
         * Returns null for a null connection; otherwise, because ALLOWED never yields null, the
         * map always holds at least the allowed key, e.g. {allowed=false} for a connection that is
         * not allowed, since every other field is gated on isAllowed() or returns null.
         */
        private static Map<String, Object> buildWlanMap(final NetworkConnection connection) {
            Map<String, Object> wlanMap = null;
            if (connection != null) {
                Map<String, Object> freezedMap = new HashMap<String,Object>();
                for (WlanField wlanField : WlanField.values()) {
                    Object wlanValue = wlanField.extractWlanValue(connection);
                    if (wlanValue != null) {
                        freezedMap.put(wlanField.getKey(), wlanValue);
                    }
                }
                if (!freezedMap.isEmpty()) {
                    wlanMap = freezedMap;
                }
            }
            return wlanMap;
        }

        private String key;
        String getKey() { return key; }

        NetworkField(String key) { this.key = key; }
    }
    
    /**
     * Per-connection entries; the caller must pass a non-null connection, as each extractor calls
     * it directly. Apart from allowed, values are read only when isAllowed() is true, so a
     * disallowed connection gives no SSID, password, address or ports.
     */
    enum WlanField {
        ALLOWED("allowed") {
            @Override
            Object extractWlanValue(final NetworkConnection connection) { return Boolean.valueOf(connection.isAllowed()); }
        },
        SSID("ssid") {
            @Override
            Object extractWlanValue(final NetworkConnection connection) {
                String value = null;
                if (connection.isAllowed()) {
                    WifiNetworkConfig wifi = connection.getWifi();
                    if (wifi != null) { value = wifi.getSsid(); }
                }
                return value;
            }
        },
        PW("pw") {
            @Override
            Object extractWlanValue(final NetworkConnection connection) {
                String value = null;
                if (connection.isAllowed()) {
                    WifiNetworkConfig wifi = connection.getWifi();
                    if (wifi != null) { value = wifi.getPassword(); }
                }
                return value;
            }
        },
        HIDDEN("hidden") {
            @Override
            Object extractWlanValue(final NetworkConnection connection) { return null; }
        },
        SEC("sec") {
            @Override
            Object extractWlanValue(final NetworkConnection connection) {
                Object value = null;
                if (connection.isAllowed()) {
                    WifiNetworkConfig wifi = connection.getWifi();
                    // NONE and ANY both map to 0, WEP to 1 and WPA to 2; an encryption type not
                    // put in the map makes get return null, so sec is left out.
                    if (wifi != null) { value = securityMap.get(wifi.getEncryptionType()); }
                }
                return value;
            }

            private EnumMap<WifiNetworkConfig.EncryptionType, Integer> securityMap =
                    new EnumMap<WifiNetworkConfig.EncryptionType,Integer>
                            (WifiNetworkConfig.EncryptionType.class) {
                        {
                            this.put(WifiNetworkConfig.EncryptionType.NONE, 0);
                            this.put(WifiNetworkConfig.EncryptionType.ANY, 0);
                            this.put(WifiNetworkConfig.EncryptionType.WEP, 1);
                            this.put(WifiNetworkConfig.EncryptionType.WPA, 2);
                        }
                    };
        },
        TIMEOUT("timeout") {
            @Override
            Object extractWlanValue(final NetworkConnection connection) { return null; }
        },
        MAC("mac") {
            @Override
            Object extractWlanValue(final NetworkConnection connection) { return null; }
        },
        HOST("host") {
            @Override
            Object extractWlanValue(final NetworkConnection connection) {
                String value = null;
                if (connection.isAllowed()) {
                    HostName hostName = connection.getNetwork();
                    // HOST and IP split one host name: a string that is not an IPv4 literal goes
                    // under host, an IPv4 literal goes under ip as a number, so at most one of the
                    // two appears.
                    if (hostName != null && !StringUtils.isIPv4Address(hostName.getHostName())) {
                        value = hostName.getHostName();
                    }
                }
                return value;
            }
        },
        IP("ip") {
            @Override
            Object extractWlanValue(final NetworkConnection connection) {
                Integer value = null;
                if (connection.isAllowed()) {
                    HostName hostName = connection.getNetwork();
                    if (hostName != null && StringUtils.isIPv4Address(hostName.getHostName())) {
                        InetAddress address = InetAddressUtil.getInetAddressByName(hostName.getHostName());
                        // A null lookup result leaves ip out of the map.
                        if (address != null) {
                            ByteBuffer wrapped = ByteBuffer.wrap(address.getAddress());
                            value = Integer.valueOf(wrapped.getInt());
                        }
                    }
                }
                return value;
            }
        },
        HTTP("http") {
            @Override
            Object extractWlanValue(final NetworkConnection connection) {
                Object value = null;
                if (connection.isAllowed()) {
                    PortSettings port = connection.getPort();
                    if (port != null) {
                        int httpPortNumber = port.getHttpPort();
                        // Ports above Short.MAX_VALUE are stored as a negative short with the same
                        // low 16 bits, e.g. 65535 becomes -1 and 49152 becomes -16384, while ports
                        // up to 32767 pass unchanged; the result is boxed as a Short.
                        value = (short)((httpPortNumber > Short.MAX_VALUE) ? (httpPortNumber | 0xFFFF0000) : httpPortNumber);
                    }
                }
                return value;
            }
        },
        HTTPS("https") {
            @Override
            Object extractWlanValue(final NetworkConnection connection) {
                Object value = null;
                if (connection.isAllowed()) {
                    PortSettings port = connection.getPort();
                    if (port != null) {
                        int httpsPortNumber = port.getHttpsPort();
                        // Same 16-bit folding as HTTP, so 443 stays 443 and 65443 becomes -93.
                        value = (short)((httpsPortNumber > Short.MAX_VALUE) ? (httpsPortNumber | 0xFFFF0000) : httpsPortNumber);
                    }
                }
                return value;
            }
        },
        SSL("ssl") {
            @Override
            Object extractWlanValue(final NetworkConnection connection) {
                Object value = null;
                if (connection.isAllowed()) {
                    PortSettings port = connection.getPort();
                    if (port != null) {
                        // Boxed Boolean, present whenever the connection is allowed and has port
                        // settings.
                        value = port.isUseHttps();
                    }
                }
                return value;
            }
        };

        abstract Object extractWlanValue(final NetworkConnection connection);

        private String key;
        String getKey() { return key; }

        WlanField(String key) { this.key = key; }
    }

    /**
     * Entries of the ext map, each read from a non-null UsbPrinterInfo.
     */
    enum ExtensionField {
        PDL("pdl") {
            @Override
            Object extractValue(@NonNull UsbPrinterInfo printerInfo) {
                Object value = null;
                List<UsbPrinterInfo.PdlType> pdlList = printerInfo.getPdlList();
                if (pdlList != null) {
                    List<Integer> integerList = new ArrayList<>();
                    for (UsbPrinterInfo.PdlType pdlType : pdlList) {
                        // Each PDL is sent as its enum ordinal, so the numbers depend on the
                        // declaration order of UsbPrinterInfo.PdlType; reordering or inserting
                        // constants there changes what is reported.
                        integerList.add(Integer.valueOf(pdlType.ordinal()));
                    }
                    // An empty list gives null rather than an empty array, so pdl is left out.
                    value = !integerList.isEmpty() ? integerList.toArray(new Integer[integerList.size()]) : null;
                }
                return value;
            }
        },
        PORT("port") {
            @Override
            Object extractValue(@NonNull UsbPrinterInfo printerInfo) {
                List<Integer> serverPorts = printerInfo.getServerPorts();
                // A null or empty port list is left out; otherwise the ports go out as an Integer
                // array in list order.
                return (serverPorts == null || serverPorts.isEmpty())
                        ? null
                        : serverPorts.toArray(new Integer[serverPorts.size()]);
            }
        },
        /**
         * A null model name leaves mdl out of the ext map.
         */
        MDL("mdl") {
            @Override
            Object extractValue(@NonNull UsbPrinterInfo printerInfo) { return printerInfo.getModelName(); }
        };

        abstract Object extractValue(final UsbPrinterInfo printerInfo);

        private String key;
        String getKey() { return key; }

        ExtensionField(String key) { this.key = key; }
    }

}
