/*
 * Implements MailTask's job factory methods with Microsoft Graph: each create method returns a job
 * whose run method does the Graph work and reports through notifySuccess or
 * notifyErrorWithException. The constructor builds one GraphAuthManager and calls its onResume
 * with the context and activity, and folders and messages reach that same client later through
 * getGraphClient. Folder listing waits for an access token, lists the top-level folders, pulls in
 * every descendant through recursive child requests, and returns one flat list sorted by name.
 * Message listing is handed to OutlookFolder, and message detail and attachment download to
 * OutlookMessage and OutlookMailContent.AttachmentFile.
 */
package com.velralio.smartdeviceconnector.model.mail;

import android.app.Activity;
import android.content.Context;

import com.microsoft.graph.http.IBaseCollectionPage;
import com.microsoft.graph.models.extensions.MailFolder;
import com.microsoft.graph.requests.extensions.IMailFolderCollectionRequestBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.velralio.smartdeviceconnector.model.util.GraphAuthManager;

class OutlookMailService extends MailTask
{
    private final static Logger logger = LoggerFactory.getLogger(OutlookMailService.class);

    private GraphAuthManager graphClient;

    OutlookMailService(Context context, Activity activity, MailAccount account)
    {
        super(context, account);

        this.graphClient = new GraphAuthManager(context);
        this.graphClient.onResume(context, activity);
    }

    /**
     * This job sends no Graph request; run reports the service's account as a success straight
     * away.
     */
    private static class AccountJobImpl extends SendTask
    {
        private OutlookMailService mailService;

        AccountJobImpl(OutlookMailService service, Callback<MailAccount> callback)
        {
            super(callback);
            this.mailService = service;
        }

        @Override
        public void run()
        {
            notifySuccess(this.mailService.getAccount());
        }
    }

    private static class FolderListJobImpl extends ListFoldersTask
    {
        private OutlookMailService mailService;

        FolderListJobImpl(OutlookMailService service, Callback<List<MailboxFolder>> callback)
        {
            super(callback);
            this.mailService = service;
        }

        @Override
        public void run()
        {
            try
            {
                notifySuccess(mailService.fetchFolderTree());
            }
            catch (IOException e)
            {
                // An IOException escaping fetchFolderTree is logged, then reported through
                // convertError together with the original exception, in place of a result.
                logger.error("FetchFoldersJob", e);
                notifyErrorWithException(convertError(e), e);
            }
        }

    }

    private static class ContentJobImpl extends GetMessageTask
    {
        private OutlookMessage message;

        ContentJobImpl(MessageSummary message, Callback<MailMessage> callback)
        {
            super(callback);
            // The cast requires the summary to be an OutlookMessage, as built by
            // OutlookFolder.loadMessages; any other type fails here with ClassCastException.
            this.message = (OutlookMessage) message;
        }

        @Override
        public void run()
        {
            try
            {
                // fetchDetail also marks an unread message as read on the server, so running this
                // job changes mailbox state; any exception is reported as an error.
                notifySuccess(this.message.fetchDetail());
            }
            catch (Exception e)
            {
                logger.error("FetchContentJob", e);
                notifyErrorWithException(convertError(e), e);
            }
        }
    }

    private static class AttachmentDownloadJobImpl extends GetAttachmentsTask
    {
        private List<MailMessage.MailAttachment> attachments;

        AttachmentDownloadJobImpl(List<MailMessage.MailAttachment> attachments, Callback<List<MailMessage.MailAttachment>> callback)
        {
            super(callback);
            this.attachments = attachments;
        }

        @Override
        public void run()
        {
            // Each element must be an OutlookMailContent.AttachmentFile, the type fetchDetail puts
            // in the list. Downloads run in list order, and the first IOException reports an error
            // and returns, so no success is sent, later attachments are not tried, and earlier
            // downloads stay done.
            for (MailMessage.MailAttachment mail : this.attachments)
            {
                OutlookMailContent.AttachmentFile attachmentFile = (OutlookMailContent.AttachmentFile) mail;
                try
                {
                    attachmentFile.download();
                }
                catch (IOException e)
                {
                    logger.error("error downloadAttachmentsJob:", e);
                    notifyErrorWithException(convertError(e), e);
                    return;
                }
            }
            notifySuccess(this.attachments);
        }
    }

