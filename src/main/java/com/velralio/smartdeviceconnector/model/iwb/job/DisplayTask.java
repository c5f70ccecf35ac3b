/*
 * Requests the display resource of a registered service at /api{first path}/services/{service
 * id}/display, using the caller's HTTP method and Authorization header. On a 200 reply it stores
 * the parsed DisplayResource on the delegating callback. It needs the DeviceInfo from the
 * capability request and the UserSettings from service registration.
 */
package com.velralio.smartdeviceconnector.model.iwb.job;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DisplayTask extends HttpRequestTask {
  private static final int CONNECT_TIMEOUT_MS = 5000;
  private static final int READ_TIMEOUT_MS = 5000;
  private String authorization;
  private DeviceInfo deviceInfo;
  private UserSettings serviceInfo;

  protected DisplayTask(String host, DeviceInfo deviceInfo, UserSettings serviceInfo,
      String authorization, String httpMethod, DelegatingCallback delegate) {
    super(CONNECT_TIMEOUT_MS, READ_TIMEOUT_MS, host, httpMethod, delegate);

    this.deviceInfo = deviceInfo;
    this.serviceInfo = serviceInfo;
    this.authorization = authorization;
  }

  @Override
  protected InputStream createRequestBody() {
    return null;
  }

  @Override
  protected URL buildUrl(String host) {
    URL url = null;

    // Both inputs feed the path, so if either is missing no URL is built.
    if (deviceInfo == null || serviceInfo == null) {
      return null;
    }
    try {
      url = new URL("http://" + host + "/api" + deviceInfo.getFirstPath() + "/services/"
          + serviceInfo.getId() + "/display");
    } catch (MalformedURLException ignored) {
    }
    return url;
  }

  @Override
  protected void handleResponse(HttpResponse aHttpResponse) {
    setErrorFromResponse(aHttpResponse);
    if (aHttpResponse == null || aHttpResponse.getStatusCode() != HTTP_OK) {
      return;
    }

    // Only a 200 stores the display info; other statuses have already been recorded by
    // setErrorFromResponse.
    callback.setDisplayInfo(new DisplayResource(aHttpResponse.getBody()));
  }

  @Override
  protected void configureConnection(HttpURLConnection aConnection) {
    aConnection.setRequestProperty("Content-Type", "application/json");
    aConnection.setRequestProperty("Authorization", authorization);
  }
}
