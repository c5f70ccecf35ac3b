/*
 * Connects the app's storage layer to Google Drive. Sign-in goes through Credential Manager and
 * then Google Identity authorization for the full Drive scope. After that, fetchToken gets an
 * OAuth token on a background thread, builds the Drive client and publishes it with setDrive. The
 * list, get, rename, search, create, delete, download and thumbnail operations wait for that
 * client through awaitDrive. They turn Drive failures into StorageServiceException types and wrap
 * each Drive file in a GoogleDriveEntry. Whether the user counts as logged in depends only on the
 * account name stored in preferences, which fetchToken writes and logout clears.
 */
package com.velralio.smartdeviceconnector.model.storage.googledrive;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.Credential;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.identity.AuthorizationRequest;
import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.common.api.Scope;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.About;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.Permission;
import com.google.api.services.drive.model.User;
import com.velralio.smartdeviceconnector.ByteUtils;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.storage.StorageServiceException;
import com.velralio.smartdeviceconnector.model.storage.StorageServiceException.ExceptionType;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper.FileType;
import com.velralio.smartdeviceconnector.model.util.AuthUtil;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.view.fragment.FileListFragment;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uses the inherited preferences, context and storageType fields and the inherited setState,
 * downloadContent and isSupportedFileType helpers; the Drive-specific work is all below.
 */
public class GoogleDriveStorageService extends StorageService
{
    private static final Logger LOG = LoggerFactory.getLogger(GoogleDriveStorageService.class);

    /**
     * Both timeouts are 60,000 ms and reach every Drive request, including thumbnail fetches,
     * through createRequestInitializer.
     */
    private static final int CONNECT_TIMEOUT_MS = 60 * 1000;
    private static final int READ_TIMEOUT_MS = 60 * 1000;    

    /**
     * Status codes that both exception-mapping helpers compare against.
     */
    private static final int HTTP_UNAUTHORIZED = 401;
    private static final int HTTP_FORBIDDEN = 403;
    private static final int HTTP_NOT_FOUND = 404;

    private static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    /**
     * Preference key for the signed-in account name; isLoggedIn and getGoogleAccount read it,
     * fetchToken writes it and logout clears it.
     */
    private static final String ACCOUNT_NAME_KEY = "GoogleDriveAccountName";
    /** Setting that points the Drive API at another server (its root URL), e.g. a loopback replacement. */
    public static final String API_URL_KEY = "GoogleDriveApiUrl";

    /**
     * Passed to the superclass as the root folder id; Drive's API accepts "root" as an alias for
     * the user's top folder.
     */
    private static final String ROOT_FOLDER_ID = "root";

    /**
     * OAuth2 credential asking for the full Drive scope; fetchToken selects the account on it
     * before requesting a token, and createRequestInitializer lets it sign each HTTP request.
     */
    private GoogleAccountCredential credential;
    private final String clientId = "YOUR_CLIENT_ID.apps.googleusercontent.com";
    /**
     * Filled from preferences in the constructor or from the ID token in handleSignIn, and written
     * back to preferences at the start of each fetchToken run.
     */
    private String accountName;
    /**
     * Null until fetchToken finishes building the client and again after logout; read and written
     * only inside synchronized (this), in setDrive and awaitDrive.
     */
    private Drive drive = null;

    /**
     * Set from the About response after the Drive client is published, so it can still be null
     * while the first operations run; getAccount and GoogleDriveEntry's own-role lookup depend on
     * it.
     */
    private User currentUser;

    /**
     * Partial-response mask for list calls: nextPageToken drives the paging loops, and the fields
     * inside files(...) are exactly the ones GoogleDriveEntry reads.
     */
    private static final String LIST_FILE_FIELDS = "nextPageToken, files(id, name, mimeType, fileExtension, size, modifiedTime, parents, permissions, shared)";

    /**
     * Same per-file fields as LIST_FILE_FIELDS, without the paging wrapper, for single-file get,
     * update and create calls.
     */
    private static final String FILE_DETAIL_FIELDS = "id, name, mimeType, fileExtension, size, modifiedTime, parents, permissions, shared";

    /**
     * Created anew in clearCredentialAndSignIn and then reused by signIn, so signIn needs
     * clearCredentialAndSignIn to have run first.
     */
    private CredentialManager credentialManager = null;