    private static class MessageListJobImpl extends ListMessagesTask
    {
        private OutlookFolder folder;

        private int index;

        private List<ContentType> resultSinks;

        private MessageListener filter;

        private boolean reload;

        MessageListJobImpl(MailboxFolder folder, int index, Callback<List<MessageSummary>> account,
            List<ContentType> resultSinks, MessageListener filter, boolean reload)
        {
            super(account);
            this.folder = (OutlookFolder) folder;
            this.index = index;
            this.resultSinks = resultSinks;
            this.filter = filter;
            this.reload = reload;
        }

        @Override
        public void run()
        {
            // Both calls lock the folder, so they wait for any other load on the same folder; an
            // exception from either leaves run before notifySuccess.
            List<MessageSummary> messages = this.folder.loadMessages(this.index, this.reload);

            // サブフォルダも読み込む（結果は使用しない）
            this.folder.loadSubFolders();

            notifySuccess(messages);
        }
    }

    @Override
    SendTask createSendTask(Callback<MailAccount> callback)
    {
        return new AccountJobImpl(this, callback);
    }

    @Override
    GetAttachmentsTask createGetAttachmentsTask(List<MailMessage.MailAttachment> attachments, Callback<List<MailMessage.MailAttachment>> callback)
    {
        return new AttachmentDownloadJobImpl(attachments, callback);
    }

    @Override
    GetMessageTask createGetMessageTask(MessageSummary message, Callback<MailMessage> callback)
    {
        return new ContentJobImpl(message, callback);
    }

    @Override
    ListFoldersTask createListFoldersTask(Callback<List<MailboxFolder>> callback)
    {
        return new FolderListJobImpl(this, callback);
    }

    @Override
    ListMessagesTask createListMessagesTask(MailboxFolder folder, int index, Callback<List<MessageSummary>> callback,
        List<ContentType> resultSinks, MessageListener filter, boolean reload)
    {
        return new MessageListJobImpl(folder, index, callback, resultSinks, filter, reload);
    }

    /**
     * 
     * フォルダリストを取得します。
     *
     * @return List<MailboxFolder>
     */
    private List<MailboxFolder> fetchFolderTree() throws IOException
    {
        // The 30-second token timeout is measured from this moment.
        long start = System.currentTimeMillis();
        do
        {
            try
            {
                // The sleep comes before every check, including the first, so the listing starts
                // about 2 s late even when a token is already available.
                Thread.sleep(2000);
            }
            catch (InterruptedException e)
            {

            }

            long current = System.currentTimeMillis();
            // An empty access token means sign-in has not finished, so the loop sleeps and checks
            // again.
            if (!this.graphClient.getAccessToken().isEmpty())
            {
                List<MailboxFolder> folders = new ArrayList<>();
                try
                {
                    IBaseCollectionPage page = this.graphClient.getMailFolders();
                    // A null first page yields an empty list rather than an error.
                    if (page == null)
                    {
                        return folders;
                    }

                    List<MailFolder> list = page.getCurrentPage();
                    do
                    {
                        for (int i = 0; i < list.size(); i++)
                        {
                            MailFolder folder = (MailFolder) list.get(i);
                            OutlookFolder outlookFolder =
                                new OutlookFolder(this, folder.displayName, folder.id, folder.parentFolderId, folder.totalItemCount,
                                    folder.childFolderCount);
                            folders.add(outlookFolder);
                            // Descendants are inserted right after their parent, depth first: a
                            // top-level Inbox with child Work, which has child Projects, adds
                            // Inbox, Work and Projects in that order before the sort.
                            if (outlookFolder.getChildFolderCount() > 0)
                            {
                                List<OutlookFolder> childfolders = this.loadChildFolders(folder.id);
                                folders = this.flattenFolders(childfolders, folders);
                            }
                        }

                        IMailFolderCollectionRequestBuilder nextPage = (IMailFolderCollectionRequestBuilder) page.getNextPage();
                        if (nextPage == null)
                        {
                            break;
                        }
                        page = nextPage.buildRequest().get();
                        list = page.getCurrentPage();
                    }
                    while (true);

                    // The final sort orders the whole flat list by name alone, so the
                    // parent-before-child order built above is not kept; each folder's
                    // parentFolderId still records the tree.
                    Collections.sort((List) folders, new Comparator<MailboxFolder>()
                    {
                        @Override
                        public int compare(MailboxFolder arg0, MailboxFolder arg1)
                        {
                            String leftName = null;
                            if (arg0 == null || arg1 == null)
                            {
                                return 0;
                            }
                            leftName = arg0.getName();
                            return leftName.compareTo(arg1.getName());
                        }
                    });
                    return folders;
                }
                catch (Exception e)
                {
                    // Any exception during listing is logged at debug level and the folders
                    // gathered so far are returned unsorted, so the job reports success with a
                    // partial list.
                    logger.debug("ERROR", e);
                    return folders;
                }
            }
            else
            {
                // The check runs after each sleep, at roughly 2 s, 4 s, and so on up to 30 s and
                // 32 s, so the first elapsed time over 30000 ms is about 32 s; the loop then
                // breaks and the empty list below is returned.
                if (current - start > 30000) // 30秒
                {
                    logger.warn("fetchFolders get token time out");
                    break;
                }
                continue;
            }
        }
        while (true);

        return new ArrayList<>();
    }

