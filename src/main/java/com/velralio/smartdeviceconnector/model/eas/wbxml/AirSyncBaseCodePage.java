/*
 * Lists the element tags of one ActiveSync code page, each with its name. getCode merges a tag
 * with this page's number from CodePageResolver, and fromTag maps a tag read back from the stream
 * to its constant.
 */
package com.velralio.smartdeviceconnector.model.eas.wbxml;

/**
 * Tags of the ActiveSync AIR_SYNC_BASE code page.
 */
public enum AirSyncBaseCodePage implements WbxmlToken {
	BODY_PREFERENCE(0x05, "BodyPreference"),
	TYPE(0x06, "Type"),
	TRUNCATION_SIZE(0x07, "TruncationSize"),
	ALL_OR_NONE(0x08, "AllOrNone"),
	BODY(0x0A, "Body"),
	DATA(0x0B, "Data"),
	ESTIMATED_DATA_SIZE(0x0C, "EstimatedDataSize"),
	TRUNCATED(0x0D, "Truncated"),
	ATTACHMENTS(0x0E, "Attachments"),
	ATTACHMENT(0x0F, "Attachment"),
	DISPLAY_NAME(0x10, "DisplayName"),
	FILE_REFERENCE(0x11, "FileReference"),
	METHOD(0x12, "Method"),
	CONTENT_ID(0x13, "ContentId"),
	CONTENT_LOCATION(0x14, "ContentLocation"),
	IS_INLINE(0x15, "IsInline"),
	NATIVE_BODY_TYPE(0x16, "NativeBodyType"),
	CONTENT_TYPE(0x17, "ContentType"),
	PREVIEW(0x18, "Preview");

	/**
	 * Only the tag within the page; the same values recur on other pages, so 0x05 is
	 * BODY_PREFERENCE here but SYNC in AirSyncCodePage.
	 */
	private final int tag;
	private final String name;

	AirSyncBaseCodePage(int tag, String name) {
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
		// The page number comes from CodePageResolver.AIR_SYNC_BASE, which is 17.
		return WbxmlBits.combine(getCodePage().getValue(), tag);
	}

	@Override
	public CodePageResolver getCodePage() {
		return CodePageResolver.AIR_SYNC_BASE;
	}

	/**
	 * Linear search over the constants. A tag with no constant here, such as 0x09 or 0x19, returns
	 * null, so callers must handle null.
	 */
	static AirSyncBaseCodePage fromTag(int tag) {
		for (AirSyncBaseCodePage token : values()) {
			if (token.tag == tag) {
				return token;
			}
		}
		return null;
	}
}
