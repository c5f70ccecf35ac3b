package com.velralio.smartdeviceconnector.model.app.store;

import javax.annotation.Nullable;

/**
 * This interface notifies the result of fetching application's information.
 */
interface AppStoreCallback {

    /**
     * Notifies the result of fetching application's information.<br>
     * Null will be notified if fetching application's information is failed.
     *
     * @param info
     *            the application's information in the store.
     */
    void onResult(@Nullable AppStoreInfo info);
}
