/*
 * Implements the shared storage service for OneDrive through the Microsoft Graph SDK, where every
 * path is a drive item id. Each operation builds its request from client(), which fetches the
 * Graph client from GraphAuthManager; when there is none, it drops the state to UNAUTHORIZE and
 * throws a permission error. Connection state starts at UNAUTHORIZE, becomes CONNECT after an
 * interactive login or a remembered sign-in, and goes back whenever a login fails. Graph
 * DriveItems are converted to StorageEntry objects by the inner OneDriveEntry class.
 */
package com.velralio.smartdeviceconnector.model.storage.onedrive;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.microsoft.graph.core.ClientException;
import com.microsoft.graph.http.IBaseCollectionPage;
import com.microsoft.graph.models.extensions.DriveItem;
import com.microsoft.graph.models.extensions.Folder;
import com.microsoft.graph.models.extensions.IGraphServiceClient;
import com.microsoft.graph.models.extensions.ThumbnailSet;
import com.microsoft.graph.requests.extensions.IDriveItemCollectionPage;
import com.microsoft.graph.requests.extensions.IDriveItemCollectionRequestBuilder;
import com.microsoft.graph.requests.extensions.IDriveItemRequestBuilder;
import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.storage.StorageServiceException;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;
import com.velralio.smartdeviceconnector.model.util.GraphAuthManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OneDrive through Microsoft Graph: paths are drive item ids, the root is "root". Sign-in and the
 * Graph client come from GraphAuthManager.
 */
public class OneDriveStorageService extends StorageService {

    private static final Logger LOGGER = LoggerFactory.getLogger(OneDriveStorageService.class);

    /**
     * Passed to the base constructor as the starting path; Graph resolves items("root") to the
     * drive's root folder.
     */
    static final String ROOT_ID = "root";

    /** Setting that points Microsoft Graph at another server (its service root), e.g. a loopback replacement. */
    public static final String API_URL_KEY = "OneDriveApiUrl";

    private final GraphAuthManager authManager;

    public OneDriveStorageService(Context context) {
        super(context, ROOT_ID);
        this.storageType = StorageType.ONE_DRIVE;
        setState(ConnectionState.UNAUTHORIZE);
        this.authManager = new GraphAuthManager(context);
        // signed in before (GraphAuthManager's flag): the account comes back from MSAL's cache, as
        // Box keeps its sign-in
        if (preferences.getBoolean(GraphAuthManager.IS_LOGIN_KEY, false)) {
            // CONNECT is set before createAccountApp reports back, so the service looks connected
            // while the account loads and drops to UNAUTHORIZE only if that fails.
            setState(ConnectionState.CONNECT);
            authManager.createAccountApp(context, new GraphAuthManager.LoginCallback() {
                @Override
                public void onSuccess() {
                    authManager.setupAccount();
                }

                @Override
                public void onFailure() {
                    setState(ConnectionState.UNAUTHORIZE);
                }
            });
        }
    }

    /**
     * The service root override is read from preferences on every call, so a change to API_URL_KEY
     * takes effect on the next request.
     */
    private IGraphServiceClient client() throws StorageServiceException {
        IGraphServiceClient client = authManager.getGraphClient();
        if (client == null) {
            setState(ConnectionState.UNAUTHORIZE);
            throw new StorageServiceException(StorageServiceException.ExceptionType.PERMISSION);
        }
        String apiUrl = preferences.getString(API_URL_KEY, null);
        if (apiUrl != null) {
            client.setServiceRoot(apiUrl);
        }
        return client;
    }

    private IDriveItemRequestBuilder item(String path) throws StorageServiceException {
        // Every operation starts from the signed-in user's default drive and addresses the item by
        // its id.
        return client().me().drive().items(path);
    }

    @Override
    protected boolean isThumbnailFailure(Exception e) {
        // Graph SDK errors surface as ClientException, so those count as thumbnail failures here.
        return e instanceof ClientException;
    }

    @Override
    protected void doAttachActivity(@Nonnull Activity activity, @Nonnull final AuthCallback callback) {
        authManager.login(activity, new GraphAuthManager.LoginCallback() {
            @Override
            public void onSuccess() {
                setState(ConnectionState.CONNECT);
                callback.onSuccess();
            }

            @Override
            public void onFailure() {
                setState(ConnectionState.UNAUTHORIZE);
                callback.onFailure();
            }
        });
    }

    @Override
    protected void doAttachFragment(@Nonnull Fragment fragment, @Nonnull AuthCallback callback) {
        // Fragments reuse the activity flow with their host activity; requireActivity throws if
        // the fragment is not attached.
        doAttachActivity(fragment.requireActivity(), callback);
    }

