/*
 * Runs one asynchronous GET against the query's URL with a 5000 ms timeout and reports the outcome
 * to an AppStoreCallback. A successful response with a body is decoded and parsed by the
 * StoreQuery. A missing body or any failure is reported as null. Both handlers first check the
 * cancelled flag, so after cancel any later result is only logged.
 */
package com.velralio.smartdeviceconnector.model.app.store;

import javax.annotation.Nonnull;

import com.velralio.smartdeviceconnector.model.app.store.AppStoreInfoFetcher.StoreQuery;
import com.velralio.smartdeviceconnector.model.http.HttpClient;
import com.velralio.smartdeviceconnector.model.http.HttpHeader;
import com.velralio.smartdeviceconnector.model.http.HttpResponseHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class fetches application's information from the app store.
 */
class AppStoreInfoTask {
    private static final int TIMEOUT_MILLIS = 5000;

    private static final Logger LOG = LoggerFactory.getLogger(AppStoreInfoTask.class);

    /**
     * Once set, the flag is never reset, so a cancelled task stays silent for the rest of its
     * life.
     */
    private boolean cancelled = false;

    public AppStoreInfoTask() {
    }

    /**
     * Cancels fetching latest application's information.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Fetches latest application's information from the app store.
     *
     * @param callback
     *            a callback to receive the result of the fetch.
     */
    public void fetch(@Nonnull final StoreQuery query, @Nonnull final AppStoreCallback callback) {
        LOG.info("start : GET AppStoreInfo from url : " + query.getUrl());
        HttpClient client = new HttpClient();
        client.setTimeoutMillis(TIMEOUT_MILLIS);
        client.initialize();
        client.get(query.getUrl(), new HttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, byte[] body) {
                LOG.info("onSuccess : " + statusCode);
                if (cancelled) {
                    LOG.info("onSuccess : called after cancelled.");
                    return;
                }

                // A success with no body is reported the same way as a failure.
                if (body == null) {
                    callback.onResult(null);
                    return;
                }

                // Decodes with the platform default charset before parsing.
                AppStoreInfo info = query.parse(new String(body));

                callback.onResult(info);
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, byte[] body, Throwable error) {
                LOG.info("onFailure : statusCode : " + statusCode);
                LOG.info("onFailure : errorMessage : " + (error != null ? error.getMessage() : "no message"));
                if (cancelled) {
                    LOG.info("onFailure : called after cancelled.");
                    return;
                }

                // Status code and error are only logged; the callback gets null whatever the
                // cause.
                callback.onResult(null);
            }
        });
    }
}
