package com.velralio.smartdeviceconnector.model.eas.wbxml;

import java.util.ArrayList;
import java.util.List;

import com.velralio.smartdeviceconnector.model.eas.ItemResponse;

/**
 * A parsed FolderSync response: the new sync key, the status and the folders added or changed.
 */
public class FolderSyncResponse {

	private final String syncKey;
	private final int status;
	private final List<ItemResponse> folders;

	private FolderSyncResponse(Builder builder) {
		this.syncKey = builder.syncKey;
		this.status = builder.status;
		// The builder's list itself is kept, not a copy, so anything added to it after build also
		// shows here.
		this.folders = builder.folders;
	}

	public String getSyncKey() {
		return syncKey;
	}

	public int getStatus() {
		return status;
	}

	public List<ItemResponse> getFolders() {
		return folders;
	}

	static class Builder {
		String syncKey;
		/**
		 * Stays 0 unless the parser sets a status.
		 */
		int status;
		/**
		 * Starts empty, so a response with no folders gives an empty list, never null.
		 */
		List<ItemResponse> folders = new ArrayList<>();

		FolderSyncResponse build() {
			return new FolderSyncResponse(this);
		}
	}

	/**
	 * One folder. As FolderSyncRequest and EasMailService read it: the subject is its server id (the
	 * key other folders name as parent), the body its parent id, the id its display name, and
	 * success marks a top-level folder (parent "0").
	 */
	static class Folder implements ItemResponse {
		private final String serverId;
		private final String parentId;
		private final String displayName;
		private final String type;

		Folder(String serverId, String parentId, String displayName, String type) {
			this.serverId = serverId;
			this.parentId = parentId;
			this.displayName = displayName;
			this.type = type;
		}

		@Override
		public String getId() {
			return displayName;
		}

		@Override
		public String getSubject() {
			return serverId;
		}

		@Override
		public String getBody() {
			return parentId;
		}

		@Override
		public boolean isSuccess() {
			// Only exactly "0" counts as top level. A null parent id gives false.
			return "0".equals(parentId);
		}

		String getType() {
			return type;
		}
	}
}