    /**
     * Appends each folder and, when its childFolderCount is above zero, recurses into a new child
     * listing. The same list object is passed down and returned, which gives a depth-first
     * pre-order with one paged child request per folder that has children.
     */
    private List<MailboxFolder> flattenFolders(List<OutlookFolder> childFolders, List<MailboxFolder> folders)
    {
        for (OutlookFolder folder : childFolders)
        {
            folders.add(folder);

            if (folder.getChildFolderCount() > 0)
            {
                String folderId = folder.getFolderId();
                List<OutlookFolder> children = this.loadChildFolders(folderId);
                folders = this.flattenFolders(children, folders);
            }
        }
        return folders;
    }

    /**
     * Synchronized on the service, but the lock covers only one folder's paged listing, because
     * flattenFolders recurses after this returns. Siblings are sorted by name here, so before the
     * final sort they appear in name order under each parent.
     */
    private synchronized List<OutlookFolder> loadChildFolders(String folderId)
    {
        List<OutlookFolder> folders = new ArrayList<>();
        GraphAuthManager client = getGraphClient();
        IBaseCollectionPage page = client.getChildFolders(folderId);
        List<MailFolder> list = page.getCurrentPage();
        // Pages are followed through getNextPage until it returns null, collecting every direct
        // child of folderId.
        do
        {
            for (int i = 0; i < list.size(); i++)
            {
                MailFolder folder = (MailFolder) list.get(i);
                OutlookFolder outlookFolder = new OutlookFolder(this, folder.displayName, folder.id, folder.parentFolderId, (int) folder.totalItemCount,
                        (int) folder.childFolderCount);
                folders.add(outlookFolder);
            }

            IMailFolderCollectionRequestBuilder nextPage = (IMailFolderCollectionRequestBuilder) page.getNextPage();
            if (nextPage == null)
            {
                break;
            }
            page = nextPage.buildRequest().get();
            list = page.getCurrentPage();
        }
        while (true);

        Collections.sort((List) folders, new Comparator<MailboxFolder>()
        {
            @Override
            public int compare(MailboxFolder arg0, MailboxFolder arg1)
            {
                String leftName = null;
                if (arg0 == null || arg1 == null)
                {
                    return 0;
                }
                leftName = arg0.getName();
                return leftName.compareTo(arg1.getName());
            }
        });

        return folders;
    }

    /**
     * This is the single client built in the constructor; OutlookFolder and OutlookMessage reach
     * it through their getMailService methods.
     */
    public GraphAuthManager getGraphClient()
    {
        return graphClient;
    }
}
