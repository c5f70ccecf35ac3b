// Stand-in for MSAL (com.microsoft.identity), which is not served: the token of a sign-in.
package com.microsoft.identity.client;

public interface IAuthenticationResult {
    IAccount getAccount();

    String getAccessToken();
}
