package com.velralio.mobilesdk;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Holds one way to reach a device: how it is connected, its host, ports and optional Wi-Fi
 * settings. Instances come from the static factories or from package code that calls the setters
 * one by one.
 */
public final class NetworkConnection {
  private static final String connectionTypeNullMessage = "'connectionType' must not be null.";

  private static final String networkNullMessage = "'network' must not be null.";

  private ConnectionType connectionType;

  private boolean allowed;

  private String macAddress;

  private HostName network;

  private PortSettings port;

  private WifiNetworkConfig wifi;

  /**
   * Package-private so parsers can build an instance step by step. Nothing here checks the fields,
   * so any of them may stay null.
   */
  NetworkConnection() {
  }

  /**
   * Creates an instance of {@link NetworkConnection}.<br/> Host information, such as IP address or
   * host name, is mandatory.<br/> Port information is mandatory, so the information is created by
   * default settings.
   *
   * @param connectionType the connection type.
   * @param network        the network.
   * @return a new network connection.
   * @throws IllegalArgumentException if 'connectionType' is null. or network is null.
   */
  public static NetworkConnection create(@Nonnull ConnectionType connectionType,
                                         @Nonnull HostName network) throws IllegalArgumentException {

    // Delegates to build with non-SSL default ports and no Wi-Fi configuration.
    return build(connectionType, network, PortSettings.createDefault(false), null);
  }

  /**
   * A null port is replaced with non-SSL default port settings by build.
   */
  public static NetworkConnection createWithPort(@Nonnull ConnectionType connectionType,
                                                 @Nonnull HostName network,
                                                 @Nullable PortSettings port)
      throws IllegalArgumentException {

    return build(connectionType, network, port, null);
  }

  /**
   * @param connectionType the connection type.
   * @param network        the network.
   * @param port           the port. If the value is null, a new instance is created with the
   *                       default setting.
   * @param wifi           the wifi network configuration.
   * @return {@link NetworkConnection}.
   */
  public static NetworkConnection build(@Nonnull ConnectionType connectionType,
                                        @Nonnull HostName network,
                                        @Nullable PortSettings port,
                                        @Nullable WifiNetworkConfig wifi)
      throws IllegalArgumentException {

    // Both checks run before any instance is created, so an invalid call never produces a partly
    // filled object.
    if (connectionType == null) {
      throw new IllegalArgumentException(connectionTypeNullMessage);
    }

    if (network == null) {
      throw new IllegalArgumentException(networkNullMessage);
    }

    NetworkConnection info = new NetworkConnection();
    info.setConnectionType(connectionType);
    info.setAllowed(true); // Currently always set to true.
    info.setWifi(wifi);
    info.setNetwork(network);
    // The port is never null after build, because a missing one falls back to non-SSL defaults.
    info.setPort(port != null ? port : PortSettings.createDefault(false));
    return info;
  }

  public static NetworkConnection createWithWifi(@Nonnull ConnectionType connectionType,
                                                 @Nonnull HostName network,
                                                 @Nullable WifiNetworkConfig wifi)
      throws IllegalArgumentException {

    return build(connectionType, network, PortSettings.createDefault(false), wifi);
  }

  public ConnectionType getConnectionType() {
    return connectionType;
  }

  @Nullable
  String getMacAddress() {
    return macAddress;
  }

  public HostName getNetwork() {
    return network;
  }

  @Nullable
  public PortSettings getPort() {
    return port;
  }

  @Nullable
  public WifiNetworkConfig getWifi() {
    return wifi;
  }

  boolean isAllowed() {
    return allowed;
  }

  void setConnectionType(ConnectionType connectionType) {
    this.connectionType = connectionType;
  }

  void setAllowed(boolean allowed) {
    this.allowed = allowed;
  }

  void setMacAddress(String macAddress) {
    this.macAddress = macAddress;
  }

  void setNetwork(HostName network) {
    this.network = network;
  }

  void setPort(PortSettings port) {
    this.port = port;
  }

  void setWifi(WifiNetworkConfig wifi) {
    this.wifi = wifi;
  }

  @Override
  @Nonnull
  public String toString() {
    // Null fields are left out of the map instead of being printed as null. Because this is a
    // HashMap, the key order in the output is not fixed.
    Map<String, Object> map = new HashMap<>();

    if (connectionType != null) {
      map.put("connectionType", connectionType.name());
    }

    map.put("allowed", allowed);

    if (macAddress != null) {
      // The MAC address is masked so that string forms written to logs do not carry it in full.
      map.put("macAddress", Logger.maskSensitive(macAddress));
    }

    if (wifi != null) {
      map.put("wifi", wifi.toString());
    }

    if (network != null) {
      map.put("network", network.toString());
    }

    if (port != null) {
      map.put("port", port.toString());
    }

    return map.toString();
  }

  /**
   * LOCAL_NETWORK means the device is reached over the shared network, and DEVICE_DIRECT means it
   * is reached over Wi-Fi Direct.
   */
  public enum ConnectionType {

    LOCAL_NETWORK,
    DEVICE_DIRECT;
  }
}
