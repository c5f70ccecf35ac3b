/*
 * Sends a Sync request for one collection in one of two modes, chosen by whether a server id was
 * given. Without one, it fetches up to windowSize changes from syncKey, optionally asking for
 * truncated bodies. With one, it marks that message as read and sets GetChanges to 0. The request
 * body is built inside execute, so setFetchBody and setFetchPreview must be called first.
 * Afterwards, the parsed response feeds getMessages, getNewSyncKey and isSyncOk.
 */
package com.velralio.smartdeviceconnector.model.eas;

import com.velralio.smartdeviceconnector.model.eas.wbxml.AirSyncBaseCodePage;
import com.velralio.smartdeviceconnector.model.eas.wbxml.AirSyncCodePage;
import com.velralio.smartdeviceconnector.model.eas.wbxml.EmailCodePage;
import com.velralio.smartdeviceconnector.model.eas.wbxml.SyncParser;
import com.velralio.smartdeviceconnector.model.eas.wbxml.SyncResponse;
import com.velralio.smartdeviceconnector.model.eas.wbxml.WbxmlWriter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 受信済みメールを既読にする機能を実装するために使う。
 */
public class SyncCommand extends EasCommand {
    private String collectionId;
    private String serverId;
    private String syncKey;
    /**
     * Only the fetch mode writes this; the mark-read constructor stores 0.
     */
    private int windowSize;
    private SyncResponse syncResponse;
    private boolean fetchBody;
    private boolean fetchPreview;
    private static final Logger LOG = LoggerFactory.getLogger(SyncCommand.class);

    private SyncCommand(EasAccountInfo account, String syncKey, String collectionId, int windowSize, String serverId) {
        super(account);
        this.syncKey = syncKey;
        this.collectionId = collectionId;
        this.windowSize = windowSize;
        this.serverId = serverId;
    }


    /**
     * A null serverId here still selects fetch mode, with a window size of 0.
     */
    public SyncCommand(EasAccountInfo account, String syncKey, String collectionId, String serverId) {
        this(account, syncKey, collectionId, 0, serverId);
    }

    public SyncCommand(EasAccountInfo account, String syncKey, String collectionId, int windowSize) {
        this(account, syncKey, collectionId, windowSize, null);
    }

    private byte[] buildChangeReadFlagRequest() {
        byte[] result = null;
        try {
            WbxmlWriter xml = WbxmlWriter.create();
            xml.startDocument();
            xml.startTag(AirSyncCodePage.SYNC.getCode());
            xml.startTag(AirSyncCodePage.COLLECTIONS.getCode());
            xml.startTag(AirSyncCodePage.COLLECTION.getCode());

            xml.writeStringTag(AirSyncCodePage.SYNC_KEY.getCode(), syncKey);
            xml.writeStringTag(AirSyncCodePage.COLLECTION_ID.getCode(), collectionId);
            xml.writeStringTag(AirSyncCodePage.GET_CHANGES.getCode(), String.valueOf(0));

            xml.startTag(AirSyncCodePage.COMMANDS.getCode());
            xml.startTag(AirSyncCodePage.CHANGE.getCode());
            xml.writeStringTag(AirSyncCodePage.SERVER_ID.getCode(), serverId);
            xml.startTag(AirSyncCodePage.APPLICATION_DATA.getCode());
            xml.writeStringTag(EmailCodePage.READ.getCode(), String.valueOf(1));
            xml.endTag();
            xml.endTag();
            // These close ApplicationData, Change and Commands; the next three close Collection,
            // Collections and Sync.
            xml.endTag();

            xml.endTag();
            xml.endTag();
            xml.endTag();
            xml.endDocument();

            result = xml.toByteArray();
        } catch (IOException e) {
            LOG.error("createChangeReadFlagRequest", e);
        }
        return result;
    }

    private byte[] buildFetchMessageRequest() {
        byte[] result = null;
        try {
            WbxmlWriter xml = WbxmlWriter.create();
            xml.startDocument();
            xml.startTag(AirSyncCodePage.SYNC.getCode());
            xml.startTag(AirSyncCodePage.COLLECTIONS.getCode());
            xml.startTag(AirSyncCodePage.COLLECTION.getCode());
            xml.writeStringTag(AirSyncCodePage.SYNC_KEY.getCode(), syncKey);
            xml.writeStringTag(AirSyncCodePage.COLLECTION_ID.getCode(), collectionId);
            xml.writeStringTag(AirSyncCodePage.WINDOW_SIZE.getCode(), String.valueOf(windowSize));
            // Either flag adds the same options, body type 1 truncated at 256, so the two setters
            // have the same effect on the request.
            if (fetchBody || fetchPreview) {
                xml.startTag(AirSyncCodePage.OPTIONS.getCode());
                xml.startTag(AirSyncBaseCodePage.BODY_PREFERENCE.getCode());
                xml.writeStringTag(AirSyncBaseCodePage.TYPE.getCode(), String.valueOf(1));
                xml.writeStringTag(AirSyncBaseCodePage.TRUNCATION_SIZE.getCode(), String.valueOf(256));
                xml.endTag();
                xml.endTag();
            }
            xml.endTag();
            xml.endTag();
            xml.endTag();
            xml.endDocument();

            result = xml.toByteArray();
        } catch (IOException e) {
            LOG.error("createFetchMessageRequest", e);
        }
        return result;
    }

    private boolean isFetchRequest() {
        // Any non-null server id selects the mark-read request.
        return serverId == null;
    }

    @Override
    byte[] buildRequestBody() {
        return isFetchRequest() ? buildFetchMessageRequest() : buildChangeReadFlagRequest();
    }

    @Override
    String getCommandName() {
        return "Sync";
    }

    @Override
    String getHttpMethod() {
        return METHOD_POST;
    }

    @Override
    boolean parseResponse(Map<String, String> headers, InputStream inputStream) {
        // A zero Content-Length counts as success with no parsed response, so getMessages is empty
        // and getNewSyncKey is null. A non-numeric value throws NumberFormatException.
        if (headers.containsKey(HEADER_CONTENT_LENGTH) && Integer.parseInt(headers.get(HEADER_CONTENT_LENGTH)) < 1) {
            return true;
        }
        SyncParser parser = new SyncParser(inputStream);
        if (!parser.parse()) {
            LOG.error("Parse Sync command failed.");
            return false;
        }
        syncResponse = parser.getResponse();
        return true;
    }

    public List<EmailMessage> getMessages() {
        // Returns a new empty list when nothing was parsed.
        return syncResponse != null ? syncResponse.getItems() : new ArrayList<EmailMessage>();
    }

    public String getNewSyncKey() {
        return syncResponse != null ? syncResponse.getSyncKey() : null;
    }

    public boolean isSyncOk() {
        // With syncKey "0" this is true whatever the reply. With syncKey "5" it is true only if
        // the parsed reply says more is available, and false when nothing was parsed. A null
        // syncKey throws here.
        return syncKey.equals("0") || (syncResponse != null && syncResponse.isMoreAvailable());
    }

    public void setFetchPreview(boolean value) {
        fetchPreview = value;
    }

    public void setFetchBody(boolean value) {
        fetchBody = value;
    }
}
