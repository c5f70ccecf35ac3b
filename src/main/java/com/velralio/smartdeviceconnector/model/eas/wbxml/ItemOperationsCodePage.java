/*
 * Maps each tag of the ITEM_OPERATIONS page to its element name and to the combined code
 * WbxmlWriter takes; fromTag finds the constant for a bare tag number.
 */
package com.velralio.smartdeviceconnector.model.eas.wbxml;

/**
 * Tags of the ActiveSync ITEM_OPERATIONS code page.
 */
public enum ItemOperationsCodePage implements WbxmlToken {
	ITEM_OPERATIONS(0x05, "ItemOperations"),
	FETCH(0x06, "Fetch"),
	STORE(0x07, "Store"),
	OPTIONS(0x08, "Options"),
	RANGE(0x09, "Range"),
	TOTAL(0x0A, "Total"),
	PROPERTIES(0x0B, "Properties"),
	DATA(0x0C, "Data"),
	STATUS(0x0D, "Status"),
	RESPONSE(0x0E, "Response"),
	VERSION(0x0F, "Version"),
	SCHEMA(0x10, "Schema"),
	PART(0x11, "Part");

	/**
	 * The tag number within the page, without the page itself; getCode adds the page on top.
	 */
	private final int tag;
	private final String name;

	ItemOperationsCodePage(int tag, String name) {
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
		return CodePageResolver.ITEM_OPERATIONS;
	}

	/**
	 * Returns null when no constant has the tag, e.g. 0x04, which no constant here uses.
	 */
	static ItemOperationsCodePage fromTag(int tag) {
		for (ItemOperationsCodePage token : values()) {
			if (token.tag == tag) {
				return token;
			}
		}
		return null;
	}
}
