/*
 * Adapts one Gmail label to MailboxFolder and pages through the messages that carry it. The
 * constructor resolves a display name once, localizing known system labels, and uses it as both id
 * and name, while label keeps the raw id for every API call. listMessages holds the paging state:
 * a reset call refreshes messageCount and clears nextPageToken, and later calls continue from the
 * stored token. Each page's messages are fetched in one batch and wrapped as GmailMessage objects
 * that point back to this folder.
 */
package com.velralio.smartdeviceconnector.model.mail;

import android.content.Context;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.api.client.googleapis.batch.BatchRequest;
import com.google.api.client.googleapis.batch.json.JsonBatchCallback;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.http.HttpHeaders;
import com.google.api.services.gmail.model.Label;
import com.google.api.services.gmail.model.ListMessagesResponse;
import com.google.api.services.gmail.model.Message;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GmailのLabelをMailFolder2の実装に変換する
 *
 */
class GmailLabelFolder implements MailboxFolder {

    private static final Logger LOG = LoggerFactory.getLogger(GmailLabelFolder.class);

    /** タスク */
    private final GmailService service;
    /** ラベル */
    private final Label label;
    /** ID */
    private final String id;
    /** 名前 */
    private final String name;
    /** メッセージ数 */
    private int messageCount = 0;

    /**
     * Null before the first reset call and after the last page; a non-reset call in either state
     * returns an empty list.
     */
    private String nextPageToken = null;

    /**
     * getId therefore returns the display name, not the Gmail label id.
     */
    GmailLabelFolder(GmailService task, Label label) {
        service = task;
        this.label = label;
        id = resolveName();
        name = id;
    }

    /**
     * Re-reads the label from the server so the total is current; only a reset in listMessages
     * calls it.
     */
    private int fetchMessageCount() throws IOException, GoogleAuthException {
        String userId = service.getAccount().getEmail();
        Label label = service.getGmail().users().labels().get(userId, this.label.getId()).execute();
        return (int)label.getMessagesTotal();
    }

    /**
     * Non-system labels keep their own name. Listed system ids get a localized string, and any
     * other system id falls back to the label name. The label type must not be null, since equals
     * is called on it.
     */
    private String resolveName() {
        Context context = MyApplication.getAppContext();
        if (!label.getType().equals("system"))
            return label.getName();
        switch (label.getId()) {
            case "INBOX":
                return context.getResources().getString(R.string.x7);
            case "STARRED":
                return context.getResources().getString(R.string.A7);
            case "SENT":
                return context.getResources().getString(R.string.y7);
            case "DRAFT":
                return context.getResources().getString(R.string.v7);
            case "SPAM":
                return context.getResources().getString(R.string.z7);
            case "TRASH":
                return context.getResources().getString(R.string.B7);
            case "IMPORTANT":
                return context.getResources().getString(R.string.w7);
            case "CHAT":
                return context.getResources().getString(R.string.u7);
            case "UNREAD":
                return context.getResources().getString(R.string.C7);
            case "CATEGORY_PERSONAL":
                return context.getResources().getString(R.string.q7);
            case "CATEGORY_SOCIAL":
                return context.getResources().getString(R.string.s7);
            case "CATEGORY_PROMOTIONS":
                return context.getResources().getString(R.string.r7);
            case "CATEGORY_UPDATES":
                return context.getResources().getString(R.string.t7);
            case "CATEGORY_FORUMS":
                return context.getResources().getString(R.string.p7);
            default:
                return label.getName();
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getMessageCount() {
        return messageCount;
    }

    /**
     * Synchronized because each call reads and replaces nextPageToken and messageCount. With 45
     * messages and limit 20, a reset call returns 20 and the next two calls return 20 and 5. After
     * that the token is null, and a further non-reset call returns an empty list without making a
     * request.
     */
    synchronized List<MessageSummary> listMessages(int limit, boolean reset) throws IOException, GoogleAuthException {
        final GmailLabelFolder folder = this;
        final List<MessageSummary> result = new ArrayList();
        if (reset) {
            nextPageToken = null;
            messageCount = fetchMessageCount();
            // An empty label returns before any list request is made.
            if (messageCount == 0) {
                return result;
            }
        } else if (nextPageToken == null) {
            return result;
        }
        String userId = service.getAccount().getEmail();
        List<String> labelIds = Collections.singletonList(label.getId());
        ListMessagesResponse list = service.getGmail().users().messages().list(userId)
                .setMaxResults(Long.valueOf(limit)).setPageToken(nextPageToken).setLabelIds(labelIds).execute();
        // Saved before the empty check so that paging still advances or ends on an empty page.
        nextPageToken = list.getNextPageToken();
        List<Message> messages = list.getMessages();
        if (messages == null || messages.size() == 0)
            return result;
        // One batch fetches every listed message in a single round trip; onSuccess fills result
        // while batch.execute runs.
        BatchRequest batch = service.getGmail().batch();
        for (Message message : messages) {
            service.getGmail().users().messages().get(service.getAccount().getEmail(), message.getId()).queue(batch,
                    new JsonBatchCallback<Message>() {
                        @Override
                        public void onSuccess(Message message, HttpHeaders responseHeaders) {
                            result.add(new GmailMessage(folder, message));
                        }

                        @Override
                        public void onFailure(GoogleJsonError error, HttpHeaders responseHeaders) throws IOException {
                            // A failure on any single message is raised as an IOException from
                            // batch.execute.
                            throw new IOException(error.getMessage());
                        }
                    });
        }
        batch.execute();
        return result;
    }

    @Nonnull
    GmailService getTask() {
        return service;
    }
}
