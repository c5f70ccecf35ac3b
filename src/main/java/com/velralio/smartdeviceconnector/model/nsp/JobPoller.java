/*
 * Polls a job URL with basic auth until the status settles, then fetches the job URL plus /result
 * and reports at most one outcome. start marks the poller running and sends the first status
 * request. An accepted or processing status schedules another poll after a one-second sleep on a
 * fresh single-thread executor, completed starts the result fetch, and any other status or failed
 * request becomes an error. notifyData and notifyError both go through detachListener, so the
 * first outcome or a cancel clears the listener and later outcomes are dropped.
 */
package com.velralio.smartdeviceconnector.model.nsp;

import com.velralio.smartdeviceconnector.model.http.HttpClient;
import com.velralio.smartdeviceconnector.model.http.HttpHeader;
import com.velralio.smartdeviceconnector.model.http.HttpResponseHandler;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

class JobPoller {
    private final String jobUrl;
    private final String clientId;
    private final String clientSecret;
    /**
     * True from start until the first outcome or cancel; it is read and written only under this
     * object's lock.
     */
    private boolean started;
    private MainThreadResultListener listener;
    private static final int POLL_INTERVAL_MS = 1000;
    /**
     * Length of the window after start during which a 404 from the status URL is polled again
     * instead of reported.
     */
    private static final int GRACE_MS = 3000;
    private Date startTime;

    public JobPoller(String jobUrl, String clientId, String clientSecret) {
        this.jobUrl = jobUrl;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    private void notifyError(NspError error) {
        // The listener is read before detaching, because detachListener nulls the field.
        MainThreadResultListener delegate = listener;
        // use detachListener to ensure only one of onData or onError will be executed.
        if (!detachListener()) {
            return;
        }
        if (delegate != null) {
            delegate.onError(error);
        }
    }

    private void notifyData(byte[] data) {
        MainThreadResultListener delegate = listener;
        // use detachListener to ensure only one of onData or onError will be executed.
        if (!detachListener()) {
            return;
        }
        if (delegate != null) {
            delegate.onData(data);
        }
    }

    private boolean isRecentNotFound(int responseCode) {
        Date now = new Date();
        // For example, a 404 arriving 2500 ms after start is retried, while one at 3500 ms, or a
        // 500 at any time, is reported.
        return now.getTime() - startTime.getTime() <= GRACE_MS && responseCode == 404;
    }

    private void scheduleRepoll() {
        // Each repoll gets its own executor. Calling shutdown right after execute still lets the
        // queued task run, and the thread ends once that task finishes.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(POLL_INTERVAL_MS);
                } catch (InterruptedException ignored) {

                }
                pollStatus();
            }
        });
        executor.shutdown();
    }

    private void fetchResult() {
        HttpClient httpClient = new HttpClient();
        httpClient.setBasicAuth(clientId, clientSecret);

        final String url = String.format("%s/result", jobUrl);
        httpClient.get(url, new HttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, byte[] body, Throwable t) {
                notifyError(NspError.fromResponse(statusCode, body));
            }

            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, byte[] body) {
                notifyData(body);
            }
        });
    }

    /**
     * Returns true only for the first caller after start, which then owns delivery of the outcome.
     * cancel calls this so that later notifications become no-ops.
     */
    private synchronized boolean detachListener() {
        if (!started) {
            return false;
        }
        started = false;
        listener = null;
        return true;
    }

    private void pollStatus() {
        HttpClient httpClient = new HttpClient();
        httpClient.setBasicAuth(clientId, clientSecret);

        httpClient.get(jobUrl, new HttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, byte[] body, Throwable t) {
                // A 404 soon after submission is polled again rather than ending the job.
                if (isRecentNotFound(statusCode)) {
                    scheduleRepoll();
                    return;
                }
                notifyError(NspError.fromResponse(statusCode, body));
            }

            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, byte[] body) {
                // The body is decoded with the platform default charset, and a body that does not
                // parse to an object ends the job with UNKNOWN_ERROR.
                JSONObject responseBody = JsonUtils.parseObject(new String(body));
                if (responseBody == null) {
                    notifyError(NspError.UNKNOWN_ERROR);
                    return;
                }

                String status = null;
                try {
                    status = responseBody.getString("status");
                } catch (JSONException e) {
                    notifyError(NspError.UNKNOWN_ERROR);
                }

                if (status == null) {
                    notifyError(NspError.UNKNOWN_ERROR);
                    return;
                }


                // accepted and processing keep polling, completed fetches the result, and any
                // other status ends the job with UNKNOWN_ERROR.
                switch (status) {
                    case "accepted":
                    case "processing":
                        scheduleRepoll();
                        break;
                    case "completed":
                        fetchResult();
                        break;
                    default:
                        notifyError(NspError.UNKNOWN_ERROR);
                }
            }
        });
    }

    public void cancel() {
        detachListener();
    }

    /**
     * Only the first call starts polling, because the check and set of started share the lock. A
     * null listener becomes a no-op inside MainThreadResultListener.
     */
    public void start(ResultListener listener) {
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
        }
        this.startTime = new Date();
        this.listener = new MainThreadResultListener(listener);
        pollStatus();
    }
}
