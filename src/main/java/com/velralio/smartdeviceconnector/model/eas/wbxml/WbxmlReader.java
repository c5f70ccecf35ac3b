package com.velralio.smartdeviceconnector.model.eas.wbxml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.velralio.smartdeviceconnector.model.eas.ItemResponse;

/**
 * Reads an ActiveSync WBXML document as a stream of start tags, text and end tags. parse() reads a
 * FolderSync response; the other parsers of this package read their responses through the same
 * events.
 */
public class WbxmlReader {

	private static final Logger LOG = LoggerFactory.getLogger(WbxmlReader.class);

	static final int START_TAG = 1;
	static final int END_TAG = 2;
	static final int TEXT = 3;
	static final int END_DOCUMENT = 4;

	private final InputStream in;
	private final Deque<WbxmlToken> stack = new ArrayDeque<>();
	private int page = 0;
	private boolean headerRead;
	private boolean pendingEnd;
	private WbxmlToken token;
	private String text;
	private byte[] opaque;

	private FolderSyncResponse folderSyncResponse;

	public WbxmlReader(InputStream in) {
		this.in = in;
	}

	/**
	 * Reads the next event: START_TAG (getToken), TEXT (getText), END_TAG (getToken) or
	 * END_DOCUMENT. A tag of a page or number that this client does not know has a null token.
	 */
	int next() throws IOException {
		if (!headerRead) {
			readHeader();
		}
		// A tag without content has no END byte. Its END_TAG is made up on the following call and
		// pops the entry pushed for it, so the stack stays balanced.
		if (pendingEnd) {
			pendingEnd = false;
			token = stack.pop();
			return END_TAG;
		}
		while (true) {
			int b = in.read();
			if (b < 0) {
				// The end of the input is END_DOCUMENT only when no tag is open; anything else is
				// a truncated document.
				if (!stack.isEmpty()) {
					throw new IOException("Unexpected end of WBXML document");
				}
				return END_DOCUMENT;
			}
			switch (b) {
			case WbxmlWriter.SWITCH_PAGE:
				// Not an event: the page applies to every following tag until the next
				// SWITCH_PAGE.
				page = readByte();
				continue;
			case WbxmlWriter.END:
				if (stack.isEmpty()) {
					throw new IOException("END without an open tag");
				}
				token = stack.pop();
				return END_TAG;
			case WbxmlWriter.STR_I:
				// An inline string runs up to a zero byte, decoded as UTF-8.
				text = readString();
				opaque = null;
				return TEXT;
			case WbxmlWriter.OPAQUE:
				// Length-prefixed bytes. text gets their UTF-8 decoding, and the raw bytes stay
				// available through getOpaqueOrNull until the next text event.
				opaque = readBytes(readMultiByte());
				text = new String(opaque, StandardCharsets.UTF_8);
				return TEXT;
			default:
				// A byte with 0x80 set would carry attributes, which this reader does not parse.
				if (WbxmlBits.isReserved(b) || (b & 0x80) != 0) {
					throw new IOException("Unsupported WBXML token 0x" + Integer.toHexString(b));
				}
				token = TokenFactory.create(page, b);
				stack.push(token == null ? UnknownToken.INSTANCE : token);
				if (WbxmlBits.isWithoutContent(b)) {
					pendingEnd = true;
				}
				return START_TAG;
			}
		}
	}

	WbxmlToken getToken() {
		return token == UnknownToken.INSTANCE ? null : token;
	}

	String getText() {
		return text;
	}

	/** The bytes of the last OPAQUE text, or null when it was an inline string. */
	byte[] getOpaqueOrNull() {
		return opaque;
	}

	/**
	 * Reads the text of the element just started, up to its end tag; nested elements are skipped.
	 */
	String nextText() throws IOException {
		// Must be called right after a START_TAG. For a tag without content, the first event is
		// its END_TAG, so the result is "".
		StringBuilder result = new StringBuilder();
		// Depth 1 is the element itself. Only its direct text is kept: in <A>x<B>y</B>z</A>, the
		// result is "xz".
		int depth = 1;
		while (depth > 0) {
			int event = next();
			if (event == START_TAG) {
				depth++;
			} else if (event == END_TAG) {
				depth--;
			} else if (event == TEXT && depth == 1) {
				result.append(text);
			} else if (event == END_DOCUMENT) {
				throw new IOException("Unexpected end of WBXML document");
			}
		}
		return result.toString();
	}

