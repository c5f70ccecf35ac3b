/*
 * Turns decrypted NFC tag bytes into a DeviceSearch with a local connection, an optional Wi-Fi
 * Direct connection and, for non-legacy versions, server ports. execute reads the version from the
 * bytes after the FORMAT field on a new thread and passes this parser to that version's handle
 * method. parseDeviceInfo then slices the bytes into rawDataList by the field sizes of that
 * version. Every field getter depends on both version and rawDataList, so parseFields must have
 * succeeded first.
 */
package com.velralio.mobilesdk;

import android.text.TextUtils;
import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.annotation.Nonnull;

/**
 * Parses NFC data to extract device information.
 */
class NfcDataParser extends ParseTask {

  /**
   * Chooses which fields exist, their order and their list indexes.
   */
  private ProtocolVersion version;

  /**
   * One slice per field in layout order; null until parseFields runs.
   */
  private ArrayList<byte[]> rawDataList;

  NfcDataParser(ResultListener listener, DeviceInfoRawData rawData) {
    super(listener, rawData);
  }

  private byte[] getFieldBytes(FileSaveType field) {
    return rawDataList.get(field.getIndexForVersion(version));
  }

  private String getFieldString(FileSaveType field) {
    // trim removes every char up to U+0020, so NUL padding in fixed-width fields is dropped too.
    return new String(getFieldBytes(field), reader.getCharset()).trim();
  }

  @Nonnull
  private Map<String, List<String>> buildDataMap(@Nonnull List<byte[]> dataList) {
    Map<String, List<String>> map = new HashMap<>();

    List<String> textMap = new ArrayList<>();
    for (byte[] data : dataList) {
      textMap.add(new String(data).trim());
    }

    map.put("String Data", textMap);

    List<String> hexMap = new ArrayList<>();
    for (byte[] data : dataList) {
      hexMap.add(StringUtils.toHexString(data));
    }

    map.put("Byte Data", hexMap);
    return map;
  }

  private ProtocolVersion readVersion() {
    if (reader == null) {
      Logger.error("getVersion", "mReadData is null.");
      return ProtocolVersion.UNKNOWN;
    }

    byte[] data = reader.getDecryptedData();
    if (data == null) {
      Logger.error("getVersion", "getDecryptedData is null.");
      return ProtocolVersion.UNKNOWN;
    }

    // Reads the VERSION slice straight from the raw bytes because rawDataList is not built yet;
    // for example, a FORMAT size of 2 and a VERSION size of 4 give bytes 2 to 5.
    String hex = new String(Arrays.copyOfRange(data, FileSaveType.FORMAT.getSize(),
        FileSaveType.FORMAT.getSize() + FileSaveType.VERSION.getSize()), reader.getCharset())
        .trim();
    return ProtocolVersion.fromCode(hex);
  }

  /**
   * Any nonzero decimal counts as true; non-numeric or empty text throws NumberFormatException,
   * which is not caught here.
   */
  private boolean parseFlag(String string) {
    int number = Integer.parseInt(string);
    return number != 0;
  }

