// Stand-in for MSAL (com.microsoft.identity), which is not served: a scope the user declined.
package com.microsoft.identity.client.exception;

public class MsalDeclinedScopeException extends MsalException {
    public MsalDeclinedScopeException(String message) {
        super("declined_scope", message);
    }
}
