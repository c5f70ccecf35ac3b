package com.velralio.smartdeviceconnector.model.util;

import android.net.Uri;

/**
 * Builds the web address of a device from its host (an IP address or a host name), port and
 * scheme, for example http://192.0.2.10:80 for the device's web page.
 */
public final class HostUriFactory {

    private HostUriFactory() {
    }

    /** scheme://host:port */
    public static Uri buildUri(String host, String port, String scheme) {
        return new Uri.Builder().scheme(scheme).encodedAuthority(host + ":" + port).build();
    }

    /** Another name of {@link #buildUri(String, String, String)}. */
    public static Uri create(String host, String port, String scheme) {
        return buildUri(host, port, scheme);
    }
}
