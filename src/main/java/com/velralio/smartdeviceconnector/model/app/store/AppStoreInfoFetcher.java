/*
 * Fetches the app's latest store version over HTTP and turns the response body into an
 * AppStoreInfo. fetch cancels any task still held in the shared static runningTask, then gives a
 * new AppStoreInfoTask a StoreQuery and the caller's callback. The StoreQuery picks the URL and
 * parses the body. Because cancel marks the earlier task cancelled, a late result from a
 * superseded fetch is dropped rather than delivered.
 */
package com.velralio.smartdeviceconnector.model.app.store;

import com.velralio.smartdeviceconnector.MyApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class controls fetching application's information from the app store.
 */
public class AppStoreInfoFetcher {
    private static final String SCRIPT_URL = "https://script.google.com/macros/s/SCRIPT_DEPLOYMENT_ID/exec";
    private static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";
    /**
     * Captures three dot-separated digit groups between ### markers; for example, a body
     * containing "###1.2.3###" yields "1.2.3".
     */
    private static final String VERSION_PATTERN = "###([\\d]+\\.[\\d]+\\.[\\d]+)###";

    private static final Logger LOG = LoggerFactory.getLogger(AppStoreInfoFetcher.class);

    private static AppStoreInfoTask runningTask = null;

    /**
     * Cancels fetching latest application's information.
     */
    public static void cancel() {
        LOG.info("cancel : cancel executing task.");
        // With no task running, there is nothing to cancel.
        if (runningTask != null) {
            runningTask.cancel();
        }
        // Cleared even when nothing was running, so the field is null after every cancel call.
        runningTask = null;
    }

    /**
     * Fetches latest application's information from the app store.
     *
     * @param callback
     *            a callback to receive the result of the fetch.
     */
    public static void fetch(@Nonnull AppStoreCallback callback) {
        // The earlier task is only flagged here; its HTTP request is not stopped, but its handlers
        // return without calling back.
        if (runningTask != null) {
            cancel();
        }

        runningTask = new AppStoreInfoTask();
        runningTask.fetch(new StoreQuery() {
            @Nonnull
            @Override
            public String getUrl() {
                // Debug builds read the store details page for this app's own package name; other
                // builds read the script endpoint.
                return (MyApplication.isDebugBuild())
                        ? (PLAY_STORE_URL + MyApplication.getAppContext().getPackageName()) : SCRIPT_URL;
            }

            @Nonnull
            @Override
            public AppStoreInfo parse(@Nonnull String body) {
                Pattern pattern = Pattern.compile(VERSION_PATTERN);
                Matcher matcher = pattern.matcher(body);

                // Only the first match counts; a body with no match gives "", which the setter
                // keeps as an empty version.
                String version = matcher.find() ? matcher.group(1).trim() : "";

                AppStoreInfo info = new AppStoreInfo();
                info.setVersion(version);
                return info;
            }
        }, callback);
    }

    /**
     * Supplies the request URL and converts a non-null response body into an AppStoreInfo.
     */
    interface StoreQuery {
        @Nonnull
        String getUrl();

        @Nonnull
        AppStoreInfo parse(@Nonnull String body);
    }
}
