/*
 * Manages a single-account MSAL sign-in and builds Graph clients for mail reads and updates.
 * createAccountApp creates singleAccountApp asynchronously, so login chains creation, then
 * interactive signIn, and onResume creates the app if needed before setupAccount loads the current
 * account and fetches a silent token. The callbacks write the shared account, accessToken and
 * scopes fields, and they set or clear IS_LOGIN_KEY in the "StorageService" preferences. Every
 * mail method goes through getGraphClient, which gets a token silently and rebuilds the cached
 * client when that token changes.
 */
package com.velralio.smartdeviceconnector.model.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microsoft.graph.authentication.IAuthenticationProvider;
import com.microsoft.graph.http.IHttpRequest;
import com.microsoft.graph.httpcore.ICoreAuthenticationProvider;
import com.microsoft.graph.models.extensions.FileAttachment;
import com.microsoft.graph.models.extensions.IGraphServiceClient;
import com.microsoft.graph.models.extensions.Message;
import com.microsoft.graph.requests.extensions.GraphServiceClient;
import com.microsoft.graph.requests.extensions.IAttachmentCollectionPage;
import com.microsoft.graph.requests.extensions.IMailFolderCollectionPage;
import com.microsoft.graph.requests.extensions.IMessageCollectionPage;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.Prompt;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.SilentAuthenticationCallback;
import com.microsoft.identity.client.exception.MsalDeclinedScopeException;
import com.microsoft.identity.client.exception.MsalException;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.storage.StorageServiceException;
import com.velralio.smartdeviceconnector.model.storage.onedrive.OneDriveStorageService;

import java.util.Arrays;

import javax.annotation.Nonnull;

