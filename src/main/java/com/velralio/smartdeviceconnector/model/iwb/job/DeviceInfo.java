/*
 * Wraps a device description JSON and reads its model, its name and the first entry of its paths
 * array by key.
 */
package com.velralio.smartdeviceconnector.model.iwb.job;

import org.json.JSONArray;

public class DeviceInfo extends JsonSettings {
  DeviceInfo(String aInfoJson) {
    super(aInfoJson);
  }

  public String getModel() {
    return (String) getValue(DeviceInfoKey.MODEL.getValue());
  }

  public String getName() {
    return (String) getValue(DeviceInfoKey.NAME.getValue());
  }

  String getFirstPath() {
    JSONArray paths = (JSONArray) getValue(DeviceInfoKey.PATHS.getValue());
    String result = (String) getArrayValue(paths, 0);
    return result;
  }

  public boolean hasModel() {
    return super.hasKey(DeviceInfoKey.MODEL.getValue());
  }

  /**
   * Each constant carries the literal JSON key that it is looked up by.
   */
  enum DeviceInfoKey {
    VENDOR("vendor"), PRODUCT("product"), MODEL("model"), VERSION("version"), NAME(
        "name"), PATHS("paths"), PATH_ESHARING("path_esharing");

    private final String value;

    DeviceInfoKey(String aValue) {
      value = aValue;
    }

    String getValue() {
      return value;
    }
  }
}
