/*
 * Builds the Lynx-specific storage entries: a read-only root folder, entries parsed from one
 * server JSON item, and entries that describe a local File. Every constructor fills the inherited
 * fields (account, parent, name, path, type, size, lastModified, accessRights) directly. The JSON
 * constructor reads each value through LynxStorageService.parseObject and turns the server's
 * folder-permission and file-operation lists into an AccessRights. The allowTransfer flag is what
 * isAvailable reports, and only file entries built from JSON can change it, so every other entry
 * counts as available.
 */
package com.velralio.smartdeviceconnector.model.storage.lynx;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * StorageEntry for Lynx Server  
 *
 */
public class LynxEntry extends StorageEntry {

	private static final Logger logger = LoggerFactory.getLogger(StorageEntry.class);

	/** allow transfer flag */
	private boolean allowTransfer = true;

	/**
	 * default constructor.<br>
	 */
	public LynxEntry() {
		LynxStorageService.LOGGER.trace("LynxEntry() - start");

		// The root has no parent and the fixed path "/", which the other constructors test for
		// when joining child paths, and it is read-only whatever the server grants.
		this.account = StorageService.StorageType.LYNX;
		this.parent = null;
		// The display name comes from app resources, so MyApplication's context must already be
		// available when this constructor runs.
		this.name = MyApplication.getAppContext().getString(AppResources.StringIds.ROOT_FOLDER_NAME);
		this.path = "/";
		this.type = FileTypeMapper.FileType.FOLDER;
		this.accessRights = AccessRights.READ_ONLY;

		LynxStorageService.LOGGER.trace("LynxEntry() - end");
	}

	/*
	 * (非 Javadoc)
	 * @see com.velralio.smartdeviceconnector.model.storage.StorageEntry#isAvailable()
	 */
	@Override
	public boolean isAvailable() {
		// Only a file entry built from JSON with the transfer flag set to false returns false
		// here. Folders, the root and File-based entries keep the default true.
		return this.allowTransfer;
	}

	/**
	 * Constructor.<br>
	 * Create from JSONObject.
	 * @param parent parent path
	 * @param json JSONObject
	 */
	public LynxEntry(String parent, JSONObject json) {
		LynxStorageService.LOGGER.trace("LynxEntry(String, JSONObject) - start");

		this.account = StorageService.StorageType.LYNX;
		this.parent = parent;
		this.name = (String) LynxStorageService.parseObject(json, LynxStorageService.JsonKey.NAME);
		// Example: parent "/" and name "a.pdf" give "/a.pdf", while parent "/docs" gives
		// "/docs/a.pdf", because File.separator is "/" on Android.
		if ("/".equals(this.parent)) {
			// ルートディレクトリ直下は、startsWith('/')となるので、区切り文字を付加しない
			this.path = this.parent + this.name;
		} else {
			this.path = this.parent + File.separator + this.name;
		}

		Boolean isDir = (Boolean) LynxStorageService.parseObject(json, LynxStorageService.JsonKey.IS_DIR);
		// A missing IS_DIR value is treated as a file, not a folder.
		if (isDir == null || !isDir) {
			// ファイル
			this.type = FileTypeMapper.typeOfFileName(this.name);
			// Size and the transfer flag are read only for files; folders keep the inherited
			// defaults.
			this.size = (Long) LynxStorageService.parseObject(json, LynxStorageService.JsonKey.SIZE);
			Boolean allowTransfer = (Boolean) LynxStorageService.parseObject(json, LynxStorageService.JsonKey.ALLOW_TRANSFER);
			// When the server omits the flag, the field keeps its default true.
			if (allowTransfer != null) {
				this.allowTransfer = allowTransfer;
			}
		} else {
			// フォルダ
			this.type = FileTypeMapper.FileType.FOLDER;
		}
		// The modification time is read for files and folders alike.
		this.lastModified = (Date) LynxStorageService.parseObject(json, LynxStorageService.JsonKey.LAST_MODIFIED_TIME);
		
		JSONArray folderPermissionArray = (JSONArray) LynxStorageService.parseObject(json, LynxStorageService.JsonKey.FOLDER_PERMISSION);
		List<LynxStorageService.FolderPermission> folderPermissionList = new ArrayList<LynxStorageService.FolderPermission>();
		// A missing or empty array leaves the list empty, so every flag derived from it below is
		// false.
		if (folderPermissionArray != null && folderPermissionArray.length() > 0) {
			for (int i = 0; i < folderPermissionArray.length(); i++) {
				folderPermissionList.add(LynxStorageService.FolderPermission.fromValue((String) JsonUtils.getStringAt(folderPermissionArray, i)));
			}
		}
		
		JSONArray fileOperatePermissionArray = (JSONArray) LynxStorageService.parseObject(json, LynxStorageService.JsonKey.FILE_OPERATE_PERMISSION);
		List<LynxStorageService.FileOperation> fileOperationList = new ArrayList<LynxStorageService.FileOperation>();
		if (fileOperatePermissionArray != null && fileOperatePermissionArray.length() > 0) {
			for (int i = 0; i < fileOperatePermissionArray.length(); i++) {
				fileOperationList.add(LynxStorageService.FileOperation.fromValue((String) JsonUtils.getStringAt(fileOperatePermissionArray, i)));
			}
		}
		
		// Rights come from list membership: the first two flags both come from the UPLOAD folder
		// permission, the next two from the DELETE and RENAME file operations, and the last
		// argument is always true.
		this.accessRights = new AccessRights(
				folderPermissionList.contains(LynxStorageService.FolderPermission.UPLOAD),
				folderPermissionList.contains(LynxStorageService.FolderPermission.UPLOAD),
				fileOperationList.contains(LynxStorageService.FileOperation.DELETE),
				fileOperationList.contains(LynxStorageService.FileOperation.RENAME),
				true);
		LynxStorageService.LOGGER.trace("LynxEntry(String, JSONObject) - end");
	}

	/**
	 * Constructor.<br>
	 * Create from File.
	 * @param parent parent path
	 * @param name name
	 * @param file File
	 */
	public LynxEntry(String parent, String name, File file) {
		// Size and timestamp are read from the File on disk, so file must be non-null. For a file
		// that does not exist, length() gives 0 and lastModified() gives 0, which is the epoch.
		this.account = StorageService.StorageType.LYNX;
		this.parent = parent;
		this.name = name;
		if ("/".equals(this.parent)) {
			// ルートディレクトリ直下は、startsWith('/')となるので、区切り文字を付加しない
			this.path = this.parent + this.name;
		} else {
			this.path = this.parent + File.separator + this.name;
		}
		this.type = FileTypeMapper.typeOfFileName(this.name);
		this.size = file.length();
		this.lastModified = new Date(file.lastModified());
		this.accessRights = AccessRights.FULL_ACCESS;
	}
}
