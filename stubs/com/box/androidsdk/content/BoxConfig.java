// Stand-in for the Box Android SDK (com.box.androidsdk), which is not served: its configuration.
package com.box.androidsdk.content;

public class BoxConfig {
    public static String CLIENT_ID = "";
    public static String CLIENT_SECRET = "";
    /** Base URL of the Box API 2.0; a test or run points it at a loopback replacement. */
    public static String API_URL = System.getProperty("standin.box.api", "https://api.box.com/2.0");
    /** Base URL of the upload API. */
    public static String UPLOAD_URL = System.getProperty("standin.box.upload", "https://upload.box.com/api/2.0");
}
