/*
 * Fetches the service preferences with an authorized GET to /1/service/preferences. On a 200 reply
 * it stores the parsed NetworkSettings on the callback. Error statuses are resolved into the base
 * class's lastError for onPostExecute to report.
 */
package com.velralio.smartdeviceconnector.model.iwb.job;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class PreferencesTask extends HttpRequestTask {
  private static final int CONNECT_TIMEOUT_MS = 5000;
  private static final int READ_TIMEOUT_MS = 5000;
  private String authorization;
  private DeviceInfo deviceInfo;

  protected PreferencesTask(String host, DeviceInfo deviceInfo, String authorization,
      DelegatingCallback delegate) {
    super(CONNECT_TIMEOUT_MS, READ_TIMEOUT_MS, host, "GET", delegate);

    this.deviceInfo = deviceInfo;
    this.authorization = authorization;
  }

  @Override
  protected InputStream createRequestBody() {
    return null;
  }

  @Override
  protected URL buildUrl(String host) {
    URL url = null;

    // The path does not use the device info, but a null DeviceInfo still yields no URL.
    if (deviceInfo == null) {
      return null;
    }
    try {
      url = new URL("http://" + host + "/1/service/preferences");
    } catch (MalformedURLException ignored) {
    }
    return url;
  }

  @Override
  protected void handleResponse(HttpResponse aHttpResponse) {
    setErrorFromResponse(aHttpResponse);
    // Only a 200 stores settings; a 201 or 202 still counts as success in onPostExecute without
    // them.
    if (aHttpResponse == null || aHttpResponse.getStatusCode() != HTTP_OK) {
      return;
    }

    callback.setSettings(new NetworkSettings(aHttpResponse.getBody()));
  }

  @Override
  protected void configureConnection(HttpURLConnection aConnection) {
    aConnection.setRequestProperty("Content-Type", "application/json");
    aConnection.setRequestProperty("Authorization", authorization);
  }
}
