/*
 * Describes one file or folder in a storage service: its path, parent, name, type, size,
 * modification date and optional sharing data. Nested types model sharing: an Acl holds role
 * members and grants, each Role maps to an AccessRights set, and findAclEntry looks up a member by
 * name. The File-based constructor fills the core fields from a local file, while account, acl and
 * accessRights stay null there.
 */
package com.velralio.smartdeviceconnector.model.storage;

import android.text.TextUtils;

import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StorageEntry {

	/**
	 * Either list may be null; the one-argument constructor always leaves grants null.
	 */
	public static class Acl {
		private final List<RoleMember> members;
		private final List<Grant> grants;

		public Acl(List<RoleMember> members) {
			this.members = members;
			this.grants = null;
		}

		public Acl(List<RoleMember> members, List<Grant> grants) {
			this.members = members;
			this.grants = grants;
		}

		public List<Grant> getGrants() {
			return this.grants;
		}

		public List<RoleMember> getMembers() {
			return this.members;
		}

		public static class RoleMember extends StorageService.AccountInfo {
			private final Role role;

			public RoleMember(String id, String name, Role role) {
				super(id, name);
				this.role = role;
			}

			public Role getRole() {
				return this.role;
			}
		}

		public static class Grant {
			private final String principalName;
			private final long timestamp;
			private final Role role;

			public Grant(String principalName, long timestamp, Role role) {
				this.principalName = principalName;
				this.timestamp = timestamp;
				this.role = role;
			}

			public long getTimestamp() {
				return this.timestamp;
			}

			public String getPrincipalName() {
				return this.principalName;
			}

			public Role getRole() {
				return this.role;
			}
		}
	}

	/**
	 * READ_ONLY allows viewing alone; FULL_ACCESS allows all five operations.
	 */
	public static class AccessRights {
		public static final AccessRights READ_ONLY = new AccessRights(false, false, false, false, true);
		public static final AccessRights FULL_ACCESS = new AccessRights(true, true, true, true, true);
		private final boolean allowAdd;
		private final boolean allowEdit;
		private final boolean allowMove;
		private final boolean allowDelete;
		private final boolean allowView;

		public AccessRights(boolean allowAdd, boolean allowEdit, boolean allowMove, boolean allowDelete, boolean allowView) {
			this.allowAdd = allowAdd;
			this.allowEdit = allowEdit;
			this.allowMove = allowMove;
			this.allowDelete = allowDelete;
			this.allowView = allowView;
		}

		public boolean getAllowAdd() {
			return this.allowAdd;
		}

		public boolean getAllowEdit() {
			return this.allowEdit;
		}

		public boolean getAllowMove() {
			return this.allowMove;
		}

		public boolean getAllowDelete() {
			return this.allowDelete;
		}

		public boolean getAllowView() {
			return this.allowView;
		}
	}

	public enum Role {
		OWNER(AccessRights.FULL_ACCESS),
		READER(AccessRights.READ_ONLY),
		WRITER(AccessRights.FULL_ACCESS);

		private AccessRights rights;

		private Role(AccessRights rights) {
			this.rights = rights;
		}

		public AccessRights getRights() {
			return this.rights;
		}

		/**
		 * Enum constants are single shared instances, so changing the rights here changes them for
		 * every entry and caller that uses that role.
		 */
		public void setRights(AccessRights rights) {
			this.rights = rights;
		}
	}

	private static final Logger log = LoggerFactory.getLogger(StorageEntry.class);

	/** アカウント（ストレージサービス） */
	protected StorageService.StorageType account = null;

	/** パス */
	protected String path = null;

	/** 親パス */
	protected String parent = null;

	/** ファイルタイプ */
	protected FileTypeMapper.FileType type = null;

	/** ファイル名またはフォルダ名 */
	protected String name = null;

	/** 更新日時 */
	protected Date lastModified = null;

	/** ファイルサイズ */
	protected Long size = null;

	/** 一時的に使用されるファイルオブジェクト */
	protected File file = null;

	/** いずれかでマークされているかどうか */
	protected boolean marked = false;

	/**
	 * Neither constructor here sets them, so both getters may return null.
	 */
	protected Acl acl;
	protected AccessRights accessRights;

	protected StorageEntry() {

	}

	/**
	 * A folder gets the FOLDER type and keeps a null size, while a file gets its type from the
	 * name mapping and its length in bytes. File.lastModified returns 0 for a missing file, which
	 * gives a date at the epoch.
	 */
	protected StorageEntry(File file) {
		this.path = file.getPath();
		this.parent = file.getParent();
		this.name = file.getName();
		if (file.isDirectory()) {
			this.type = FileTypeMapper.FileType.FOLDER;
		} else {
			this.type = FileTypeMapper.typeOfFileName(this.name);
			this.size = file.length();
		}
		this.lastModified = new Date(file.lastModified());
	}

	public File getFile() {
		return this.file;
	}

	public Date getLastModified() {
		return this.lastModified;
	}

	public String getPath() {
		return this.path;
	}

	public String getName() {
		return this.name;
	}

	public Long getSize() {
		return this.size;
	}

	public FileTypeMapper.FileType getType() {
		return this.type;
	}

	public String getParent() {
		return this.parent;
	}

	public AccessRights getAccessRights() {
		return this.accessRights;
	}

	public Acl getAcl() {
		return this.acl;
	}

	public StorageService.StorageType getAccount() {
		return this.account;
	}

	/**
	 * Returns the first member whose name equals the argument exactly, case included; returns null
	 * when the name is empty, there is no ACL, no member list, or no match.
	 */
	protected Acl.RoleMember findAclEntry(String name) {
		if (TextUtils.isEmpty(name) || this.acl == null) {
			return null;
		}
		List<Acl.RoleMember> roleMembers = this.acl.getMembers();
		if (roleMembers == null) {
			return null;
		}
		for (Acl.RoleMember roleMember : roleMembers) {
			if (name.equals(roleMember.getName())) {
				return roleMember;
			}
		}
		return null;
	}

	/**
	 * Always true in this class.
	 */
	public boolean isAvailable() {
		return true;
	}

	public boolean isMarked() {
		return this.marked;
	}

	/**
	 * Sets the temporary file only; path, name and the other fields are not updated from it.
	 */
	public void setFile(File file) {
		this.file = file;
	}
}