    /** MSAL's sign-out clears GraphAuthManager's flag, so the next start is signed out too. */
    @Override
    public void logout() {
        super.logout();
        // signOut first waits for the sign-in's token, so not on the caller's (main) thread
        new Thread(authManager::signOut).start();
    }

    @Override
    public AccountInfo getAccount() {
        return authManager.getUserInfo();
    }

    @Override
    protected StorageEntry getEntry(String path) throws Exception {
        return new OneDriveEntry(item(path).buildRequest().get());
    }

    @Override
    protected List<StorageEntry> listChildren(String path) throws Exception {
        List<StorageEntry> entries = new ArrayList<>();
        // Graph returns children in pages, and the loop follows getNextPage until it is null, so
        // the whole folder is collected before returning.
        IDriveItemCollectionPage page = item(path).children().buildRequest().get();
        while (page != null) {
            for (DriveItem child : page.getCurrentPage()) {
                entries.add(new OneDriveEntry(child));
            }
            IDriveItemCollectionRequestBuilder next = page.getNextPage();
            page = next != null ? next.buildRequest().get() : null;
        }
        return entries;
    }

    @Override
    protected List<StorageEntry> searchFiles(String path, String keyword, FileTypeMapper.FileType fileType) throws Exception {
        List<StorageEntry> entries = new ArrayList<>();
        // Only the current page of search results is read and filtered; a null fileType keeps
        // every match.
        IBaseCollectionPage<DriveItem, ?> page = item(path).search(keyword).buildRequest().get();
        for (DriveItem found : page.getCurrentPage()) {
            OneDriveEntry entry = new OneDriveEntry(found);
            if (fileType == null || entry.getType() == fileType) {
                entries.add(entry);
            }
        }
        return entries;
    }

    @Override
    protected StorageEntry createFile(String parentPath, String name, FileTypeMapper.FileType type, File file) throws Exception {
        DriveItem created;
        // Folders are created by posting a DriveItem with a Folder facet under the parent; files
        // are uploaded by name under the parent as one PUT, with the whole file read into memory.
        if (type == FileTypeMapper.FileType.FOLDER) {
            DriveItem folder = new DriveItem();
            folder.name = name;
            folder.folder = new Folder();
            created = item(parentPath).children().buildRequest().post(folder);
        } else {
            created = item(parentPath).itemWithPath(name).content().buildRequest().put(Files.readAllBytes(file.toPath()));
        }
        return new OneDriveEntry(created);
    }

    @Override
    protected boolean deleteFile(String path) throws Exception {
        // Any Graph error propagates as an exception, so the result is true whenever the call
        // returns.
        item(path).buildRequest().delete();
        return true;
    }

    @Override
    protected File downloadFile(String path, String tmpDir) throws Exception {
        // Metadata is fetched first only to get the file name; try-with-resources closes the
        // content stream after downloadContent.
        DriveItem info = item(path).buildRequest().get();
        try (InputStream in = item(path).content().buildRequest().get()) {
            return downloadContent(tmpDir, info.name, in);
        }
    }

    @Override
    protected StorageEntry renameFile(String path, String newName) throws Exception {
        DriveItem change = new DriveItem();
        change.name = newName;
        return new OneDriveEntry(item(path).buildRequest().patch(change));
    }

    @Override
    protected File fetchThumbnail(String path, String saveDir) throws Exception {
        IBaseCollectionPage<ThumbnailSet, ?> sets = item(path).thumbnails().buildRequest().get();
        // Returns null when Graph reports no thumbnail set or the first set has no small size.
        if (sets.getCurrentPage().isEmpty() || sets.getCurrentPage().get(0).small == null) {
            return null;
        }
        DriveItem info = item(path).buildRequest().get();
        // The small thumbnail's URL is opened directly rather than through the Graph client, and
        // the saved file takes the item's name.
        try (InputStream in = new URL(sets.getCurrentPage().get(0).small.url).openStream()) {
            return downloadContent(saveDir, info.name, in);
        }
    }

    private class OneDriveEntry extends StorageEntry {
        OneDriveEntry(DriveItem item) {
            this.account = storageType;
            // The item id becomes the path, matching how item() addresses entries.
            this.path = item.id;
            this.name = item.name;
            // Items without a parentReference, such as the root, get a null parent.
            this.parent = item.parentReference != null ? item.parentReference.id : null;
            if (item.folder != null) {
                this.type = FileTypeMapper.FileType.FOLDER;
            } else {
                this.type = FileTypeMapper.typeOfFileName(item.name);
                // Size is copied only for files, so folders keep whatever the base class holds.
                this.size = item.size;
            }
            // A missing modification time falls back to Date(0), the epoch.
            this.lastModified = item.lastModifiedDateTime != null ? item.lastModifiedDateTime.getTime() : new Date(0);
            this.accessRights = AccessRights.FULL_ACCESS;
        }
    }
}