    /**
     * Starts in UNAUTHORIZE. When an account name was stored by an earlier session, it selects
     * that account and starts a token fetch with no fragment, so an auth failure on this path is
     * only logged.
     */
    public GoogleDriveStorageService(Context context)
    {
        super(context, ROOT_FOLDER_ID);

        LOG.trace("GoogleDriveStorageService(Activity) - start");

        storageType = StorageType.GOOGLEDRIVE;
        setState(ConnectionState.UNAUTHORIZE);

        credential = GoogleAccountCredential.usingOAuth2(
                context, Collections.singletonList("https://www.googleapis.com/auth/drive"));
        accountName = preferences.getString(ACCOUNT_NAME_KEY, null);
        if (!TextUtils.isEmpty(accountName))
        {
            credential.setSelectedAccount(new Account(accountName, GOOGLE_ACCOUNT_TYPE));

            if (TextUtils.isEmpty(credential.getSelectedAccount().name))
            {
                LOG.warn("Login is canceled because the account does not exist.");
            }
            else
            {
                fetchToken(null);
            }
        }

        LOG.trace("GoogleDriveStorageService(Activity) - start");

    }

    /**
     * The extension decides first; with no extension, only a folder MIME type is kept and anything
     * else becomes UNKNOWN. For example, extension "pdf" maps through typeOfExtension, and a file
     * with a null extension and a non-folder MIME type ends up UNKNOWN. An extension the mapper
     * doesn't know also falls to UNKNOWN.
     */
    private static FileType toFileType(com.google.api.services.drive.model.File file)
    {
        LOG.trace("toFileType(String) - start");

        FileType type = null;

        String ext = file.getFileExtension();
        
        if(ext != null){
            type = FileTypeMapper.typeOfExtension(ext);
        }else{
            type = FileTypeMapper.typeOfMimeType(file.getMimeType());
            if (type != FileType.FOLDER)
            {
                type = null;
            }            
        }
        
        if (type == null)
        {
            type = FileType.UNKNOWN;
        }

        LOG.trace("toFileType(String) - end");

        return type;
    }

    /**
     * Maps a bare HTTP status to an exception type: 401, 403 and 404 all give PERMISSION, and any
     * other code, say 500, gives OTHER.
     */
    private static StorageServiceException toStorageException(int statusCode)
    {
        LOG.trace("toStorageServiceException(int) - start");

        StorageServiceException.ExceptionType exceptionType = ExceptionType.OTHER;
        if (statusCode == HTTP_UNAUTHORIZED)

        {
            exceptionType = ExceptionType.PERMISSION;
        }
        else if (statusCode == HTTP_FORBIDDEN)
        {
            exceptionType = ExceptionType.PERMISSION;
        }
        else if (statusCode == HTTP_NOT_FOUND)
        {
            exceptionType = ExceptionType.PERMISSION;
        }

        StorageServiceException exception = new StorageServiceException(exceptionType);

        LOG.trace("toStorageServiceException(int) - end");

        return exception;
    }

    /**
     * A null error gives OTHER. For a 403, the first listed reason that matches decides:
     * userAccess, forbidden or insufficientFilePermissions give PERMISSION, and
     * storageQuotaExceeded gives CAPACITY_LACK. A 403 whose reasons all differ, e.g. only
     * rateLimitExceeded, stays OTHER. Every non-403 code, 404 or 500 alike, gives PERMISSION.
     */
    private static StorageServiceException toStorageExceptionFromError(GoogleJsonError jsonError)
    {
        LOG.trace("toStorageServiceException(GoogleJsonError) - start");

        StorageServiceException.ExceptionType exceptionType = ExceptionType.OTHER;
        if (jsonError != null)
        {
            if (jsonError.getCode() == HTTP_FORBIDDEN)
            {
                for (GoogleJsonError.ErrorInfo errorInfo : jsonError.getErrors())
                {
                    if (errorInfo.getReason().equals("userAccess"))
                    {
                        exceptionType = ExceptionType.PERMISSION;
                        break;
                    }
                    else if (errorInfo.getReason().equals("forbidden"))
                    {
                        exceptionType = ExceptionType.PERMISSION;
                        break;
                    }
                    else if (errorInfo.getReason().equals("insufficientFilePermissions"))
                    {
                        exceptionType = ExceptionType.PERMISSION;
                        break;
                    }
                    else if (errorInfo.getReason().equals("storageQuotaExceeded"))
                    {
                        exceptionType = ExceptionType.CAPACITY_LACK;
                        break;
                    }
                }
            }
            else
            {
                exceptionType = ExceptionType.PERMISSION;
            }
        }

        StorageServiceException exception = new StorageServiceException(exceptionType);

        LOG.trace("toStorageServiceException(GoogleJsonError) - end");

        return exception;
    }

