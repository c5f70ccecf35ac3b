/*
 * Runs the OAuth authorization-code flow for a fragment using AppAuth. startAuthorization stores
 * the endpoints, client credentials, callback and storage region in fields, then launches the
 * browser authorization request through the host activity. The result comes back through
 * onActivityResult, which builds a new AuthState from the authorization response and calls
 * requestAccessToken to exchange the code for tokens. On success the state is saved through
 * OAuthStateManager and the callback's onAuthorized runs, while each failure is mapped by
 * toOAuthError and reported to onAuthorizationFailed. A subclass must call startAuthorization
 * before any result can be handled, since the later steps read the fields it sets.
 */
package com.velralio.smartdeviceconnector.model.oauth;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.velralio.smartdeviceconnector.ByteUtils;
import settings.OAuthRegion;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;
import net.openid.appauth.ClientSecretBasic;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AuthorizationFragment extends Fragment {

	private static final Logger logger = LoggerFactory.getLogger(AuthorizationFragment.class);

	private String authorizationEndpoint = ""; //< 認証エンドポイント

	private String tokenEndpoint = "";         //< トークンエンドポイント

	private String redirectUri = ""; //< Web連携の許可後、リダイレクトするアドレス

	private String clientId = ""; //< クライアントID

	private String clientSecret = "";

    private AuthorizationCallback callback;

    private OAuthRegion storage;

    public enum OAuthError {
    	WEB_SERVICE_OAUTH_ERROR_CANCEL,
    	WEB_SERVICE_OAUTH_ERROR_NETWORK,
    	WEB_SERVICE_OAUTH_ERROR_AUTHORIZATION,
    	WEB_SERVICE_OAUTH_ERROR_SERVER,
    	WEB_SERVICE_OAUTH_ERROR_OTHER,
    }

    public static final int REQUEST_CODE_AUTHORIZATION = 103;

    /**
     * Created fresh in onActivityResult for each successful authorization response;
     * requestAccessToken needs it non-null to read the PKCE code verifier of that request.
     */
    private AuthState authState;

    /**
     * Maps an AppAuth exception to OAuthError, and returns OTHER for null, for unlisted exception
     * types and for general errors with other codes. Types 1 and 2 become AUTHORIZATION. Type 0 is
     * the general type and is split by code, so a general error whose code equals NETWORK_ERROR's
     * code yields NETWORK. OAuthStateManager also uses this for refresh failures.
     */
    static OAuthError toOAuthError(AuthorizationException ex) {

        OAuthError error = OAuthError.WEB_SERVICE_OAUTH_ERROR_OTHER;
        if (ex != null) {
        	switch (ex.type) {
        		case 1:   // 許可サーバエラー
        		case 2: {
		        	error = OAuthError.WEB_SERVICE_OAUTH_ERROR_AUTHORIZATION;
		        	break;
        		}
        		case 0: {  // よくあるエラー
		        	if (ex.code == AuthorizationException.GeneralErrors.NETWORK_ERROR.code) {
		        		// 通信エラー
		        		error = OAuthError.WEB_SERVICE_OAUTH_ERROR_NETWORK;
		        	} else if (ex.code == AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW.code) {
		        		// 認証キャンセル
		        		error = OAuthError.WEB_SERVICE_OAUTH_ERROR_CANCEL;
		        	} else if (ex.code == AuthorizationException.GeneralErrors.SERVER_ERROR.code) {
		        		// サーバーエラー
		        		error = OAuthError.WEB_SERVICE_OAUTH_ERROR_SERVER;
		        	}
		        	break;
        		}
        	}
        }
        return error;
    }

    private void requestAccessToken(@Nullable String authCodeParam) {
    	logger.info("Start to get access token.");

        // 認証後のコード(authCodeParam)を送ってアクセストークンを取得します。
        AuthorizationServiceConfiguration authServerMetadata = new AuthorizationServiceConfiguration(Uri.parse(authorizationEndpoint), Uri.parse(tokenEndpoint));
        // The code verifier must be the one generated for the request that produced this code, or
        // the token endpoint rejects the exchange, so it is read back from the authorization
        // response stored in authState.
        TokenRequest tokenRequest = new TokenRequest.Builder(authServerMetadata, clientId)
        .setAuthorizationCode(authCodeParam)
        .setCodeVerifier(authState.getLastAuthorizationResponse().request.codeVerifier)
        .setGrantType("authorization_code")
        .setRedirectUri(Uri.parse(redirectUri))
        .build();
        // The client secret is sent with HTTP Basic authentication alongside the token request.
        ClientSecretBasic clientAuth = new ClientSecretBasic(clientSecret);

        AuthorizationService client = new AuthorizationService(getContext());
        // Runs later, once the token request completes. A non-null response counts as success
        // whatever ex holds. authState.update merges the tokens before the state is persisted
        // under the storage region's key, where OAuthStateManager.loadAuthState can restore it.
        client.performTokenRequest(tokenRequest, clientAuth, new AuthorizationService.TokenResponseCallback() {
            @Override
            public void onTokenRequestCompleted(@Nullable TokenResponse response, @Nullable AuthorizationException ex) {
                if (response != null) {
                    logger.error("Success to get access token.");
                    authState.update(response, ex);
                    new OAuthStateManager(getContext(), storage).saveAuthState(authState);
                    callback.onAuthorized();
                } else {
                	logger.error("Failed to get access token.", ex);
                    callback.onAuthorizationFailed(toOAuthError(ex));
                }
            }
        });

    }

    /**
	 * 非同期web認証で得られた処理結果を受け取る。
	 * また、アクセストークンの要求も行う。
	 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Other request codes are ignored here but still passed to super below. Null data is
    	// reported as an unknown failure, because toOAuthError(null) gives OTHER.
    	if (requestCode == REQUEST_CODE_AUTHORIZATION) {
    		if(data != null) {
                AuthorizationResponse resp = AuthorizationResponse.fromIntent(data);
                AuthorizationException ex = AuthorizationException.fromIntent(data);

                if (resp != null) {
                	logger.info("Success to get AuthorizationResponse.");
                	// A new AuthState replaces any earlier one, so each flow starts from just this
                	// response.
                	authState = new AuthState();
                	authState.update(resp, ex);
                	requestAccessToken(resp.authorizationCode);

                } else {
                	logger.error("Failed to get AuthorizationResponse.", ex);
                	callback.onAuthorizationFailed(toOAuthError(ex));
                }
    		} else {
    			logger.error("Failed to get AuthorizationResponse. return data null.");
    			callback.onAuthorizationFailed(toOAuthError(null));
    		}
    	}

        super.onActivityResult(requestCode, resultCode, data);
    }

    /** OAuth 認証を開始 */
    protected void startAuthorization(@Nonnull String authorizationEndpoint,
                                            @Nonnull String tokenEndpoint,
                                            @Nonnull String redirectUri,
                                            @Nonnull String clientId,
                                            @Nonnull String clientSecret,
                                            @Nonnull List<String> scopes,
                                            @Nonnull String scheme,
                                            @Nonnull AuthorizationCallback callback,
                                            @Nonnull OAuthRegion storage) {
    	// The parameters are kept in fields because the token exchange happens later, from
    	// onActivityResult, outside this call.
    	this.authorizationEndpoint = authorizationEndpoint;
    	this.tokenEndpoint = tokenEndpoint;
    	this.redirectUri = redirectUri;
    	this.clientId = clientId;
    	this.clientSecret = clientSecret;
        this.callback = callback;
        this.storage = storage;

        logger.info("Start to get AuthorizationResponse.");
        AuthorizationServiceConfiguration mAuthServerMetadata = new AuthorizationServiceConfiguration(Uri.parse(authorizationEndpoint), Uri.parse(tokenEndpoint));
        // scheme is passed in the builder's response-type position. The builder also generates the
        // PKCE code verifier that requestAccessToken later reads back.
        AuthorizationRequest mAuthRequest = new AuthorizationRequest.Builder(mAuthServerMetadata, clientId, scheme, Uri.parse(redirectUri))
        .setScopes(scopes)
        .build();
        AuthorizationService mAuthServiceHandle = new AuthorizationService(getContext());
        Intent authIntent = mAuthServiceHandle.getAuthorizationRequestIntent(mAuthRequest);
        // The intent is launched from the host activity, not from this fragment, with the request
        // code first passed through ByteUtils.setHighByte.
        getActivity().startActivityForResult(authIntent, ByteUtils.setHighByte(REQUEST_CODE_AUTHORIZATION));
    }

    /**
     * Receives the outcome of one authorization flow; for each result that onActivityResult
     * handles, exactly one of the two methods runs.
     */
    public interface AuthorizationCallback {
        void onAuthorized();
        void onAuthorizationFailed(@Nonnull OAuthError error);
    }

}
