/*
 * Builds and sends an ItemOperations request that fetches either one message body, named by
 * collection and server id, or a set of attachments, named by file reference. The public
 * constructors pick the mode: the id form passes an empty reference map, and the reference form
 * passes null ids. The reference map is also handed to the response parser. After a successful
 * execute, the parsed response answers getResult and hasFileReference; before that, both report
 * nothing.
 */
package com.velralio.smartdeviceconnector.model.eas;

import android.text.TextUtils;

import com.velralio.smartdeviceconnector.model.eas.wbxml.AirSyncBaseCodePage;
import com.velralio.smartdeviceconnector.model.eas.wbxml.AirSyncCodePage;
import com.velralio.smartdeviceconnector.model.eas.wbxml.ItemOperationsCodePage;
import com.velralio.smartdeviceconnector.model.eas.wbxml.ItemOperationsParser;
import com.velralio.smartdeviceconnector.model.eas.wbxml.ItemOperationsResponse;
import com.velralio.smartdeviceconnector.model.eas.wbxml.WbxmlWriter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ItemOperationsCommand extends EasCommand {
    private static final Logger LOG = LoggerFactory.getLogger(ItemOperationsCommand.class);
    private static final String STORE_NAME = "Mailbox";

    private String collectionId;
    private String serverId;
    /**
     * The keys are the file references requested. The whole map, including its File values, goes
     * to the parser.
     */
    private Map<String, File> fileReferences;

    private ItemOperationsResponse response;

    public ItemOperationsCommand(EasAccountInfo account, String collectionId, String serverId) {
        this(account, collectionId, serverId, new HashMap<String, File>());
    }

    public ItemOperationsCommand(EasAccountInfo account, Map<String, File> fileReferences) {
        this(account, null, null, fileReferences);
    }

    private ItemOperationsCommand(EasAccountInfo account, String collectionId, String serverId, Map<String, File> fileReferences) {
        super(account);
        this.collectionId = collectionId;
        this.serverId = serverId;
        this.fileReferences = fileReferences;
    }

    @Override
    byte[] buildRequestBody() {
        byte[] result = null;
        try {
            WbxmlWriter xml = WbxmlWriter.create();
            xml.startDocument();
            xml.startTag(ItemOperationsCodePage.ITEM_OPERATIONS.getCode());
            // Both ids must be non-empty for the body Fetch to be written. With no ids and an
            // empty map, the request holds an ItemOperations element with no Fetch at all.
            if (!TextUtils.isEmpty(collectionId) && !TextUtils.isEmpty(serverId)) {
                xml.startTag(ItemOperationsCodePage.FETCH.getCode());
                xml.writeStringTag(ItemOperationsCodePage.STORE.getCode(), STORE_NAME);
                xml.writeStringTag(AirSyncCodePage.COLLECTION_ID.getCode(), collectionId);
                xml.writeStringTag(AirSyncCodePage.SERVER_ID.getCode(), serverId);
                xml.startTag(ItemOperationsCodePage.OPTIONS.getCode());
                xml.startTag(AirSyncBaseCodePage.BODY_PREFERENCE.getCode());
                xml.writeStringTag(AirSyncBaseCodePage.TYPE.getCode(), String.valueOf(2));
                xml.endTag();
                xml.endTag();
                // These three closes end BodyPreference, Options and Fetch, in that order. String
                // tags are written whole, so only started tags need closing.
                xml.endTag();
            }
            // There is one Fetch per key, so two references produce two Fetch elements, in
            // whatever order the HashMap iterates.
            for (String reference : fileReferences.keySet()) {
                xml.startTag(ItemOperationsCodePage.FETCH.getCode());
                xml.writeStringTag(ItemOperationsCodePage.STORE.getCode(), STORE_NAME);
                xml.writeStringTag(AirSyncBaseCodePage.FILE_REFERENCE.getCode(), reference);
                xml.endTag();
            }
            xml.endTag();
            xml.endDocument();

            result = xml.toByteArray();
        } catch (IOException e) {
            LOG.error("getByteArrayEntity", e);
        }
        return result;
    }

    @Override
    String getCommandName() {
        return "ItemOperations";
    }

    @Override
    String getHttpMethod() {
        return METHOD_POST;
    }

    @Override
    boolean parseResponse(Map<String, String> headers, InputStream inputStream) {
        ItemOperationsParser parser = new ItemOperationsParser(inputStream, fileReferences);

        if (!parser.parse()) {
            LOG.error("Parse ItemOperations command failed.");
            return false;
        }
        response = parser.getResponse();
        return true;
    }

    public ProvisionResult getResult() {
        // This is null until parseResponse has succeeded.
        if (response == null) {
            return null;
        }
        return response.getResult();
    }

    public boolean hasFileReference(String fileReference) {
        // Returns false before a successful parse. Otherwise it is true only when the parsed file
        // map holds this exact reference.
        return response != null && response.getFiles().containsKey(fileReference);
    }

}
