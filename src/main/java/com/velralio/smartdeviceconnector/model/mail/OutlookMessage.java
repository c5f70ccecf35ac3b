/*
 * Wraps one Microsoft Graph Message as a MessageSummary, copying its subject, sender, recipients,
 * dates and read flag at construction so the summary getters read these copies. fetchDetail is the
 * only part that calls Graph: through the owning folder's mail service it marks an unread message
 * as read, fetches each attachment, keeps inline ones for the body and wraps the rest as
 * downloadable files. It then replaces cid references to PNG and JPEG inline images with base64
 * data URIs and returns an OutlookMailContent with that body, a content type derived from the body
 * type, and the non-inline attachments.
 */
package com.velralio.smartdeviceconnector.model.mail;

import com.google.api.client.repackaged.org.apache.commons.codec.binary.Base64;
import com.microsoft.graph.models.extensions.Attachment;
import com.microsoft.graph.models.extensions.EmailAddress;
import com.microsoft.graph.models.extensions.FileAttachment;
import com.microsoft.graph.models.extensions.Message;
import com.microsoft.graph.models.extensions.Recipient;
import com.microsoft.graph.models.generated.BodyType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.velralio.smartdeviceconnector.model.util.GraphAuthManager;

public class OutlookMessage implements MessageSummary
{
    private static final Logger logger = LoggerFactory.getLogger(OutlookMessage.class);

    private OutlookFolder folder;

    private Message message;

    private String subject;

    private Recipient from;

    private List<Recipient> toRecipients;

    private List<Recipient> ccRecipients;

    private List<Recipient> bccRecipients;

    private Calendar receivedDate;

    private Calendar sentDate;

    /**
     * initiallyRead keeps the server's read state at listing time and is never changed afterwards;
     * read starts from the same value, and setRead and isRead work on it.
     */
    private boolean initiallyRead;

    private boolean read;

    private int attachmentCount;

    private String messageId;

    OutlookMessage(OutlookFolder folder, Message message)
    {
        this.folder = folder;
        this.message = message;
        this.subject = message.subject;
        this.from = message.from;

        this.toRecipients = message.toRecipients;
        this.ccRecipients = message.ccRecipients;
        this.bccRecipients = message.bccRecipients;

        this.receivedDate = message.receivedDateTime;
        this.sentDate = message.sentDateTime;
        this.initiallyRead = message.isRead;
        this.read = message.isRead;
        // hasAttachments is only a flag, so the count is 1 when the message has any attachment and
        // 0 otherwise.
        this.attachmentCount = message.hasAttachments ? 1 : 0;
    }

    /**
     * 
     * メール本文、添付ファイルを取得します。
     *
     * @return com.velralio.smartdeviceconnector.model.mail.OutlookMailContent
     */
    public OutlookMailContent fetchDetail() throws IOException
    {
        // Only a message that was unread at listing time is marked read on the server;
        // initiallyRead is not updated, so repeated calls on such a message send the request
        // again.
        if (!this.initiallyRead)
        {
            this.message.isRead = true;
            this.folder.getMailService().getGraphClient().markMessageRead(this.message.id);
        }
        List<MailMessage.MailAttachment> attachmentFiles = new ArrayList<>();
        List<FileAttachment> inlineFiles = new ArrayList<>();

        // Only the current page of the attachment listing is read; each entry is then fetched on
        // its own by id to get the FileAttachment with its content, and a null result is skipped.
        List<Attachment> attach =
            this.folder.getMailService().getGraphClient().getMessageAttachments(this.message.id).getCurrentPage();
        if (attach.size() > 0)
        {
            GraphAuthManager client = folder.getMailService().getGraphClient();
            for (Attachment a : attach)
            {
                FileAttachment attachment = client.getAttachment(this.message.id, a.id);
                if (attachment == null)
                {
                    continue;
                }
                // Inline files serve only the body substitution and do not appear in the returned
                // attachment list.
                if (attachment.isInline)
                {
                    inlineFiles.add(attachment);
                }
                else
                {
                    attachmentFiles.add(new OutlookMailContent.AttachmentFile(this.message, attachment));
                }
            }
        }

        // コンテンツ変換
        String content = inlineImagesToDataUri(this.message.body.content, inlineFiles);
        return new OutlookMailContent(content, contentTypeOf(this.message.body.contentType), attachmentFiles);
    }

