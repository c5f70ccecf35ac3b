/*
 * Holds a mail message whose attachments are cached as files under one mail directory in the app
 * cache, shared by all instances. LocalMailMessage carries the subject, id and attachment list and
 * makes sure that directory exists. LocalAttachment fetches one Gmail attachment on demand through
 * the owning GmailMessage's service and writes it into its own random subdirectory. An
 * attachment's path and size stay unset until a download succeeds.
 */
package com.velralio.smartdeviceconnector.model.mail;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.api.client.repackaged.org.apache.commons.codec.binary.Base64;
import com.google.api.services.gmail.model.MessagePart;
import com.google.api.services.gmail.model.MessagePartBody;
import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.model.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class LocalMailMessage implements MailMessage {

    private static final String CACHE_DIR = AppConstants.getCacheDirPath() + "/mail";
    private String subject;
    private String id;
    private List<MailAttachment> attachments;

    LocalMailMessage(String subject, String id, List<MailAttachment> attachments) {
        this.subject = subject;
        this.id = id;
        this.attachments = attachments;
        FileUtils.createDirectory(CACHE_DIR);
    }

    @Override
    public String getId2() {
        return id;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    /**
     * Every message returns the URI of the same shared directory, not a per-message folder.
     */
    @Override
    public String getFolderUri() {
        return new File(CACHE_DIR).toURI().toString();
    }

    /**
     * Removes the whole shared directory recursively, and with it the attachment files of every
     * message.
     */
    @Override
    public void delete() {
        FileUtils.deleteRecursively(CACHE_DIR);
    }
    
    @Override
    public List<MailAttachment> getAttachments() {
        return attachments;
    }

    static class LocalAttachment implements MailAttachment {

        private String path;
        private final GmailMessage gmailMessage;
        private final MessagePart part;
        private int size;
        private final File file;
        private final String name;

        LocalAttachment(GmailMessage gmailMessage, MessagePart part) {
            this.gmailMessage = gmailMessage;
            this.part = part;
            name = part.getFilename();
            // A fresh UUID subdirectory per attachment keeps two attachments with the same file
            // name from overwriting each other.
            String dir = CACHE_DIR + "/" + UUID.randomUUID();
            // ファイル名のディレクトリ部分は使わず、保存先ディレクトリ外への書き込みを防ぐ
            file = new File(dir, new File(name).getName());
            size = 0;
        }

        @Override
        public String getPath() {
            return path;
        }

        @Nullable
        String download() throws IOException, GoogleAuthException {
            if (part.getBody() == null)
                return null;
            MessagePartBody attachment = getService().getGmail().users().messages().attachments().
                    get(getService().getAccount().getEmail(), gmailMessage.getMessage().getId(), part.getBody().getAttachmentId())
                    .execute();
            if (attachment == null)
                return null;
            byte[] bytes = Base64.decodeBase64(attachment.getData());
            if (bytes == null)
                return null;
            size = bytes.length;
            FileUtils.createDirectory(file.getParent());
            FileOutputStream out = new FileOutputStream(file);
            out.write(bytes);
            out.close();
            path = file.getPath();
            return path;
        }

        @Nonnull
        GmailService getService() {
            return gmailMessage.getService();
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getSize() {
            return size;
        }
    }
}
