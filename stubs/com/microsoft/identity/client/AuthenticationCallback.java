// Stand-in for MSAL (com.microsoft.identity), which is not served.
package com.microsoft.identity.client;

public interface AuthenticationCallback extends SilentAuthenticationCallback {
    void onCancel();
}
