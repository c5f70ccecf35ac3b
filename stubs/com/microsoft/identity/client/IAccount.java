// Stand-in for MSAL (com.microsoft.identity), which is not served: a signed-in account.
package com.microsoft.identity.client;

public interface IAccount {
    String getUsername();

    String getAuthority();
}
