/*
 * One mail item as returned by a Sync response, with its addresses, dates, subject, read state,
 * preview, thread topic, attachments and id, plus a delete operation.
 */
package com.velralio.smartdeviceconnector.model.eas;

import java.util.Date;
import java.util.List;

public interface EmailMessage {
    String getTo();

    String getCc();

    String getFrom();

    Date getDateReceived();

    Date getDateSent();

    String getSubject();

    boolean isRead();

    String getBodyPreview();

    String getDisplayTo();

    String getThreadTopic();

    List<Attachment> getAttachments();

    String getMessageId();

    void delete();
}
