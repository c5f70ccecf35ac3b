/*
 * Base class for the job's HTTP requests, each run as an AsyncTask. onPreExecute marks the task
 * busy, and doInBackground opens a connection from the subclass's URL, headers and optional body,
 * reads the reply and passes it to handleResponse. onPostExecute then turns the outcome into one
 * callback event: onSuccess for 200, 201 or 202, otherwise onCancel with an error. Subclasses that
 * call setErrorFromResponse store the resolved error in lastError for that report, but an error
 * already set on the callback takes precedence.
 */
package com.velralio.smartdeviceconnector.model.iwb.job;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.velralio.smartdeviceconnector.log.HttpLogger;

abstract class HttpRequestTask extends AsyncTask {
  protected static final int HTTP_OK = 200;
  protected static final int HTTP_CREATED = 201;
  protected static final int HTTP_ACCEPTED = 202;
  private static final int BUFFER_SIZE = 1024;
  private static final Logger LOG = LoggerFactory.getLogger(HttpRequestTask.class);
  /**
   * Shared with subclasses, which store their parsed results on it from handleResponse.
   */
  protected DelegatingCallback callback;
  protected String host;
  private String httpMethod;
  private boolean busy = false;
  private URL url;
  private int connectTimeout;
  private int readTimeout;
  private String label;
  /**
   * Stays UNKNOWN unless setErrorFromResponse resolves an error status.
   */
  private JobErrorType lastError= JobErrorType.UNKNOWN;

  /**
   * With this constructor the URL is left unset, and buildUrl(host) builds it when the connection
   * opens.
   */
  protected HttpRequestTask(int aConnectTimeout, int aReadTimeout, String aURL, String aMethod,
      DelegatingCallback delegate) {
    super();

    callback = delegate;
    connectTimeout = aConnectTimeout;
    readTimeout = aReadTimeout;
    httpMethod = aMethod;
    host = aURL;
  }

  /**
   * With this constructor buildUrl is skipped, because openConnection calls it only when no URL is
   * set.
   */
  protected HttpRequestTask(int aConnectTimeout, int aReadTimeout, URL aURL, String aMethod,
      DelegatingCallback delegate) {
    super();

    callback = delegate;
    connectTimeout = aConnectTimeout;
    readTimeout = aReadTimeout;
    httpMethod = aMethod;
    url = aURL;
  }

  protected abstract InputStream createRequestBody();

  protected abstract URL buildUrl(String host);

  protected abstract void handleResponse(HttpResponse aHttpResponse);

  protected abstract void configureConnection(HttpURLConnection aConnection);

  /**
   * Each busy change is forwarded as onFinish, so the callback sees onFinish(true) before the
   * request and onFinish(false) after it; the callback must be non-null.
   */
  protected void setBusy(boolean isBusy) {
    busy = isBusy;
    callback.onFinish(busy);
  }

  @Override
  protected Object doInBackground(Object[] aParams) {
    InputStream in = createRequestBody();
    // If opening fails this is null, and the task ends without a response.
    HttpURLConnection connection = openConnection(in);
    if (connection == null) {
      return null;
    }
    try {
      connection.connect();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
    writeRequestBody(connection, in);
    HttpResponse response = ResponseReader.readResponse(connection);
    if (response == null) {
      return null;
    }
    if (isErrorResponse(response)) {
      response.getBody();
    }
    handleResponse(response);
    // The returned response is the argument that onPostExecute receives.
    return response;
  }

  protected boolean isBusy() {
    return busy;
  }

  /**
   * A null response, or a 200, 201 or 202 reply, leaves lastError unchanged.
   */
  void setErrorFromResponse(@Nullable HttpResponse aResponse) {
    if (aResponse == null) {
      return;
    }
    if (isErrorResponse(aResponse)) {
      lastError = ErrorResolver.resolveError(aResponse);
    }
  }

  @Override
  protected void onCancelled() {
    setBusy(false);
    callback.onStart();
  }

  @Override
  protected void onPostExecute(Object o) {
    setBusy(false);
    // An error set during the background work, for example by FileDownloadTask, wins over the
    // response status.
    if (callback.getError() != null) {
      callback.onCancel();
      return;
    }
    HttpResponse response = (HttpResponse) o;

    // Example: a 404 with no recognised body code reaches the last branch with lastError set to
    // EXPIRED_QR, provided the subclass called setErrorFromResponse.
    if (response == null) {
      callback.setError(JobErrorType.NO_RESPONSE);
      callback.onCancel();
    } else if (!isErrorResponse(response)) {
      callback.onSuccess();
    } else {
      callback.setError(lastError);
      callback.onCancel();
    }
  }

  @Override
  public void onPreExecute() {
    setBusy(true);
  }

  private HttpURLConnection openConnection(InputStream aFileStream) {
    HttpURLConnection connection = null;
    try {
      if (url == null) {
        url = buildUrl(host);
      }
      HttpLogger.logHttpRequest(LOG, url.toString(), httpMethod);
      // Proxy.NO_PROXY sends the request directly and ignores any system proxy.
      connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
      connection.setConnectTimeout(connectTimeout);
      connection.setReadTimeout(readTimeout);
      // Redirects are not followed, so a 302 comes back as the response and ErrorResolver maps it
      // to UNSUPPORTED.
      connection.setInstanceFollowRedirects(false);
      connection.setRequestMethod(httpMethod);

      configureConnection(connection);

      // Only POST requests with a body enable output, and the body length is taken from
      // available(), so the stream must report its whole remaining size.
      if (httpMethod.equals("POST") && aFileStream != null) {
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(aFileStream.available());
      }
    } catch (IOException ignored) {
      connection = null;
    }
    return connection;
  }

  /**
   * Any status other than 200, 201 or 202 counts as an error, including 204 and every 3xx.
   */
  private boolean isErrorResponse(HttpResponse response) {
    return !(response.getStatusCode() == HTTP_OK || response.getStatusCode() == HTTP_CREATED
        || response.getStatusCode() == HTTP_ACCEPTED);
  }

  private void writeRequestBody(HttpURLConnection aHttpURLConnection, InputStream aInputStream) {
    OutputStream outputStream = null;
    if (aInputStream == null || aHttpURLConnection == null) {
      return;
    }

    try {
      outputStream = aHttpURLConnection.getOutputStream();
      byte[] buffer = new byte[BUFFER_SIZE];

      // 通信処理
      int size;
      while ((size = aInputStream.read(buffer)) >= 0) {
        if (isCancelled()) {
          break;
        }

        // A watchdog is armed for each chunk. If writing and flushing that chunk takes longer than
        // readTimeout, it posts to the main thread to report NO_RESPONSE, cancel the callback,
        // clear busy and cancel the task. A write that finishes in time cancels the timer.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
          @Override
          public void run() {
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
              @Override
              public void run() {
                callback.setError(JobErrorType.NO_RESPONSE);
                callback.onCancel();
                setBusy(false);
                HttpRequestTask.this.cancel(false);
              }
            });
          }
        }, readTimeout);

        outputStream.write(buffer, 0, size);
        outputStream.flush();
        timer.cancel();
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // The stream is left open if the task was cancelled.
      if (outputStream != null && !this.isCancelled()) {
        try {
          outputStream.close();
        } catch (IOException ignored) {
        }
      }
    }
  }
}
