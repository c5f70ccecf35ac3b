/*
 * Adapts the Dropbox v2 SDK to the app's StorageService contract. On construction it restores an
 * OAuth credential saved in preferences; otherwise the PKCE sign-in is started from a fragment and
 * its result is collected in onResume. After that, one DbxClientV2 serves listing, lookup, rename,
 * search, create, delete, download and thumbnail calls. Every SDK result becomes a
 * DropboxStorageItem, which works out access rights from shared-folder members and keeps them in a
 * process-wide LRU cache. The client field is the shared state: it is null before a credential
 * exists and after logout, and most operations then return null or false.
 */
package com.velralio.smartdeviceconnector.model.storage.dropbox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.NetworkIOException;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.android.Auth;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.json.JsonReadException;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.CreateFolderErrorException;
import com.dropbox.core.v2.files.DeleteErrorException;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FileSharingInfo;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.FolderSharingInfo;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.RelocationErrorException;
import com.dropbox.core.v2.files.SearchMatch;
import com.dropbox.core.v2.files.SearchMode;
import com.dropbox.core.v2.files.SearchResult;
import com.dropbox.core.v2.files.ThumbnailErrorException;
import com.dropbox.core.v2.files.ThumbnailFormat;
import com.dropbox.core.v2.files.ThumbnailSize;
import com.dropbox.core.v2.files.UploadErrorException;
import com.dropbox.core.v2.files.WriteError;
import com.dropbox.core.v2.files.WriteMode;
import com.dropbox.core.v2.sharing.AccessLevel;
import com.dropbox.core.v2.sharing.GroupInfo;
import com.dropbox.core.v2.sharing.GroupMembershipInfo;
import com.dropbox.core.v2.sharing.SharedFolderMembers;
import com.dropbox.core.v2.sharing.UserMembershipInfo;
import com.dropbox.core.v2.users.BasicAccount;
import com.dropbox.core.v2.users.FullAccount;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.storage.StorageServiceException;
import com.velralio.smartdeviceconnector.model.storage.StorageServiceException.ExceptionType;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper.FileType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nonnull;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DropboxStrageService extends StorageService {
	private static final Logger LOGGER = LoggerFactory.getLogger(DropboxStrageService.class);
	/**
	 * Chosen once per process by matchesAppPackage and used only when starting the PKCE sign-in.
	 */
	private static final String APP_KEY = MyApplication.matchesAppPackage()
			? "DROPBOX_APP_KEY_A" : "DROPBOX_APP_KEY_B";
	/**
	 * The empty string stands for the Dropbox root, both as the base path given to the superclass
	 * and as the value getEntry checks for.
	 */
	private static final String EMPTY_PATH = "";
	/**
	 * Preferences key holding the credential's JSON form; isLoggedIn looks only at whether this
	 * key is present.
	 */
	private static final String CREDENTIAL_KEY = "DropboxCredentialJson";
	/** Setting that points the Dropbox API at another server (scheme, host and port), e.g. a loopback replacement. */
	public static final String API_URL_KEY = "DropboxApiUrl";
	private static final int CACHE_SIZE = 100;
	/**
	 * The rights given to read-only shares, to the viewer role and to users without their own ACL
	 * entry.
	 */
	private static final StorageEntry.AccessRights DEFAULT_PERMISSIONS =
			new StorageEntry.AccessRights(false, false, true, true, true);
	/**
	 * Static, so every instance shares the cache until logout evicts it; it is keyed by shared
	 * folder id and holds at most 100 ACLs.
	 */
	private static final LruCache<String, StorageEntry.Acl> MEMBERS_CACHE = new LruCache<String, StorageEntry.Acl>(CACHE_SIZE);

	private DbxClientV2 client;
	/**
	 * This initializer runs after the superclass constructor and before the constructor body, so
	 * the client built below already sees the server setting; the setting is read only once per
	 * instance.
	 */
	DbxRequestConfig requestConfig = createRequestConfig(preferences.getString(API_URL_KEY, null));
	private FullAccount account;
	private AuthCallback authCallback;

	public DropboxStrageService(Context context) {
		super(context, EMPTY_PATH);

		this.storageType = StorageType.DROPBOX;
		// Starts unauthorized, so a missing or unreadable credential leaves the service in that
		// state.
		setState(ConnectionState.UNAUTHORIZE);

		String serializedCredential = preferences.getString(CREDENTIAL_KEY, null);
		if (serializedCredential != null) {
			try {
				// Parses the JSON that onResume stored via credential.toString().
				DbxCredential credential = DbxCredential.Reader.readFully(serializedCredential);
				this.client = new DbxClientV2(requestConfig, credential);

				setState(ConnectionState.CONNECT);
			} catch (JsonReadException e) {
				LOGGER.error("Failed to parse DbxCredential JSON", e);

				// The client stays null here, so later operations take their "not initialized"
				// branch.
				setState(ConnectionState.UNAUTHORIZE);
			}
		}
	}

	/**
	 * Without a server setting the SDK talks to Dropbox itself; with one, every request's scheme,
	 * host and port are replaced by the setting's.
	 */
	private static DbxRequestConfig createRequestConfig(@Nullable String apiUrl) {
		DbxRequestConfig.Builder builder = DbxRequestConfig.newBuilder("SmartDeviceConnector");
		if (apiUrl != null) {
			// HttpUrl.get throws IllegalArgumentException on a malformed setting, which would
			// surface during construction.
			final HttpUrl base = HttpUrl.get(apiUrl);
			OkHttpClient http = OkHttp3Requestor.defaultOkHttpClientBuilder().addInterceptor(chain -> {
				Request request = chain.request();
				HttpUrl url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
				return chain.proceed(request.newBuilder().url(url).build());
			}).build();
			builder.withHttpRequestor(new OkHttp3Requestor(http));
		}
		return builder.build();
	}

	/**
	 * Turns either the root or one SDK Metadata into a StorageEntry. It is an inner class so it
	 * can reach the outer client, context and current account when it resolves sharing rights.
	 */
	@SuppressLint("ParcelCreator")
	private class DropboxStorageItem extends StorageEntry {

		/**
		 * The root entry has the empty path, no parent, a localized name and full access, and
		 * needs no network call.
		 */
		public DropboxStorageItem() {
			this.account = StorageType.DROPBOX;
			this.path = EMPTY_PATH;
			this.name = DropboxStrageService.this.context.getString(R.string.dropbox_root_name);
			this.accessRights = AccessRights.FULL_ACCESS;
		}

		public DropboxStorageItem(Metadata metadata) {
			this.account = StorageType.DROPBOX;
			// The server's lower-cased path is used, so parent paths and later lookups are
			// lower-case too.
			this.path = metadata.getPathLower();
			// For "/docs/a.txt" the parent is "/docs"; for "/a.txt" it is "", the root.
			this.parent = parentPath(path);
			this.name = metadata.getName();
			this.type = getFileType(metadata);
			boolean readOnly = false;

			if (metadata instanceof FileMetadata) {
				FileMetadata fileMetadata = (FileMetadata) metadata;

				this.size = fileMetadata.getSize();
				this.lastModified = fileMetadata.getServerModified();

				FileSharingInfo sharingInfo = fileMetadata.getSharingInfo();
				if (sharingInfo != null) {
					readOnly = sharingInfo.getReadOnly();
					// A shared file takes its ACL from the shared folder that contains it.
					this.acl = loadMembers(sharingInfo.getParentSharedFolderId());
				}
			} else if (metadata instanceof FolderMetadata) {
				FolderMetadata folderMetadata = (FolderMetadata) metadata;

				FolderSharingInfo sharingInfo = folderMetadata.getSharingInfo();
				if (sharingInfo != null) {
					readOnly = sharingInfo.getReadOnly();
					String sharedFolderId = sharingInfo.getSharedFolderId();
					// A folder that is itself shared uses its own id; a folder inside a shared
					// folder uses the parent's id.
					Acl acl = loadMembers(sharedFolderId == null
							? sharingInfo.getParentSharedFolderId()
							: sharedFolderId);
					this.acl = acl;
				}
			}

			// acl is still null when the entry has no sharing info or when loadMembers failed.
			if (acl != null) {
				String email = null;
				if (getCurrentAccount() != null) {
					email = getCurrentAccount().getEmail();
				}

				// The email is null when the current account cannot be fetched.
				Acl.RoleMember currentUser = findAclEntry(email);
				// A user found in the ACL gets their role's rights; anyone else gets
				// DEFAULT_PERMISSIONS.
				accessRights = (currentUser != null) ? currentUser.getRole().getRights() : DEFAULT_PERMISSIONS;

				// a group grant with owner or writer role overrides the user's own rights
				for (Acl.Grant grant : acl.getGrants()) {
					// Grants are read in order and the last OWNER or WRITER grant wins. For
					// example, a user listed as reader who is in a writer group ends with writer
					// rights. Reader grants never lower the rights.
					switch (grant.getRole()) {
						case OWNER:
						case WRITER:
							accessRights = grant.getRole().getRights();
							break;
						case READER:
						default:
							break;
					}
				}
			} else {
				// With no ACL, only the share's read-only flag decides between DEFAULT_PERMISSIONS
				// and full access.
				accessRights = readOnly ? DEFAULT_PERMISSIONS : AccessRights.FULL_ACCESS;
			}
		}

		private FileType getFileType(Metadata metadata) {
			// Files are typed from their name by FileTypeMapper; any other Metadata subtype, such
			// as a deleted entry, is UNKNOWN.
			return (metadata instanceof FolderMetadata) ? FileType.FOLDER : (metadata instanceof FileMetadata) ? FileTypeMapper.typeOfFileName(metadata.getName()) : FileType.UNKNOWN;
		}

		private Acl loadMembers(String folderId) {
			// A cache hit avoids every network call below. A failed load returns null and is never
			// stored, so it is tried again next time.
			Acl cached = MEMBERS_CACHE.get(folderId);
			if (cached != null) {
				return cached;
			}

			try {
				// Reads the single member listing returned by start, without following a
				// continuation cursor.
				SharedFolderMembers members = client.sharing().listFolderMembersBuilder(folderId).start();

				// create role member entries.
				List<UserMembershipInfo> us = members.getUsers();
				List<Acl.RoleMember> grantedUs = new ArrayList<Acl.RoleMember>();
				for (UserMembershipInfo u : us) {
					// Makes one getAccount request per user member, so the cost grows with the
					// number of members; the cache spreads this cost over later entries in the
					// same folder.
					BasicAccount account = client.users().getAccount(u.getUser().getAccountId());
					grantedUs.add(new Acl.RoleMember(account.getName().getDisplayName(),
							account.getEmail(), toAccessRole(u.getAccessType())));
				}

				// create group entries.
				List<GroupMembershipInfo> gs = members.getGroups();
				List<Acl.Grant> grantedGs = new ArrayList<Acl.Grant>();
				for (GroupMembershipInfo g : gs) {
					GroupInfo group = g.getGroup();
					grantedGs.add(new Acl.Grant(group.getGroupName(), group.getMemberCount().longValue(),
							toAccessRole(g.getAccessType())));
				}

				Acl acl = new Acl(grantedUs, grantedGs);
				MEMBERS_CACHE.put(folderId, acl);
				return acl;
			} catch (DbxException e) {
				e.printStackTrace();
				return null;
			}
		}

	}

	/**
	 * Maps OWNER to OWNER, EDITOR to WRITER, and VIEWER or any unknown level to READER. The READER
	 * role has its rights set to DEFAULT_PERMISSIONS on each call.
	 */
	private StorageEntry.Role toAccessRole(AccessLevel accessLevel) {
		StorageEntry.Role role;
		switch (accessLevel) {
			case OWNER:
				role = StorageEntry.Role.OWNER;
				break;
			case EDITOR:
				role = StorageEntry.Role.WRITER;
				break;
			case VIEWER:
			default:
				role = StorageEntry.Role.READER;
				role.setRights(DEFAULT_PERMISSIONS);
				break;
		}
		return role;
	}

	private String parentPath(String path) {
		// Returns null when the path has no slash; for "/a" it returns "", the root.
		int end = path.lastIndexOf("/");
		return (end != -1) ? path.substring(0, end) : null;
	}

	/**
	 * Only NetworkIOException becomes NETWORK; every other SDK failure becomes OTHER.
	 */
	private StorageServiceException toStorageException(DbxException e) {
		ExceptionType exType = ExceptionType.OTHER;
		if (e instanceof NetworkIOException) {
			exType = ExceptionType.NETWORK;
		}
		return new StorageServiceException(exType);
	}

	/**
	 * INSUFFICIENT_SPACE maps to CAPACITY_LACK and NO_WRITE_PERMISSION to PERMISSION; every other
	 * write error maps to OTHER.
	 */
	private StorageServiceException writeErrorToException(WriteError e) {
		ExceptionType exType = ExceptionType.OTHER;
		if (e == WriteError.INSUFFICIENT_SPACE) {
			exType = ExceptionType.CAPACITY_LACK;
		} else if (e == WriteError.NO_WRITE_PERMISSION) {
			exType = ExceptionType.PERMISSION;
		}
		return new StorageServiceException(exType);
	}

	/**
	 * Fetched lazily and kept until logout. When the fetch fails it returns null without caching,
	 * so the next call tries again.
	 */
	private FullAccount getCurrentAccount() {
		if (account != null) {
			return account;
		}

		try {
			account = client.users().getCurrentAccount();
		} catch (DbxException e) {
			LOGGER.warn("getCurrentAccount()", e);
			return null;
		}
		return account;
	}

	@Override
	public boolean isLoggedIn() {
		// Checks only that a credential was saved, not that it still works on the server.
		String serializedCredential = preferences.getString(CREDENTIAL_KEY, null);
		if (serializedCredential != null) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean isThumbnailFailure(Exception exception) {
		// Only unsupported-extension and unsupported-image errors count as thumbnail failures;
		// every other exception, including other thumbnail errors, returns false.
		if (exception instanceof ThumbnailErrorException) {
			ThumbnailErrorException thumbnailErrorException = (ThumbnailErrorException) exception;
			switch (thumbnailErrorException.errorValue.tag()) {
				case UNSUPPORTED_EXTENSION:
				case UNSUPPORTED_IMAGE:
					return true;
				default:
					break;
			}
		}
		return false;
	}

	@Override
	protected List<StorageEntry> listChildren(String path) throws Exception {
		// Returns null when no client exists. Otherwise it lists every page of the folder, with ""
		// meaning the root.
		if (client == null) {
			LOGGER.error("listen(String) - not initialized");
			return null;
		}

		List<StorageEntry> list = new ArrayList<StorageEntry>();

		ListFolderResult result = null;
		try {
			result = client.files().listFolder(path);
		} catch (DbxException e) {
			LOGGER.error("listen(String)", e);
			throw toStorageException(e);
		}
		if (result == null) {
			return null;
		}

		while (true) {
			for (Metadata metadata : result.getEntries()) {
				list.add(new DropboxStorageItem(metadata));

			}
			if (!result.getHasMore()) {
				break;
			}
			try {
				// Each later page is asked for with the cursor from the previous page, until
				// getHasMore is false.
				result = client.files().listFolderContinue(result.getCursor());
			} catch (DbxException e) {
				LOGGER.error("listen(String)", e);
				throw toStorageException(e);
			}
		}
		return list;
	}

	@Override
	protected void doAttachActivity(@Nonnull Activity activity, @Nonnull AuthCallback cb) {
		// No sign-in happens here; the state is set to connected and the callback succeeds at
		// once.
		setState(ConnectionState.CONNECT);
		cb.onSuccess();
	}

	@Override
	protected void doAttachFragment(@Nonnull Fragment fragment, @Nonnull AuthCallback cb) {
		// Kept so that onResume can complete this sign-in once the SDK returns a credential.
		this.authCallback = cb;

		final List<String> scopes = new ArrayList<String>();
		// Asks for every scope listed in DropboxScope.
		for (DropboxScope s : DropboxScope.values()) {
			scopes.add(s.getName());
		}
		// Opens the Dropbox sign-in flow; its result comes back through onResume after the user
		// returns.
		Auth.startOAuth2PKCE(fragment.getActivity(), APP_KEY, requestConfig, scopes);
	}

	@Override
	public void logout() {
		// The old client is handed to the background revoke before the field is cleared, so later
		// operations fail fast.
		revokeToken(client);
		client = null;

		preferences.edit().remove(CREDENTIAL_KEY).apply();
		// the SDK keeps the last sign-in's result, which onResume would take up again
		AuthActivity.result = null;
		// Cleared so that the next sign-in fetches the new user's account.
		account = null;
		setState(ConnectionState.UNAUTHORIZE);
		// Evicted so that a later account never sees ACLs cached for the previous one.
		MEMBERS_CACHE.evictAll();
	}

	private void revokeToken(@Nullable final DbxClientV2 client) {
		if (client == null) {
			return;
		}

		// The revoke runs off the calling thread; a failure is only logged and does not block
		// logout.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					client.auth().tokenRevoke();
				} catch (DbxException e) {
					LOGGER.info("failed to revoke token.");
				}
			}
		}).start();
	}

	@Override
	public void onResume(Fragment fragment) {
		// Returns early once a credential is saved, so a resume after sign-in builds the client
		// only once.
		if (isLoggedIn()) {
			return;
		}

		// Non-null only after the SDK sign-in activity has produced a result.
		DbxCredential credential = Auth.getDbxCredential();
		if (credential != null) {
			String encoded = credential.toString();
			preferences.edit().putString(CREDENTIAL_KEY, encoded).apply();

			this.client = new DbxClientV2(requestConfig, credential);
			setState(ConnectionState.CONNECT);
			if (authCallback != null) {
				authCallback.onSuccess();
				// Cleared so the callback fires exactly once per sign-in.
				authCallback = null;
			}
		}
	}

	@Override
	protected StorageEntry getEntry(String path) throws Exception {
		// Unlike the other operations, a missing client makes this throw with type NETWORK instead
		// of returning null.
		if (client == null) {
			LOGGER.error("open(String) - not initialized");
			throw new StorageServiceException(ExceptionType.NETWORK);
		}

		if (path.equals(EMPTY_PATH)) {
			return new DropboxStorageItem();
		}

		try {
			Metadata metadata = client.files().getMetadata(path);
			return new DropboxStorageItem(metadata);
		} catch (DbxException e) {
			LOGGER.error("open(String)", e);
			throw toStorageException(e);
		}
	}

	@Override
	protected StorageEntry renameFile(String path, String newName) throws Exception {
		if (client == null) {
			LOGGER.error("rename(String, String) - not initialized");
			return null;
		}

		try {
			// A rename is a move within the same parent. For example, "/docs/a.txt" with "b.txt"
			// moves to "/docs/b.txt", and "/a.txt" moves to "/b.txt".
			Metadata metadata = client.files().move(path, parentPath(path) + "/" + newName);
			return new DropboxStorageItem(metadata);
		} catch (RelocationErrorException e) {
			LOGGER.error("rename(String, String)", e);
			// Only the from_write and to errors carry a WriteError to map; other relocation errors
			// become OTHER.
			if (e.errorValue.isFromWrite()) {
				throw writeErrorToException(e.errorValue.getFromWriteValue());
			} else if (e.errorValue.isTo()) {
				throw writeErrorToException(e.errorValue.getToValue());
			} else {
				throw new StorageServiceException(ExceptionType.OTHER);
			}
		} catch (DbxException e) {
			LOGGER.error("rename(String, String)", e);
			throw toStorageException(e);
		}
	}

	@Override
	protected List<StorageEntry> searchFiles(String path, String keyword, FileType fileFormat) throws Exception {
		if (client == null) {
			LOGGER.error("search(String, String, FileType) - not initialized");
			return null;
		}

		SearchResult searchResult = null;
		try {
			// Searches file names under the path, using the single response returned by start.
			searchResult = client.files().searchBuilder(path, keyword).withMode(SearchMode.FILENAME).start();
		} catch (DbxException e) {
			LOGGER.error("search(String, String, FileType)", e);
			throw toStorageException(e);
		}

		if (searchResult == null) {
			return null;
		}

		List<StorageEntry> entries = new ArrayList<StorageEntry>();
		for (SearchMatch result : searchResult.getMatches()) {
			// Each match is converted and kept only when isSupportedFileType accepts its type; a
			// second item is built for the list.
			if (isSupportedFileType(new DropboxStorageItem(result.getMetadata()).getType())) {
				entries.add(new DropboxStorageItem(result.getMetadata()));
			}
		}
		return entries;
	}

	@Override
	protected StorageEntry createFile(String parent, String name, FileType type, File file) throws Exception {
		if (client == null) {
			LOGGER.error("create(String, String, FileType, File) - not initialized");
			return null;
		}

		try {
			// Folders are created directly; any other type uploads the local file under parent +
			// "/" + name.
			if (type == FileType.FOLDER) {
				FolderMetadata metadata = client.files().createFolder(parent + "/" + name);
				return new DropboxStorageItem(metadata);
			} else {
				FileInputStream input = new FileInputStream(file);
				// WriteMode.ADD does not overwrite an existing file at the same path.
				Metadata metadata = client.files().uploadBuilder(parent + "/" + name)
						.withMode(WriteMode.ADD)
						.uploadAndFinish(input);
				return new DropboxStorageItem(metadata);
			}
		} catch (CreateFolderErrorException e) {
			LOGGER.error("create(String, String, FileType, File)", e);
			if (e.errorValue.isPath()) {
				throw writeErrorToException(e.errorValue.getPathValue());
			} else {
				throw new StorageServiceException(ExceptionType.OTHER);
			}
		} catch (UploadErrorException e) {
			LOGGER.error("create(String, String, FileType, File)", e);
			if (e.errorValue.isPath()) {
				// For an upload path error, the WriteError sits inside the reason of the path
				// value.
				throw writeErrorToException(e.errorValue.getPathValue().getReason());
			} else {
				throw new StorageServiceException(ExceptionType.OTHER);
			}
		} catch (DbxException e) {
			LOGGER.error("create(String, String, FileType, File)", e);
			throw toStorageException(e);
		} catch (IOException e) {
			LOGGER.error("create(String, String, FileType, File)", e);
			throw new StorageServiceException(ExceptionType.OTHER);
		}
	}

	@Override
	protected boolean deleteFile(String path) throws Exception {
		if (client == null) {
			LOGGER.error("delete(String) - not initialized");
			return false;
		}

		try {
			// Returns true only when the delete call finishes; only path-write errors are mapped
			// by their WriteError.
			client.files().delete(path);
			return true;
		} catch (DeleteErrorException e) {
			LOGGER.error("delete(String)", e);
			if (e.errorValue.isPathWrite()) {
				throw writeErrorToException(e.errorValue.getPathWriteValue());
			} else {
				throw new StorageServiceException(ExceptionType.OTHER);
			}
		} catch (DbxException e) {
			LOGGER.error("delete(String)", e);
			throw toStorageException(e);
		}
	}

	@Override
	protected File downloadFile(String path, String dst) throws Exception {
		if (client == null) {
			LOGGER.error("download(String) - not initialized");
			return null;
		}
		File downloaded = null;
		FileOutputStream outputStream = null;

		try {
			DbxDownloader<FileMetadata> download = client.files().downloadBuilder(path).start();
			// A metadata lookup supplies the remote file name, and the local copy is written as
			// dst/name.
			Metadata metadata = client.files().getMetadata(path);
			downloaded = new File(dst, metadata.getName());
			outputStream = new FileOutputStream(downloaded);
			download.download(outputStream);
		} catch (DbxException e) {
			LOGGER.error("download(String)", e);
			throw toStorageException(e);
		} catch (FileNotFoundException e) {
			LOGGER.error("download(String)", e);
			throw new StorageServiceException(ExceptionType.OTHER);
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return downloaded;
	}

	@Override
	public AccountInfo getAccount() {
		// Returns only the account already cached by getCurrentAccount, so it stays null until
		// that has succeeded once.
		return (account == null) ? null : new AccountInfo(account.getName().getDisplayName(), account.getEmail());
	}

	@Override
	protected File fetchThumbnail(String path, String dst) throws Exception {
		if (client == null) {
			LOGGER.error("getThumbnail(String, String) - not initialized");
			return null;
		}

		File thumbnail = null;
		OutputStream outputStream = null;
		try {
			// Asks for a 128×128 JPEG; the random UUID file name keeps repeated thumbnails in the
			// same dst from overwriting each other.
			DbxDownloader<FileMetadata> download =
					client.files().getThumbnailBuilder(path)
							.withFormat(ThumbnailFormat.JPEG)
							.withSize(ThumbnailSize.W128H128)
							.start();
			thumbnail = new File(dst, UUID.randomUUID().toString() + ".jpg");
			outputStream = new FileOutputStream(thumbnail);
			download.download(outputStream);
		} catch (DbxException | IOException e) {
			LOGGER.error("getThumbnail(String, String)", e);
			// Rethrown unchanged so that isThumbnailFailure can still inspect a
			// ThumbnailErrorException.
			throw e;
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return thumbnail;
	}

	/**
	 * The OAuth scopes requested at sign-in; getName gives the scope string passed to the SDK.
	 */
	private enum DropboxScope {
		ACCOUNT_INFO_READ("account_info.read"),
		FILES_METADATA_READ("files.metadata.read"),
		FILES_METADATA_WRITE("files.metadata.write"),
		FILES_CONTENT_READ("files.content.read"),
		FILES_CONTENT_WRITE("files.content.write");

		private final String scopeName;

		DropboxScope(final String name) {
			scopeName = name;
		}

		public String getName() {
			return scopeName;
		}
	}
}