    /**
     * Inner, non-static class, so each entry reads the enclosing service's context and currentUser
     * when it is built.
     */
    @SuppressLint("ParcelCreator")
    private class GoogleDriveEntry extends StorageEntry
    {
        protected GoogleDriveEntry(File file)
        {
            LOG.trace("GoogleDriveEntry(File) - start");

            account = StorageType.GOOGLEDRIVE;

            // The path holds the Drive file id, not a slash-separated path; searchFiles queues
            // folders by this id.
            path = file.getId();

            // containsKey tells whether the response carried the parents field at all; only the
            // first parent is kept, even for files that have several.
            if (file.containsKey("parents"))
            {
                for (String parent : file.getParents())
                {
                    this.parent = parent;
                    break;
                }
            }

            // A file with no parent is treated as the root and shown under the app's localized
            // root name instead of its Drive name.
            if (this.parent == null)
            {
                this.name = GoogleDriveStorageService.this.context.getString(AppResources.StringIds.ROOT_FOLDER_NAME);
            }
            else
            {
                this.name = file.getName();
            }

            this.type = toFileType(file);
            if (this.type != FileType.FOLDER)
            {
                this.size = file.getSize();
            }

            DateTime modifiedTime = file.getModifiedTime();
            if (modifiedTime != null)
            {
                this.lastModified = new Date(modifiedTime.getValue());
            }

            // A shared file takes its ACL from the permissions list and its rights from the
            // signed-in user's role in it, falling back to READ_ONLY when no entry matches. An
            // unshared file is assumed to be the user's own and gets FULL_ACCESS.
            if (file.getShared())
            {
                this.acl = buildSharing(file.getPermissions());
                // currentUser may not be loaded yet, because fetchToken publishes the client
                // before the About call; in that case null is passed as the email.
                Acl.RoleMember member = findAclEntry(currentUser != null ? currentUser.getEmailAddress() : null);
                if (member != null)
                {
                    this.accessRights = member.getRole().getRights();
                }
                else
                {
                    this.accessRights = AccessRights.READ_ONLY;
                }
            }
            else
            {
                this.accessRights = AccessRights.FULL_ACCESS;
            }

            LOG.trace("GoogleDriveEntry(File) - end");
        }

        /**
         * A null permissions list yields an Acl with a null member list. Otherwise each permission
         * becomes one member: "owner" maps to OWNER, "writer" to WRITER, and any other role,
         * including commenter or a missing role, to READER.
         */
        private Acl buildSharing(List<Permission> permissions)
        {
            List<Acl.RoleMember> members = null;
            if (permissions == null)
            {
                return new Acl(null);
            }

            members = new ArrayList<>();
            for (Permission permission : permissions)
            {
                String roleName = permission.getRole();
                Role role;
                if ("owner".equals(roleName))
                {
                    role = Role.OWNER;
                }
                else if ("writer".equals(roleName))
                {
                    role = Role.WRITER;
                }
                else
                {
                    role = Role.READER;
                }

                members.add(new Acl.RoleMember(permission.getDisplayName(), permission.getEmailAddress(), role));
            }

            return new Acl(members);
        }
    }

    /**
     * Drive.Builder takes the credential as its request initializer, and setHttpRequestInitializer
     * replaces it, so this initializer has to call credential.initialize itself before it sets the
     * timeouts.
     */
    private HttpRequestInitializer createRequestInitializer()
    {
        return new HttpRequestInitializer()
        {
            @Override
            public void initialize(HttpRequest httpRequest) throws IOException
            {
                credential.initialize(httpRequest);
                httpRequest.setConnectTimeout(CONNECT_TIMEOUT_MS);
                httpRequest.setReadTimeout(READ_TIMEOUT_MS);
            }
        };
    }

    /**
     * Reads the name from preferences, not from the accountName field; returns null when nothing
     * is stored.
     */
    public Account getGoogleAccount()
    {
        String accountName =preferences.getString(ACCOUNT_NAME_KEY, null);
        return accountName != null ? new Account(accountName, GOOGLE_ACCOUNT_TYPE) : null;
    }

    /**
     * Returns null until fetchToken's About call has loaded the user, and again after logout.
     */
    @Override
    public AccountInfo getAccount() {
        if (currentUser == null)
        {
            return null;
        }

        return new AccountInfo(currentUser.getDisplayName(), currentUser.getEmailAddress());
    }

    /**
     * Writes under the same lock that awaitDrive reads under, so waiting threads see the new
     * client.
     */
    private void setDrive(Drive drive)
    {
        synchronized (this)
        {
            this.drive = drive;
        }
    }

