/*
 * Wraps one synced email as a summary and fetches its full content on demand. fetchContent gets
 * the item through ItemOperations. It then marks an unread message read with a Sync on its folder,
 * updating the folder's sync key. Finally it builds a MailContent and resolves its inline
 * attachments.
 */
package com.velralio.smartdeviceconnector.model.mail;

import com.velralio.smartdeviceconnector.model.eas.Attachment;
import com.velralio.smartdeviceconnector.model.eas.EasAccountInfo;
import com.velralio.smartdeviceconnector.model.eas.EasCommand.CommandResult;
import com.velralio.smartdeviceconnector.model.eas.EmailMessage;
import com.velralio.smartdeviceconnector.model.eas.ItemOperationsCommand;
import com.velralio.smartdeviceconnector.model.eas.SyncCommand;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SyncMessage implements MessageSummary {

    private static final Logger LOG =
            LoggerFactory.getLogger(SyncMessage.class);

    private SyncFolder folder;
    private EmailMessage info;

    /**
     * Starts from the synced flag but can be changed by setRead and fetchContent, while isFetched
     * keeps reporting the synced flag.
     */
    private boolean read;

    SyncMessage(SyncFolder folder, EmailMessage info) {
        this.folder = folder;
        this.info = info;
        this.read = info.isRead();
    }

    @Override
    public boolean isRead() {
        return read;
    }

    @Override
    public boolean isFetched() {
        return info.isRead();
    }

    @Override
    public String getSubject() {
        return info.getSubject();
    }

    @Override
    public String getFrom() {
        return info.getFrom();
    }

    @Override
    public String getTo() {
        return info.getTo();
    }

    @Override
    public Date getDate() {
        return info.getDateReceived();
    }

    @Override
    public String getCc() {
        return info.getCc();
    }

    @Override
    public String getMessageId() {
        return info.getBodyPreview();
    }

    @Override
    public Date getReceivedDate() {
        return info.getDateSent();
    }

    @Override
    public void setRead(boolean value) {
        this.read = value;
    }

    @Override
    public String getMessageClass() {
        return info.getDisplayTo();
    }

    @Override
    public int getAttachmentCount() {
        int count = 0;
        // Counts only non-inline attachments, matching the visible list that MailContent builds.
        for (Attachment attachment : info.getAttachments()) {
            if (!attachment.isInline()) {
                count++;
            }
        }
        return count;
    }

    MailContent fetchContent(EasAccountInfo account)
            throws CommandException {
        // The item is requested by the folder's collection id and the message id.
        ItemOperationsCommand fileCmd = new ItemOperationsCommand(
                account, folder.getCollectionId(), info.getMessageId());
        CommandResult result = fileCmd.execute();
        if (result != CommandResult.SUCCESS) {
            LOG.error("ItemOperations command failed.");
            throw new CommandException(result);
        }

        // The read-marking Sync runs only for messages that were unread when synced. Its new key
        // goes back to the folder so that the folder's next Sync starts from it.
        if (!info.isRead()) {
            SyncCommand readCmd = new SyncCommand(
                    account, folder.getSyncKey(),
                    folder.getCollectionId(), info.getMessageId());
            result = readCmd.execute();
            if (result != CommandResult.SUCCESS) {
                LOG.error("Sync command failed.");
                throw new CommandException(result);
            }
            folder.setSyncKey(readCmd.getNewSyncKey());
            info.delete();
            read = true;
        }

        // Built only after both commands succeed; a failure in inline resolution throws, so no
        // partly resolved content is returned.
        MailContent content =
                new MailContent(fileCmd.getResult(), info.getAttachments());
        if (content.hasInlineAttachments()) {
            result = content.resolveInlineAttachments(account);
            if (result != CommandResult.SUCCESS) {
                LOG.error("Apply inline attachment failed.");
                throw new CommandException(result);
            }
        }
        return content;
    }
}
