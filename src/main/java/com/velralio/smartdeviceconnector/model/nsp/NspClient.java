/*
 * Client for a remote flow service. submitFlow posts a multipart body with a JSON jobInfo part and
 * an optional file part to the flow's jobs URL. It then reads the X-Job-Url header of the reply
 * and passes that URL to a JobPoller, whose outcome is relayed through a MainThreadJobCallback.
 * The two-argument constructor takes the base URL from shared preferences, and the three-argument
 * one takes it from the caller. convertOfficeToPdf wraps submitFlow with fixed parameters and maps
 * job events onto a ResultListener.
 */
package com.velralio.smartdeviceconnector.model.nsp;

import android.content.Context;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.http.HttpClient;
import com.velralio.smartdeviceconnector.model.http.HttpEntity;
import com.velralio.smartdeviceconnector.model.http.HttpHeader;
import com.velralio.smartdeviceconnector.model.http.HttpResponseHandler;
import com.velralio.smartdeviceconnector.model.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class NspClient {
    private static final String BASE_URL = "https://nsp-api.example";
    /** Preferences holding the setting that points the service at another server. */
    public static final String PREFERENCES_NAME = "NspClient";
    public static final String BASE_URL_KEY = "NspBaseUrl";
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String FLOW_NAME = "convert_office2pdf2";

    private static final String PARAMETERS_KEY = "parameters";
    private static final boolean SYNC_ENABLED = false;
    private static final int VALIDITY_SECONDS = 3600;
    private static final String CRLF = "\r\n";
    private final String clientId;
    private final String clientSecret;
    private final String baseUrl;
    /**
     * Poller of the latest job that got a job URL. The cancel action of every token stops whatever
     * poller this field holds at that moment.
     */
    private JobPoller poller;
    /**
     * Overwritten by each submitFlow; the handlers in this class use their local copy.
     */
    private MainThreadJobCallback dispatcher;

    /**
     * Reads the base URL from the app's private preferences and falls back to BASE_URL when no
     * value is stored.
     */
    public NspClient(String clientId, String clientSecret) {
        // the service's address setting, e.g. a loopback replacement
        this(MyApplication.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(BASE_URL_KEY, BASE_URL), clientId, clientSecret);
    }

    /**
     * If the map holds a parameters key, only that value is sent as parameters; otherwise the
     * whole map is sent. For example, {convert: {...}} becomes "parameters":{"convert":{...}}
     * inside jobInfo.
     */
    private String buildJobInfo(Map<String, ?> parameterMap) {
        Map<String, Object> jobInfo = new HashMap<String, Object>();
        jobInfo.put("sync", SYNC_ENABLED);
        jobInfo.put("validityPeriodSeconds", VALIDITY_SECONDS);
        jobInfo.put("secret", null);
        // A null map leaves the parameters entry out.
        if (parameterMap != null) {
            jobInfo.put(PARAMETERS_KEY, parameterMap.containsKey(PARAMETERS_KEY) ? parameterMap.get(PARAMETERS_KEY) : parameterMap);
        }
        return new JSONObject(jobInfo).toString();
    }

    private void postMultipartJob(String url, String filePath, Map<String, ?> parameterMap, HttpResponseHandler handler) {
        HttpClient httpClient = new HttpClient();
        httpClient.setBasicAuth(clientId, clientSecret);
        // A random UUID makes it unlikely that the boundary appears inside the JSON or the file
        // bytes.
        String boundary = "----WebKitFormBoundary" + UUID.randomUUID().toString();

        // Create multipart request body
        byte[] multipartContent = null;
        String contentType = "multipart/form-data; boundary=" + boundary;
        // The same multipart content type is set in the header, on the entity and in the post
        // call.
        httpClient.addHeader("Content-Type", contentType);
        httpClient.addHeader("Accept", "application/json, text/plain, */*");
        httpClient.addHeader("Accept-Encoding", "gzip, deflate");
        httpClient.addHeader("Accept-Language", "ja,en-US;q=0.8,en;q=0.6");
        httpClient.addHeader("Connection", "Keep-Alive");
        // Text goes through the PrintWriter and file bytes go straight to the stream. The writer
        // must be flushed before each raw write, or buffered text would land after the file bytes.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        PrintWriter printWriter = new PrintWriter(byteArrayOutputStream);
        try {
            // Each part is --boundary CRLF, its headers, a blank line, the content and a CRLF. The
            // body ends with --boundary-- and two CRLFs.
            printWriter.printf("--%s%s", boundary, CRLF);
            printWriter.print("Content-Disposition: form-data; name=\"jobInfo\"");
            printWriter.printf("%s%s", CRLF, CRLF);
            String jobInfo = buildJobInfo(parameterMap);
            printWriter.print(jobInfo);
            printWriter.print(CRLF);
            printWriter.flush();

            // With a null path, or a file FileUtils returns no bytes for, only the jobInfo part is
            // sent.
            if (filePath != null) {
                byte[] fileData = FileUtils.readBytes(filePath);

                // send file (if any)
                if (fileData != null) {
                    // Fills the filename and the line ending of the disposition format below.
                    Object[] params = {
                            new File(filePath).getName(), // filename
                            CRLF
                    };
                    String mimeType = FileUtils.getMimeType(filePath);
                    printWriter.printf("--%s%s", boundary, CRLF);
                    printWriter.printf("Content-Disposition: form-data; name=\"scanFile\"; filename=\"%s\"%s", params);
                    printWriter.printf("Content-Type: %s", mimeType);
                    printWriter.printf("%s%s", CRLF, CRLF);
                    printWriter.flush();

                    byteArrayOutputStream.write(fileData);
                    byteArrayOutputStream.flush();

                    printWriter.print(CRLF);
                }
            }
            printWriter.printf("--%s--", boundary);
            printWriter.printf("%s%s", CRLF, CRLF);
            printWriter.flush();

            byteArrayOutputStream.flush();
            multipartContent = byteArrayOutputStream.toByteArray();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(printWriter, byteArrayOutputStream);
        }

        HttpEntity entity = MainThread.createEntity(contentType, multipartContent);

        httpClient.post(
                null,
                url,
                entity,
                contentType,
                handler);

    }

    /**
     * Runs FLOW_NAME with a fixed set of convert parameters. Result bytes go to listener.onData,
     * every completion goes to listener.onError, and cancellation is not forwarded.
     */
    public CancelToken convertOfficeToPdf(String filePath, final ResultListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> convertParams = new HashMap<String, Object>();
        convertParams.put("combineFiles", null);
        convertParams.put("paperSize", null);
        convertParams.put("orientation", null);
        convertParams.put("encoding", null);
        convertParams.put("_clearInputFiles", true);
        convertParams.put("_skip", false);
        convertParams.put("_skipAll", false);
        convertParams.put("_save", false);
        params.put("convert", convertParams);

        return submitFlow(FLOW_NAME, filePath, params, new JobCallback() {
            @Override
            public void onData(byte[] data) {
                if (listener != null) {
                    listener.onData(data);
                }
            }

            @Override
            public void onDone(boolean jobExecuted, NspError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }

            @Override
            public void onCancel() {
                // no-op
            }
        });
    }

    /**
     * Starts a job: posts the file, reads the job URL from the response, then polls until the job
     * ends. Each call replaces the shared dispatcher and poller field, but each job's events
     * are delivered to its own callback.
     */
    public CancelToken submitFlow(String flowName, String filePath, Map<String, ?> parameters, JobCallback callback) {
        final MainThreadJobCallback dispatcher = this.dispatcher = new MainThreadJobCallback(callback);

        // Cancelling stops and clears the current poller. Before the upload returns, the token
        // only records the cancel so that the upload handlers skip reporting.
        final CancelToken token = new CancelToken(new Runnable() {
            @Override
            public void run() {
                if (poller != null) {
                    poller.cancel();
                    poller = null;
                }
            }
        });

        String url = String.format("%s/v1/io/applications/%s/flows/%s/jobs", baseUrl, APP_ID, flowName);
        postMultipartJob(url, filePath, parameters, new HttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, byte[] body, Throwable t) {
                // markCancelled claims the token. A failure after a cancel is dropped, and a
                // cancel after a failure runs no action.
                if (token.markCancelled()) {
                    dispatcher.onDone(false, NspError.fromResponse(statusCode, body));
                }
            }

            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, byte[] body) {
                // A cancel during the upload ends the job here, before any poller exists.
                if (token.isCancelled()) {
                    return;
                }
                String jobUrl = null;
                // Header names are matched case-sensitively, and if the header repeats, its last
                // value wins.
                for (HttpHeader header : headers) {
                    if (header.getName().equals("X-Job-Url")) {
                        jobUrl = header.getValue();
                    }
                }
                if (jobUrl == null) {
                    dispatcher.onDone(false, NspError.UNKNOWN_ERROR);
                    return;
                }

                // Stored in the field so that the token's cancel action can reach it.
                poller = new JobPoller(jobUrl, clientId, clientSecret);
                poller.start(new ResultListener() {
                    @Override
                    public void onData(byte[] data) {
                        dispatcher.onData(data);
                    }

                    @Override
                    public void onError(NspError nspError) {
                        // Poller errors report jobExecuted as true, while upload failures and a
                        // missing job URL report false.
                        dispatcher.onDone(true, nspError);
                    }
                });
            }
        });


        return token;
    }

    /**
     * Uses the given base URL as it is and does not read preferences.
     */
    public NspClient(String baseUrl, String clientId, String clientSecret) {
        this.baseUrl = baseUrl;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }
}
