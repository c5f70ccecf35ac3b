package com.velralio.smartdeviceconnector.model.app.store;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This class indicates Application's information in the app store.
 */
public class AppStoreInfo {
    /**
     * The version of the app in the store.
     */
    private String version = "";

    /**
     * Obtains the version of the app in the store.
     *
     * @return the version of the app in the store.
     */
    @Nonnull
    public String getVersion() {
        return version;
    }

    /**
     * Sets the version of the app in the store.<br>
     * The value will be empty string if given value is null.
     *
     * @param version
     *            the version of the app in the store.
     */
    void setVersion(@Nullable String version) {
        // Null is replaced by an empty string so that getVersion can keep its non-null contract;
        // callers then treat an empty version as a failed fetch.
        this.version = (version == null) ? "" : version;
    }
}
