/*
 * Represents one fetched message: text taken from the ItemOperations result, plus its attachments,
 * each given its own random subdirectory under a shared mail cache directory. Inline attachments
 * are kept apart from the visible list. resolveInlineAttachments downloads them so that their cid:
 * references in the text can point at local file paths. Regular attachments are downloaded later,
 * on request, through FileAttachment.download.
 */
package com.velralio.smartdeviceconnector.model.mail;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.model.eas.Attachment;
import com.velralio.smartdeviceconnector.model.eas.EasAccountInfo;
import com.velralio.smartdeviceconnector.model.eas.EasCommand.CommandResult;
import com.velralio.smartdeviceconnector.model.eas.ItemOperationsCommand;
import com.velralio.smartdeviceconnector.model.eas.ProvisionResult;
import com.velralio.smartdeviceconnector.model.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class MailContent implements MailMessage {

    /**
     * Shared by every MailContent; delete removes this whole directory, so it clears the files of
     * all messages, not only this one.
     */
    private static final String CACHE_DIR =
            AppConstants.getCacheDirPath() + "/mail";

    private ProvisionResult account;
    private String subject;
    private List<MailAttachment> attachments;
    private List<MailAttachment> inlineAttachments;

    MailContent(ProvisionResult account, List<Attachment> infos) {
        this.account = account;
        this.subject = account.getPolicyType();

        attachments = new ArrayList<MailAttachment>();
        inlineAttachments = new ArrayList<MailAttachment>();
        for (Attachment info : infos) {
            // A fresh UUID per attachment keeps attachments with equal file names apart.
            String path = CACHE_DIR + "/" + UUID.randomUUID();
            FileAttachment file = new FileAttachment(info, path);
            if (!info.isInline()) {
                attachments.add(file);
            }
            else {
                inlineAttachments.add(file);
            }
        }

        FileUtils.createDirectory(CACHE_DIR);
    }

    @Override
    public String getId2() {
        return account.getPolicyKey();
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public List<MailAttachment> getAttachments() {
        return attachments;
    }

    @Override
    public String getFolderUri() {
        return new File(CACHE_DIR).toURI().toString();
    }

    @Override
    public void delete() {
        FileUtils.deleteRecursively(CACHE_DIR);
    }

    CommandResult resolveInlineAttachments(
            EasAccountInfo serviceSession) {

        CommandResult result = CommandResult.SUCCESS;
        String newSubject = subject;
        for (MailAttachment attachment : inlineAttachments) {
            FileAttachment inline = (FileAttachment)attachment;
            String cid = inline.getContentId();
            // Inline parts without a content id can't be referenced from the text, so they are
            // skipped and not downloaded.
            if (cid == null || cid.isEmpty()) {
                continue;
            }

            try {
                inline.download(serviceSession);
            }
            catch (CommandException e) {
                // Returning here leaves subject untouched, because the replacements made so far
                // are held only in newSubject.
                return e.getResult();
            }
            String path = inline.getPath();
            // Example: with content id img1 and path a/b/logo.png, each cid:img1 in the text
            // becomes a/b/logo.png.
            newSubject =
                    newSubject.replaceAll("cid:" + cid, path);
        }
        subject = newSubject;
        return result;
    }

    boolean hasInlineAttachments() {
        return !inlineAttachments.isEmpty();
    }

    static class FileAttachment implements MailAttachment {

        private static final Logger LOG =
                LoggerFactory.getLogger(FileAttachment.class);

        private File file;
        private Attachment info;
        private String contentPath;

        FileAttachment(Attachment info, String cacheDir) {
            this.info = info;
            // getName drops any directory part of the reported file name, so the file always lands
            // directly in its own cache subdirectory; for example docs/a.pdf becomes a.pdf.
            this.file = new File(cacheDir, new File(info.getFileName()).getName());
        }

        @Override
        public String getName() {
            return info.getFileName();
        }

        @Override
        public int getSize() {
            return info.getSize();
        }

        private String getContentId() {
            return info.getFileReference();
        }

        /**
         * Downloads through ItemOperations into the cache file, keyed by the attachment's content
         * id. The command must both succeed and report that key, or else CommandException is
         * thrown. contentPath is set only after both checks, so getPath returns null until a
         * download succeeds.
         */
        void download(EasAccountInfo account)
                throws CommandException {
            Map<String, File> files = new HashMap<>();
            files.put(info.getContentId(), file);
            FileUtils.createDirectory(file.getParent());
            ItemOperationsCommand cmd =
                    new ItemOperationsCommand(account, files);
            CommandResult result = cmd.execute();
            if (result != CommandResult.SUCCESS) {
                LOG.error("ItemOperations command failed.");
                throw new CommandException(result);
            }
            if (!cmd.hasFileReference(info.getContentId())) {
                LOG.error("Download failed.");
                throw new CommandException(CommandResult.UNKNOWN_ERROR);
            }

            contentPath = file.getPath();
        }

        @Override
        public String getPath() {
            return contentPath;
        }
    }
}
