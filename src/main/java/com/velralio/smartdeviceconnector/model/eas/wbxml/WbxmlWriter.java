/*
 * Builds a WBXML document in memory from start tag, text and end tag calls. Each start tag is held
 * back until the next call shows whether it has content: text, opaque data or a child writes it
 * with the content bit and pushes it as open, while an immediate endTag writes it bare with no END
 * byte. A page switch is written only when a tag's page differs from the current one. Call
 * startDocument first and toByteArray last.
 */
package com.velralio.smartdeviceconnector.model.eas.wbxml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes an ActiveSync WBXML document (WBXML 1.3, UTF-8, no string table). Tags are given as the
 * codes of the code page enums, which carry their page, so the writer switches pages by itself.
 */
public class WbxmlWriter {

	static final int SWITCH_PAGE = 0x00;
	static final int END = 0x01;
	static final int STR_I = 0x03;
	static final int OPAQUE = 0xC3;
	static final int CONTENT = 0x40;

	private static final int VERSION_1_3 = 0x03;
	private static final int PUBLIC_ID_UNKNOWN = 0x01;
	private static final int CHARSET_UTF_8 = 0x6A;

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * One entry per tag written with content; its size is the number of END bytes still owed.
	 */
	private final Deque<Boolean> open = new ArrayDeque<>();
	private int page = 0;
	/** A started tag not yet written: it is written with or without content once that is known. */
	private int pendingTag = -1;

	private WbxmlWriter() {
	}

	public static WbxmlWriter create() {
		return new WbxmlWriter();
	}

	public void startDocument() throws IOException {
		out.write(VERSION_1_3);
		out.write(PUBLIC_ID_UNKNOWN);
		out.write(CHARSET_UTF_8);
		out.write(0); // string table length
	}

	public void startTag(int code) throws IOException {
		flushPending(true);
		pendingTag = code;
	}

	public void text(String value) throws IOException {
		// A null value writes nothing, so writeStringTag(code, null) yields an empty tag with no
		// END byte.
		if (value == null) {
			return;
		}
		flushPending(true);
		out.write(STR_I);
		out.write(value.getBytes(StandardCharsets.UTF_8));
		out.write(0);
	}

	public void opaque(byte[] data) throws IOException {
		flushPending(true);
		out.write(OPAQUE);
		writeMultiByte(data.length);
		out.write(data);
	}

	public void endTag() throws IOException {
		if (pendingTag >= 0) {
			flushPending(false);
			return;
		}
		if (open.isEmpty()) {
			throw new IOException("endTag without an open tag");
		}
		open.pop();
		out.write(END);
	}

	public void writeStringTag(int code, String value) throws IOException {
		startTag(code);
		text(value);
		endTag();
	}

	/**
	 * Flushes a held start tag as having content, then writes END for every tag still open.
	 */
	public void endDocument() throws IOException {
		flushPending(true);
		while (!open.isEmpty()) {
			endTag();
		}
	}

	public byte[] toByteArray() {
		return out.toByteArray();
	}

	private void flushPending(boolean withContent) throws IOException {
		if (pendingTag < 0) {
			return;
		}
		// The page is the code's bits from 6 up: a code of 133 has page 133 >> 6 = 2, and
		// SWITCH_PAGE 2 is written first if the writer was on another page.
		int tagPage = pendingTag >> 6;
		if (tagPage != page) {
			out.write(SWITCH_PAGE);
			out.write(tagPage);
			page = tagPage;
		}
		int tag = WbxmlBits.getTag(pendingTag);
		out.write(withContent ? tag | CONTENT : tag);
		if (withContent) {
			open.push(Boolean.TRUE);
		}
		pendingTag = -1;
	}

	/**
	 * Writes big-endian 7-bit groups with the high bit set on all but the last: 300 becomes 0x82
	 * 0x2C. Five bytes hold any 32-bit int.
	 */
	private void writeMultiByte(int value) {
		byte[] buf = new byte[5];
		int i = buf.length;
		do {
			buf[--i] = (byte) (value & 0x7F);
			value >>>= 7;
		} while (value != 0);
		for (int j = i; j < buf.length - 1; j++) {
			buf[j] |= 0x80;
		}
		out.write(buf, i, buf.length - i);
	}
}
