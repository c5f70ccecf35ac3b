/*
 * Keeps the ActiveSync sync state of one folder and pages its messages in with Sync commands.
 * fetchMessages advances syncKey and hasMore after each successful command. SyncMessage writes the
 * key back after marking a message read, so both work from one sequence of keys.
 */
package com.velralio.smartdeviceconnector.model.mail;

import com.velralio.smartdeviceconnector.model.eas.EasCommand.CommandResult;
import com.velralio.smartdeviceconnector.model.eas.EmailMessage;
import com.velralio.smartdeviceconnector.model.eas.ItemResponse;
import com.velralio.smartdeviceconnector.model.eas.SyncCommand;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SyncFolder implements MailboxFolder {

    /**
     * Starting key; fetchAll sends it to restart the folder's sync.
     */
    private static final String ZERO_KEY = "0";

    private static final Logger LOG =
            LoggerFactory.getLogger(SyncFolder.class);

    private ItemResponse info;
    private EasMailService service;

    private int type;
    private String path;
    private String syncKey;
    /**
     * False until an initial sync succeeds, so calls without fetchAll return nothing before that.
     */
    private boolean hasMore;

    SyncFolder(EasMailService service, ItemResponse info, String path, int type) {
        this.service = service;
        this.info = info;
        this.type = type;
        this.path = path;
        this.syncKey = ZERO_KEY;
        hasMore = false;
    }

    @Override
    public String getName() {
        return info.getId();
    }

    @Override
    public int getMessageCount() {
        // Returns the type given at construction, and the service creates every folder with 0.
        return type;
    }

    @Override
    public String getId() {
        return path;
    }

    List<MessageSummary> fetchMessages(
            int windowSize, boolean fetchAll,
            boolean syncBody, boolean syncPreview)
                    throws CommandException {

        // With fetchAll, an initial Sync with the zero key first gets a fresh key and decides
        // hasMore before any messages are requested.
        if (fetchAll) {
            syncKey = ZERO_KEY;
            SyncCommand initial =
                    new SyncCommand(service.getSession(), syncKey,
                            info.getSubject(), windowSize);
            CommandResult result = initial.execute();
            if (result != CommandResult.SUCCESS) {
                LOG.error("Initial Sync command failed.");
                throw new CommandException(result);
            }
            syncKey = initial.getNewSyncKey();
            hasMore = initial.isSyncOk();
        }

        List<MessageSummary> messages = new ArrayList<MessageSummary>();
        // Nothing is sent when the last Sync reported no more; an empty list is returned.
        if (!hasMore) {
            return messages;
        }

        SyncCommand cmd = new SyncCommand(
                service.getSession(), syncKey, info.getSubject(), windowSize);
        cmd.setFetchBody(syncBody);
        cmd.setFetchPreview(syncPreview);

        CommandResult result = cmd.execute();
        if (result != CommandResult.SUCCESS) {
            LOG.error("Sync command failed.");
            throw new CommandException(result);
        }
        // The new key is stored before the messages are wrapped, so the next call continues after
        // this page.
        syncKey = cmd.getNewSyncKey();
        hasMore = cmd.isSyncOk();

        for (EmailMessage info : cmd.getMessages()) {
            messages.add(new SyncMessage(this, info));
        }
        return messages;
    }

    /**
     * The folder's collection id, which Sync and ItemOperations name it by.
     */
    String getCollectionId() {
        return info.getSubject();
    }

    String getSyncKey() {
        return syncKey;
    }

    void setSyncKey(String value) {
        syncKey = value;
    }

}
