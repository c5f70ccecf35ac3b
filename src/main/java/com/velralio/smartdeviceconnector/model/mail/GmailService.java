package com.velralio.smartdeviceconnector.model.mail;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.gmail.Gmail;
import com.google.api.services.gmail.model.Label;
import com.google.api.services.gmail.model.ListLabelsResponse;
import com.google.api.services.gmail.model.Message;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.mail.MailMessage.MailAttachment;
import com.velralio.smartdeviceconnector.model.util.AuthUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GmailService.
 * 
 * 
 */
class GmailService extends MailTask {

    /** Preferences holding the setting that points the Gmail API at another server (its root URL), e.g. a loopback replacement. */
    static final String PREFERENCES_NAME = "GmailService";
    static final String API_URL_KEY = "GmailApiUrl";

    private static final Logger LOG = LoggerFactory.getLogger(GmailService.class);

    // Cached service.
    private final Gmail gmail;

    /**
     * Refetches the full message by id rather than using the listed summary, so the body and parts
     * are current.
     */
    private static class FetchContentJob extends GetMessageTask {

        private GmailMessage message;

        /**
         * Instantiates a new fetch content job.
         * 
         * @param summary the message summary
         * @param callback the callback listener
         */
        FetchContentJob(MessageSummary summary, Callback<MailMessage> callback) {
            super(callback);
            // The summary must be a GmailMessage from this service, or the cast throws.
            this.message = (GmailMessage) summary;
        }

        @Override
        public void run() {
            try {
                notifySuccess(message.getService().fetchMessage(message.getMessage().getId(), message.getFolder())
                        .toContent());
            } catch (IOException | GoogleAuthException ex) {
                LOG.error("FetchContentJob", ex);
                notifyErrorWithException(convertError(ex), ex);
            }
        }
    }

    private static class FetchMessagesJob extends MailTask.ListMessagesTask {

        private GmailLabelFolder folder;
        private int start;
        private MessageListener callback;
        private List<ContentType> listeners;
        private boolean refresh;

        /**
         * Instantiates a new fetch messages job.
         * 
         * @param folder the folder
         * @param start the start index
         * @param notifyListener the notify listener
         * @param listeners the content listeners
         * @param callback the message callback
         * @param latest refresh content
         */
        FetchMessagesJob(MailboxFolder folder, int start, Callback<List<MessageSummary>> notifyListener,
                List<ContentType> listeners, MessageListener callback, boolean latest) {
            super(notifyListener);
            this.folder = (GmailLabelFolder) folder;
            this.start = start;
            this.listeners = listeners;
            this.callback = callback;
            this.refresh = latest;
        }

        @Override
        public void run() {
            try {
                // Summaries are delivered before any detail loading so the list can show at once.
                List<MessageSummary> listed = folder.listMessages(start, refresh);
                notifySuccess(listed);

                if (listeners != null && !listeners.isEmpty()) {

                    // Spawns a content details job that notifies each message as its details are loaded.
                    getListExecutor().execute(new MessageDetailsJob(handler, listed, listeners, callback));
                }
            } catch (IOException | GoogleAuthException ex) {
                LOG.error("FetchMessagesJob", ex);
                notifyErrorWithException(convertError(ex), ex);
            }
        }

    }

    private static class DownloadAttachmentsJob extends MailTask.GetAttachmentsTask {

        private List<MailAttachment> attachments;

        /**
         * Instantiates a new download attachments job.
         * 
         * @param attachments the attachments
         * @param callback the callback
         */
        DownloadAttachmentsJob(List<MailAttachment> attachments, Callback<List<MailAttachment>> callback) {
            super(callback);
            this.attachments = attachments;
        }

