/*
 * Runs an ActiveSync mail account on one ServiceSession, built from the account and from an
 * optional server URL kept in shared preferences. The create methods return job objects whose run
 * methods send commands on that session. The folder job sends OPTIONS when no protocol versions
 * are known yet, then provisioning, then a folder sync. The message, content and attachment jobs
 * hand off to SyncFolder, SyncMessage and MailContent. The send task runs autodiscover and then
 * OPTIONS, filling in the session and the account. Every job reports failures by mapping the
 * command result through toFetchError.
 */
package com.velralio.smartdeviceconnector.model.mail;

import android.content.Context;

import com.velralio.smartdeviceconnector.model.eas.AutodiscoverRequest;
import com.velralio.smartdeviceconnector.model.eas.EasCommand.CommandResult;
import com.velralio.smartdeviceconnector.model.eas.FolderSyncRequest;
import com.velralio.smartdeviceconnector.model.eas.ItemResponse;
import com.velralio.smartdeviceconnector.model.eas.OptionsCommand;
import com.velralio.smartdeviceconnector.model.eas.ProvisionCommand;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class EasMailService extends MailTask {

    private static final Logger LOG =
            LoggerFactory.getLogger(EasMailService.class);

    /** Preferences holding the setting that points ActiveSync at another server, e.g. a loopback replacement. */
    static final String PREFERENCES_NAME = "EasMailService";
    /**
     * Key whose value, if set, becomes the session's server URL; when it is absent the session
     * gets null and autodiscover builds its own URLs.
     */
    static final String SERVER_URL_KEY = "EasServerUrl";

    /**
     * Shared by every job, folder and message of this service; OPTIONS results and server data
     * stored here are reused by later jobs.
     */
    private ServiceSession session;

    EasMailService(Context context, MailAccount account) {
        super(context, account);

        // The account holds the password where its user name goes and the server where its
        // password goes (as the sign-in screen builds it); the session keeps the server as its
        // user name, and the commands sign in with the address.
        session = new ServiceSession(
                account.getEmail(), account.getUserName(), account.getPassword());
        session.setServerUrl(context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(SERVER_URL_KEY, null));
    }

    ServiceSession getSession() {
        return session;
    }

    /**
     * Sends OPTIONS and, only on success, records the protocol versions and supported commands in
     * the session; jobs test hasProtocolVersions afterwards to skip this round trip. On failure
     * the session is left as it was.
     */
    private CommandResult sendOptions() {
        OptionsCommand cmd = new OptionsCommand(session);
        CommandResult result = cmd.execute();
        if (result == CommandResult.SUCCESS) {
            session.setProtocolVersions(cmd.getProtocolVersions());
            session.setPolicies(cmd.getProtocolCommands());
        }
        return result;
    }

    /**
     * Provisions in two steps: the second command is built with the policy key that the first one
     * returned. A failure of the first step is returned without sending the second.
     */
    private CommandResult sendProvision() {
        ProvisionCommand cmd = new ProvisionCommand(session);
        CommandResult result = cmd.execute();
        if (result != CommandResult.SUCCESS) {
            return result;
        }

        cmd = new ProvisionCommand(session, cmd.getPolicyKey());
        result = cmd.execute();
        if (result == CommandResult.SUCCESS) {
            session.setProtocolVersion(cmd.getPolicyKey());
        }
        return result;
    }

    /**
     * Queries the autodiscover URL. On success the returned host is written both to the account's
     * password field, where the account keeps the server, and to the session user name. A
     * COMMAND_ERROR that carries a redirect is followed by calling this method again with the
     * redirect URL, and that call's result is returned; any other failure is returned unchanged.
     */
    private CommandResult autodiscover(String url, String email, String username) {
        AutodiscoverRequest req = new AutodiscoverRequest(url, email, username);
        CommandResult result = req.execute();
        if (result == CommandResult.SUCCESS) {
            getAccount().setPassword(req.getHost());
            session.setUserName(req.getHost());
        }
        else if (result == CommandResult.COMMAND_ERROR && req.isRedirect()) {
            result = autodiscover(req.getRedirectUrl(), email, username);
        }
        return result;
    }

    @Override
    ListFoldersTask createListFoldersTask(Callback<List<MailboxFolder>> callback) {
        return new FetchFoldersJob(this, callback);
    }

    @Override
    ListMessagesTask createListMessagesTask(MailboxFolder folder, int offset,
                                    Callback<List<MessageSummary>> callback,
                                    List<ContentType> contentTypes,
                                    MessageListener listener, boolean fetchAll) {
        return new FetchMessagesJob(this, folder, offset,
                callback, contentTypes, listener, fetchAll);
    }

    @Override
    GetMessageTask createGetMessageTask(MessageSummary message, Callback<MailMessage> callback) {
        return new FetchContentJob(this, message, callback);
    }

    @Override
    GetAttachmentsTask createGetAttachmentsTask(List<MailMessage.MailAttachment> attachments,
                                 Callback<List<MailMessage.MailAttachment>> callback) {
        return new DownloadAttachmentsJob(this, attachments, callback);
    }

    /**
     * The send task is the autodiscover job, which fills in the server data and checks it with
     * OPTIONS.
     */
    @Override
    SendTask createSendTask(Callback<MailAccount> callback) {
        return new AutodiscoverJob(this, callback);
    }

    /**
     * Returns null without sending any command for a null session, and throws CommandException
     * when FolderSync fails. Hidden folders use their own id as path, while visible folders get a
     * slash-separated path of ancestor ids. Every folder is created with type 0.
     */
    private List<MailboxFolder> fetchFolders(ServiceSession session) throws CommandException {
        if (session == null) {
            return null;

        }

        FolderSyncRequest request = new FolderSyncRequest(session);
        CommandResult result = request.execute();
        if (result != CommandResult.SUCCESS) {
            throw new CommandException(result);
        }

        List<MailboxFolder> folders = new ArrayList<MailboxFolder>();
        for (ItemResponse folder : request.getHiddenFolders()) {
            folders.add(new SyncFolder(
                    this, folder, folder.getId(), 0));
        }
        for (ItemResponse folder : request.getVisibleFolders()) {
            StringBuilder path = new StringBuilder();
            path.append(folder.getId());
            // prepend the ancestor folder names up to the top-level folder
            ItemResponse parent = folder;
            // The loop runs at least once, so every visible folder gets one or more ancestors
            // prepended. It finds each parent by the current entry's body and stops at the first
            // ancestor whose isSuccess is true. Example: folder B whose parent A reports true
            // gives A/B; if A reported false, A's parent C would be added too, giving C/A/B.
            do {
                parent = request.getFolder(parent.getBody());
                path.insert(0, "/");
                path.insert(0, parent.getId());
            }
            while (!parent.isSuccess());

            folders.add(new SyncFolder(
                    this, folder, path.toString(), 0));
        }
        return folders;
    }

    /**
     * Only two results have their own error type; every other result, including COMMAND_ERROR,
     * becomes UNKNOWN. Example: CONNECTION_ERROR maps to NETWORK_ERROR.
     */
    private ErrorType toFetchError(CommandResult result) {
        ErrorType error = ErrorType.UNKNOWN;
        switch (result) {
            case AUTHORIZATION_FAILED:
                error = ErrorType.AUTHENTICATION_FAILED;
                break;
            case CONNECTION_ERROR:
                error = ErrorType.NETWORK_ERROR;
                break;
        }
        return error;
    }

    private static class FetchFoldersJob extends ListFoldersTask {

        private EasMailService service;

        FetchFoldersJob(EasMailService service, Callback<List<MailboxFolder>> callback) {
            super(callback);
            this.service = service;
        }

        @Override
        public void run() {
            ServiceSession session = service.getSession();
            // OPTIONS is sent only until it succeeds once on this session; after that, later
            // folder jobs skip it.
            if (!session.hasProtocolVersions()) {
                CommandResult result = service.sendOptions();
                if (result != CommandResult.SUCCESS) {
                    LOG.error("OPTIONS command failed.");
                    notifyError(service.toFetchError(result));
                    return;
                }
            }

            // Provisioning runs on every folder job while the session reports hasProvision, and
            // always before the folder sync is attempted.
            if (session.hasProvision()) {
                CommandResult result = service.sendProvision();
                if (result != CommandResult.SUCCESS) {
                    LOG.error("Provision command failed.");
                    notifyError(service.toFetchError(result));
                    return;
                }
            }

            try {
                // fetchFolders throws instead of returning a failed result, so its errors and its
                // successes both reach the callback from this one block.
                List<MailboxFolder> folders = service.fetchFolders(session);
                notifySuccess(folders);
            }
            catch (CommandException e) {
                LOG.error("EasFetchFoldersJob", e);
                notifyError(service.toFetchError(e.getResult()));
            }
        }
    }

    private static class FetchMessagesJob extends ListMessagesTask {

        private EasMailService service;
        private List<ContentType> options;
        private MessageListener listener;
        /**
         * Passed on as fetchAll, so true restarts the folder's sync from the zero key.
         */
        private boolean fetchText;
        private SyncFolder folder;
        /**
         * Passed to SyncFolder.fetchMessages as its first argument, which that method uses as the
         * window size.
         */
        private int startIndex;

        FetchMessagesJob(EasMailService service, MailboxFolder folder, int startIndex,
                         Callback<List<MessageSummary>> callback,
                         List<ContentType> options, MessageListener listener, boolean fetchText) {
            super(callback);
            this.service = service;
            // The folder must be a SyncFolder created by this service; any other type fails the
            // cast here.
            this.folder = (SyncFolder)folder;
            this.startIndex = startIndex;
            this.options = options;
            this.listener = listener;
            this.fetchText = fetchText;
        }

        @Override
        public void run() {
            try {
                // The content options decide what Sync requests: CONTENT_TEXT turns on bodies and
                // ATTACHMENT_COUNT turns on previews.
                List<MessageSummary> messages = folder.fetchMessages(startIndex,
                        fetchText, options.contains(ContentType.CONTENT_TEXT),
                        options.contains(ContentType.ATTACHMENT_COUNT));
                notifySuccess(messages);

                // The whole list is delivered first. Then, when any content option was requested,
                // each message is posted to the listener on its own through handler, with one
                // Runnable per message.
                if (!options.isEmpty()) {
                    for (final MessageSummary message : messages) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onMessage(message);
                            }
                        });
                     }
                }
            }
            catch (CommandException e) {
                LOG.error("EasFetchMessagesJob", e);
                notifyError(service.toFetchError(e.getResult()));
            }
        }
    }

    private static class FetchContentJob extends GetMessageTask {

        private EasMailService service;
        private SyncMessage message;

        FetchContentJob(EasMailService service, MessageSummary message,
                        Callback<MailMessage> callback) {
            super(callback);
            this.service = service;
            // Only SyncMessage summaries, as SyncFolder produces them, are accepted here.
            this.message = (SyncMessage)message;
        }

        @Override
        public void run() {
            // The mail screen's task has a session of its own: OPTIONS first, as the folder fetch does.
            if (!service.getSession().hasProtocolVersions()) {
                CommandResult result = service.sendOptions();
                if (result != CommandResult.SUCCESS) {
                    LOG.error("OPTIONS command failed.");
                    notifyError(service.toFetchError(result));
                    return;
                }
            }
            // fetchContent may send ItemOperations, a Sync that marks the message read, and inline
            // attachment downloads; any of their failures arrives here as CommandException.
            try {
                MailContent content =
                        this.message.fetchContent(service.getSession());
                notifySuccess(content);
            }
            catch (CommandException e) {
                LOG.error("EasFetchContentJob", e);
                notifyError(service.toFetchError(e.getResult()));
            }
        }
    }

    private static class DownloadAttachmentsJob extends GetAttachmentsTask {

        private EasMailService service;
        private List<MailMessage.MailAttachment> attachments;

        DownloadAttachmentsJob(EasMailService service,
                               List<MailMessage.MailAttachment> attachments,
                               Callback<List<MailMessage.MailAttachment>> callback) {
            super(callback);
            this.service = service;
            this.attachments = attachments;
        }

        @Override
        public void run() {
            // Attachments are downloaded one at a time. The first failure reports an error and
            // stops, leaving files already downloaded in place, and success is reported only after
            // all of them finish. Each entry must be a MailContent.FileAttachment.
            for (MailMessage.MailAttachment attachment : attachments) {
                MailContent.FileAttachment file = (MailContent.FileAttachment) attachment;
                try {
                    file.download(service.getSession());
                }
                catch (CommandException e) {
                    LOG.error("EasDownloadAttachmentsJob", e);
                    notifyError(service.toFetchError(e.getResult()));
                    return;
                }
            }
            notifySuccess(attachments);
        }
    }

    private static class AutodiscoverJob extends SendTask {

        private EasMailService service;

        AutodiscoverJob(EasMailService service, Callback<MailAccount> callback) {
            super(callback);
            this.service = service;
        }

        @Override
        public void run() {
            MailAccount account = service.getAccount();
            String email = account.getEmail();
            String username = account.getUserName();
            String password = account.getPassword();

            // A server named by the setting answers autodiscover too.
            String serverUrl = service.getSession().getServerUrl();
            String settingUrl = serverUrl == null ? null
                    : URI.create(serverUrl).resolve("/autodiscover/autodiscover.xml").toString();
            // Without a setting, the primary URL is built from the password field, which holds the
            // server.
            CommandResult result =
                service.autodiscover(settingUrl != null ? settingUrl : AutodiscoverRequest.buildUrl(
                    AutodiscoverRequest.AutodiscoverMode.PRIMARY, password),
                    email, username);
            // Any failure of the first attempt, including one at the setting URL, falls back to
            // the alternate URL.
            if (result != CommandResult.SUCCESS) {
                result = service.autodiscover(AutodiscoverRequest.buildUrl(
                    AutodiscoverRequest.AutodiscoverMode.ALTERNATE, password),
                    email, username);
            }
            // An autodiscover failure is only logged: the job still goes on with whatever server
            // the session already has, and OPTIONS decides the outcome.
            if (result != CommandResult.SUCCESS) {
                LOG.warn("Autodiscover failed.");
            }

            // OPTIONS here both checks the server and fills in the session's protocol versions, so
            // later folder jobs skip it.
            result = service.sendOptions();
            if (result != CommandResult.SUCCESS) {
                LOG.error("OPTIONS command failed.");
                notifyError(service.toFetchError(result));
                return;
            }

            // The account is returned with the host that autodiscover may have written into it.
            notifySuccess(service.getAccount());
        }
    }
}
