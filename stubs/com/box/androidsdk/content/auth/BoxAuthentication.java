// Stand-in for the Box Android SDK (com.box.androidsdk), which is not served: sign-in callbacks.
package com.box.androidsdk.content.auth;

public class BoxAuthentication {

    public interface AuthListener {
        void onAuthCreated(BoxAuthenticationInfo info);

        void onAuthFailure(BoxAuthenticationInfo info, Exception ex);

        void onLoggedOut(BoxAuthenticationInfo info, Exception ex);

        void onRefreshed(BoxAuthenticationInfo info);
    }

    /**
     * Just the access token here; the SDK's adds refresh token and user.
     */
    public static class BoxAuthenticationInfo {
        private final String accessToken;

        public BoxAuthenticationInfo(String accessToken) {
            this.accessToken = accessToken;
        }

        public String accessToken() {
            return accessToken;
        }
    }
}
