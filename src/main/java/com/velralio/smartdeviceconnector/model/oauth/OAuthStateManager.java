/*
 * Keeps one AppAuth AuthState in memory and persists it as JSON in the WEB_SERVICE_OAUTH setting,
 * under the key of the OAuthRegion given at construction. loadAuthState reads the stored JSON, and
 * isAuthorized and getAccessToken inspect the last token response. refreshAccessToken exchanges
 * the refresh token and saves the result, and clearAuthState resets both the setting and memory. A
 * new instance starts with an empty state, so loadAuthState must run before the other methods
 * reflect saved tokens.
 */
package com.velralio.smartdeviceconnector.model.oauth;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velralio.smartdeviceconnector.model.rsi.DataCenterLocation;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.oauth.AuthorizationFragment.OAuthError;
import settings.OAuthRegion;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;
import net.openid.appauth.ClientSecretBasic;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class manages the state of an OAuth authorization cycle. More specifically this adds
 * helper methods for reading and persisting the state to/from the settings.
 */
public class OAuthStateManager {

	private static final Logger logger = LoggerFactory.getLogger(OAuthStateManager.class);

    private final OAuthRegion storage;

    private AuthState authState = new AuthState();
    private final Context context;

    public OAuthStateManager(@Nonnull Context context, @Nonnull OAuthRegion storage) {
        this.context = context;
        this.storage = storage;
    }

    /**
     * Returns null whenever isAuthorized is false; otherwise returns the state's current access
     * token.
     */
    public String getAccessToken() {

        if (!isAuthorized()) {
            return null;
        }
        return authState.getAccessToken();
    }

    /**
     * True only when a token response has been recorded and its access token is non-empty; an
     * authorization response alone is not enough.
     */
    public boolean isAuthorized() {

        if (authState == null) {
            return false;
        }
        TokenResponse response = authState.getLastTokenResponse();
        if (response == null) {
            return false;
        }
        return !TextUtils.isEmpty(response.accessToken);
    }

    public void loadAuthState() {

        SettingInterface setting = SettingFactory.createSetting(SettingType.WEB_SERVICE_OAUTH, null);
        String stateJson = (String) setting.getValue(storage.getKey());
        // A missing or empty entry, and JSON that fails to parse below, both leave a fresh empty
        // state, so isAuthorized then returns false.
        if (TextUtils.isEmpty(stateJson)) {
            authState = new AuthState();
            return;
        }
        try {
            authState = AuthState.jsonDeserialize(stateJson);
        } catch (JSONException ex) {
            authState = new AuthState();
        }
    }

    public void refreshAccessToken(@Nonnull final TokenRefreshCallback callback, @NonNull final DataCenterLocation dataCenter) {
        logger.info("Start access token refresh.");

        // The request is built from the in-memory state, so loadAuthState should first have
        // restored a state that holds a refresh token.
        TokenRequest request = authState.createTokenRefreshRequest();
        // The data center's client key serves as the client secret for Basic authentication.
        ClientSecretBasic clientAuth = new ClientSecretBasic(dataCenter.getClientKey());
        AuthorizationService client = new AuthorizationService(context);
        client.performTokenRequest(request, clientAuth, new AuthorizationService.TokenResponseCallback() {

            @Override
            public void onTokenRequestCompleted(@Nullable TokenResponse response, @Nullable AuthorizationException ex) {

                // On success the new tokens are merged, persisted and passed to the callback. A
                // failure keeps the old state and maps the exception with
                // AuthorizationFragment.toOAuthError.
                if (response != null) {
                    // good access token
                	logger.info("Success to refresh access token.");
                    authState.update(response, ex);
                    saveAuthState(authState);
                    callback.onAccessTokenRefreshed(authState.getAccessToken());
                } else {
                    // access token refresh failed
                	logger.error("Failed to refresh access token.", ex);
                    callback.onRefreshFailed(AuthorizationFragment.toOAuthError(ex));
                }
            }
        });
    }

    public void clearAuthState() {

        SettingInterface setting = SettingFactory.createSetting(SettingType.WEB_SERVICE_OAUTH, null);
        // Writes the region's own getValue() under its key instead of removing the entry, then
        // drops the in-memory state.
        setting.setValue(storage.getKey(), storage.getValue());
        authState = new AuthState();
    }

    /**
     * Package-private so that AuthorizationFragment can persist a newly obtained state; it
     * replaces the in-memory state as well as the stored JSON.
     */
    void saveAuthState(AuthState authState) {
        this.authState = authState;
        String stateJson = authState.jsonSerializeString();
        
        SettingInterface setting = SettingFactory.createSetting(SettingType.WEB_SERVICE_OAUTH, null);
        setting.setValue(storage.getKey(), stateJson);
    }

    public interface TokenRefreshCallback {
        void onRefreshFailed(@Nonnull OAuthError error);
        void onAccessTokenRefreshed(String accessToken);
    }
}
