// Stand-in for MSAL's sign-in (com.microsoft.identity), which is not served: signs one local account in at once and hands out a token; no Microsoft service is reached.
package com.microsoft.identity.client;

import android.app.Activity;
import android.content.Context;

import com.microsoft.identity.client.exception.MsalException;

public class PublicClientApplication implements ISingleAccountPublicClientApplication {

    /** The account name that the stand-in signs in; a setting of the test or run may change it. */
    public static final String ACCOUNT_PROPERTY = "standin.msal.account";

    /** The signed-in account, kept for the process as MSAL's shared cache keeps it across app instances. */
    private static IAccount current;

    /**
     * Calls back at once and ignores the config file, unlike MSAL, which reads it and calls back
     * asynchronously.
     */
    public static void createSingleAccountPublicClientApplication(Context context, int configFileResourceId,
            ISingleAccountApplicationCreatedListener listener) {
        listener.onCreated(new PublicClientApplication());
    }

    @Override
    public synchronized void signIn(Activity activity, String loginHint, String[] scopes, Prompt prompt,
            AuthenticationCallback callback) {
        // Scopes and prompt are ignored in this stub.
        final String name = loginHint != null ? loginHint : System.getProperty(ACCOUNT_PROPERTY, "user@localhost");
        current = new IAccount() {
            @Override
            public String getUsername() {
                return name;
            }

            @Override
            public String getAuthority() {
                return "https://login.microsoftonline.com/common";
            }
        };
        callback.onSuccess(result(current));
    }

    @Override
    public synchronized void getCurrentAccountAsync(CurrentAccountCallback callback) {
        callback.onAccountLoaded(current);
    }

    @Override
    public synchronized void signOut(SignOutCallback callback) {
        current = null;
        callback.onSignOut();
    }

    @Override
    public synchronized void acquireTokenSilentAsync(String[] scopes, String authority,
            SilentAuthenticationCallback callback) {
        if (current == null) {
            callback.onError(new MsalException("no_current_account", "Not signed in"));
            return;
        }
        callback.onSuccess(result(current));
    }

    @Override
    public synchronized IAuthenticationResult acquireTokenSilent(String[] scopes, String authority) throws MsalException {
        if (current == null) {
            throw new MsalException("no_current_account", "Not signed in");
        }
        return result(current);
    }

    private static IAuthenticationResult result(final IAccount account) {
        return new IAuthenticationResult() {
            @Override
            public IAccount getAccount() {
                return account;
            }

            @Override
            public String getAccessToken() {
                return "standin." + account.getUsername();
            }
        };
    }
}
