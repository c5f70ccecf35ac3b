/*
 * Connects the app's storage layer to a Box account through the Box Android SDK and turns Box
 * files and folders into StorageEntry objects. The constructor builds a BoxSession and registers
 * authListener, whose onAuthCreated callback creates the folder, file and search API objects and
 * loads the current user. Every storage operation checks that those API objects exist, sends
 * synchronous SDK requests, wraps results in BoxStorageItem and maps BoxException into
 * StorageServiceException. Sharing details are cached per folder id in a static LruCache that
 * logout clears.
 */
package com.velralio.smartdeviceconnector.model.storage.box;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;

import com.box.androidsdk.content.BoxApiFile;
import com.box.androidsdk.content.BoxApiFolder;
import com.box.androidsdk.content.BoxApiSearch;
import com.box.androidsdk.content.BoxApiUser;
import com.box.androidsdk.content.BoxConfig;
import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.auth.BoxAuthentication.AuthListener;
import com.box.androidsdk.content.auth.BoxAuthentication.BoxAuthenticationInfo;
import com.box.androidsdk.content.models.BoxCollaboration;
import com.box.androidsdk.content.models.BoxCollaborator;
import com.box.androidsdk.content.models.BoxDownload;
import com.box.androidsdk.content.models.BoxEntity;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxIterator;
import com.box.androidsdk.content.models.BoxIteratorCollaborations;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.models.BoxUser;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.storage.StorageServiceException;
import com.velralio.smartdeviceconnector.model.storage.StorageServiceException.ExceptionType;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper.FileType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BoxStorageService extends StorageService {

    /**
     * Logger
     */
    private static final Logger LOGGER = LoggerFactory.getLogger( BoxStorageService.class );

    /**
     * Preference key for a persisted login flag: it is set true in onAuthCreated and false on auth
     * failure or logout, and both isLoggedIn and the constructor read it.
     */
    private static final String AUTH_STATUS_KEY = "is_authenticated";
    /**
     * Box id of the root folder; it is passed to the base class as the root, and entries with this
     * id get a localized name.
     */
    private static final String ROOT_ID = "0";

    private static final int CACHE_SIZE = 100;

    /**
     * Sentinel cached for folders found to have no collaborations, so a later lookup can return
     * null without another network request.
     */
    private static final StorageEntry.Acl EMPTY_INFO = new StorageEntry.Acl( null );

    /**
     * Static, so it is shared by every instance; it holds at most 100 entries keyed by folder id
     * and evicts the least recently used.
     */
    private static final LruCache<String, StorageEntry.Acl> itemCache = new LruCache<>( CACHE_SIZE );

    /**
     * session
     */
    private BoxSession session;
    /**
     * These API objects stay null until onAuthCreated runs, which is why each operation checks
     * them before use.
     */
    private BoxApiFile fileApi;
    private BoxApiFolder folderApi;
    private BoxApiSearch searchApi;

    /**
     * Stays null if the user request in onAuthCreated fails; getAccount then returns null and
     * entries match no login in their ACL.
     */
    private BoxUser currentUser;

    /**
     * Receives session events: creation of auth builds the API objects and marks the service
     * connected, failure marks it unauthorized, and logout and refresh are only logged.
     */
    private AuthListener authListener = new AuthListener() {

        @Override
        public void onAuthCreated(BoxAuthenticationInfo info) {
            LOGGER.info( "onAuthCreated" );

            // All APIs share the one session, so they use whatever credentials it currently holds.
            folderApi = new BoxApiFolder( session );
            fileApi = new BoxApiFile( session );
            searchApi = new BoxApiSearch (session );

            BoxApiUser userApi = new BoxApiUser (session);
            // A failed user request is only logged, so the state still becomes CONNECT with
            // currentUser left null.
            try {
                currentUser = userApi.getCurrentUserInfoRequest().send();
            } catch( BoxException e ) {
                LOGGER.warn( "mAuthListener.onAuthCreated", e );
            }

            setState( ConnectionState.CONNECT );

            // Persisting true makes the next constructor call session.authenticate() on its own.
            preferences.edit().putBoolean( AUTH_STATUS_KEY, true ).apply();
        }

        @Override
        public void onAuthFailure(BoxAuthenticationInfo info, Exception ex) {
            LOGGER.info( "onAuthFailure" );
            // Clearing the flag stops the next constructor from re-authenticating with a session
            // that failed.
            setState( ConnectionState.UNAUTHORIZE );

            preferences.edit().putBoolean( AUTH_STATUS_KEY, false ).apply();
        }

        @Override
        public void onLoggedOut(BoxAuthenticationInfo info, Exception ex) {
            LOGGER.info( "onLoggedOut" );
        }

        @Override
        public void onRefreshed(BoxAuthenticationInfo info) {
            LOGGER.info( "onRefreshed" );
        }
    };

    /**
     * Starts unauthorized; the state only changes once authListener reports an outcome.
     */
    public BoxStorageService(Context context) {
        super( context, ROOT_ID );
        storageType = StorageType.BOX;

        setState( ConnectionState.UNAUTHORIZE );
        // The client credentials are static SDK settings, so they are assigned before the
        // BoxSession is created, and the choice depends on MyApplication.matchesAppPackage().
        BoxConfig.CLIENT_ID = MyApplication.matchesAppPackage() ? "YOUR_BOX_CLIENT_ID" : "YOUR_BOX_CLIENT_ID_2";
        BoxConfig.CLIENT_SECRET = MyApplication.matchesAppPackage() ? "YOUR_BOX_CLIENT_SECRET" : "YOUR_BOX_CLIENT_SECRET_2";
        session = new BoxSession( context );
        // The listener is registered before authenticate() so that the outcome of that call
        // reaches it.
        session.setSessionAuthListener( authListener );

        if( isLoggedIn() ) {
            session.authenticate();
        }
    }

    /**
     * Classifies a failure first by SDK error type and then by HTTP status, which wins when it
     * matches: a NETWORK_ERROR with status 404 ends as PERMISSION, and an ACCESS_DENIED with 507
     * ends as CAPACITY_LACK.
     */
    private StorageServiceException toStorageException(BoxException e) {
        ExceptionType type = ExceptionType.OTHER;

        switch( e.getErrorType() ) {
            case NETWORK_ERROR:
                type = ExceptionType.NETWORK;
                break;
            case ACCESS_DENIED:
                type = ExceptionType.PERMISSION;
                break;
        }

        // Any other status keeps the type from the switch, which is OTHER for error types not
        // listed.
        int statusCode = e.getResponseCode();
        if( statusCode == 403 || statusCode == 404) {
            type = ExceptionType.PERMISSION;
        } else if( statusCode == 507) {
            type = ExceptionType.CAPACITY_LACK;
        }

        return new StorageServiceException( type );
    }

    private StorageEntry toStorageItem(BoxItem item) {
        return new BoxStorageItem( context, fileApi, folderApi, item );
    }

    /**
     * Each child becomes a BoxStorageItem, whose constructor sends its own info and possibly
     * collaboration requests, so a listing costs extra requests per item.
     */
    private List<StorageEntry> toStorageItems(BoxIterator<BoxItem> iter) {
        List<StorageEntry> pathsList = new ArrayList<>();
        for( BoxItem child : iter ) {
            pathsList.add( toStorageItem( child ) );
        }

        return pathsList;
    }

    /**
     * Builds the extension filter for search from the mapper's supported extensions with "jpeg"
     * removed.
     */
    private String[] getSearchableExtensions() {
        List<String> extensions = FileTypeMapper.supportedExtensions();
        extensions.remove( "jpeg" );

        return extensions.toArray( new String[extensions.size()] );
    }

    /**
     * Gathers every page of a folder by recursion, passing the count collected so far as the next
     * offset. For example, with a full size of 250 and pages of 100, calls run at offsets 0, 100
     * and 200 and stop once the list reaches 250.
     */
    private List<StorageEntry> fetchFolderItems(List<StorageEntry> items, int offset, String folderId)
            throws BoxException {
        if( items == null ) {
            items = new ArrayList<>();
        }

        BoxIterator<BoxItem> iter = folderApi.getItemsRequest( folderId )
                .setOffset( offset )
                .send();

        items.addAll( toStorageItems( iter ) );

        // Compares the running total against the full size the server reports.
        if( items.size() < iter.fullSize()) {
            LOGGER.info( "re listen : list size : " + items.size() + " fullSize : " + iter.fullSize() );
            items = fetchFolderItems( items, items.size(), folderId );
        }

        return items;
    }

    private List<StorageEntry> fetchSearchItems(List<StorageEntry> items, int offset, String folderId, String keyword)
    throws BoxException {
        if( items == null ) {
            items = new ArrayList<>();
        }

        // Search is limited to the subtree of folderId and to the searchable extensions, and it
        // pages the same way as fetchFolderItems.
        BoxIterator<BoxItem> iter = searchApi.getSearchRequest ( keyword )
                .setOffset( offset )
                .limitAncestorFolderIds( new String[] {folderId})
                .limitFileExtensions( getSearchableExtensions() )
                .send();

        items.addAll( toStorageItems( iter ) );

        if( items.size() < iter.fullSize()) {
            LOGGER.info( "re search : list size : " + items.size() + " fullSize : " + iter.fullSize() );
            items = fetchSearchItems( items, items.size(), folderId, keyword );
        }

        return items;
    }

    @Override
    public boolean isLoggedIn() {
        // Reads the persisted flag, so it can report true before the session in this process has
        // finished authenticating.
        return preferences.getBoolean( AUTH_STATUS_KEY, false );
    }

    @Override
    protected boolean isThumbnailFailure(Exception e) {
        return false;
    }

    @Override
    protected List<StorageEntry> listChildren(String folderId) throws Exception {
        // Before onAuthCreated has run there is no API to call, so the caller gets a generic OTHER
        // error.
        if( folderApi == null ) {
            throw new StorageServiceException( ExceptionType.OTHER );
        }

        try {
            return fetchFolderItems( null, 0, folderId );
        } catch( BoxException e ) {
            LOGGER.warn( "listen", e );
            throw toStorageException( e );
        }

    }

    @Override
    protected void doAttachActivity(@Nonnull Activity activity, @Nonnull final AuthCallback callback) {
        // Reports success at once and sets CONNECT without touching the Box session.
        setState( ConnectionState.CONNECT );

        callback.onSuccess();
    }

    @Override
    protected void doAttachFragment(@Nonnull Fragment fragment, @Nonnull AuthCallback callback) {
        // The callback is told of success right after authenticate() is started; the real result
        // arrives later through authListener.
        session.authenticate();

        callback.onSuccess();
    }

    @Override
    public void logout() {
        // The session logs out first, then local state and the persisted flag are reset so the
        // next constructor does not re-authenticate.
        session.logout();
        setState( ConnectionState.UNAUTHORIZE );
        preferences.edit().putBoolean( AUTH_STATUS_KEY, false ).apply();
        currentUser = null;

        // The cache is static, so clearing it keeps one account's sharing data from being reused
        // for the next account.
        itemCache.evictAll();
    }

    /**
     * A collaborator with the rights of its own Box role, kept apart from the Role constants that
     * every storage shares.
     */
    private static class BoxRoleMember extends StorageEntry.Acl.RoleMember {
        /**
         * Rights taken from the Box collaboration role, read back when the item works out
         * accessRights.
         */
        private final StorageEntry.AccessRights rights;

        BoxRoleMember(String id, String name, StorageEntry.Role role, StorageEntry.AccessRights rights) {
            super( id, name, role );
            this.rights = rights;
        }
    }

    @SuppressLint( "ParcelCreator" )
    private class BoxStorageItem extends StorageEntry {

        public BoxStorageItem(Context context, BoxApiFile fileApi, BoxApiFolder folderApi, BoxItem item) {
            account = StorageType.BOX;

            // Replaces the given item with a detailed copy so parent, owner and collaboration
            // fields are present, or keeps the original if the request fails.
            item = getDetailedInfo(fileApi, folderApi, item);
            path = item.getId();
            BoxEntity parent = item.getParent();
            this.parent = parent != null ? parent.getId() : null;
            // The root gets a localized name; any other item without a parent is attached to
            // ROOT_ID.
            if( ROOT_ID.equals( path )) {
                name = context.getString( AppResources.StringIds.root_folder_name );
            } else {
                name = item.getName();

                // an item without a parent is treated as a child of the root
                if(this.parent == null) {
                    this.parent = ROOT_ID;
                }
            }

            lastModified = item.getModifiedAt();
            // Must follow the name assignment, because getItemType reads the name field rather
            // than the item.
            type = getItemType( item );
            if( type != FileType.FOLDER ) {
                size = item.getSize();
            }

            // Folders use their own id as the sharing key, and files use their parent's id, so
            // files in one folder share that folder's cached ACL.
            acl = createSharingInfo( item instanceof BoxFolder ? path : this.parent,
                    item, folderApi );

            // An unshared item gives full access. A shared one takes the rights of the member that
            // findAclEntry returns for the current login, or READ_ONLY if none is found, which
            // includes the case where currentUser is null.
            if( acl != null ) {
                String loginId = BoxStorageService.this.currentUser != null ?
                        BoxStorageService.this.currentUser.getLogin() : null;
                Acl.RoleMember role = findAclEntry( loginId );
                // The cast holds because every member this class builds through createSharingInfo
                // is a BoxRoleMember.
                accessRights = role != null ? ((BoxRoleMember) role).rights : AccessRights.READ_ONLY;
            } else {
                accessRights = AccessRights.FULL_ACCESS;
            }
        }

        /**
         * Returns the ACL for a folder id, or null when there is no id, no collaborations or a
         * failed request, and caches either outcome.
         */
        private Acl createSharingInfo(String entryId, BoxItem item, BoxApiFolder folderApi) {

            if(entryId == null) {
                return null;
            }

            // A cached EMPTY_INFO means the folder is known to be unshared, so it turns back into
            // null.
            Acl info = itemCache.get( entryId );
            if (info != null) {
                return info.equals( EMPTY_INFO ) ? null : info;
            }

            BoxIteratorCollaborations collaborations = null;
            try {
                // For a file, the parent folder is fetched asking only for the has_collaborations
                // field.
                BoxFolder folder = (item instanceof BoxFolder) ? (BoxFolder) item :
                        folderApi.getInfoRequest( entryId ).setFields( "has_collaborations" ).send();

                Boolean hasCollaboration = folder.getHasCollaborations();
                if( hasCollaboration != null && hasCollaboration ) {
                    collaborations = folderApi.getCollaborationsRequest( entryId ).send();
                }

            } catch( BoxException e ) {
                LOGGER.warn( "createSharingInfo()", e );
            }

            // A failed request also lands here and is cached as unshared until it is evicted.
            if( collaborations == null ) {
                itemCache.put( entryId, EMPTY_INFO );
                return null;
            }

            List<Acl.RoleMember> roles = new ArrayList<>();
            {
                // The owner is always the first member, with the default rights of Role.OWNER.
                BoxUser owner = item.getOwnedBy();
                final Role ownerRole = Role.OWNER;
                roles.add(new BoxRoleMember(owner.getName(), owner.getLogin(), ownerRole, ownerRole.getRights()));
            }

            // Only collaborators that are users are added; any other kind of collaborator is
            // skipped.
            for( BoxCollaboration collaboration : collaborations ) {
                BoxCollaborator obj = collaboration.getAccessibleBy();
                if (obj instanceof BoxUser) {
                    BoxUser user = (BoxUser) obj;
                    Role role;
                    AccessRights rights = null;
                    // Roles without their own rights use the default rights of the mapped Role;
                    // the uploader roles and the default case set an explicit AccessRights
                    // instead.
                    switch (collaboration.getRole()) {
                        case OWNER:
                        case CO_OWNER:
                            role = Role.OWNER;
                            break;

                        case EDITOR:
                            role = Role.WRITER;
                            break;

                        case VIEWER_UPLOADER:
                            role = Role.WRITER;
                            rights = new AccessRights(true, true, false, false, true);
                            break;

                        case PREVIEWER_UPLOADER:
                        case UPLOADER:
                            role = Role.WRITER;
                            rights = new AccessRights(true, true, false, false, false);
                            break;

                        case VIEWER:
                            role = Role.READER;
                            break;

                        // Any role not listed becomes a reader whose five rights flags are all
                        // false.
                        default:
                            role = Role.READER;
                            rights = new AccessRights(false, false, false, false, false);
                            break;
                    }

                    roles.add(new BoxRoleMember(user.getName(), user.getLogin(), role,
                            rights != null ? rights : role.getRights()));
                }
            }

            // The list is cached under the folder id, so other entries keyed to it reuse this ACL.
            info = new Acl( roles );
            itemCache.put(entryId, info);

            return info;
        }

        /**
         * Folders are fetched with only the fields this class reads; files are fetched with the
         * SDK's default fields.
         */
        private BoxItem getDetailedInfo(BoxApiFile fileApi, BoxApiFolder folderApi, BoxItem item) {

            BoxItem info = null;
            try {
                if( item instanceof BoxFolder ) {
                    BoxFolder folder = folderApi.getInfoRequest( item.getId() )
                            .setFields( "has_collaborations", "parent", "name", "modified_at", "owned_by" )
                            .send();
                    info = folder;
                } else {
                    BoxFile file = fileApi.getInfoRequest( item.getId() ).send();
                    info = file;
                }
            } catch( BoxException e ) {
                LOGGER.warn( "getDetailedInfo", e );
                // On failure the caller gets back the item it passed in, with whatever fields it
                // already had.
                info = item;
            }

            return info;
        }

        /**
         * Folders are typed by class, and files by the extension in their name.
         */
        private FileType getItemType(BoxItem item) {
            return item instanceof BoxFolder ? FileType.FOLDER :
                    FileTypeMapper.typeOfFileName( name );
        }
    }

    @Override
    protected StorageEntry getEntry(String itemId) throws Exception {

        if( folderApi == null ) {
            throw new StorageServiceException( ExceptionType.OTHER );
        }

        try {
            BoxItem item = folderApi.getInfoRequest( itemId ).send();
            return toStorageItem( item );

        } catch( BoxException e1 ) {
            try {
                // This exception is not a BoxException, so it passes out past the inner catch.
                if( fileApi == null ) {
                    throw new StorageServiceException( ExceptionType.OTHER );
                }
                BoxItem item = fileApi.getInfoRequest( itemId ).send();
                return toStorageItem( item );

            } catch( BoxException e2 ) {
                LOGGER.warn( "open", e2 );
                throw toStorageException( e2 );
            }
        }
    }

    @Override
    protected StorageEntry renameFile(String itemId, String newName) throws Exception {

        if( folderApi == null || fileApi == null ) {
            throw new StorageServiceException( ExceptionType.OTHER );
        }

        BoxItem item = null;

        try {
            // send an update file info request
            item = fileApi.getUpdateRequest( itemId ).setName( newName ).send();
        } catch( BoxException e1 ) {
            try {
                // send an update folder info request
                item = folderApi.getUpdateRequest( itemId ).setName( newName).send();
            } catch( BoxException e2 ) {
                LOGGER.warn( "rename", e1 );
                throw toStorageException( e2 );
            }
        }

        return toStorageItem( item );
    }

    @Override
    protected List<StorageEntry> searchFiles(String folderId, String keyword, FileType type)
            throws Exception {
        if( searchApi == null ) {
            throw new StorageServiceException( ExceptionType.OTHER );
        }

        try {
            return fetchSearchItems( null, 0, folderId, keyword );
        } catch( BoxException e ) {
            LOGGER.warn( "search", e );
            throw toStorageException( e );
        }
    }

    @Override
    protected StorageEntry createFile(String parentId, String name, FileType type, File planeFile)
            throws Exception {

        if( folderApi == null || fileApi == null  ) {
            throw new StorageServiceException( ExceptionType.OTHER );
        }

        BoxItem item;

        try {
            if( type == FileType.FOLDER) {
                // send a create folder request
                item = folderApi.getCreateRequest( parentId, name).send();
            } else {
                item = fileApi.getUploadRequest( planeFile, parentId ).setFileName( name ).send();
            }

            return toStorageItem( item );

        } catch( BoxException e ) {
            LOGGER.warn( "create", e );
            throw toStorageException( e );
        }
    }

    @Override
    protected boolean deleteFile(String fileId) throws Exception {

        if( folderApi == null || fileApi == null ) {
            throw new StorageServiceException( ExceptionType.OTHER );
        }

        try {
            // send a delete fileinfo request
            fileApi.getDeleteRequest( fileId ).send();
            return true;
        } catch( BoxException e1 ) {
            try {
                // send a delete folderinfo request
                folderApi.getDeleteRequest( fileId ).send();
                return true;
            } catch( BoxException e2) {
                LOGGER.warn( "delete", e1 );
                throw toStorageException( e2 );
            }
        }
    }

    @Override
    protected File downloadFile(String fileId, String destDir) throws Exception {

        if( fileApi == null ) {
            throw new StorageServiceException( ExceptionType.OTHER );
        }

        File outFile = null;

        try {
            BoxItem item = fileApi.getInfoRequest( fileId ).send();
            // createNewFile leaves an existing file of the same name in place, and the download
            // then writes into it.
            outFile = new File( destDir, item.getName() );

            // ensure it is created
            outFile.createNewFile();

            // send a download request
            BoxDownload download = fileApi.getDownloadRequest( outFile, fileId ).send();
            // get a ref to the outFile
            return download.getOutputFile();
        } catch( BoxException e ) {
            LOGGER.warn( "listen", e );
            throw toStorageException( e );
        } catch( IOException e ) {
            LOGGER.warn( "listen", e );
            throw new StorageServiceException( ExceptionType.OTHER );
        }
    }

    @Override
    public AccountInfo getAccount() {

        return currentUser == null ? null :
                new AccountInfo( currentUser.getName(), currentUser.getLogin() );
    }

    @Override
    protected File fetchThumbnail(String itemId, String destDir) throws Exception {

        if( fileApi == null ) {
            throw new StorageServiceException( ExceptionType.OTHER );
        }

        File outFile = null;

        try {
            outFile = new File( destDir, UUID.randomUUID().toString() + ".jpg");
            outFile.createNewFile();

            // send get thumbnail request
            BoxDownload download = fileApi.getDownloadThumbnailRequest( outFile, itemId )
                    .setMinSize( 156 ).send();
            // get thumbnail file
            return download.getOutputFile();

        } catch( BoxException e ) {
            LOGGER.warn( "listen", e );
            throw toStorageException( e );
        } catch( IOException e ) {
            LOGGER.warn( "listen", e );
            throw new StorageServiceException( ExceptionType.OTHER );
        }
    }
}
