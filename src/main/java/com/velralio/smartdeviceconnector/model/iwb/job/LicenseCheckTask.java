/*
 * Checks that a host answers GET /iwb/info/license with a body containing the <license-code
 * marker, and reports either success or NOT_IWB. Its own onPostExecute decides from the status and
 * the stored body alone. It consults neither lastError nor any error already set on the callback.
 */
package com.velralio.smartdeviceconnector.model.iwb.job;

import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class LicenseCheckTask extends HttpRequestTask {
  private static final int CONNECT_TIMEOUT_MS = 5000;
  private static final int READ_TIMEOUT_MS = 5000;
  private String responseBody;

  protected LicenseCheckTask(String host, DelegatingCallback delegate) {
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
      url = new URL("http://" + host + "/iwb/info/license");
    } catch (MalformedURLException ignored) {
    }
    return url;
  }

  @Override
  protected void handleResponse(HttpResponse aHttpResponse) {
    // The body is kept whatever the status; onPostExecute reads it only after a 200.
    this.responseBody = aHttpResponse.getBody();
  }

  @Override
  protected void configureConnection(HttpURLConnection aConnection) {
    // Do Nothing.
  }

  @Override
  protected void onPostExecute(Object o) {
    setBusy(false);
    HttpResponse response = (HttpResponse) o;
    if (response == null) {
      callback.setError(JobErrorType.NO_RESPONSE);
      callback.onCancel();
      return;
    }

    // Any status other than 200, including 201 or 202, is treated as not the expected device.
    if (response.getStatusCode() != HTTP_OK) {
      callback.setError(JobErrorType.NOT_IWB);
      callback.onCancel();
      return;
    }

    // A plain substring test, which a null or empty body fails.
    if (!TextUtils.isEmpty(responseBody) && responseBody.contains("<license-code")) {
      callback.onSuccess();
    } else {
      callback.setError(JobErrorType.NOT_IWB);
      callback.onCancel();
    }
  }
}
