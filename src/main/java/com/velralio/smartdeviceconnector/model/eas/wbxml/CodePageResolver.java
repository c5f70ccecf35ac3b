package com.velralio.smartdeviceconnector.model.eas.wbxml;

/**
 * The Exchange ActiveSync code pages that this client reads and writes, by page number.
 */
enum CodePageResolver {
	AIR_SYNC(0),
	EMAIL(2),
	FOLDER_HIERARCHY(7),
	PROVISION(14),
	AIR_SYNC_BASE(17),
	SETTINGS(18),
	ITEM_OPERATIONS(20),
	EMAIL_2(22),
	/**
	 * UNKNOWN is what fromValue answers for any page not listed. -1 cannot clash with a real page
	 * number.
	 */
	UNKNOWN(-1);

	private final int value;

	CodePageResolver(int value) {
		this.value = value;
	}

	int getValue() {
		return value;
	}

	/**
	 * A linear search; it never answers null.
	 */
	static CodePageResolver fromValue(int value) {
		for (CodePageResolver page : values()) {
			if (page.value == value) {
				return page;
			}
		}
		return UNKNOWN;
	}
}
