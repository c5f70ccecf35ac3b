/*
 * Opens connections through the single shared factory instance and accepts only URIs whose scheme
 * is exactly "https". Each connection gets a fixed connect timeout and read timeout and has
 * redirect following turned off. It is returned before any request is sent.
 */
package net.openid.appauth.connectivity;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import net.openid.appauth.Preconditions;

/**
 * A {@link UrlConnectionFactory} which supports HTTPS connections only, with configured
 * timeouts.
 */
public final class DefaultUrlConnectionFactory implements UrlConnectionFactory {

    private static final String SCHEME = "https";
    public static final DefaultUrlConnectionFactory INSTANCE =
            new DefaultUrlConnectionFactory();

    /**
     * 15 seconds becomes 15000 ms; the int cast fits the int parameter of setConnectTimeout.
     */
    private static final int CONNECT_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(15);
    private static final int READ_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(10);

    /**
     * With a private constructor, INSTANCE is the only object of this class.
     */
    private DefaultUrlConnectionFactory() {}

    @NonNull
    @Override
    public HttpURLConnection openConnection(@NonNull Uri url) throws IOException {
        Preconditions.checkNotNull(url, "url must not be null");
        // The match is case-sensitive, so "HTTPS" fails, and so does a null scheme from a relative
        // Uri.
        Preconditions.checkArgument(SCHEME.equals(url.getScheme()), "only https connections are permitted");
        HttpURLConnection connection = (HttpURLConnection) (new URL(url.toString())
                .openConnection());
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        // explicitly disable redirects
        connection.setInstanceFollowRedirects(false);
        return connection;
    }

}
