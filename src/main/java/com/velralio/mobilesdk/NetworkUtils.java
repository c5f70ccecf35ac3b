/*
 * Static URL helpers: one builds an http URL from the device's current Wi-Fi IPv4 address, and the
 * others parse a URL string and extract its host, returning null on malformed input.
 */
package com.velralio.mobilesdk;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.MalformedURLException;
import java.net.URL;

final class NetworkUtils {

    private NetworkUtils() { }

    static String buildUrl(Context context, int port, String path) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        //noinspection deprecation
        int ipAddress = wifiInfo.getIpAddress();
        // The lowest byte becomes the first octet, so 0x0A00A8C0 gives 192.168.0.10. Because >>
        // binds tighter than &, each shift happens before the mask, and the mask drops sign
        // extension.
        String ipInString = (ipAddress & 0xff) + "." + (ipAddress >> 8 & 0xff) + "."
                + (ipAddress >> 16 & 0xff) + "." + (ipAddress >> 24 & 0xff);
        // path is appended as given, so it must begin with a slash.
        return "http://" + ipInString + ":" + port + path;
    }

    static URL createUrl(String url) {
        URL resultURL = null;
        try {
            resultURL = new URL(url);
        } catch (MalformedURLException e) {
            Logger.warnWithThrowable("createUrl", "catch MalformedURLException", e);
        }
        return resultURL;
    }

    static String getHost(String url) {
        URL parsed = createUrl(url);
        return parsed != null ? parsed.getHost() : null;
    }
}