	/**
	 * Skips the element just started, with everything in it.
	 */
	void skip() throws IOException {
		// Must be called right after a START_TAG. It also works for a tag without content, whose
		// made-up END_TAG comes next.
		int depth = 1;
		while (depth > 0) {
			int event = next();
			if (event == START_TAG) {
				depth++;
			} else if (event == END_TAG) {
				depth--;
			} else if (event == END_DOCUMENT) {
				throw new IOException("Unexpected end of WBXML document");
			}
		}
	}

	/**
	 * Reads a FolderSync response.
	 *
	 * @return true when the document was read to its end
	 */
	public boolean parse() {
		FolderSyncResponse.Builder builder = new FolderSyncResponse.Builder();
		try {
			int event;
			// As in the other parsers, unmatched tags are walked into rather than skipped, so
			// Changes and its children are reached.
			while ((event = next()) != END_DOCUMENT) {
				if (event != START_TAG) {
					continue;
				}
				WbxmlToken tag = getToken();
				if (tag == FolderHierarchyCodePage.SYNC_KEY) {
					builder.syncKey = nextText();
				} else if (tag == FolderHierarchyCodePage.STATUS) {
					builder.status = Integer.parseInt(nextText().trim());
				} else if (tag == FolderHierarchyCodePage.ADD || tag == FolderHierarchyCodePage.UPDATE) {
					builder.folders.add(readFolder());
				} else if (tag == FolderHierarchyCodePage.DELETE) {
					skip();
				}
			}
		} catch (IOException | NumberFormatException e) {
			// On failure folderSyncResponse stays null.
			LOG.error("parse", e);
			return false;
		}
		folderSyncResponse = builder.build();
		return true;
	}

	private ItemResponse readFolder() throws IOException {
		String serverId = null, parentId = null, displayName = null, type = null;
		int event;
		while ((event = next()) != END_TAG) {
			if (event == END_DOCUMENT) {
				throw new IOException("Unexpected end of WBXML document");
			}
			if (event != START_TAG) {
				continue;
			}
			WbxmlToken tag = getToken();
			if (tag == FolderHierarchyCodePage.SERVER_ID) {
				serverId = nextText();
			} else if (tag == FolderHierarchyCodePage.PARENT_ID) {
				parentId = nextText();
			} else if (tag == FolderHierarchyCodePage.DISPLAY_NAME) {
				displayName = nextText();
			} else if (tag == FolderHierarchyCodePage.TYPE) {
				type = nextText();
			} else {
				skip();
			}
		}
		return new FolderSyncResponse.Folder(serverId, parentId, displayName, type);
	}

	public FolderSyncResponse getFolderSyncResponse() {
		return folderSyncResponse;
	}

	private void readHeader() throws IOException {
		headerRead = true;
		readByte(); // version
		int publicId = readMultiByte();
		// Under the WBXML header format, a public id of 0 is followed by the index of the id in
		// the string table.
		if (publicId == 0) {
			readMultiByte(); // index of the public id in the string table
		}
		readMultiByte(); // charset: ActiveSync uses UTF-8
		int tableLength = readMultiByte();
		// The string table is read and dropped; references into it are not resolved.
		readBytes(tableLength);
	}

	private int readByte() throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new IOException("Unexpected end of WBXML document");
		}
		return b;
	}

	/**
	 * Seven bits per byte, high bits first. For example, 0x81 0x20 gives (1 << 7) | 0x20 = 160,
	 * the same bytes WbxmlWriter writes for 160.
	 */
	private int readMultiByte() throws IOException {
		int value = 0;
		int b;
		do {
			b = readByte();
			value = (value << 7) | (b & 0x7F);
		} while (WbxmlBits.hasMore(b));
		return value;
	}

	private byte[] readBytes(int length) throws IOException {
		byte[] result = new byte[length];
		int read = 0;
		while (read < length) {
			// read may return fewer bytes than asked for, so it loops until length bytes are in.
			int n = in.read(result, read, length - read);
			if (n < 0) {
				throw new IOException("Unexpected end of WBXML document");
			}
			read += n;
		}
		return result;
	}

	private String readString() throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int b;
		// Stops at the first zero byte, which is not included.
		while ((b = readByte()) != 0) {
			buf.write(b);
		}
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Stands on the tag stack for a tag that this client does not know. */
	private enum UnknownToken implements WbxmlToken {
		INSTANCE;

		@Override
		public String getName() {
			return null;
		}

		@Override
		public int getCode() {
			return -1;
		}

		@Override
		public CodePageResolver getCodePage() {
			return CodePageResolver.UNKNOWN;
		}
	}
}
