/*
 * Bit helpers for WBXML tag bytes, where the low six bits hold the tag and bits 0x40 and 0x80 are
 * flags.
 */
package com.velralio.smartdeviceconnector.model.eas.wbxml;

class WbxmlBits {

	private WbxmlBits() {
	}

	private static final int TAG_MASK = 63;

	static int combine(int codeKey, int token) {

		// For example, combine(2, 5) gives 2*64+5 = 133, and getTag(133) returns 5 again.
		return (codeKey << 6) + token;
	}

	static int getTag(int value) {

		return value & TAG_MASK;
	}

	static boolean isWithoutContent(int value) {

		return (value & 0x40) == 0;
	}

	static boolean isReserved(int value) {
		return (value & TAG_MASK) < 5;
	}

	static boolean hasMore(int value) {
		return (value & 0x80) != 0;
	}




}