        @Override
        public void run() {
            // Downloads run in order and stop at the first failure; callers then get only the
            // error, not a partial list.
            for (MailAttachment attachment : attachments) {
                try {
                    // Only LocalAttachment instances are supported here; any other MailAttachment
                    // throws ClassCastException.
                    LocalMailMessage.LocalAttachment impl = (LocalMailMessage.LocalAttachment) attachment;
                    impl.download();
                } catch (IOException | GoogleAuthException ex) {
                    LOG.error("DownloadAttachmentsJob", ex);
                    notifyErrorWithException(convertError(ex), ex);
                    return;
                }
            }
            notifySuccess(attachments);
        }

    }

    private static class FetchFoldersJob extends MailTask.ListFoldersTask {

        private GmailService service;

        /**
         * Instantiates a new fetch folders job.
         * 
         * @param service the service
         * @param callback the folders callback
         */
        FetchFoldersJob(GmailService service, Callback<List<MailboxFolder>> callback) {
            super(callback);
            this.service = service;
        }

        @Override
        public void run() {
            try {
                notifySuccess(service.fetchFolders());
            } catch (GoogleAuthException | IOException ex) {
                LOG.error("FetchFoldersJob", ex);
                notifyErrorWithException(convertError(ex), ex);
            }
        }

    }

    private static class MessageDetailsJob implements Runnable {

        private Handler handler;
        private List<MessageSummary> messages;
        private List<ContentType> fields;
        private MessageListener listener;

        MessageDetailsJob(Handler handler, List<MessageSummary> messages, List<ContentType> fields,
                MessageListener listener) {
            this.handler = handler;
            this.messages = messages;
            this.fields = fields;
            this.listener = listener;
        }