    /**
     * Runs on a new thread because getToken and the About call block on the network. Steps: store
     * and select the account, get a token, build and publish the client, load the user, then set
     * CONNECT. Operations waiting in awaitDrive can start as soon as setDrive runs, before
     * currentUser is set.
     */
    private void fetchToken(final Fragment fragment)
    {
        LOG.trace("getToken(Fragment) - start");

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                LOG.trace("$Runnable.run() - start");

                try
                {
                    // The account is saved before the token is fetched, so getGoogleAccount() in the
                    // next line reads the name that was just stored.
                    preferences.edit().putString(ACCOUNT_NAME_KEY, accountName).apply();

                    Account account = getGoogleAccount();
                    credential.setSelectedAccount(account);

                    // The token value is unused; the call is there to make the credential obtain
                    // one up front, and it throws the recoverable exceptions below when user
                    // consent is still needed.
                    String token = credential.getToken();
                    LOG.info("getToken(Activity) token obtained");
                    String name = context.getApplicationInfo().packageName;

                    Drive.Builder builder = new Drive.Builder(
                            AndroidHttp.newCompatibleTransport(),
                            new GsonFactory(),
                            credential)
                            .setHttpRequestInitializer(createRequestInitializer())
                            .setApplicationName(name);
                    // A root URL without a trailing slash gets one, because the client appends its
                    // service path to this root.
                    String apiUrl = preferences.getString(API_URL_KEY, null);
                    if (apiUrl != null)
                    {
                        builder.setRootUrl(apiUrl.endsWith("/") ? apiUrl : apiUrl + "/");
                    }
                    Drive drive = builder.build();

                    setDrive(drive);

                    // Asks only for the user field, which getAccount and the ACL lookups in
                    // GoogleDriveEntry use.
                    About about = drive.about().get().setFields("user").execute();
                    currentUser = about.getUser();

                    setState(ConnectionState.CONNECT);
                }
                catch (final UserRecoverableAuthException | UserRecoverableAuthIOException e)
                {
                    LOG.warn("getToken(Fragment)", e);
                    // Recovery needs an activity to show Google's consent intent; without a
                    // fragment, as in the constructor path, the exception is only logged. The high
                    // byte marks the request code so onActivityResult() can route the result back
                    // here.
                    if (fragment != null)
                    {
                        logout();
                        fragment.getActivity().startActivityForResult(
                                e instanceof UserRecoverableAuthException ? ((UserRecoverableAuthException) e).getIntent()
                                        : ((UserRecoverableAuthIOException) e).getIntent(),
                                ByteUtils.setHighByte(FileListFragment.ActivityRequestCode.AUTHORIZATION.ordinal())
                                );
                    }
                }
                catch (GoogleAuthException | IOException e)
                {
                    // Any other token or network failure leaves the state unchanged and shows an
                    // error dialog only when a fragment and its activity exist.
                    LOG.warn("getToken(Fragment)", e);

                    if (fragment != null)
                    {
                        FragmentActivity activity = fragment.getActivity();
                        if (activity != null)
                        {
                            DialogHelper.showErrorDialog(activity.getSupportFragmentManager(), AppResources.StringIds.AUTH_ERROR);
                        }
                    }
                }

                LOG.trace("$Runnable.run() - end");
            }
        }).start();

        LOG.trace("getToken(Fragment) - end");
    }

    /**
     * Logging out first drops the stored account, the client and the user. The Credential Manager
     * state is then cleared, and sign-in only starts once clearing succeeds.
     */
    @Override
    protected void doAttachFragment(@Nonnull final Fragment fragment, @Nonnull final AuthCallback callback)
    {
        LOG.trace("login(Fragment, StorageServiceListener) - start");

        logout();
        clearCredentialAndSignIn(fragment, callback);

        LOG.trace("login(Fragment, StorageServiceListener) - end");
    }

    @Override
    public void logout()
    {
        LOG.trace("logout() - start");

        // Removing the stored name is what makes isLoggedIn() return false from now on.
        preferences.edit().putString(ACCOUNT_NAME_KEY, null).apply();
        setDrive(null);
        currentUser = null;

        setState(ConnectionState.UNAUTHORIZE);

        LOG.trace("logout() - end");
    }

    @Override
    public boolean isLoggedIn()
    {
        LOG.trace("isAuthenticated() - start");

        String name = this.preferences.getString(ACCOUNT_NAME_KEY, null);

        LOG.trace("isAuthenticated() - end");

        return !TextUtils.isEmpty(name);
    }

    @Override
    protected boolean isThumbnailFailure(Exception e)
    {
        if (e instanceof IllegalArgumentException)
        {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(Fragment fragment, int requestCode, int resultCode, Intent intent)
    {
        LOG.trace("onActivityResult(Fragment, int, int, Intent) - start");

        // The account picker always leads to a new token fetch; the consent screen leads to one
        // only when it returns RESULT_OK.
        switch (FileListFragment.ActivityRequestCode.fromRequestCode(requestCode))
        {
        // Request codes other than ACCOUNT and AUTHORIZATION are ignored.
        case ACCOUNT:
            fetchToken(fragment);
            break;
        case AUTHORIZATION:
            if (resultCode == Activity.RESULT_OK)
            {
                fetchToken(fragment);
            }
            break;
        }

        LOG.trace("onActivityResult(Fragment, int, int, Intent) - end");
    }

    @Override
    protected void doAttachActivity(@Nonnull Activity activity, @Nonnull AuthCallback callback)
    {
        setState(ConnectionState.CONNECT);
        callback.onSuccess();
    }

    @Override
    protected List<StorageEntry> listChildren(String parentFileId) throws Exception
    {
        LOG.trace("listen(String) - start");

        Drive drive = awaitDrive();
        if (drive == null)
        {
            LOG.error("listen(String) - not initialized");
            return null;
        }

        List<StorageEntry> entries = new ArrayList<>();

        try
        {
            Drive.Files.List request = drive.files().list().setFields(LIST_FILE_FIELDS);

            // Lists direct children that are not in the trash; for the root this reads "'root' in
            // parents and trashed=false".
            request.setQ("'" + parentFileId + "' in parents and trashed=false");

            do
            {
                FileList children = request.execute();
                for (File child : children.getFiles())
                {
                    entries.add(new GoogleDriveEntry(child));
                }
                // Drive returns no page token on the last page, which ends the loop; an empty
                // token is treated the same way.
                request.setPageToken(children.getNextPageToken());
            }
            while (request.getPageToken() != null && request.getPageToken().length() > 0);
        }
        catch (GoogleJsonResponseException e)
        {
            LOG.error("listen(String)", e);
            throw toStorageExceptionFromError(e.getDetails());
        }
        catch (HttpResponseException e)
        {
            LOG.error("listen(String)", e);
            throw toStorageException(e.getStatusCode());
        }
        catch (IOException e)
        {
            LOG.error("listen(String)", e);
            throw new StorageServiceException(ExceptionType.NETWORK);
        }

        LOG.trace("listen(String) - end");

        return entries;
    }

    @Override
    protected StorageEntry getEntry(String fileID) throws Exception
    {
        File file;
        GoogleDriveEntry result;

        LOG.trace("open(String) - start");

        Drive drive = awaitDrive();
        if (drive == null)
        {
            LOG.error("listen(String) - not initialized");
            throw new StorageServiceException(ExceptionType.NETWORK);
        }

        try
        {
            file = drive.files().get(fileID).setFields(FILE_DETAIL_FIELDS).execute();
            result = new GoogleDriveEntry(file);
        }
        catch (IOException e)
        {
            LOG.error("open(String)", e);
            throw new StorageServiceException(ExceptionType.NETWORK);
        }

        LOG.trace("open(String) - end");

        return result;
    }

    @Override
    protected StorageEntry renameFile(String fileID, String filename) throws Exception
    {
        GoogleDriveEntry result;
        LOG.trace("rename(String, String) - start");

        Drive drive = awaitDrive();
        if (drive == null)
        {
            LOG.error("rename(String, String) - not initialized");
            return null;
        }

        try
        {
            File file = new File();
            file.setName(filename);

            final com.google.api.services.drive.model.File update = drive.files().update(fileID, file)
                    .setFields(FILE_DETAIL_FIELDS).execute();

            result = new GoogleDriveEntry(update);
        }
        catch (GoogleJsonResponseException e)
        {
            LOG.error("rename(String, String)", e);
            throw toStorageExceptionFromError(e.getDetails());
        }
        catch (HttpResponseException e)
        {
            LOG.error("rename(String, String)", e);
            throw toStorageException(e.getStatusCode());
        }
        catch (IOException e)
        {
            LOG.error("rename(String, String)", e);
            throw new StorageServiceException(ExceptionType.NETWORK);
        }

        LOG.trace("rename(String, String) - end");

        return result;
    }

    @Override
    protected List<StorageEntry> searchFiles(String parentFileID, String filename, FileType type) throws Exception
    {
        LOG.trace("search(String, String, FileType) - start");

        Drive drive = awaitDrive();
        if (drive == null)
        {
            LOG.error("search(String, String, FileType) - not initialized");
            return null;
        }

        // Breadth-first walk: folders found on the way are appended and searched too.
        List<String> dirs = new ArrayList<>();
        dirs.add(parentFileID);
        List<StorageEntry> entries = new ArrayList<>();

        try
        {
            // dirs grows inside the loop, so its size is read again on each pass; the search ends
            // once every queued folder has been listed.
            for (int pos = 0; pos < dirs.size(); ++pos)
            {
                String folder = dirs.get(pos);
    
                Drive.Files.List request = drive.files().list();
                request.setQ("'" + folder + "' in parents and trashed=false").setFields(LIST_FILE_FIELDS);
                do
                {
                    FileList children = request.execute();
                    for (File child : children.getFiles())
                    {
                        // The type is worked out before the support check, so folders are queued
                        // even when FOLDER itself isn't a supported type.
                        FileType childType = toFileType(child);
                        StorageEntry entry = new GoogleDriveEntry(child);
    
                        if (childType == FileType.FOLDER)
                        {
                            dirs.add(entry.getPath());
                        }
                        if(!isSupportedFileType(childType))
                        {
                            continue;
                        }
    
                        if (!TextUtils.isEmpty(filename))
                        {
                            // Locale.ROOT keeps case folding independent of the device language;
                            // Turkish rules, for instance, would lowercase "I" to a dotless i.
                            Locale locale = Locale.ROOT;
                            if (!child.getName().toLowerCase(locale).contains(filename.toLowerCase(locale)))
                            {
                                continue;
                            }
                        }
                        entries.add(new GoogleDriveEntry(child));
                    }
                    request.setPageToken(children.getNextPageToken());
                }
                while (request.getPageToken() != null && request.getPageToken().length() > 0);
            }
        }
        catch (GoogleJsonResponseException e)
        {
            LOG.error("search(String, String, FileType)", e);
            throw toStorageExceptionFromError(e.getDetails());
        }
        catch (HttpResponseException e)
        {
            LOG.error("search(String, String, FileType)", e);
            throw toStorageException(e.getStatusCode());
        }
        catch (IOException e)
        {
            LOG.error("search(String, String, FileType)", e);
            throw new StorageServiceException(ExceptionType.NETWORK);
        }

        LOG.trace("search(String, String, FileType) - end");

        return entries;
    }

    @Override
    protected StorageEntry createFile(String parentFileId, String filename, FileType type, java.io.File file) throws Exception
    {
        LOG.trace("create(String, String, FileType, File) - start");

        Drive drive = awaitDrive();
        if (drive == null)
        {
            LOG.error("create(String, String, FileType, File) - not initialized");
            return null;
        }

        GoogleDriveEntry result;
        try
        {
            File metadata = new File();
            metadata.setName(filename);
            metadata.getMimeType();

            String mimeType = FileTypeMapper.mimeTypeOf(type);
            metadata.setMimeType(mimeType);
            // Anonymous list subclass whose initializer adds parentFileId, giving a one-element
            // parents list.
            metadata.setParents(new ArrayList<String>()
            {
                {
                    add(parentFileId);
                }
            });
            File created = null;
            if (type == FileType.FOLDER)
            {
                created = drive.files().create(metadata).setFields(FILE_DETAIL_FIELDS).execute();
            }
            else
            {
                FileContent mediaContent = new FileContent(mimeType, file);
                created = drive.files().create(metadata, mediaContent).setFields(FILE_DETAIL_FIELDS).execute();
            }

            result = new GoogleDriveEntry(created);
        }

        catch (GoogleJsonResponseException e)
        {
            LOG.error("create(String, String, FileType, File)", e);
            throw toStorageExceptionFromError(e.getDetails());
        }
        catch (HttpResponseException e)
        {
            LOG.error("create(String, String, FileType, File)", e);
            throw toStorageException(e.getStatusCode());
        }
        catch (IOException e)
        {
            LOG.error("create(String, String, FileType, File)", e);
            throw new StorageServiceException(ExceptionType.NETWORK);
        }

        LOG.trace("create(String, String, FileType, File) - end");

        return result;
    }

    @Override
    protected boolean deleteFile(String fileID) throws Exception
    {
        LOG.trace("delete(String) - start");

        Drive drive = awaitDrive();
        if (drive == null)
        {
            LOG.error("delete(String) - not initialized");
            return false;
        }

        try
        {
            File trash = new File();
            trash.setTrashed(true);
            drive.files().update(fileID, trash).execute();
        }
        catch (GoogleJsonResponseException e)
        {
            LOG.warn("delete(String)", e);
            // When the file cannot be trashed, detach it from all its parents instead.
            try
            {
                com.google.api.services.drive.model.File file = drive.files().get(fileID).setFields("parents").execute();
                StringBuilder previousParents = new StringBuilder();
                for (String parent : file.getParents())
                {
                    previousParents.append(parent);
                    previousParents.append(',');
                }
                drive.files().update(fileID, null).setRemoveParents(previousParents.toString()).setFields("id, parents")
                        .execute();
            }
            catch (GoogleJsonResponseException ex)
            {
                LOG.error("delete(String)", ex);
                throw toStorageExceptionFromError(ex.getDetails());
            }
        }
        catch (HttpResponseException e)
        {
            LOG.error("delete(String)", e);
            throw toStorageException(e.getStatusCode());
        }
        catch (IOException e)
        {
            LOG.error("delete(String)", e);
            throw new StorageServiceException(ExceptionType.NETWORK);
        }

        LOG.trace("delete(String) - end");

        return true;
    }

    @Override
    protected java.io.File downloadFile(String fileID, String cachePath) throws Exception
    {
        LOG.trace("download(String, String) - start");

        Drive drive = awaitDrive();
        if (drive == null)
        {
            LOG.error("download(String, String) - not initialized");
            return null;
        }

        java.io.File downloadedFile;
        try
        {
            File file = drive.files().get(fileID).execute();

            InputStream input = drive.files().get(fileID).executeMediaAsInputStream();
            downloadedFile = downloadContent(cachePath, toLocalFileName(file.getName()), input);
        }
        catch (GoogleJsonResponseException e)
        {
            LOG.error("download(String, String) - error", e);
            throw toStorageExceptionFromError(e.getDetails());
        }
        catch (HttpResponseException e)
        {
            LOG.error("download(String, String) - error", e);
            throw toStorageException(e.getStatusCode());
        }
        catch (IOException e)
        {
            LOG.error("download(String, String) - error", e);
            throw new StorageServiceException(ExceptionType.NETWORK);
        }

        LOG.trace("download(String, String) - end");

        return downloadedFile;
    }

    // Drive names may contain separators; keep the cached copy a single entry of the cache folder.
    private static String toLocalFileName(String name)
    {
        if (name == null)
        {
            return null;
        }
        String local = name.replace('/', '_').replace('\\', '_');
        if (".".equals(local) || "..".equals(local))
        {
            local = local.replace('.', '_');
        }
        return local;
    }

    // Waits up to five seconds for fetchToken() to build the Drive client.
    private Drive awaitDrive()
    {
        final int POLLING_WAIT_TIME = 100;
        final int POLLING_TIMEOUT = 5000;

        Drive result = null;
        for (int waitTime = 0; waitTime < POLLING_TIMEOUT; waitTime += POLLING_WAIT_TIME)
        {
            synchronized (this)
            {
                result = this.drive;
            }
            if (result != null)
            {
                break;
            }
            else
            {
                try
                {
                    Thread.sleep(POLLING_WAIT_TIME);
                }
                catch (InterruptedException e)
                {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Posts to the main looper because its callers run on Credential Manager's executor thread.
     */
    private void showErrorDialog(final Fragment fragment)
    {
        LOG.trace("showErrorDialog(Fragment) - start");

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> showSignInFailed(fragment));

        LOG.trace("showErrorDialog(Fragment) - end");
    }

    /**
     * The Runnable::run executor runs the callback on whichever thread delivers it. If clearing
     * fails, the error is only logged, sign-in never starts and the AuthCallback is never called.
     */
    private void clearCredentialAndSignIn(final Fragment fragment, final AuthCallback callback)
    {
        LOG.trace("clearCredentialAndSignIn(Fragment, StorageServiceListener) - start");

        credentialManager = CredentialManager.create(fragment.getActivity());

        ClearCredentialStateRequest request = new ClearCredentialStateRequest();

        credentialManager.clearCredentialStateAsync(request, null, Runnable::run, new CredentialManagerCallback<Void, ClearCredentialException>() {
            @Override
            public void onResult(@NonNull Void result) {
                LOG.info("clearCredentialAndSignIn() - Credential state cleared successfully.");
                signIn(fragment, callback);
            }

            @Override
            public void onError(@NonNull ClearCredentialException exception) {
                LOG.error("clearCredentialAndSignIn() - Failed to clear credential state" + exception.getMessage());
            }
        });

        LOG.trace("clearCredentialAndSignIn(Fragment, StorageServiceListener) - end");
    }

    /**
     * Needs credentialManager from clearCredentialAndSignIn. Each call makes a fresh nonce, asks
     * for a Sign in with Google credential for clientId, and gets results on a new single-thread
     * executor. A user cancel returns silently without calling the AuthCallback; any other error
     * shows the sign-in error dialog.
     */
    public void signIn(final Fragment fragment, final AuthCallback callback)
    {
        LOG.trace("signIn(Fragment, StorageServiceListener) - start");

        String nonce = generateNonce();

        GetSignInWithGoogleOption signInWithGoogleOption = new GetSignInWithGoogleOption.Builder(clientId)
                .setNonce(nonce)
                .build();

        GetCredentialRequest request = new GetCredentialRequest.Builder()
                .addCredentialOption(signInWithGoogleOption)
                .build();

        credentialManager.getCredentialAsync(fragment.getActivity(), request, new CancellationSignal(),
                Executors.newSingleThreadExecutor(), new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                    @Override
                    public void onResult(GetCredentialResponse result) {
                        LOG.info("signIn() - onResult() User Sign In Success ");
                        handleSignIn(fragment, result,callback);
                    }

                    @Override
                    @SuppressLint("RestrictedApi")
                    public void onError(GetCredentialException e) {
                        LOG.error("signIn() - onError() " + e.getMessage());
                        if (e instanceof GetCredentialCancellationException) {
                            return;
                        }
                        handleCredentialFailure(e, fragment);
                    }
                });

        LOG.trace("signIn(Fragment, StorageServiceListener) - end");
    }

    /**
     * 16 random bytes encode to 22 URL-safe Base64 characters, with no padding and no line breaks.
     */
    private String generateNonce() {
        LOG.trace("generateNonce() - start");

        SecureRandom secureRandom = new SecureRandom();
        byte[] randomBytes = new byte[16];
        secureRandom.nextBytes(randomBytes);
        return Base64.encodeToString(randomBytes, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /**
     * Only a CustomCredential of the Google ID token type is accepted, and the AuthCallback hears
     * success before the account name is checked. The name comes from the ID token; when it is
     * empty, an error dialog is shown and authorization is skipped. Otherwise the Drive scope is
     * requested, and on success fetchToken runs with this fragment, so consent can still be asked
     * for through its recoverable-exception path.
     */
    public void handleSignIn(final Fragment fragment, GetCredentialResponse result, final AuthCallback callback)
    {
        LOG.trace("handleSignIn(Fragment, GetCredentialResponse, StorageServiceListener) - start");

        Credential credential = result.getCredential();

        if (credential instanceof androidx.credentials.CustomCredential)
        {
            if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType()))
            {
                callback.onSuccess();

                GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.getData());
                String accountName = AuthUtil.extractAccountName(googleIdTokenCredential.getIdToken());
                // Saved on the service so the following fetchToken run stores and selects this
                // account.
                this.accountName = accountName;
                if (TextUtils.isEmpty(accountName)) {
                    showErrorDialog(fragment);
                    return;
                }

                AuthorizationRequest request = AuthorizationRequest.builder()
                        .setRequestedScopes(Collections.singletonList(new Scope("https://www.googleapis.com/auth/drive")))
                        .build();

                Identity.getAuthorizationClient(fragment.getActivity())
                        .authorize(request)
                        .addOnSuccessListener(result1 -> handleAuthorizationResult(fragment, result1))
                        .addOnFailureListener(e -> logAuthorizeFailure(e));

            }
            else
            {
                LOG.error("handleSignIn() - Not TYPE_GOOGLE_ID_TOKEN_CREDENTIAL");
                callback.onFailure();
                showErrorDialog(fragment);
            }
        }
        else
        {
            // Any other credential class is logged and dropped without calling the AuthCallback.
            LOG.error("handleSignIn() - Unexpected class type of " + credential.getClass().getSimpleName());
            return;
        }

        LOG.trace("handleSignIn(Fragment, GetCredentialResponse, StorageServiceListener) - end");
    }

    @Override
    protected java.io.File fetchThumbnail(String fileID, String cachePath) throws Exception {

        LOG.trace("getThumbnail(String, String) - start");

        Drive drive = awaitDrive();
        if (drive == null) {
            LOG.error("getThumbnail(String, String) - not initialized");
            return null;
        }

        java.io.File downloadFile = null;

        try {
            com.google.api.services.drive.model.File driveFile = drive.files().get(fileID).
                    setFields("thumbnailLink").execute();

            if (driveFile.getThumbnailLink() != null && driveFile.getThumbnailLink().length() > 0) {
                com.google.api.client.http.HttpResponse resp = drive.getRequestFactory()
                        .buildGetRequest(new GenericUrl(driveFile.getThumbnailLink())).execute();

                InputStream input = resp.getContent();
                downloadFile = downloadContent(cachePath,UUID.randomUUID().toString() + ".jpg", input);
            }

        } catch (IOException e) {
            LOG.error("getThumbnail(String, String) - error", e);
            throw e;
        }

        LOG.trace("getThumbnail(String, String) - end");

        return downloadFile;
    }

    /**
     * The AuthorizationResult isn't inspected; reaching success is enough to start the token fetch
     * with this fragment.
     */
    private void handleAuthorizationResult(Fragment fragment, AuthorizationResult result)
    {
        fetchToken(fragment);
    }

    private static void logAuthorizeFailure(Exception e)
    {
        LOG.error("handleSignIn() - Failed to authorize = " + e.getMessage());
    }

    /**
     * Opens the shared auth error dialog; showErrorDialog posts it to the main thread.
     */
    private static void showSignInFailed(Fragment fragment) {
        LOG.error("handleFailure() - Sign in Failed.");
        DialogHelper.showErrorDialog(fragment.getFragmentManager(), AppResources.StringIds.AUTH_ERROR);
    }

    /**
     * Every non-cancel credential error ends in the same sign-in-failed dialog; the exception
     * itself has already been logged by signIn.
     */
    private void handleCredentialFailure(GetCredentialException e, Fragment fragment)
    {
        LOG.trace("handleFailure(GetCredentialException, Fragment) - start");

        showErrorDialog(fragment);

        LOG.trace("handleFailure(GetCredentialException, Fragment) - end");
    }
}
