/*
 * Represents one Microsoft Graph mail folder whose id, parent id, item count and child count are
 * set when it is built and are not changed afterwards. loadMessages reads messages one page at a
 * time through the mail service's GraphAuthManager and keeps the last page, so a later call can
 * follow that page's next-page link. loadSubFolders reads every page of direct child folders and
 * sorts them by name. Both loaders are synchronized on the folder, so two jobs on the same folder
 * run one after the other and never update the stored page at the same time.
 */
package com.velralio.smartdeviceconnector.model.mail;

import com.microsoft.graph.http.IBaseCollectionPage;
import com.microsoft.graph.models.extensions.MailFolder;
import com.microsoft.graph.models.extensions.Message;
import com.microsoft.graph.requests.extensions.IMailFolderCollectionRequestBuilder;
import com.microsoft.graph.requests.extensions.IMessageCollectionPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.velralio.smartdeviceconnector.model.util.GraphAuthManager;

public class OutlookFolder implements MailboxFolder
{
    private static final Logger logger = LoggerFactory.getLogger(OutlookFolder.class);

    private final OutlookMailService mailService;

    private final String displayName;

    private final String name;

    /**
     * Last page fetched by loadMessages; null until a reload call stores the first page, and each
     * later call replaces it with the page it fetched.
     */
    private IMessageCollectionPage messagePage;
    private String placeholder = null;

    private String folderId;
    private String parentFolderId;
    /**
     * Item count captured at construction; getMessageCount returns it as is, and loadMessages
     * treats zero as a reason to skip the Graph call.
     */
    private int totalItemCount;
    private int childFolderCount;

    OutlookFolder(OutlookMailService service, String name, String id, String parentFolderId, int totalItemCount, int childFolderCount)
    {
        this.mailService = service;
        this.displayName = name;
        this.name = name;
        this.folderId = id;
        this.parentFolderId = parentFolderId;
        this.totalItemCount = totalItemCount;
        this.childFolderCount = childFolderCount;
    }

    @Override
    public int getMessageCount()
    {
        return this.totalItemCount;
    }

    @Override
    public String getId()
    {
        // Returns the display name, not the Graph id held in folderId; the Graph calls in this
        // class use folderId.
        return this.displayName;
    }

    synchronized List<MessageSummary> loadMessages(int index, boolean reload)
    {
        List<MessageSummary> messages = new ArrayList<>();
        // An empty folder returns an empty list at once, on both the reload and the next-page
        // path, and sends no request.
        if (this.totalItemCount == 0)
        {
            return messages;
        }

        // reload fetches the first page again; otherwise the stored page's next-page link is
        // followed, so each folder needs a reload call before any next-page call.
        if (reload)
        {
            GraphAuthManager client = this.mailService.getGraphClient();
            try
            {
                IMessageCollectionPage page = client.getMessagesInFolder(this.folderId);
                this.messagePage = page;
                List<Message> list = page.getCurrentPage();
                for (Message msg : list)
                {
                    MessageSummary summary = new OutlookMessage(this, msg);
                    messages.add(summary);
                }
            }
            catch (Exception e1)
            {
                // Any exception on the reload path is swallowed and the summaries built so far are
                // returned; on the next-page path below, exceptions propagate to the caller.
                return messages;
            }
        }
        else
        {
            IMessageCollectionPage page = this.messagePage.getNextPage().buildRequest().get();
            this.messagePage = page;
            List<Message> list = page.getCurrentPage();
            for (Message msg : list)
            {
                MessageSummary summary = new OutlookMessage(this, msg);
                messages.add(summary);
            }
        }
        return messages;
    }

    synchronized List<MailboxFolder> loadSubFolders()
    {
        List<MailboxFolder> folders = new ArrayList<>();
        GraphAuthManager client = this.mailService.getGraphClient();
        IBaseCollectionPage page = client.getChildFolders(this.folderId);
        List<MailFolder> list = page.getCurrentPage();
        // Pages are walked until getNextPage returns null, and each MailFolder becomes a new
        // folder that shares this folder's mail service.
        do
        {
            for (int i = 0; i < list.size(); i++)
            {
                MailFolder folder = (MailFolder) list.get(i);
                OutlookFolder outlookFolder = new OutlookFolder(this.mailService, folder.displayName, folder.id, folder.parentFolderId, (int) folder.totalItemCount,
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

        // String.compareTo makes the order case-sensitive: "Zeta" sorts before "archive" because
        // uppercase letters have lower char values.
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

    public int getChildFolderCount()
    {
        return this.childFolderCount;
    }

    public String getFolderId()
    {
        return this.folderId;
    }

    /**
     * <p>
     * メールサービスを取得します。
     * </p>
     *
     * @return メールサービス
     */
    @Nonnull
    OutlookMailService getMailService()
    {
        return this.mailService;
    }

    @Override
    public String getName()
    {
        return this.name;
    }
}
