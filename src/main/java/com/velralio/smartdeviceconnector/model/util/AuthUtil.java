package com.velralio.smartdeviceconnector.model.util;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google OAuth helpers shared by the mail and storage models: access tokens for an account and the
 * account name carried in a Google ID token.
 */
public final class AuthUtil {

    private AuthUtil() {
    }

    /**
     * An OAuth2 access token for the account with the given scopes.
     */
    public static String getToken(Context context, String accountName, Collection<String> scopes)
            throws IOException, GoogleAuthException {
        // The scope string is "oauth2:" followed by the scopes joined by spaces, e.g. "oauth2:a b"
        // for scopes a and b.
        return GoogleAuthUtil.getToken(context, accountName, "oauth2:" + android.text.TextUtils.join(" ", scopes));
    }

    /**
     * Same token as getToken.
     */
    public static String getAccessToken(Context context, String accountName, Collection<String> scopes)
            throws IOException, GoogleAuthException {
        return getToken(context, accountName, scopes);
    }

    /**
     * The e-mail address in the payload of a Google ID token (a JWT), or null when it has none.
     */
    public static String extractAccountName(String idToken) {
        if (idToken == null) {
            return null;
        }
        // A JWT is header.payload.signature; only the payload, the second part, is read. A token
        // with no dot gives null.
        String[] parts = idToken.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            // The payload is base64url without padding; bad base64 throws
            // IllegalArgumentException, which gives null below.
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            JSONObject claims = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            return claims.has("email") ? claims.getString("email") : null;
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }
}