  private boolean parseFields() {
    byte[] data = reader.getDecryptedData();

    int pos = 0;
    Logger.info("parseToDataList", "decrypted data length : " + data.length);

    rawDataList = new ArrayList<>();

    try {
      FileSaveType[] fields = FileSaveType.filterByVersion(version);
      Logger.info("parseToDataList", "data version : " + version.name() + ", field list size : "
          + fields.length);

      for (FileSaveType field : fields) {
        Logger.info("parseToDataList", "parse field : " + field);

        // copyOfRange zero-pads a field running past the end and throws only once pos exceeds the
        // length. With 10 bytes and three 6-byte fields, the second field is padded and the third
        // throws, so the method returns false.
        byte[] info = Arrays.copyOfRange(data, pos, pos + field.getSize());
        pos += info.length;
        rawDataList.add(info);
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      Logger.error("parseToDataList", "parse data position : " + pos + ", data list size : "
          + rawDataList.size());
      Logger.error("parseToDataList", "parsed data : " + buildDataMap(rawDataList));
      Logger.errorWithThrowable("parseToDataList", "ArrayIndexOutOfBoundsException.", e);
      return false;
    }

    Logger.debug("parseToDataList", "parse succeeded : " + buildDataMap(rawDataList));
    return true;
  }

  /**
   * Returns the Wi-Fi direct connection if it is available.
   *
   * @return Wi-Fi direct connection if it is available, otherwise null.
   */
  private NetworkConnection createDirectConnection() {
    // [Wi-Fi Direct Enabled]
    if (!parseFlag(getFieldString(FileSaveType.ENABLED_WIFI_DIRECT))) {
      // A zero flag means no direct connection; parseDeviceInfo skips a null result.
      return null;
    }

    NetworkConnection info = new NetworkConnection();
    info.setConnectionType(NetworkConnection.ConnectionType.DEVICE_DIRECT);
    info.setAllowed(true); // Currently always set to true.

    if (!info.isAllowed()) {
      return info;
    }

    // [IP Address]
    HostName network = new HostName();
    // Only legacy layouts hold a direct IP; others get an empty host.
    network.setHostName(version.isLegacy()
        ? parseHostName(getFieldString(FileSaveType.DIRECT_IP_ADDRESS)) : "");
    info.setNetwork(network);

    // [SSL Enabled]
    boolean sslEnabled = parseFlag(getFieldString(FileSaveType.SSL));

    // [HTTP + HTTPS Port]
    int httpPort = parsePort(getFieldString(FileSaveType.HTTP_PORT));
    int httpsPort = parsePort(getFieldString(FileSaveType.HTTPS_PORT));
    info.setPort(PortSettings.create(httpPort, httpsPort, sslEnabled));

    // [Wi-Fi]
    WifiNetworkConfig wifi = new WifiNetworkConfig();

    wifi.setEncryptionType(parseEncryptionType(getFieldString(FileSaveType.ENCRYPTION_TYPE)));

    wifi.setPassword(getFieldString(FileSaveType.PASS));

    wifi.setSsid(getFieldString(FileSaveType.SSID));

    info.setWifi(wifi);

    return info;
  }

  /**
   * Decimal codes 1, 2 and 3 map to NONE, WEP and WPA, one higher than ValueParser's table; other
   * numbers give null from SparseArray.get.
   */
  private WifiNetworkConfig.EncryptionType parseEncryptionType(String string) {
    int number = Integer.parseInt(string);
    Logger.info("parseToEncryptionType", "number : " + number);
    return new SparseArray<WifiNetworkConfig.EncryptionType>() {
      {
        put(1, WifiNetworkConfig.EncryptionType.NONE);
        put(2, WifiNetworkConfig.EncryptionType.WEP);
        put(3, WifiNetworkConfig.EncryptionType.WPA);
      }
    }.get(number);
  }

  /**
   * Legacy versions get no extension. Others read three big-endian 16-bit ports from SERVER_INFO
   * and keep the nonzero ones; for example, 1F 90 00 00 01 BB gives [8080, 443].
   */
  private UsbPrinterInfo parseExtendedInfo() {
    if (version.isLegacy()) {
      Logger.info("parseToExtendedInfo", "has host address.");
      return null;
    }

    // [Server Info]
    byte[] data = getFieldBytes(FileSaveType.SERVER_INFO);

    int pos = 0;
    List<Integer> ports = new ArrayList<>();
    for (int i = 0, count = 3; i < count; i++) {
      int port = parseUnsignedShort(Arrays.copyOfRange(data, pos, pos + 2));
      if (port > 0) {
        ports.add(port);
      }
      pos += 2;
    }

    UsbPrinterInfo info = new UsbPrinterInfo();
    info.setServerPorts(ports);
    return info;
  }

  /**
   * Empty input gives null. Text of up to 11 chars with four dot-separated parts, such as
   * C0.A8.01.0A, is passed part by part through hexToDecimalString and rejoined with dots.
   * Anything else, or a part that converts to empty, is returned unchanged.
   */
  private String parseHostName(String data) {
    if (TextUtils.isEmpty(data)) {
      Logger.error("parseToHostName", "data is empty.");
      return null;
    }

    String[] dataArray = data.split("\\.");
    int length = dataArray.length;

    if (!(data.length() <= 11 && length == 4)) {
      Logger.info("parseToHostName", "data is host name.");
      return data;
    }

    StringBuilder builder = new StringBuilder();

    int i = 0;
    for (String s : dataArray) {
      String hexNumber = HexStringConverter.hexToDecimalString(s);
      if (TextUtils.isEmpty(hexNumber)) {
        Logger.info("parseToHostName", "data is host name.");
        return data;
      }

      builder.append(hexNumber);
      if (i < length - 1) {
        builder.append(".");
        i++;
      }
    }

    return builder.toString();

  }

  /**
   * Always returns a connection; only legacy versions read a host, and the ports are defaults with
   * just the SSL flag taken from the tag.
   */
  private NetworkConnection createLocalConnection() {
    NetworkConnection info = new NetworkConnection();
    info.setConnectionType(NetworkConnection.ConnectionType.LOCAL_NETWORK);
    info.setAllowed(true); // Currently always set to true.

    // [Host Name]
    HostName co = new HostName();
    co.setHostName(version.isLegacy()
        ? parseHostName(getFieldString(FileSaveType.OFFICE_HOST_NAME)) : "");
    info.setNetwork(co);

    // [SSL Enabled]
    boolean sslEnabled = parseFlag(getFieldString(FileSaveType.SSL));

    info.setPort(PortSettings.createDefault(sslEnabled));

    return info;
  }

  /**
   * Parses a port number field.
   *
   * @param string the port field text.
   * @return the port number.
   */
  private int parsePort(String string) {
    return HexStringConverter.parseHex(string);
  }

  /**
   * Parses RAW data to short. This is cast to unsigned short to prevent errors in signed shorts.
   *
   * @param data the data
   * @return the value as an unsigned short.
   */
  private int parseUnsignedShort(byte[] data) {
    // Masking maps the signed short to 0 to 65535: FF FF reads as -1 and becomes 65535.
    return ByteBuffer.wrap(data).getShort() & 0xFFFF;
  }

  @Override
  void execute() {
    // Returns at once; the version read and handle run on a new single-thread executor, so version
    // is written off the caller's thread.
    Executors.newSingleThreadExecutor().submit(new Runnable() {
      @Override
      public void run() {
        version = readVersion();
        version.handle(NfcDataParser.this);
      }
    });
  }

  /**
   * Returns null if slicing fails, and a DeviceSearch with only a null type when fromName returns
   * null for DEVICE_TYPE. Otherwise the result holds the type, the identifier (legacy only), the
   * local then the direct connection, and the extension.
   */
  DeviceSearch parseDeviceInfo() {
    // Merge data contents and proceed NFC parsing.
    if (!parseFields()) {
      Logger.error("parseToDeviceInfo", "failed to parseToDataList.");
      return null;
    }

    DeviceSearch deviceInfo = new DeviceSearch();

    // [Device type]
    DeviceSearch.DeviceType deviceType =
        DeviceSearch.DeviceType.fromName(getFieldString(FileSaveType.DEVICE_TYPE));
    deviceInfo.setDeviceType(deviceType);

    if (deviceType == null) {
      Logger.error("parseToDeviceInfo", "deviceType is null.");
      return deviceInfo;
    }

    // [Identifier]
    if (version.isLegacy()) {
      deviceInfo.setIdentifier(getFieldString(FileSaveType.DEVICE_ID));
    }

    List<NetworkConnection> connectionList = new ArrayList<>();

    // Local Network connection
    NetworkConnection localConnection = createLocalConnection();

    if (localConnection != null) {
      connectionList.add(localConnection);
    }

    // Direct Connection (Wi-Fi Direct)
    NetworkConnection directConnection = createDirectConnection();
    if (directConnection != null) {
      connectionList.add(directConnection);
    }

    deviceInfo.setConnections(connectionList);

    // Extended Information
    deviceInfo.setExtension(parseExtendedInfo());

    return deviceInfo;
  }
}
