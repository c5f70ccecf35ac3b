// Stand-in for Google Play services' authorization result, which is not served.
package com.google.android.gms.auth.api.identity;

import java.util.List;

public final class AuthorizationResult {
    private final String accessToken;
    private final List<String> grantedScopes;

    AuthorizationResult(String accessToken, List<String> grantedScopes) {
        this.accessToken = accessToken;
        this.grantedScopes = grantedScopes;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public List<String> getGrantedScopes() {
        return grantedScopes;
    }
}
