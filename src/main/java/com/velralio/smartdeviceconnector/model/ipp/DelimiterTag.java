/*
 * Maps each IPP delimiter byte, which opens an attribute group or ends the attributes, to a
 * constant.
 */
package com.velralio.smartdeviceconnector.model.ipp;

import com.velralio.smartdeviceconnector.model.util.BinaryUtil;

public enum DelimiterTag {
	OPERATION_ATTRIBUTES_TAG((byte) 0x01),
	JOB_ATTRIBUTES_TAG((byte) 0x02),
	END_OF_ATTRIBUTES_TAG((byte) 0x03),
	PRINTER_ATTRIBUTES_TAG((byte) 0x04),
	UNSUPPORTED_ATTRIBUTES_TAG((byte) 0x05);

	/**
	 * Linear search over the five constants; any other byte, such as 0x06, throws IppException
	 * with the formatted byte in its message.
	 */
	public static DelimiterTag fromCode(byte code) {
		for (DelimiterTag delimiterTag : values()) {
			if (delimiterTag.code == code) {
				return delimiterTag;
			}
		}

		throw new IppException("Unknown tag : " + BinaryUtil.formatByte(code));
	}

	private final byte code;

	private DelimiterTag(byte code) {
		this.code = code;
	}

	public byte getCode() {
		return code;
	}
}
