/*
 * Builds an IWB-typed DeviceSearch from a JSON object's URL field: the URL goes onto a
 * UsbPrinterInfo extension, and the host taken from it becomes the only connection, a
 * local-network one.
 */
package com.velralio.mobilesdk;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONObject;

class JsonUrlParser extends ValueParser {

  private JSONObject json;

  JsonUrlParser(@Nonnull JSONObject json) {
    this.json = json;
  }

  @Nonnull
  @Override
  DeviceSearch parse() throws ParseException {
    Logger.debug("parse()", json.toString());

    DeviceSearch info = new DeviceSearch();
    info.setDeviceType(DeviceSearch.DeviceType.IWB);

    // URL
    String url = JsonUtils.getStringValue(json, ParamNames.ParamName.URL.getLabel());

    UsbPrinterInfo extension = new UsbPrinterInfo();
    extension.setUrl(url);
    info.setExtension(extension);

    // Host Name
    String host = NetworkUtils.getHost(url);
    // create adds default non-SSL port settings and marks the connection allowed.
    NetworkConnection connection = NetworkConnection.create(
        NetworkConnection.ConnectionType.LOCAL_NETWORK, HostName.create(host));
    List<NetworkConnection> connections = new ArrayList<>();
    connections.add(connection);
    info.setConnections(connections);

    return info;
  }
}
