/*
 * Downloads a file from a ready-made URL into the app cache directory under the given name and, on
 * success, passes the saved file's path to the callback. The body stream is copied in 1 KB chunks.
 * A cancellation, timeout, read error or empty download deletes the partial file. The failures
 * among these set an error on the callback, which the base onPostExecute then reports through
 * onCancel.
 */
package com.velralio.smartdeviceconnector.model.iwb.job;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import com.velralio.smartdeviceconnector.AppConstants;

class FileDownloadTask extends HttpRequestTask {
  private static final int CONNECT_TIMEOUT_MS = 10000;
  private static final int READ_TIMEOUT_MS = 10000;
  private static final int BUFFER_SIZE = 1024;
  private String fileName;

  public FileDownloadTask(URL aURL, String fileName, DelegatingCallback delegate) {
    super(CONNECT_TIMEOUT_MS, READ_TIMEOUT_MS, aURL, "GET", delegate);
    this.fileName = fileName;
  }

  @Override
  protected InputStream createRequestBody() {
    return null;
  }

  @Override
  protected URL buildUrl(String host) {
    // Never consulted: the URL constructor sets the base class URL, and openConnection builds one
    // only when none is set.
    return null;
  }

  @Override
  protected void handleResponse(HttpResponse httpResponse) {
    setErrorFromResponse(httpResponse);
    if (httpResponse == null || httpResponse.getStatusCode() != HTTP_OK) {
      return;
    }
    InputStream inputStream = httpResponse.getStream();
    if (inputStream == null) {
      return;
    }
    File cacheDir = new File(AppConstants.getCacheDirPath());
    if (!cacheDir.exists()) {
      // mkdir creates only the last directory, so the parent of the cache path must already exist.
      cacheDir.mkdir();
    }
    File file = new File(cacheDir, fileName);
    FileOutputStream outputStream = null;
    try {
      byte[] buffer = new byte[BUFFER_SIZE];
      outputStream = new FileOutputStream(file);
      int size;
      while ((size = inputStream.read(buffer)) >= 0) {
        // Checked once per chunk, so a cancel stops the copy within 1 KB; the partial file is
        // deleted further down.
        if (isCancelled()) {
          break;
        }

        outputStream.write(buffer, 0, size);
      }
    } catch (SocketTimeoutException ex) {
      deleteFile(file);
      callback.setError(JobErrorType.NO_RESPONSE);
      return;
    } catch (IOException ex) {
      deleteFile(file);
      callback.setError(JobErrorType.UNKNOWN);
      return;
    } finally {
      if (outputStream != null) {
        try {
          outputStream.close();
        } catch (IOException ignored) {
        }
      }
    }

    if (isCancelled()) {
      deleteFile(file);
      return;
    }

    // A 200 reply with an empty body counts as no content.
    if (file.length() == 0) {
      deleteFile(file);
      callback.setError(JobErrorType.NO_CONTENT);
      return;
    }

    if (file.exists()) {
      callback.setBody(file.getPath());
    }
  }

  @Override
  protected void configureConnection(HttpURLConnection aConnection) {
    // Do nothing
  }

  private boolean deleteFile(File aFile) {
    if (aFile != null && aFile.exists()) {
      return aFile.delete();
    }
    return false;
  }
}
