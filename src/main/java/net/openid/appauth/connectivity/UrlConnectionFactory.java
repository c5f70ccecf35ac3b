package net.openid.appauth.connectivity;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Lets callers choose how HTTP connections are opened, for example to set timeouts or swap in
 * another implementation.
 */
public interface UrlConnectionFactory {

    /**
     * Creates a connection to the specified URL.
     */
    @NonNull
    HttpURLConnection openConnection(@NonNull Uri url) throws IOException;

}
