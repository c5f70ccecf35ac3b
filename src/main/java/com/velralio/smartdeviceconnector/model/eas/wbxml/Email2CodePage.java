/*
 * Lists the element tags of the EMAIL_2 code page with their names. getCode merges a tag with the
 * page number for writing, and fromTag maps a tag read back to its constant.
 */
package com.velralio.smartdeviceconnector.model.eas.wbxml;

/**
 * Tags of the ActiveSync EMAIL_2 code page.
 */
public enum Email2CodePage implements WbxmlToken {
	UM_CALLER_ID(0x05, "UmCallerID"),
	UM_USER_NOTES(0x06, "UmUserNotes"),
	UM_ATT_DURATION(0x07, "UmAttDuration"),
	UM_ATT_ORDER(0x08, "UmAttOrder"),
	CONVERSATION_ID(0x09, "ConversationId"),
	CONVERSATION_INDEX(0x0A, "ConversationIndex"),
	LAST_VERB_EXECUTED(0x0B, "LastVerbExecuted"),
	LAST_VERB_EXECUTION_TIME(0x0C, "LastVerbExecutionTime"),
	RECEIVED_AS_BCC(0x0D, "ReceivedAsBcc"),
	SENDER(0x0E, "Sender");

	private final int tag;
	private final String name;

	Email2CodePage(int tag, String name) {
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
		// The page number is CodePageResolver.EMAIL_2's value, 22.
		return CodePageResolver.EMAIL_2;
	}

	/**
	 * Linear search. Any tag outside 0x05 to 0x0E has no constant and returns null.
	 */
	static Email2CodePage fromTag(int tag) {
		for (Email2CodePage token : values()) {
			if (token.tag == tag) {
				return token;
			}
		}
		return null;
	}
}
