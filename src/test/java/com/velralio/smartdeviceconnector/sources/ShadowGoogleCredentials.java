/*
 * Replaces the platform credential manager under Robolectric from API 34 on, so that clearing
 * credential state always succeeds and any credential request always gets back a Google ID token
 * credential. Both methods ignore the request and the cancellation signal, and both answer through
 * the caller's executor, not inline. The token's payload carries an email claim read from the
 * system property standin.google.account, so a test can pick the signed-in account by setting that
 * property before sign-in starts.
 */
package com.velralio.smartdeviceconnector.sources;

import android.content.Context;
import android.credentials.ClearCredentialStateException;
import android.credentials.ClearCredentialStateRequest;
import android.credentials.Credential;
import android.credentials.CredentialManager;
import android.credentials.GetCredentialException;
import android.credentials.GetCredentialRequest;
import android.credentials.GetCredentialResponse;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's Google account as the credential manager offers it: signing in with
 * Google hands the app an ID token of the account {@code standin.google.account}.
 */
@Implements(value = CredentialManager.class, minSdk = 34)
public class ShadowGoogleCredentials {

    @Implementation
    protected void clearCredentialState(ClearCredentialStateRequest request, CancellationSignal cancel, Executor executor,
            OutcomeReceiver<Void, ClearCredentialStateException> callback) {
        // Success carries a null result; nothing is stored, so clearing has no effect on later
        // getCredential calls.
        executor.execute(() -> callback.onResult(null));
    }

    @Implementation
    protected void getCredential(Context context, GetCredentialRequest request, CancellationSignal cancel, Executor executor,
            OutcomeReceiver<GetCredentialResponse, GetCredentialException> callback) {
        // Read on each call, so a property set between sign-ins changes the next token.
        String account = System.getProperty("standin.google.account", "user@example.com");
        String claims = "{\"email\":\"" + account + "\"}";
        // URL_SAFE with NO_PADDING and NO_WRAP gives segments without '=' or line breaks, the form
        // each dot-separated part of a JWT takes.
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        Bundle data = new Bundle();
        data.putString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID", account);
        data.putString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN",
                Base64.encodeToString("{}".getBytes(StandardCharsets.UTF_8), flags) + "."
                        + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), flags) + ".sig");
        // The type and bundle keys are those of a Google ID token credential, so code that parses
        // such a credential finds the ID and token here.
        Credential credential = new Credential(
                "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL", data);
        executor.execute(() -> callback.onResult(new GetCredentialResponse(credential)));
    }
}
