package com.velralio.smartdeviceconnector.model.mail;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.api.client.util.Base64;
import com.google.api.services.gmail.model.Message;
import com.google.api.services.gmail.model.MessagePart;
import com.google.api.services.gmail.model.MessagePartHeader;
import com.google.api.services.gmail.model.ModifyMessageRequest;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.mail.internet.MailDateFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gmail message.
 * 
 */
class GmailMessage implements MessageSummary {

    private static final Logger LOG = LoggerFactory.getLogger(GmailMessage.class);

    private GmailLabelFolder folder;
    private Message message;

    private String subject;
    private String from;
    private String to;
    private String cc;
    private String bcc;
    private Date date;
    private String snippet;
    private Date internalDate;
    private int attachmentCount;
    private boolean selected;
    private boolean read;

    /**
     * Instantiates a new message.
     * 
     * @param folder the folder
     * @param message the message
     */
    GmailMessage(GmailLabelFolder folder, Message message) {
        this.folder = folder;
        this.message = message;

        subject = getMessageHeader(this.message, "Subject"); //$NON-NLS-1$
        from = getMessageHeader(this.message, "From"); //$NON-NLS-1$
        to = getMessageHeader(this.message, "To"); //$NON-NLS-1$
        cc = getMessageHeader(this.message, "Cc"); //$NON-NLS-1$
        bcc = getMessageHeader(this.message, "Bcc"); //$NON-NLS-1$

        // Gmail gives internalDate as epoch milliseconds; it is kept separately so a missing or
        // unparsable Date header can fall back to it.
        internalDate = message.getInternalDate() != null ? new Date(this.message.getInternalDate()) : null;

        // A malformed Date header is only logged, so construction never fails on it and date drops
        // to internalDate below.
        try {
            String dateString = getMessageHeader(this.message, "Date"); //$NON-NLS-1$
            date = dateString != null ? new MailDateFormat().parse(dateString) : null;
        } catch (ParseException e) {
            LOG.warn(e.getMessage());
        }
        if (date == null) {
            date = internalDate;
        }

        // A message without the UNREAD label counts as read; getLabelIds must be non-null here, or
        // construction throws.
        read = !this.message.getLabelIds().contains("UNREAD"); //$NON-NLS-1$
        // Read messages start selected and unread ones unselected.
        selected = read;
    }

    /**
     * Marks this message as read.
     * 
     * @throws IOException the IO exception
     * @throws GoogleAuthException the google auth exception
     */
    private synchronized void markAsRead() throws IOException, GoogleAuthException {
        // Removes the UNREAD label on the server first; the local flags change only if execute
        // succeeds, so a failure leaves the message unread locally too.
        getService().getGmail().users().messages()
                .modify(getService().getAccount().getEmail(), message.getId(),
                        new ModifyMessageRequest().setRemoveLabelIds(Collections.singletonList("UNREAD"))) //$NON-NLS-1$
                .execute();
        selected = true;
        read = true;
    }

    /**
     * Embeds inline images to the html content.
     *
     * @param html the html
     * @return the html
     * @throws IOException the IO exception
     * @throws GoogleAuthException the google auth exception
     */
    private String inlineImages(String html) throws IOException, GoogleAuthException {
        // Only parts directly under the first multipart/related found are scanned; inline images
        // nested deeper keep their cid references.
        MessagePart payload = message.getPayload();
        if (payload != null) {
            MessagePart relatedPart = findRelatedPart(payload);
            if (relatedPart != null && relatedPart.getParts() != null) {
                for (MessagePart part : relatedPart.getParts()) {
                    if (isAttachment(part)) {
                        String contentId = getPartHeader(part, "Content-ID"); //$NON-NLS-1$
                        if (contentId != null && part.getBody() != null) {
                            LocalMailMessage.LocalAttachment attachment =
                                    new LocalMailMessage.LocalAttachment(this, part);
                            File file = new File(attachment.download());
                            // Content-ID values carry angle brackets, so "<img1@x>" is matched in
                            // the html as "cid:img1@x" and replaced with the downloaded file's
                            // URI.
                            String cid = "cid:" + contentId.replaceAll("[<>]", ""); //$NON-NLS-1$ //$NON-NLS-2$
                            html = html.replace(cid, file.toURI().toString());
                        }
                    }
                }
            }
        }
        return html;
    }

    /**
     * Collects attachments.
     *
     * @return the list
     */
    private List<MailMessage.MailAttachment> collectAttachments() {
        List<MailMessage.MailAttachment> list = new ArrayList<>();
        // Only top-level payload parts with a non-empty filename are collected, the same rule
        // countAttachments uses, so the list length matches the count.
        if (message.getPayload() != null && message.getPayload().getParts() != null) {
            for (MessagePart part : message.getPayload().getParts()) {
                String filename = part.getFilename();
                if (filename != null && filename.length() > 0) {
                    list.add(new LocalMailMessage.LocalAttachment(this, part));
                }
            }
        }
        return list;
    }
    
    /**
     * Find body part.
     *
     * @param part the part
     * @param mimeType the mime type
     * @return the string
     */
    private String findBodyPart(MessagePart part, String mimeType) {
        String content = null;
        if (part == null) {
            return null;
        }
        String partMimeType = part.getMimeType() == null ? "" : part.getMimeType().toLowerCase(); //$NON-NLS-1$
        if (partMimeType.contains(mimeType) && part.getBody() != null && part.getBody().getData() != null) {
            // Only a matching part with inline body data is decoded; others are skipped.
            byte[] decoded = Base64.decodeBase64(part.getBody().getData().getBytes());
            // Decodes with the platform default charset, while toContent labels the result utf-8.
            content = new String(decoded);
        } else if (partMimeType.contains("multipart/") && part.getParts() != null) { //$NON-NLS-1$
            for (MessagePart child : part.getParts()) {
                content = findBodyPart(child, mimeType);
                if (content != null) {
                    break;
                }
            }
        }
        return content;
    }