import okhttp3.Request;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GraphAuthManager {

    /**
     * Package-visible so that SetupAccountCallback and SetupRetryCallback in the same package can
     * log through it.
     */
    static final Logger LOG = LoggerFactory.getLogger(GraphAuthManager.class);

    protected Handler handler = new Handler();

    /**
     * A non-static inner class, so subclasses declared in other files must supply an enclosing
     * GraphAuthManager instance. The empty default methods let a subclass override only one
     * outcome.
     */
    protected abstract class TokenCallback {

        public void onSuccess()
        {

        }

        public void onFailure()
        {

        }
    }

    public interface LoginCallback
    {
        void onSuccess();

        void onFailure();
    }

    /**
     * Set to true after a successful interactive sign-in or a successful setup chain, and set to
     * false in the sign-out success callback.
     */
    public static final String IS_LOGIN_KEY = "is_login";

    protected   SharedPreferences       preferences = null;
    protected    Context                context = null;

    private IGraphServiceClient             graphClient;
    /**
     * The access token the cached graphClient was built with; getGraphClient compares it with the
     * newest silent token to decide whether to rebuild.
     */
    private String                          graphClientToken;
    /**
     * Stays null until createAccountApp's onCreated runs, so signIn, loadAccount and signOut check
     * it before use.
     */
    private ISingleAccountPublicClientApplication singleAccountApp;

    /**
     * Starts as an empty string rather than null, so signOut can call isEmpty on it; sign-out
     * resets it to the empty string.
     */
    private         String      accessToken;
    /**
     * Holds the full set at first. After a declined scope it switches to the reduced set and stays
     * there until signIn restores the full set.
     */
    private         String []   scopes;
    private         IAccount    account;

    public  static  final String    AUTHORITY_URL = "https://login.microsoftonline.com/common";

    public GraphAuthManager(Context context)
    {
        // The application context is kept, so the stored context and preferences do not depend on
        // the lifetime of any one activity.
        this.context = context.getApplicationContext();

        this.accessToken = "";

        preferences = this.context.getSharedPreferences(
                "StorageService", Context.MODE_PRIVATE);

        scopes = getScopes();
    }


    /**
     * The MSAL app must exist before signIn can run, so creation comes first and sign-in runs
     * only from its success callback.
     */
    private void prepareAndSignIn(Activity activity, LoginCallback callback)
    {
        createAccountApp(activity, new LoginCallback()
        {
            @Override
            public void onSuccess()
            {
                LOG.debug("CHECK: prepareService -> onSuccess()");

                signIn(activity, callback);

            }

            @Override
            public void onFailure()
            {
                LOG.debug("CHECK: prepareService -> onFailure()");

                if (callback != null)
                {
                    callback.onFailure();
                }
            }
        });


    }


    /**
     * If the MSAL app has not been created yet, this returns without calling the callback.
     */
    private void signIn(Activity activity, LoginCallback callback)
    {
        if (singleAccountApp == null)
        {
            LOG.debug("CHECK: signIn() mSingleAccountApp is null");
            return;
        }

        // Restores the full scope set before each interactive sign-in, so a reduction made after
        // an earlier decline does not carry over. Prompt.LOGIN makes the user enter credentials.
        scopes = getScopes();

        singleAccountApp.signIn(activity, null, scopes, Prompt.LOGIN,
                createAuthCallback(callback));
    }

    /**
     * Handles the interactive sign-in outcome. On success it stores the account and token and sets
     * the login flag. A declined scope falls back to a silent attempt with reduced scopes, and any
     * other error or a cancel reports failure.
     */
    private AuthenticationCallback createAuthCallback(LoginCallback callback) {
        AuthenticationCallback ret = new AuthenticationCallback() {


            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                LOG.debug("CHECK: Successfully authenticated");
                account = authenticationResult.getAccount();
                accessToken = authenticationResult.getAccessToken();
                preferences.edit().putBoolean(IS_LOGIN_KEY, true).apply();

                if (callback != null)
                {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(MsalException exception) {
                /* Failed to acquireToken */
                LOG.error("CHECK: Authentication failed: " + exception);

                // The silent retry uses the three-scope set, which omits the sites scope.
                // acquireTokenAsync stores the new account and token itself, so only the login
                // flag is set here.
                if (exception instanceof MsalDeclinedScopeException) {
                    /* Exception when a scope is declined by the user */
                    scopes = getReducedScopes();

                    acquireTokenAsync(new TokenCallback() {
                        @Override
                        public void onSuccess() {
                            LOG.debug("CHECK: getAuthInteractiveCallback: Successfully authenticated");
                            preferences.edit().putBoolean(IS_LOGIN_KEY, true).apply();

                            if (callback != null)
                            {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onFailure() {
                            LOG.debug("CHECK: getAuthInteractiveCallback: failed");

                            if (callback != null)
                            {
                                callback.onFailure();
                            }
                        }
                    });

                    return;
                }

                if (callback != null)
                {
                    callback.onFailure();
                }
            }

            // A user cancel reaches the caller as onFailure, the same as an error.
            @Override
            public void onCancel() {
                /* User canceled the authentication */
                LOG.debug("CHECK: User cancelled login.");
                if (callback != null)
                {
                    callback.onFailure();
                }
            }
        };

        return ret;
    }

    /**
     * Each call returns a new array, so acquireTokenAsync compares scope sets with Arrays.equals
     * rather than by reference.
     */
    private String[] getScopes()
    {
        String[] scopes = {
                "user.read",
                "files.readwrite.all",
                "sites.readWrite.all",
                "Mail.ReadWrite",
        };

        return scopes;
    }

    private String[] getReducedScopes()
    {
        String[] scopes = {
                "user.read",
                "files.readwrite.all",
                "Mail.ReadWrite",
        };

        return scopes;
    }

    public void login(@Nonnull Activity activity, @Nonnull LoginCallback callback)
    {
        prepareAndSignIn(activity, callback);
    }

    /**
     * Starts the chain of loading the account, then SetupAccountCallback, then a silent token
     * through SetupRetryCallback, which sets the login flag only if every step succeeds.
     */
    public void setupAccount()
    {
        loadAccount(new SetupAccountCallback( this ));
    }


    /**
     * Resolves the account MSAL currently holds and stores it in account. A missing app, a null
     * account, an account change or an error all report onFailure.
     */
    private void loadAccount(TokenCallback callback)
    {
        if (singleAccountApp == null)
        {
            LOG.debug("CHECK: loadAccount() mSingleAccountApp is null");

            if (callback != null)
            {
                callback.onFailure();
            }

            return;
        }

        try {
            singleAccountApp.getCurrentAccountAsync(new ISingleAccountPublicClientApplication.CurrentAccountCallback() {
                @Override
                public void onAccountLoaded(@Nullable IAccount activeAccount) {
                    if (activeAccount == null)
                    {
                        if (callback != null)
                        {
                            callback.onFailure();
                        }

                        return;
                    }

                    account = activeAccount;

                    if (callback != null)
                    {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onAccountChanged(@Nullable IAccount priorAccount, @Nullable IAccount currentAccount) {
                    if (callback != null)
                    {
                        callback.onFailure();
                    }
                }

                @Override
                public void onError(@NonNull MsalException exception) {
                    LOG.error("CHECK: loadAccount -> onError()", exception);

                    if (callback != null)
                    {
                        callback.onFailure();
                    }
                }
            });
        }
        catch (Exception e)
        {
            LOG.debug("error:", e);
        }
    }

    /**
     * Blocks the calling thread while it polls for a token. It sleeps 2000 ms per pass and stops
     * after more than 30000 ms, or as soon as accessToken is non-empty.
     */
    public void signOut() {

        long startMillies = System.currentTimeMillis();

        // Wait up to 30 seconds for an access token before signing out
        while (true) {

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }

            long currentMillies = System.currentTimeMillis();

            // Worked timing with no token: after 15 passes about 30000 ms have elapsed, which is
            // not greater than 30000, so the token is checked again. The 16th pass reaches about
            // 32000 ms and breaks.
            if (currentMillies - startMillies > 30000) {
                break;
            }

            String accessToken = getAccessToken();

            if (!accessToken.isEmpty()) {
                break;
            }
        }

        // These checks run only after the wait, so a missing app or account still costs up to the
        // full wait.
        if (singleAccountApp == null) {
            LOG.debug("CHECK: signOut() mSingleAccountApp is null");
            return;
        }

        if (account == null)
        {
            LOG.debug("CHECK: signOut() mAccount is null");
            return;
        }

        singleAccountApp.signOut(new ISingleAccountPublicClientApplication.SignOutCallback() {
            @Override
            public void onSignOut() {
                LOG.debug("CHECK: signOut() -> onSignOut()");
                account = null;
                accessToken = "";
                graphClient = null;

                preferences.edit().putBoolean(IS_LOGIN_KEY, false).apply();
            }

            @Override
            public void onError(@NonNull MsalException exception) {
                LOG.error("CHECK: signOut() -> onError()", exception);
            }
        });
    }

    /**
     * Assumes singleAccountApp is non-null; otherwise this throws. A declined scope causes one
     * retry with the reduced set; a later decline with the reduced set reports failure.
     */
    final void acquireTokenAsync(TokenCallback tokenCallback) {
        // Uses whatever the scopes field holds at call time. On success it updates account and
        // accessToken but not the login flag; callers set that.
        singleAccountApp.acquireTokenSilentAsync(scopes, AUTHORITY_URL, new SilentAuthenticationCallback() {
            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                LOG.debug("CHECK: Successfully authenticated");

                account = authenticationResult.getAccount();
                accessToken = authenticationResult.getAccessToken();

                if (tokenCallback != null)
                {
                    tokenCallback.onSuccess();
                }
            }

            @Override
            public void onError(MsalException exception) {
                /* Failed to acquireToken */
                LOG.error("CHECK: acquireTokenSilentAsync failed: " + exception);

                // Example: a decline with the four full scopes switches to the three reduced ones
                // and retries once. A decline while scopes already equal the reduced set skips
                // this branch and reports failure, so the recursion stops.
                if (exception instanceof MsalDeclinedScopeException
                        && !Arrays.equals(scopes, getReducedScopes())) {
                    /* Exception when a scope is declined by the user */

                    scopes = getReducedScopes();

                    acquireTokenAsync(new TokenCallback() {

                        @Override
                        public void onSuccess() {
                            if (tokenCallback != null)
                            {
                                tokenCallback.onSuccess();
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (tokenCallback != null)
                            {
                                tokenCallback.onFailure();
                            }
                        }
                    });

                    return;
                }


                if (tokenCallback != null)
                {
                    tokenCallback.onFailure();
                }
            }

        });
    }

    /**
     * Synchronous counterpart to acquireTokenAsync. It returns null on any exception, including a
     * NullPointerException when singleAccountApp has not been created.
     */
    public IAuthenticationResult acquireTokenSilent()
    {
        try {

            IAuthenticationResult result = singleAccountApp.acquireTokenSilent(scopes, AUTHORITY_URL);

            return result;
        }
        catch (Exception e) {
            LOG.error("CHECK: acquireTokenSilent failed: " + e);
        }

        return null;
    }

    /**
     * Creates the MSAL app on first use, then loads the account. Once the app exists, only the
     * account and token steps run.
     */
    public void onResume(@Nonnull Context context, Activity activity)
    {
        if (singleAccountApp == null)
        {
            createAccountApp(activity, new LoginCallback()
            {
                @Override
                public void onSuccess()
                {
                    LOG.debug("onResume() -> onSuccess()");

                    setupAccount();
                }

                @Override
                public void onFailure()
                {
                    LOG.debug("onResume() -> onFailure()");
                }
            });
        }
        else {
            setupAccount();
        }
    }


    /**
     * Sends a PATCH whose message sets only isRead. Any exception, including a null client from
     * getGraphClient, is swallowed.
     */
    public void markMessageRead(String messageId)
    {
        try {
            Message message = new Message();
            message.isRead = true;

            getGraphClient().me().messages(messageId)
                    .buildRequest()
                    .patch(message);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Reports creation through the callback. An exception thrown synchronously by the factory is
     * only logged, and the callback is not notified.
     */
    public void createAccountApp(Context activity, LoginCallback callback)
    {
        Context context = activity.getApplicationContext();

        int config;

        // The debuggable bit of the installed package's flags chooses the config. A nonzero result
        // of the mask selects the debug MSAL config; otherwise the release config is used.
        boolean isApkDebuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (isApkDebuggable) {
            config = R.raw.msal_config_debug;
        } else {
            config = R.raw.msal_config_release;
        }

        try {
            PublicClientApplication.createSingleAccountPublicClientApplication(activity,
                    config,
                    new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
                        @Override
                        public void onCreated(ISingleAccountPublicClientApplication application) {
                            LOG.debug("CHECK: login -> onCreated()");
                            singleAccountApp = application;

                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onError(MsalException exception) {
                            LOG.error("CHECK: login -> onError()", exception);

                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    });
        }
        catch (Exception e)
        {
            LOG.debug("Error:", e);
        }
    }

    /**
     * The cast works only for file attachments. Any other attachment type, or any request failure,
     * ends in the catch block, and the method returns null.
     */
    public FileAttachment getAttachment(String messageId, String attachmentId)
    {
        FileAttachment ret = null;

        try {

            Message message = new Message();
            message.isRead = true;

            ret = (FileAttachment) getGraphClient().me().messages(messageId)
                    .attachments(attachmentId)
                    .buildRequest()
                    .get();

            return ret;
        }
        catch (Exception e)
        {

        }

        return null;
    }

    public String   getAccessToken()
    {
        return this.accessToken;
    }

    /**
     * The client is cached and rebuilt whenever the silently acquired token changes. A
     * failed build returns null and is retried on the next call.
     */
    public IGraphServiceClient getGraphClient()
    {
        // Outcomes: with no cached client, it builds one from result, and a null result makes the
        // build throw, so the method returns null. With a cached client and a token that differs
        // from graphClientToken, it rebuilds. With a cached client and a null result, it returns
        // the cached client.
        IAuthenticationResult result = acquireTokenSilent();

        if (null == graphClient
                || (null != result && !result.getAccessToken().equals(graphClientToken)))
        {
            try {
                graphClient = buildGraphClient(result);
                graphClientToken = result.getAccessToken();
                return graphClient;
            }
            catch (StorageServiceException e)
            {
                LOG.debug("Error:", e);
            }

        }
        else {
            return graphClient;
        }

        return null;
    }


    /**
     * Reads the account field once into a local, so the null check and the two getters use the
     * same reference. Returns null when no account is loaded.
     */
    public StorageService.AccountInfo getUserInfo()
    {
        IAccount currentAccount = account;

        if (null == currentAccount)
        {
            return null;
        }

        StorageService.AccountInfo accountInfo = new StorageService.AccountInfo(currentAccount.getUsername(),
                currentAccount.getAuthority());

        return accountInfo;
    }

    /**
     * Besides building the client, this overwrites the account and accessToken fields with the
     * values from the given result.
     */
    public IGraphServiceClient buildGraphClient(IAuthenticationResult authenticationResult) throws StorageServiceException {

        if(null == authenticationResult){
            LOG.error("Not initialized authentication provider.");
            throw new StorageServiceException(StorageServiceException.ExceptionType.OTHER);
        }

        account = authenticationResult.getAccount();
        accessToken = authenticationResult.getAccessToken();

        BearerAuthProvider authProvider = new BearerAuthProvider(getAccessToken());

        IGraphServiceClient graphClient = GraphServiceClient
                .builder()
                .authenticationProvider(authProvider)
                .buildClient();
        // the Graph service root setting, e.g. a loopback replacement (mail and OneDrive alike)
        String apiUrl = preferences.getString(OneDriveStorageService.API_URL_KEY, null);
        // A stored API_URL_KEY value in the same preference file replaces the client's default
        // Graph service root.
        if (apiUrl != null) {
            graphClient.setServiceRoot(apiUrl);
        }

        return graphClient;
    }

    /**
     * Adds the token captured at construction to every request as a Bearer Authorization header. A
     * new token therefore needs a new provider and client, which getGraphClient handles.
     */
    class BearerAuthProvider implements IAuthenticationProvider, ICoreAuthenticationProvider
    {
        private String  bearerToken;

        BearerAuthProvider(String bearerToken)
        {
            this.bearerToken = bearerToken;
        }

        @Override
        public void authenticateRequest(IHttpRequest request) {
            // Add the access token in the Authorization header
            request.addHeader("Authorization", "Bearer " + bearerToken);
        }

        /**
         * The okhttp variant returns a copy of the request with the header added, rather than
         * changing the request it was given.
         */
        @Override
        public okhttp3.Request authenticateRequest(okhttp3.Request request) {
            Request.Builder builder = request.newBuilder().addHeader("Authorization", "Bearer " + bearerToken);
            Request authenticatedRequest = builder.build();

            return authenticatedRequest;
        }
    }

    /**
     * Returns one page from the request's get call. It does not follow further pages, and it
     * returns null on any exception.
     */
    public IMailFolderCollectionPage getMailFolders()
    {
        try {

            IMailFolderCollectionPage mailFolders = getGraphClient().me().mailFolders().buildRequest().get();

            return mailFolders;
        }
        catch (Exception e)
        {

        }

        return null;
    }

    /**
     * Lists messages in the folder with the given id and returns one page, or null on any
     * exception.
     */
    public IMessageCollectionPage getMessagesInFolder(String folderId)
    {
        try {

            IMessageCollectionPage messages = getGraphClient().me().mailFolders().byId(folderId)
                        .messages().buildRequest().get();

            return messages;
        }
        catch (Exception e)
        {

        }

        return null;
    }

    /**
     * Lists the subfolders of the given folder and returns one page, or null on any exception.
     */
    public IMailFolderCollectionPage getChildFolders(String folderId)
    {
        try {
            IMailFolderCollectionPage folderCollectionPage = getGraphClient().me().mailFolders(folderId).childFolders().buildRequest().get();

            return folderCollectionPage;
        }
        catch (Exception e)
        {

        }


        return null;
    }

    /**
     * Lists a message's attachments as one page. getAttachment fetches a single attachment by id.
     */
    public IAttachmentCollectionPage getMessageAttachments(String messageId)
    {
        try {

            IAttachmentCollectionPage page = getGraphClient().me().messages(messageId).attachments()
                        .buildRequest().get();

            return page;
        }
        catch (Exception e)
        {

        }

        return null;
    }


}
