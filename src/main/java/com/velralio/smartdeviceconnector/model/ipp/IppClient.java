package com.velralio.smartdeviceconnector.model.ipp;

import com.velralio.smartdeviceconnector.model.util.BinaryUtil;

import java.io.InputStream;
import java.net.URL;

/**
 * IPP Client.
 */
public class IppClient {
    private static byte majorVersion = 1;
    private static byte minorVersion = 0;
    private final IppHttpClient client = new IppHttpClient();
    /**
     * One builder per client, changed on every print. The request id is drawn once in its
     * constructor, so every request from this client carries the same id, and overlapping prints
     * overwrite each other's fields.
     */
    private final IppRequestBody.RequestBuilder requestBuilder = new IppRequestBody.RequestBuilder(majorVersion, minorVersion, OperationCode.PRINT_JOB)
            .setCharset(("utf-8"))
            .setNaturalLanguage("en-us")
            .setJobName("job-name");

    /**
     * Sends Print-Job only after a successful Validate-Job from a fresh IppJobValidator. Credentials
     * with a non-empty username and a callback are required; url and content are not checked here.
     */
    public void print(final URL url, final InputStream content, final Credentials credentials, final String jobName, final IppCallback callback) {
        BinaryUtil.checkNotNull(credentials);
        BinaryUtil.checkNotEmpty(credentials.getUsername());
        BinaryUtil.checkNotNull(callback);

        IppJobValidator jobValidator = new IppJobValidator();
        jobValidator.validateJob(url, credentials, new IppCallback() {
            @Override
            public void onResponse(final IppResponse response, final Credentials updatedCredentials) {
                // reuse the authenticate header obtained while validating the job
                Credentials updatedCredentialsCopy = new Credentials(credentials.getUsername(), credentials.getPassword(), updatedCredentials.getAuthenticateHeader());

                requestBuilder.setRequestingUserName(updatedCredentialsCopy.getUsername());
                requestBuilder.setPrinterUri(BinaryUtil.toUriString(url));
                requestBuilder.setContent(content);
                requestBuilder.setJobName(jobName);

                client.sendRequest(url, requestBuilder.build(), updatedCredentialsCopy, callback);
            }

            @Override
            public void onFailure(final ErrorCategory errorCategory, final Credentials updatedCredentials) {
                // Passes on the caller's credentials with the authenticate header validation produced.
                Credentials updatedCredentialsCopy = updatedCredentials == null ? null
                        : new Credentials(credentials.getUsername(), credentials.getPassword(), updatedCredentials.getAuthenticateHeader());
                callback.onFailure(errorCategory, updatedCredentialsCopy);
            }
        });
    }
}
