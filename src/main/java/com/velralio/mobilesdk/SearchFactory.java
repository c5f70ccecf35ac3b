/*
 * Builds a SearchHandler that scans in low-latency mode and passes its internal search events to a
 * public callback. Each SearchEvent is turned into the SearchEventKind constant with the same
 * name, which keeps the internal enum out of the public API.
 */
package com.velralio.mobilesdk;

import android.content.Context;

public final class SearchFactory {

    private SearchFactory() {
    }

    public enum SearchEventKind {
        STARTED_BLE_CONNECTION,
        STARTED_DEVICE_INFO_GETTING
    }

    /**
     * The callback to be implemented to receive the events of the search.
     */
    public interface SearchCallback {
        void onEvent(SearchEventKind event);
    }

    public static SearchHandler createSearchHandler(Context context,
                                                    boolean useWifiDirect,
                                                    final SearchCallback callback) {

        SearchHandler handler = new SearchHandler(context, useWifiDirect, BaseBleScanner.ScanMode.LOW_LATENCY);

        handler.addStateListener(new SearchHandler.SearchListener() {
            @Override
            public void onEvent(SearchHandler.SearchEvent event) {
                // valueOf works only while both enums keep identical constant names; a constant
                // added to SearchEvent alone would make this throw IllegalArgumentException.
                SearchFactory.SearchEventKind kind = SearchEventKind.valueOf(event.name());
                callback.onEvent(kind);
            }
        });

        return handler;
    }

}