        // Notifies a message.
        private void notifyListener(final MessageSummary message) {
            // Notifications are posted to the handler so the listener runs on that handler's
            // thread; without both, details still load but nobody is told.
            if (handler != null && listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMessage(message);
                    }
                });
            }
        }

        @Override
        public void run() {
            for (MessageSummary msg : messages) {
                GmailMessage m = (GmailMessage) msg;
                // Only the requested fields are loaded; other content types are ignored.
                for (ContentType type : fields) {
                    switch (type) {
                    case ATTACHMENT_COUNT:
                        m.countAttachments();
                        break;
                    case CONTENT_TEXT:
                        m.loadSnippet();
                        break;
                    default:
                        break;
                    }
                }
                notifyListener(m);
            }
        }
    }

    private static class ConnectJob extends SendTask {

        private GmailService service;

        /**
         * Instantiates a new connect job.
         * 
         * @param service the service
         * @param callback the callback
         */
        ConnectJob(GmailService service, Callback<MailAccount> callback) {
            super(callback);
            this.service = service;
        }

        @Override
        public void run() {
            try {
                // Building the client fetches an access token, so a token or auth problem surfaces
                // here as a connect failure.
                service.getGmail();
                notifySuccess(service.getAccount());
            } catch (GoogleAuthException | IOException ex) {
                LOG.error("ConnectJob", ex);
                notifyErrorWithException(convertError(ex), ex);
            }
        }

    }

    /**
     * Instantiates a new Gmail service task.
     * 
     * @param context the context
     * @param account the account
     */
    GmailService(Context context, MailAccount account) {
        // No cached client, so every getGmail call builds a new one with a fresh token.
        this(context, account, null);
    }

    /**
     * Creates an instance of Gmail.
     *
     * @return the gmail
     * @throws IOException the IO exception
     * @throws GoogleAuthException the google auth exception
     */
    private Gmail createGmail() throws IOException, GoogleAuthException {
        MailAccount account = getAccount();
        if (account == null) {
            throw new IOException("No account data.");
        }
        JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        NetHttpTransport httpTransport = new NetHttpTransport();
        // The token is fetched for the account email with the Gmail scopes; failures propagate as
        // GoogleAuthException or IOException.
        GoogleCredential credential = new GoogleCredential().setAccessToken(AuthUtil.getAccessToken(getContext(),
                account.getEmail(), AppConstants.GMAIL_SCOPES));
        Gmail.Builder builder = new Gmail.Builder(httpTransport, jsonFactory, credential).setApplicationName(
                getContext().getString(AppResources.StringIds.APP_NAME));
        String apiUrl = getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(API_URL_KEY, null);
        if (apiUrl != null) {
            builder.setRootUrl(apiUrl.endsWith("/") ? apiUrl : apiUrl + "/");
        }
        return builder.build();
    }

    /**
     * Fetches folders.
     *
     * @return the list
     * @throws IOException Signals that an I/O exception has occurred.
     * @throws GoogleAuthException the google auth exception
     */
    private List<MailboxFolder> fetchFolders() throws IOException, GoogleAuthException {
        // Gets labels.
        ListLabelsResponse response = getGmail().users().labels().list(getAccount().getEmail()).execute();
        List<MailboxFolder> sorted = new ArrayList<>();

        if (response != null && response.getLabels() != null) {
            // Creates a Gmail folder for each label.
            for (Label label : response.getLabels()) {
                // Labels the user hid from the label list are not offered as folders.
                if (!"labelHide".equalsIgnoreCase(label.getLabelListVisibility())) { //$NON-NLS-1$
                    MailboxFolder folder = new GmailLabelFolder(this, label);
                    sorted.add(folder);
                }
            }
            // Sorts list with alphabetical order.
            Collections.sort(sorted, new Comparator<MailboxFolder>() {

                @Override
                public int compare(MailboxFolder lhs, MailboxFolder rhs) {
                    // Null entries compare as equal, and getName must return non-null for
                    // comparison to work.
                    if (lhs != null && rhs != null) {
                        return lhs.getName().compareTo(rhs.getName());
                    }
                    return 0;
                }
            });
        }
        return sorted;
    }

    /**
     * Fetches message.
     *
     * @param id the id
     * @param folder the folder
     * @return the content
     * @throws IOException Signals that an I/O exception has occurred.
     * @throws GoogleAuthException the google auth exception
     */
    private GmailMessage fetchMessage(String id, GmailLabelFolder folder) throws IOException, GoogleAuthException {
        String email = getAccount().getEmail();
        Message message = getGmail().users().messages().get(email, id).execute();
        return new GmailMessage(folder, message);
    }

    @Override
    SendTask createSendTask(Callback<MailAccount> callback) {
        return new ConnectJob(this, callback);
    }

    @Override
    GetAttachmentsTask createGetAttachmentsTask(List<MailAttachment> attachments,
            Callback<List<MailAttachment>> callback) {
        return new DownloadAttachmentsJob(attachments, callback);
    }

    @Override
    GetMessageTask createGetMessageTask(MessageSummary message, Callback<MailMessage> callback) {
        return new FetchContentJob(message, callback);
    }

    @Override
    ListFoldersTask createListFoldersTask(Callback<List<MailboxFolder>> callback) {
        return new FetchFoldersJob(this, callback);
    }

    @Override
    ListMessagesTask createListMessagesTask(MailboxFolder folder, int start, Callback<List<MessageSummary>> callback,
            List<ContentType> fields, MessageListener listener, boolean refresh) {
        return new FetchMessagesJob(folder, start, callback, fields, listener, refresh);
    }

    /**
     * Gets the Gmail.
     *
     * @return the Gmail
     * @throws IOException the IO exception
     * @throws GoogleAuthException the google auth exception
     */
    @Nonnull
    Gmail getGmail() throws IOException, GoogleAuthException {
        // Without an injected client a new Gmail instance and token are created on each call.
        return gmail == null ? createGmail() : gmail;
    }

    /**
     * Instantiates a new Gmail service task.
     *
     * @param context the context
     * @param account the account
     * @param gmail the Gmail
     */
    GmailService(Context context, MailAccount account, Gmail gmail) {
        super(context, account);
        this.gmail = gmail;
    }
}
