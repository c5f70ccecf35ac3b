// Stand-in for the Dropbox SDK's sign-in screen (com.dropbox.core.android.AuthActivity): it signs in at once with the token of the setting standin.dropbox.token (empty: the user cancels).
package com.dropbox.core.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AuthActivity extends Activity {

    public static final String EXTRA_CONSUMER_KEY = "CONSUMER_KEY";
    public static final String EXTRA_ACCESS_TOKEN = "ACCESS_TOKEN";
    /** The token that the sign-in hands out; a test or run points it at its Dropbox replacement's. */
    public static final String TOKEN_PROPERTY = "standin.dropbox.token";

    /** The result of the last sign-in, as the SDK keeps it for the app to read. */
    public static Intent result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        result = new Intent().putExtra(EXTRA_ACCESS_TOKEN, System.getProperty(TOKEN_PROPERTY, "standin-dropbox-token"));
        finish();
    }
}
