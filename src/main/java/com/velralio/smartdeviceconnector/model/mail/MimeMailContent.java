package com.velralio.smartdeviceconnector.model.mail;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.model.util.FileUtils;
import com.velralio.smartdeviceconnector.model.util.TextUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

/**
 * MIME mail message.
 * 
 */
class MimeMailContent implements MailMessage {

    /**
     * All MIME content and attachments share this one cache directory, so delete removes files of
     * every message there.
     */
    private static final String CACHE_DIR = AppConstants.getCacheDirPath() + "/mail";

    static class ImapAttachment implements MailAttachment {
        private ReceivedMail message;
        private MimeBodyPart part;
        private File file;
        private String name;
        private int size;
        private String path;

        /**
         * Instantiates a new attachment.
         * 
         * @param message the message
         * @param part the part
         * @throws UnsupportedEncodingException the unsupported encoding exception
         * @throws MessagingException the messaging exception
         */
        ImapAttachment(ReceivedMail message, MimeBodyPart part) throws UnsupportedEncodingException, MessagingException {
            this.message = message;
            this.part = part;
            this.size = part.getSize();
            this.name = TextUtil.decodeMimeWords(part.getFileName());

            // Each attachment gets its own random subdirectory so equal file names from different
            // parts never overwrite each other.
            final File dir = new File(CACHE_DIR + "/" + UUID.randomUUID());
            // Only the last path component is used, so a name such as "a/b\\c.pdf" is saved as
            // "c.pdf" inside the attachment's directory.
            this.file = new File(dir, baseName(name));
        }

        /**
         * Gets the last path component of a file name.
         *
         * @param name the file name
         * @return the last path component
         */
        private static String baseName(String name) {
            if (name == null) {
                return null;
            }
            // Handles both slash styles; with neither present the index is -1 and the whole name
            // is kept.
            int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
            return name.substring(index + 1);
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getSize() {
            return size;
        }

        @Override
        public String getPath() {
            return path;
        }

        /**
         * Releases the folder of the message.
         */
        void download() {
            if (message == null) {
                return;
            }
            message.releaseFolder();
        }

        /**
         * Saves the part to the cache file.
         *
         * @return the string
         * @throws IOException Signals that an I/O exception has occurred.
         * @throws MessagingException the messaging exception
         */
        String save() throws IOException, MessagingException {
            FileUtils.createDirectory(file.getParent());
            part.saveFile(file);
            // path stays null until save succeeds, so getPath is null for an unsaved attachment.
            path = file.getPath();
            return path;
        }

        /**
         * Opens the folder of the message.
         * 
         * @throws MessagingException the messaging exception
         */
        void delete() throws MessagingException {
            if (message == null) {
                return;
            }
            message.openFolder();
        }
    }

    // Cached attachment list.
    private List<MailAttachment> attachments;
    private String body;
    private String contentType;

    /**
     * Instantiates a new content.
     * 
     * @param contentType the content type
     * @param body the body
     * @param attachments the attachments
     */
    MimeMailContent(String contentType, String body, List<MailAttachment> attachments) {
        this.contentType = contentType;
        this.body = body;
        this.attachments = attachments;

        // Creates working directory.
        FileUtils.createDirectory(CACHE_DIR);
    }

    @Override
    public String getId2() {
        return body;
    }

    @Override
    public String getSubject() {
        return contentType;
    }

    @Override
    public String getFolderUri() {
        return new File(CACHE_DIR).toURI().toString();
    }

    @Override
    public void delete() {
        FileUtils.deleteRecursively(CACHE_DIR);
    }

    @Override
    public List<MailAttachment> getAttachments() {
        return attachments;
    }
}
