/*
 * Fetches a device's capability description with a GET to /api/capability on the given host. On a
 * 200 reply it hands the parsed DeviceInfo to the delegating callback, and that DeviceInfo
 * supplies the first path that later tasks build their URLs from. Error statuses are resolved
 * through the base class so its onPostExecute can report them.
 */
package com.velralio.smartdeviceconnector.model.iwb.job;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class CapabilityTask extends HttpRequestTask {
  private static final int CONNECT_TIMEOUT_MS = 5000;
  private static final int READ_TIMEOUT_MS = 5000;

  protected CapabilityTask(String host, DelegatingCallback delegate) {
    super(CONNECT_TIMEOUT_MS, READ_TIMEOUT_MS, host, "GET", delegate);
  }

  @Override
  protected InputStream createRequestBody() {
    return null;
  }

  @Override
  protected URL buildUrl(String host) {
    URL url = null;
    try {
      url = new URL("http://" + host + "/api/capability");
    } catch (MalformedURLException ignored) {
    }
    return url;
  }

  @Override
  protected void handleResponse(HttpResponse aHttpResponse) {
    // Recorded before the status check, so a non-2xx reply leaves a resolved error for
    // onPostExecute to report.
    setErrorFromResponse(aHttpResponse);
    // Only a 200 stores device info; a 201 or 202 still reaches onSuccess in the base class
    // without it.
    if (aHttpResponse == null || aHttpResponse.getStatusCode() != HTTP_OK) {
      return;
    }

    callback.setDevice(new DeviceInfo(aHttpResponse.getBody()));
  }

  @Override
  protected void configureConnection(HttpURLConnection aConnection) {
    // Do Nothing.
  }
}
