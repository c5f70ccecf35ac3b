/*
 * Builds a FolderSync command in WBXML carrying a sync key. After a response is parsed, it keeps
 * the new folder sync key and the returned folders keyed by subject. The public constructor always
 * starts from sync key "0". The getters only read what parseResponse stored, so they give null or
 * empty results until a response has been parsed.
 */
package com.velralio.smartdeviceconnector.model.eas;

import android.text.TextUtils;

import com.velralio.smartdeviceconnector.model.eas.wbxml.FolderHierarchyCodePage;
import com.velralio.smartdeviceconnector.model.eas.wbxml.FolderSyncResponse;
import com.velralio.smartdeviceconnector.model.eas.wbxml.WbxmlReader;
import com.velralio.smartdeviceconnector.model.eas.wbxml.WbxmlWriter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FolderSyncRequest extends EasCommand {

	private static final Logger log = LoggerFactory
			.getLogger(FolderSyncRequest.class);

	private String syncKey;
	private String folderSyncKey;
	/**
	 * A later folder with the same subject replaces an earlier one, and repeated parses add to the
	 * same map.
	 */
	private Map<String, ItemResponse> foldersById;

	public FolderSyncRequest(EasAccountInfo account) {
		this(account, "0");
	}

	private FolderSyncRequest(EasAccountInfo account, String syncKey) {
		super(account);
		this.syncKey = syncKey;
		foldersById = new HashMap<String, ItemResponse>();
	}

	@Override
	byte[] buildRequestBody() {
		byte[] stringEntity;
		try {
			WbxmlWriter writer = WbxmlWriter.create();
			writer.startDocument();

			writer.startTag(FolderHierarchyCodePage.FOLDER_SYNC.getCode());
			{
				writer.startTag(FolderHierarchyCodePage.SYNC_KEY.getCode());
				writer.text(syncKey);
				writer.endTag();
			}
			writer.endTag();

			writer.endDocument();
			// On IOException the error is logged and the body is null.
			stringEntity = writer.toByteArray();
		} catch (IOException e) {
			log.error("getByteArrayEntity", e);
			stringEntity = null;
		}
		return stringEntity;
	}

	@Override
	String getCommandName() {
		return "FolderSync";
	}

	@Override
	String getHttpMethod() {
		return "POST";
	}

	@Override
	boolean parseResponse(Map<String, String> headers, InputStream ins) {
		WbxmlReader reader = new WbxmlReader(ins);
		// A failed parse leaves the previous key and folders unchanged.
		if (!reader.parse()) {
			log.error("Parse FolderSync command failed.");
			return false;
		}
		FolderSyncResponse folderSync = reader.getFolderSyncResponse();
		// keep new FolderSyncKey.
		folderSyncKey = folderSync.getSyncKey();
		for (ItemResponse folder : folderSync.getFolders()) {
			foldersById.put(folder.getSubject(), folder);
		}
		return true;
	}

	public ItemResponse getFolder(String subject) {
		if (TextUtils.isEmpty(subject)) {
			return null;
		}
		return foldersById.get(subject);
	}

	public String getFolderSyncKey() {
		return folderSyncKey;
	}

	/**
	 * Returns a new list of the folders whose isSuccess() is false, in HashMap order;
	 * getHiddenFolders returns the rest.
	 */
	public List<ItemResponse> getVisibleFolders() {
		List<ItemResponse> results = new ArrayList<ItemResponse>();
		for (ItemResponse folder : foldersById.values()) {
			if (folder.isSuccess()) {
				// ignore hidden folder.
			} else {
				results.add(folder);
			}
		}
		return results;
	}

	public List<ItemResponse> getHiddenFolders() {
		List<ItemResponse> results = new ArrayList<ItemResponse>();
		for (ItemResponse folder : foldersById.values()) {
			if (!folder.isSuccess()) {
				// ignore visible folder.
			} else {
				results.add(folder);
			}
		}
		return results;
	}
}
