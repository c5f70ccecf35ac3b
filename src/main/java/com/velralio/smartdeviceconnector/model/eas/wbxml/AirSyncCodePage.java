/*
 * Lists the element tags of the AIR_SYNC code page with their names. getCode merges a tag with the
 * page number for writing, and fromTag maps a tag read back to its constant.
 */
package com.velralio.smartdeviceconnector.model.eas.wbxml;

/**
 * Tags of the ActiveSync AIR_SYNC code page.
 */
public enum AirSyncCodePage implements WbxmlToken {
	SYNC(0x05, "Sync"),
	RESPONSES(0x06, "Responses"),
	ADD(0x07, "Add"),
	CHANGE(0x08, "Change"),
	DELETE(0x09, "Delete"),
	FETCH(0x0A, "Fetch"),
	SYNC_KEY(0x0B, "SyncKey"),
	CLIENT_ID(0x0C, "ClientId"),
	SERVER_ID(0x0D, "ServerId"),
	STATUS(0x0E, "Status"),
	COLLECTION(0x0F, "Collection"),
	CLASS(0x10, "Class"),
	COLLECTION_ID(0x12, "CollectionId"),
	GET_CHANGES(0x13, "GetChanges"),
	MORE_AVAILABLE(0x14, "MoreAvailable"),
	WINDOW_SIZE(0x15, "WindowSize"),
	COMMANDS(0x16, "Commands"),
	OPTIONS(0x17, "Options"),
	FILTER_TYPE(0x18, "FilterType"),
	COLLECTIONS(0x1C, "Collections"),
	APPLICATION_DATA(0x1D, "ApplicationData");

	private final int tag;
	private final String name;

	AirSyncCodePage(int tag, String name) {
		this.tag = tag;
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * The tag together with its page, as WbxmlWriter takes it.
	 */
	@Override
	public int getCode() {
		// The page number is CodePageResolver.AIR_SYNC's value, 0.
		return WbxmlBits.combine(getCodePage().getValue(), tag);
	}

	@Override
	public CodePageResolver getCodePage() {
		return CodePageResolver.AIR_SYNC;
	}

	/**
	 * Linear search. Tags with no constant, such as 0x11 or 0x19 to 0x1B, return null, so a reader
	 * must handle null.
	 */
	static AirSyncCodePage fromTag(int tag) {
		for (AirSyncCodePage token : values()) {
			if (token.tag == tag) {
				return token;
			}
		}
		return null;
	}
}
