package com.velralio.mobilesdk;

/**
 * This is interface for device discovery operation.
 */
public interface DeviceDiscovery {

    /**
     * Start device discovery with the listener.
     *
     * @param searchListener listener for callback the results of device discovery.
     * @return true if device discovery has started, false otherwise.
     * @throws IllegalArgumentException if a parameter is invalid.
     */
    boolean startSearch(final SearchListener searchListener) throws IllegalArgumentException;

    /**
     * Stop device discovery operation.
     */
    void stopSearch();

    /**
     * This is listener interface for device discovery search callback.
     */
    interface SearchListener {
        /**
         * Callback for search error.
         *
         * @param errorCode error code
         */
        void onSearchError(final SearchErrorCode errorCode);

        /**
         * Callback for end of search.
         */
        void onSearchEnded();
    }

    /**
     * Error codes for search callback.
     *
     * @see SearchListener#onSearchError(SearchErrorCode)
     */
    enum SearchErrorCode {
        /** mobile does not support */
        UNSUPPORTED_MOBILE,
        /** invalid mobile setting */
        INVALID_MOBILE_SETTING,
        /** device does not support */
        UNSUPPORTED_DEVICE,
        /** invalid device setting */
        INVALID_DEVICE_SETTING,
        /** unknown error */
        UNKNOWN,
    }
}
