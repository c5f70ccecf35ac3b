// Stand-in for the Box Android SDK's sign-in (com.box.androidsdk), which is not served: authenticate() hands out a token at once; no Box service is reached.
package com.box.androidsdk.content.models;

import android.content.Context;

import com.box.androidsdk.content.auth.BoxAuthentication;

public class BoxSession {
    private BoxAuthentication.AuthListener listener;
    private String accessToken;

    public BoxSession(Context context) {
    }

    public void setSessionAuthListener(BoxAuthentication.AuthListener listener) {
        this.listener = listener;
    }

    public void authenticate() {
        accessToken = System.getProperty("standin.box.token", "standin-box-token");
        if (listener != null) {
            listener.onAuthCreated(new BoxAuthentication.BoxAuthenticationInfo(accessToken));
        }
    }

    public void logout() {
        BoxAuthentication.BoxAuthenticationInfo info = new BoxAuthentication.BoxAuthenticationInfo(accessToken);
        accessToken = null;
        if (listener != null) {
            listener.onLoggedOut(info, null);
        }
    }

    public String getAccessToken() {
        return accessToken;
    }
}
