/*
 * Base for parsers that turn JSON or MessagePack settings into a DeviceSearch. Subclasses
 * implement parse, and shared helpers map flags, encryption codes, ports, PDL lists and addresses.
 * On missing values these helpers mostly fall back to false, NONE, 0, an empty string or an empty
 * list instead of throwing. ParseException carries a ParseError telling callers why parsing
 * failed.
 */
package com.velralio.mobilesdk;

import android.text.TextUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.msgpack.type.Value;

abstract class ValueParser {

  /**
   * Only exactly "1" is true; "01", "true" and null are false.
   */
  protected boolean parseBoolean(@Nullable String value) {
    return "1".equals(value);
  }

  /**
   * Codes 0, 1 and 2 map to NONE, WEP and WPA; any other code also gives NONE, so the result is
   * never null.
   */
  @Nonnull
  protected WifiNetworkConfig.EncryptionType parseEncryptionTypeValue(long value) {
    WifiNetworkConfig.EncryptionType encryptionType =
        new HashMap<Long, WifiNetworkConfig.EncryptionType>() {
      {
        put(0x00L, WifiNetworkConfig.EncryptionType.NONE);
        put(0x01L, WifiNetworkConfig.EncryptionType.WEP);
        put(0x02L, WifiNetworkConfig.EncryptionType.WPA);
      }
    }.get(value);

    encryptionType = encryptionType != null ? encryptionType : WifiNetworkConfig.EncryptionType.NONE;
    Logger.debug("parseToEncryptionType", "encryption type : " + encryptionType);

    return encryptionType;
  }

  /**
   * Text goes through parseDecimal; a NumberFormatException also gives NONE.
   */
  @Nonnull
  protected WifiNetworkConfig.EncryptionType parseEncryptionTypeString(@Nullable String value) {
    WifiNetworkConfig.EncryptionType encryptionType;

    try {
      encryptionType = parseEncryptionTypeValue(HexStringConverter.parseDecimal(value));
    } catch (NumberFormatException e) {
      Logger.warnWithThrowable("parseToEncryptionType", "NumberFormatException", e);
      return WifiNetworkConfig.EncryptionType.NONE;
    }

    return encryptionType;
  }

  /**
   * Prefers the host name, but only when InetAddressUtil resolves it to a non-empty address;
   * otherwise uses the IP field, and returns an empty string when neither works.
   */
  @Nonnull
  protected String parseIpOrHost(@Nullable Map<String, Value> network) {
    if (network == null) {
      Logger.error("parseToIpOrHost", "network is null.");
      return "";
    }

    if (network.containsKey(SettingsFieldMapping.WlanField.HOST.getKey())) {
      // Host name.
      String hostName =
          (String) MessagePackReader.getValue(network, SettingsFieldMapping.WlanField.HOST.getKey());
      InetAddress byName = InetAddressUtil.getInetAddressByName(hostName);

      if (byName != null && !TextUtils.isEmpty(byName.getHostAddress())) {
        Logger.info("parseToIpOrHost", "use host name.");
        Logger.debug("parseToIpOrHost", "host name : " + hostName);
        return hostName;
      }
    }

    if (network.containsKey(SettingsFieldMapping.WlanField.IP.getKey())) {
      // [IP address]
      Long longValue = (Long) MessagePackReader.getValue(network, SettingsFieldMapping.WlanField.IP.getKey());
      InetAddress ipAddress = InetAddressUtil.toInetAddress(longValue);

      if (ipAddress != null) {
        Logger.debug("parseToIpOrHost", "network byte order : " + ipAddress.getHostAddress());
        return ipAddress.getHostAddress();
      }
    }

    Logger.error("parseToIpOrHost", "no ip and host key.");
    return "";
  }

