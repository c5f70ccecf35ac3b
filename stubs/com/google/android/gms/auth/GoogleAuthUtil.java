// Stand-in for Google Play services' sign-in (GoogleAuthUtil): hands out a token for the account, no Google service is reached.
package com.google.android.gms.auth;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class GoogleAuthUtil {

    private static final Set<String> INVALIDATED = ConcurrentHashMap.newKeySet();

    private GoogleAuthUtil() {
    }

    /**
     * The token that the loopback services of this build accept: the account name and the scope.
     */
    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null || accountName.isEmpty()) {
            throw new GoogleAuthException("No account");
        }
        return "standin." + accountName;
    }

    /**
     * Unlike Play services, getToken keeps returning this same token.
     */
    public static void invalidateToken(Context context, String token) {
        if (token != null) {
            INVALIDATED.add(token);
        }
    }
}
