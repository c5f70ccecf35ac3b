/*
 * Registers a service on the device with a POST to /api{first path}/services. On a 200 reply it
 * stores the returned UserSettings on the delegating callback, where getServiceInfo exposes it and
 * other tasks can take the service id from it.
 */
package com.velralio.smartdeviceconnector.model.iwb.job;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class ServiceRegistrationTask extends HttpRequestTask {
  private static final int CONNECT_TIMEOUT_MS = 5000;
  private static final int READ_TIMEOUT_MS = 5000;
  private DeviceInfo deviceInfo;

  protected ServiceRegistrationTask(String host, DeviceInfo deviceInfo,
      DelegatingCallback delegate) {
    super(CONNECT_TIMEOUT_MS, READ_TIMEOUT_MS, host, "POST", delegate);

    this.deviceInfo = deviceInfo;
  }

  @Override
  protected InputStream createRequestBody() {
    // With no body, the base class never enables output, so the POST is sent empty.
    return null;
  }

  @Override
  protected URL buildUrl(String host) {
    URL url = null;
    try {
      // deviceInfo must be non-null here, because it is not checked.
      url = new URL("http://" + host + "/api" + deviceInfo.getFirstPath() + "/services");
    } catch (MalformedURLException ignored) {
    }
    return url;
  }

  @Override
  protected void handleResponse(HttpResponse aHttpResponse) {

    setErrorFromResponse(aHttpResponse);
    // Only a 200 stores the service info; a 201 or 202 still reaches onSuccess without it.
    if (aHttpResponse == null || aHttpResponse.getStatusCode() != HTTP_OK) {
      return;
    }
    callback.setServiceInfo(new UserSettings(aHttpResponse.getBody()));
  }

  @Override
  protected void configureConnection(HttpURLConnection aConnection) {
    // Do Nothing.
  }
}
