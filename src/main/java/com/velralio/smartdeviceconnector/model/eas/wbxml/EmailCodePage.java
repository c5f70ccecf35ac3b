/*
 * Maps each tag of the EMAIL page to its element name and to the combined code that WbxmlWriter
 * takes; fromTag goes the other way, from a bare tag number to its constant.
 */
package com.velralio.smartdeviceconnector.model.eas.wbxml;

/**
 * Tags of the ActiveSync EMAIL code page.
 */
public enum EmailCodePage implements WbxmlToken {
	ATTACHMENT(0x05, "Attachment"),
	ATTACHMENTS(0x06, "Attachments"),
	ATT_NAME(0x07, "AttName"),
	ATT_SIZE(0x08, "AttSize"),
	ATT0_ID(0x09, "Att0Id"),
	ATT_METHOD(0x0A, "AttMethod"),
	BODY(0x0C, "Body"),
	BODY_SIZE(0x0D, "BodySize"),
	BODY_TRUNCATED(0x0E, "BodyTruncated"),
	DATE_RECEIVED(0x0F, "DateReceived"),
	DISPLAY_NAME(0x10, "DisplayName"),
	DISPLAY_TO(0x11, "DisplayTo"),
	IMPORTANCE(0x12, "Importance"),
	MESSAGE_CLASS(0x13, "MessageClass"),
	SUBJECT(0x14, "Subject"),
	READ(0x15, "Read"),
	TO(0x16, "To"),
	CC(0x17, "Cc"),
	FROM(0x18, "From"),
	REPLY_TO(0x19, "ReplyTo"),
	/**
	 * Tags need not be consecutive: 0x35 follows 0x19, and fromTag matches by value, not by
	 * position in the list.
	 */
	THREAD_TOPIC(0x35, "ThreadTopic");

	private final int tag;
	private final String name;

	EmailCodePage(int tag, String name) {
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
		return WbxmlBits.combine(getCodePage().getValue(), tag);
	}

	@Override
	public CodePageResolver getCodePage() {
		return CodePageResolver.EMAIL;
	}

	/**
	 * Scans every constant; a tag that no constant here carries, such as 0x0B, gives null, which
	 * callers must handle.
	 */
	static EmailCodePage fromTag(int tag) {
		for (EmailCodePage token : values()) {
			if (token.tag == tag) {
				return token;
			}
		}
		return null;
	}
}