  /**
   * Each value must decode to a Long ordinal; ordinals that fromOrdinal maps to null are dropped
   * and the rest keep their order.
   */
  @Nonnull
  protected List<UsbPrinterInfo.PdlType> parsePdlList(@Nullable Value[] pdlListValue) {
    if (pdlListValue == null || pdlListValue.length == 0) {
      Logger.error("parseToPDLList", "pdlListValue is empty.");
      return new ArrayList<>();
    }

    List<UsbPrinterInfo.PdlType> pdlList = new ArrayList<>();
    for (Value pdlValue : pdlListValue) {
      UsbPrinterInfo.PdlType pdlType = UsbPrinterInfo.PdlType
          .fromOrdinal((Long) MessagePackReader.toJavaObject(pdlValue));
      if (pdlType != null) {
        pdlList.add(pdlType);
      }
    }

    Logger.info("parseToPDLList", "pdl list : " + pdlList);

    return pdlList;
  }

  /**
   * Keeps names that match a PdlType constant exactly, since valueOf is case-sensitive; null and
   * unknown names are skipped, and a missing or empty array gives an empty list.
   */
  @Nonnull
  protected List<UsbPrinterInfo.PdlType> parsePdlTypeList(@Nullable JSONObject setting) {
    JSONArray pdlArray = JsonUtils.getJsonArray(setting, SettingKeys.SettingKey.PDL.getValue());

    if (pdlArray == null) {
      Logger.warn("parseToPDLTypeList", "pdlArray is null.");
      return new ArrayList<>();
    }

    int size = pdlArray.length();

    if (size == 0) {
      Logger.warn("parseToPDLTypeList", "pdlArray is empty.");
      return new ArrayList<>();
    }

    List<UsbPrinterInfo.PdlType> pdlList = new ArrayList<>();

    for (int i = 0; i < size; i++) {
      // A non-string item makes this cast throw ClassCastException.
      String name = (String) JsonUtils.getArrayItem(pdlArray, i);

      UsbPrinterInfo.PdlType type = null;

      if (name != null) {
        try {
          type = UsbPrinterInfo.PdlType.valueOf(name);
        } catch (IllegalArgumentException e) {
          Logger.warn("parseToPDLTypeList", "unknown pdl type : " + name);
        }
      }

      if (type != null) {
        pdlList.add(type);
      }
    }

    Logger.info("parseToPDLTypeList", "pdl type list : " + pdlList);

    return pdlList;
  }

  /**
   * Goes through the decimal string, so a value beyond int range throws NumberFormatException. The
   * mask keeps the low 16 bits, for example 65616 becomes 80, and null gives 0.
   */
  protected int parsePortNo(@Nullable Long portNoValue) {
    Integer portNoInt = portNoValue != null ? Integer.valueOf(portNoValue.toString()) : null;
    int port = portNoInt != null ? portNoInt & 0xFFFF : 0;

    Logger.info("parseToPortNo", "port number : " + port);

    return port;
  }

  /**
   * Unlike the PDL parsers, nothing is dropped: there is one entry per value, a null Long becomes
   * port 0, and zeros are kept.
   */
  @Nonnull
  protected List<Integer> parseServerPortList(@Nullable Value[] serverPortListValue) {
    if (serverPortListValue == null || serverPortListValue.length == 0) {
      Logger.error("parseToServerPortList", "serverPortListValue is empty.");
      return new ArrayList<>();
    }

    List<Integer> serverPortList = new ArrayList<>();
    for (Value serverPortValue : serverPortListValue) {
      Long portNoValue = (Long) MessagePackReader.toJavaObject(serverPortValue);
      int portNo = parsePortNo(portNoValue);
      serverPortList.add(portNo);
    }

    Logger.info("parseToServerPortList", "server port list : " + serverPortList);

    return serverPortList;
  }

  @Nonnull
  abstract DeviceSearch parse() throws ParseException;

  enum ParseError {

    INVALID_FORMAT,
    UNSUPPORTED_DEVICE,
    HAS_NO_NETWORK_INFO,
    HAS_ONLY_AD_HOC_NETWORK_INFO

  }

  enum SetupMethod {
    QR,
    BLE
  }

  /**
   * Non-static inner class, so each instance needs an enclosing ValueParser to be created.
   */
  class ParseException extends Exception {

    private ParseError errorType;

    ParseException(ParseError errorType) {
      this.errorType = errorType;
    }

    ParseError getErrorType() {
      return errorType;
    }

  }

}
