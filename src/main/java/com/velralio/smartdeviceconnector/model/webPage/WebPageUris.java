/*
 * Starts a one-request server under a random UUID path and returns its URI, or null if binding
 * failed.
 */
package com.velralio.smartdeviceconnector.model.webPage;

import android.net.Uri;

import java.util.UUID;

public final class WebPageUris {

    private WebPageUris(){}

    public static Uri serveContent(HtmlContentSource htmlContentSource) {
        String path = "/" + UUID.randomUUID().toString();
        WebPageServer server = new WebPageServer(path, htmlContentSource);
        server.start();
        return server.getUri();
    }
}