    /**
     * Extracts body from the payload.
     *
     * @return the string[2]. Index 0: body Index 1: content type
     * @throws IOException the IO exception
     * @throws GoogleAuthException the google auth exception
     */
    private String[] extractBody() throws IOException, GoogleAuthException {
        String body;
        String contentType;
        // Tries to embed with html.
        String html = findBodyPart(message.getPayload(), "text/html"); //$NON-NLS-1$
        if (html == null) {
            // Uses as text.
            body = findBodyPart(message.getPayload(), "text/plain"); //$NON-NLS-1$
            contentType = "text/plain"; //$NON-NLS-1$
        } else {
            body = inlineImages(html);
            contentType = "text/html"; //$NON-NLS-1$
        }
        return new String[] { body, contentType };
    }

    /**
     * Gets value of a header field.
     *
     * @param message the message
     * @param name the header name
     * @return the string
     */
    private String getMessageHeader(Message message, String name) {
        return getPartHeader(message.getPayload(), name);
    }

    /**
     * Gets value of a header from message part.
     *
     * @param part the part
     * @param name the header name
     * @return the part header
     */
    private String getPartHeader(MessagePart part, String name) {
        String value = null;
        if (part != null && part.getHeaders() != null) {
            for (MessagePartHeader header : part.getHeaders()) {
                // Header names compare case-insensitively and the first match wins, so duplicate
                // headers yield only the first value.
                if (header.getName().equalsIgnoreCase(name)) {
                    value = header.getValue();
                    break;
                }
            }
        }
        return value;
    }

    /**
     * Finds related part from the message.
     *
     * @param part the part
     * @return the message part
     */
    private MessagePart findRelatedPart(MessagePart part) {
        if ("multipart/related".equalsIgnoreCase(part.getMimeType())) { //$NON-NLS-1$
            return part;
        }
        if (part.getMimeType().toLowerCase().startsWith("multipart/") && part.getParts() != null) { //$NON-NLS-1$
            for (MessagePart child : part.getParts()) {
                MessagePart related = findRelatedPart(child);
                if (related != null) {
                    return related;
                }
            }
        }
        return null;
    }

    /**
     * Test for attachment.
     *
     * @param part the part
     * @return true, if is attachment
     */
    private boolean isAttachment(MessagePart part) {
        // A part needs both a filename and an inline or attachment disposition to be embedded as
        // an image.
        if (part.getFilename() == null || part.getFilename().isEmpty()) {
            return false;
        }
        String disposition = getPartHeader(part, "Content-Disposition"); //$NON-NLS-1$
        if (disposition == null) {
            return false;
        }
        disposition = disposition.toLowerCase();
        return disposition.startsWith("inline") || disposition.startsWith("attachment"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public boolean isFetched() {
        return selected;
    }

    @Override
    public void setRead(boolean selected) {
        this.selected = selected;
    }

    @Override
    public synchronized boolean isRead() {
        return read;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public Date getReceivedDate() {
        return internalDate;
    }

    @Override
    public String getFrom() {
        return from;
    }

    @Override
    public String getTo() {
        return to;
    }

    @Override
    public String getCc() {
        return cc;
    }

    @Override
    public String getMessageClass() {
        return bcc;
    }

    @Override
    public synchronized String getMessageId() {
        return snippet;
    }

    @Override
    public synchronized int getAttachmentCount() {
        return attachmentCount;
    }

    /**
     * Counts attachments.
     */
    void countAttachments() {
        int count = 0;
        if (message.getPayload() != null && message.getPayload().getParts() != null) {
            for (MessagePart part : message.getPayload().getParts()) {
                String filename = part.getFilename();
                if (filename != null && filename.length() > 0) {
                    ++count;
                }
            }
        }
        attachmentCount = count;
    }

    /**
     * Extracts snippet text.
     */
    void loadSnippet() {
        // Uses Gmail's own snippet when present, otherwise the whole plain-text body; the result
        // is never null.
        String text = message.getSnippet();
        if (text == null) {
            text = findBodyPart(message.getPayload(), "text/plain"); //$NON-NLS-1$
        }
        snippet = (text != null ? text : "");
    }

    /**
     * Converts message to content.
     *
     * @return the content
     * @throws IOException the IO exception
     * @throws GoogleAuthException the google auth exception
     */
    LocalMailMessage toContent() throws IOException, GoogleAuthException {
        // Opening the content marks the message read on the server before the body is extracted.
        if (!read) {
            markAsRead();
        }
        String[] bodyAndType = extractBody();
        String body = bodyAndType[0];
        String contentType = bodyAndType[1];
        // A missing body becomes an empty string so callers always receive text.
        return new LocalMailMessage(body != null ? body : "", contentType + "; charset=utf-8", //$NON-NLS-1$ //$NON-NLS-2$
                collectAttachments());
    }

    /**
     * Gets the message.
     *
     * @return the message
     */
    @Nonnull
    Message getMessage() {
        return message;
    }

    /**
     * Gets the folder.
     *
     * @return the folder
     */
    @Nonnull
    GmailLabelFolder getFolder() {
        return folder;
    }

    /**
     * Gets the service.
     *
     * @return the service
     */
    @Nonnull
    GmailService getService() {
        // The folder's task is the owning GmailService; this fails if the folder is null.
        return folder.getTask();
    }

}