    /**
     * メール本文のイメージファイルをdata:スキーマ、base64エンコードに変換します。
     *
     * @param body 本文
     * @param files 添付ファイル(インライン画像)
     *
     * @return 画像をData URIに変換された本文
     */
    private String inlineImagesToDataUri(String body, List<FileAttachment> files) throws IOException
    {
        if (files == null || files.isEmpty())
        {
            return body;
        }
        if (!hasInlineAttachment(files))
        {
            return body;
        }

        for (FileAttachment a : files)
        {
            String fileName = a.name;
            if (fileName == null)
            {
                continue;
            }
            byte[] contentBytes = a.contentBytes;
            String encodeContent = Base64.encodeBase64String(contentBytes);

            // The extension is the text after the last dot, lowercased: "Photo.JPG" gives "jpg"
            // and takes the JPEG branch, while a name with no dot yields the whole name and
            // matches neither branch.
            String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
            ext = ext.toLowerCase();
            // Without a content id, the file name is used as the cid to look for.
            String contentId = a.contentId != null ? a.contentId : fileName;
            // String.replace swaps every occurrence of the cid reference; images of other types,
            // such as GIF, stay as cid references.
            if (ext.equals("png"))
            {
                // Angle brackets are stripped from the content id so e.g. "<logo.png>" matches
                // "cid:logo.png" in the body.
                body = body.replace("cid:" + contentId.replaceAll("<|>", ""), "data:image/png;base64," +
                    encodeContent);
            }
            else if (ext.equals("jpg") || ext.equals("jpeg"))
            {
                body = body.replace("cid:" + contentId.replaceAll("<|>", ""), "data:image/jpeg;base64," +
                    encodeContent);
            }
        }
        return body;
    }

    /**
     * BodyTypeからContent Typeを取得します。
     *
     * @return content-type
     */
    private String contentTypeOf(BodyType type)
    {
        // Only HTML maps to the HTML type; every other BodyType takes the default branch.
        switch (type)
        {
            case HTML:
                return "text/html; charset=utf-8";
            default:
                return "text/plane; charset=utf-8";
        }
    }

    private boolean hasInlineAttachment(List<FileAttachment> list)
    {
        for (Attachment a : list)
        {
            if (a.isInline)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isFetched()
    {
        return this.initiallyRead;
    }

    @Override
    public String getMessageClass()
    {
        return this.bccRecipients.toString();
    }

    @Override
    public String getSubject()
    {
        return this.subject;
    }

    @Override
    public String getMessageId()
    {
        return this.messageId;
    }

    @Override
    public Date getDate()
    {
        return this.sentDate.getTime();
    }

    @Override
    public String getTo()
    {
        return formatRecipients(this.toRecipients);
    }

    private static String formatRecipients(List<Recipient> recipients)
    {

        // Each recipient is written as name <address> followed by ", ", and the trailing separator
        // is then cut, so two recipients give "A <a>, B <b>" and an empty list gives an empty
        // string.
        StringBuilder sb = new StringBuilder("");
        for (Recipient recipient : recipients)
        {
            sb.append(recipient.emailAddress.name);
            sb.append(" <");
            sb.append(recipient.emailAddress.address);
            sb.append(">, ");
        }
        if (sb.length() > 1)
        {
            sb.setLength(sb.length() - 2);
        }

        return sb.toString();
    }

    @Override
    public String getFrom()
    {
        EmailAddress from = this.from.emailAddress;
        // String.format prints a null name or address as the text null.
        return String.format("%s <%s>", from.name, from.address);
    }

    @Override
    public Date getReceivedDate()
    {
        return this.receivedDate.getTime();
    }

    @Override
    public void setRead(boolean read)
    {
        this.read = read;
    }

    @Override
    public String getCc()
    {
        return formatRecipients(this.ccRecipients);
    }

    @Override
    public int getAttachmentCount()
    {
        return this.attachmentCount;
    }

    @Override
    public boolean isRead()
    {
        return this.read;
    }
    
    /**
     * <p>
     * メッセージを取得します。
     * </p>
     *
     * @return メッセージ
     */
    @Nonnull
    Message getMessage() {
        return message;
    }

    /**
     * <p>
     * フォルダを取得します。
     * </p>
     *
     * @return フォルダ
     */
    @Nonnull
    OutlookFolder getFolder() {
        return folder;
    }
    
    /**
     * <p>
     * メールサービスを取得します。
     * </p>
     *
     * @return メールサービス
     */
    @Nonnull
    OutlookMailService getMailService() {
        // The service comes from the folder, so every message in a folder shares that folder's
        // service and Graph client.
        return folder.getMailService();
    }
}
