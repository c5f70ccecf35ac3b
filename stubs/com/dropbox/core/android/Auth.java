// Stand-in for the Dropbox SDK's Android sign-in (com.dropbox.core.android.Auth), whose sign-in page on dropbox.com can't be reached from here: its sign-in screen hands the app a token.
package com.dropbox.core.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.oauth.DbxCredential;

import java.util.Collection;

public class Auth {

    /** Starts the sign-in screen; its result is read by {@link #getDbxCredential()} when the app resumes. */
    public static void startOAuth2PKCE(Context context, String appKey, DbxRequestConfig config, Collection<String> scopes) {
        AuthActivity.result = null;
        Intent intent = new Intent(context, AuthActivity.class).putExtra(AuthActivity.EXTRA_CONSUMER_KEY, appKey);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The credential of the last sign-in, or null when none was finished (or it was cancelled). */
    public static DbxCredential getDbxCredential() {
        Intent result = AuthActivity.result;
        String token = result == null ? null : result.getStringExtra(AuthActivity.EXTRA_ACCESS_TOKEN);
        return token == null || token.isEmpty() ? null : new DbxCredential(token);
    }
}
