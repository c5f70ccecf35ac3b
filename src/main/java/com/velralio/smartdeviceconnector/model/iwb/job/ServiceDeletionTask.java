/*
 * Deletes a registered service by sending a DELETE with the JSON body {"id": service id} to
 * /api{first path}/services through OkHttp, replacing the base class's connection-based
 * doInBackground. The OkHttp reply is wrapped in an HttpResponse and passed to handleResponse,
 * which only records an error status. The base onPostExecute then decides success or failure from
 * the status.
 */
package com.velralio.smartdeviceconnector.model.iwb.job;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.velralio.smartdeviceconnector.log.HttpLogger;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;

class ServiceDeletionTask extends HttpRequestTask {
  private static final int CONNECT_TIMEOUT_MS = 5000;
  private static final int READ_TIMEOUT_MS = 5000;
  private static final Logger LOG = LoggerFactory.getLogger(ServiceDeletionTask.class);
  private DeviceInfo deviceInfo;
  private UserSettings serviceInfo;

  protected ServiceDeletionTask(String host, DeviceInfo deviceInfo, UserSettings serviceInfo,
      DelegatingCallback delegate) {
    super(CONNECT_TIMEOUT_MS, READ_TIMEOUT_MS, host, "DELETE", delegate);

    this.deviceInfo = deviceInfo;
    this.serviceInfo = serviceInfo;
  }

  @Override
  protected InputStream createRequestBody() {
    return null;
  }

  @Override
  protected URL buildUrl(String host) {
    // Never used, since doInBackground here builds its own URL.
    return null;
  }

  @Override
  protected Object doInBackground(Object[] aParams) {
    // deviceInfo and serviceInfo must both be non-null here, because unlike the URL-building tasks
    // this method does not check them.
    JSONObject obj = new JSONObject();
    JsonUtils.putValue(obj, "id", serviceInfo.getId());

    RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());
    String targetUrl = "http://" + this.host + "/api" + deviceInfo.getFirstPath() + "/services";
    // OkHttp's delete(RequestBody) lets the id travel in the body of the DELETE.
    Request request = new Request.Builder().url(targetUrl).delete(body).build();

    OkHttpClient client =
        new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build();

    Response response;
    try {
      HttpLogger.logHttpRequest(LOG, targetUrl, "DELETE");
      response = client.newCall(request).execute();
      if (response == null) {
        return null;
      }
      HttpLogger.logHttpResponse(LOG, response.code(), null, null);
      // The status, message, headers and body stream are carried over, so the base class's status
      // checks and ErrorResolver work on this reply as on any other.
      HttpResponse result =
          new HttpResponse(response.code(), response.message(), response.headers().toMultimap(),
              response.body().byteStream());

      // handleResponse runs on the background thread, as it does in the base class.
      handleResponse(result);

      return result;
    } catch (IOException e) {
      // An I/O failure ends with a null result, which onPostExecute reports as NO_RESPONSE.
      LOG.warn("doInBackground(Object[])", e);
    }
    return null;
  }

  @Override
  protected void handleResponse(HttpResponse aHttpResponse) {
    setErrorFromResponse(aHttpResponse);
  }

  @Override
  protected void configureConnection(HttpURLConnection aConnection) {
    // Do Nothing.
  }
}
