/*
 * Maps each tag of the FOLDER_HIERARCHY page to its element name and to the combined code
 * WbxmlWriter takes; fromTag turns a bare tag number back into its constant.
 */
package com.velralio.smartdeviceconnector.model.eas.wbxml;

/**
 * Tags of the ActiveSync FOLDER_HIERARCHY code page.
 */
public enum FolderHierarchyCodePage implements WbxmlToken {
	DISPLAY_NAME(0x07, "DisplayName"),
	SERVER_ID(0x08, "ServerId"),
	PARENT_ID(0x09, "ParentId"),
	TYPE(0x0A, "Type"),
	STATUS(0x0C, "Status"),
	CHANGES(0x0E, "Changes"),
	ADD(0x0F, "Add"),
	DELETE(0x10, "Delete"),
	UPDATE(0x11, "Update"),
	SYNC_KEY(0x12, "SyncKey"),
	FOLDER_SYNC(0x16, "FolderSync"),
	COUNT(0x17, "Count");

	private final int tag;
	private final String name;

	FolderHierarchyCodePage(int tag, String name) {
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
		// WbxmlWriter reads the page back as code >> 6, so the result must carry the page in bit 6
		// and above.
		return WbxmlBits.combine(getCodePage().getValue(), tag);
	}

	@Override
	public CodePageResolver getCodePage() {
		return CodePageResolver.FOLDER_HIERARCHY;
	}

	/**
	 * Linear search over all constants; an unlisted tag such as 0x0B returns null.
	 */
	static FolderHierarchyCodePage fromTag(int tag) {
		for (FolderHierarchyCodePage token : values()) {
			if (token.tag == tag) {
				return token;
			}
		}
		return null;
	}
}
