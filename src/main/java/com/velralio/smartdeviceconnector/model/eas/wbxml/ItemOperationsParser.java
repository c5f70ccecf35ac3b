/*
 * Turns a WBXML ItemOperations response into an ItemOperationsResponse. parse walks the event
 * stream for the top-level Status and hands each Fetch element to readFetch, which gathers that
 * fetch's status, file reference and Properties. A successful attachment fetch is decoded by
 * readData and written to the File that the constructor's map gives for its reference. A
 * successful fetch without a reference becomes the mail, with its HTML body read by readBodyData.
 * Callers run parse and then read getResponse, which is null until parse has returned true.
 */
package com.velralio.smartdeviceconnector.model.eas.wbxml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.velralio.smartdeviceconnector.model.eas.ProvisionResult;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import android.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads an ItemOperations response. A fetched mail gives its server id and body; a fetched
 * attachment (by file reference) is written to the file that the request named for it.
 */
public class ItemOperationsParser {

	private static final Logger LOG = LoggerFactory.getLogger(ItemOperationsParser.class);

	private final WbxmlReader reader;
	/**
	 * Maps each file reference to the File its data is written to; a fetched reference missing
	 * from this map is read but not saved.
	 */
	private final Map<String, File> fileReferences;
	private ItemOperationsResponse response;

	public ItemOperationsParser(InputStream inputStream, Map<String, File> fileReferences) {
		this.reader = new WbxmlReader(inputStream);
		this.fileReferences = fileReferences;
	}

	public boolean parse() {
		int status = 0;
		ProvisionResult mail = null;
		Map<String, File> files = new HashMap<>();
		try {
			int event;
			// Start tags other than Status and Fetch are not skipped, so the loop walks into their
			// children. A Status inside a Fetch never reaches here, because readFetch consumes it.
			while ((event = reader.next()) != WbxmlReader.END_DOCUMENT) {
				if (event != WbxmlReader.START_TAG) {
					continue;
				}
				WbxmlToken tag = reader.getToken();
				if (tag == ItemOperationsCodePage.STATUS) {
					// Text such as " 1 " trims to 1; non-numeric text throws
					// NumberFormatException, and parse then returns false.
					status = Integer.parseInt(reader.nextText().trim());
				} else if (tag == ItemOperationsCodePage.FETCH) {
					// Several Fetch elements may come: files accumulate in the shared map, while
					// each later successful non-file fetch replaces the mail.
					mail = readFetch(files, mail);
				}
			}
		} catch (IOException | NumberFormatException e) {
			LOG.error("parse", e);
			return false;
		}
		response = new ItemOperationsResponse(status, mail, files);
		return true;
	}

	public ItemOperationsResponse getResponse() {
		return response;
	}

	private ProvisionResult readFetch(Map<String, File> files, ProvisionResult mail) throws IOException {
		String fetchStatus = null, serverId = null, fileReference = null, body = null;
		byte[] data = null;
		int event;
		// Stops at the first END_TAG, taken as Fetch's own, so every child element must be
		// consumed whole by nextText, skip or the Properties loop.
		while ((event = reader.next()) != WbxmlReader.END_TAG) {
			if (event == WbxmlReader.END_DOCUMENT) {
				throw new IOException("Unexpected end of WBXML document");
			}
			if (event != WbxmlReader.START_TAG) {
				continue;
			}
			WbxmlToken tag = reader.getToken();
			if (tag == ItemOperationsCodePage.STATUS) {
				fetchStatus = reader.nextText().trim();
			} else if (tag == AirSyncCodePage.SERVER_ID) {
				serverId = reader.nextText();
			} else if (tag == AirSyncBaseCodePage.FILE_REFERENCE) {
				fileReference = reader.nextText();
			} else if (tag == ItemOperationsCodePage.PROPERTIES) {
				// Properties hold either an attachment's Data or a mail's Body/Data.
				while ((event = reader.next()) != WbxmlReader.END_TAG) {
					if (event == WbxmlReader.END_DOCUMENT) {
						throw new IOException("Unexpected end of WBXML document");
					}
					if (event != WbxmlReader.START_TAG) {
						continue;
					}
					WbxmlToken property = reader.getToken();
					if (property == ItemOperationsCodePage.DATA) {
						data = readData();
					} else if (property == AirSyncBaseCodePage.BODY) {
						body = readBodyData();
					} else {
						reader.skip();
					}
				}
			} else {
				reader.skip();
			}
		}
		// Status 1 is success; any other fetch leaves nothing behind.
		if (!"1".equals(fetchStatus)) {
			return mail;
		}
		if (fileReference != null) {
			File file = fileReferences.get(fileReference);
			// A fetch whose data never came, or whose reference the request did not map, writes
			// nothing and adds no entry.
			if (file != null && data != null) {
				try (OutputStream out = new FileOutputStream(file)) {
					out.write(data);
				}
				files.put(fileReference, file);
			}
			return mail;
		}
		// The fetch asks for the body as HTML (BodyPreference type 2).
		return new ItemOperationsResponse.FetchedMail("text/html", body);
	}

	/** An attachment's data: base64 text, or the raw bytes when the server sent it opaque. */
	private byte[] readData() throws IOException {
		byte[] result = null;
		int event;
		while ((event = reader.next()) != WbxmlReader.END_TAG) {
			if (event == WbxmlReader.TEXT) {
				// Opaque bytes are used as they are, and only plain text is Base64-decoded. With
				// several text events the last one wins, and an empty Data element gives null.
				result = reader.getOpaqueOrNull();
				if (result == null) {
					result = Base64.decode(reader.getText(), Base64.DEFAULT);
				}
			} else if (event == WbxmlReader.START_TAG) {
				reader.skip();
			} else if (event == WbxmlReader.END_DOCUMENT) {
				throw new IOException("Unexpected end of WBXML document");
			}
		}
		return result;
	}

	private String readBodyData() throws IOException {
		String result = null;
		int event;
		while ((event = reader.next()) != WbxmlReader.END_TAG) {
			if (event == WbxmlReader.END_DOCUMENT) {
				throw new IOException("Unexpected end of WBXML document");
			}
			if (event != WbxmlReader.START_TAG) {
				continue;
			}
			if (reader.getToken() == AirSyncBaseCodePage.DATA) {
				result = reader.nextText();
			} else {
				reader.skip();
			}
		}
		return result;
	}
}
