/*
 * Runs one IPP 1.0 Validate-Job exchange over IppHttpClient and reports a single outcome to the
 * caller's callback. validateJob stores the target, credentials and callback in fields and starts
 * the first attempt. sendRequest fills the shared request builder and sends the request.
 * authCallback receives every answer and either starts the one retry or forwards the result. The
 * builder is reused, so each send overwrites its user name and printer URI.
 */
package com.velralio.smartdeviceconnector.model.ipp;

import com.velralio.smartdeviceconnector.model.util.BinaryUtil;

import java.net.URL;

/**
 * Sends Validate-Job anonymously first, then retries once with the given credentials if the
 * printer answers not-authenticated. The state of one validation lives in fields, so only one may
 * run per instance at a time.
 */
public class IppJobValidator {
    private static byte majorVersion = 1;
    private static byte minorVersion = 0;
    private final IppHttpClient client = new IppHttpClient();
    /**
     * Charset and natural language are set once here; only the user name and printer URI change
     * from one request to the next.
     */
    private final IppRequestBody.RequestBuilder requestBuilder = new IppRequestBody.RequestBuilder(majorVersion, minorVersion, OperationCode.VALIDATE_JOB)
            .setCharset(("utf-8"))
            .setNaturalLanguage("en-us");
    private URL uri;
    private Credentials credentials;
    private IppCallback callback;
    private String realm;
    private boolean retryWithRealm;
    // the first request goes out anonymously; on NOT_AUTHENTICATED it is retried once with the given credentials
    private IppCallback authCallback = new IppCallback() {
        @Override
        public void onFailure(final ErrorCategory errorCategory, final Credentials updatedCredentials) {
            // retryWithRealm allows a single retry. With null credentials the not-authenticated
            // failure goes straight to the caller.
            if (retryWithRealm && credentials != null && errorCategory == ErrorCategory.NOT_AUTHENTICATED) {
                // The authenticate header from the failed anonymous attempt is kept and used for
                // the retry.
                realm = updatedCredentials.getAuthenticateHeader();
                Credentials attempt = new Credentials(credentials.getUsername(), credentials.getPassword(), realm);
                // The flag is cleared before the resend, so a second NOT_AUTHENTICATED answer
                // reaches the caller instead of looping.
                retryWithRealm = false;
                sendRequest(uri, attempt, authCallback);
            } else {
                // Errors other than NOT_AUTHENTICATED, and the second failure after a retry, are
                // forwarded unchanged.
                callback.onFailure(errorCategory, updatedCredentials);
            }
        }

        @Override
        public void onResponse(final IppResponse response, final Credentials updatedCredentials) {
            // If the successful response has no authenticate header, the one from the challenge is
            // put back, so the caller can reuse it; IppClient passes it into Print-Job.
            Credentials response_ = realm != null && updatedCredentials.getAuthenticateHeader() == null
                    ? new Credentials(updatedCredentials.getUsername(), updatedCredentials.getPassword(), realm) : updatedCredentials;
            callback.onResponse(response, response_);
        }
    };

    private void sendRequest(final URL uri, final Credentials credentials, final IppCallback callback) {
        // Null credentials mean the anonymous attempt, sent as user "anonymous" with no password.
        Credentials credentials_ = credentials != null ? credentials : new Credentials("anonymous", null);

        requestBuilder.setRequestingUserName(credentials_.getUsername());
        // The printer URI attribute is built from the same URL the request is sent to.
        requestBuilder.setPrinterUri(BinaryUtil.toUriString(uri));

        client.sendRequest(uri, requestBuilder.build(), credentials_, callback);
    }

    /**
     * Resets realm and the retry flag, so an instance can start a new validation once the last one
     * has finished. credentials may be null.
     */
    public void validateJob(final URL uri, final Credentials credentials, final IppCallback callback) {
        // A null callback is rejected up front, since every path ends by calling it.
        BinaryUtil.checkNotNull(callback);
        this.uri = uri;
        this.credentials = credentials;
        this.callback = callback;
        this.realm = null;
        retryWithRealm = true;
        // The first attempt is anonymous even when credentials are given; they are used only after
        // a challenge.
        sendRequest(uri, null, authCallback);
    }
}
