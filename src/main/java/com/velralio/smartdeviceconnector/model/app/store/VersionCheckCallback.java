package com.velralio.smartdeviceconnector.model.app.store;

import javax.annotation.Nonnull;

/**
 * This interface notifies the result of fetching application's version.
 */
public interface VersionCheckCallback {

    /**
     * Notifies the result of fetching application's version.<br>
     *
     * @param version
     *            the application's version in the store.
     */
    void onLatestVersion(@Nonnull String version);

    /**
     * Notifies the result that fetching application's version is failed.<br>
     */
    void onFailure();
}
