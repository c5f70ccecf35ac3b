package com.velralio.smartdeviceconnector.model.mail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.ReadOnlyFolderException;
import javax.mail.UIDFolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of folder.
 * 
 */
class ImapFolder implements MailboxFolder {

    private static final Logger LOG = LoggerFactory.getLogger(ImapFolder.class);

    private int fetchCount;

    private ReceivedMail lastMessage;
    private MailFetchService store;
    private Folder folder;
    private int messageCount;
    private String fullName;
    private String name;

    /**
     * Select messages.
     * 
     * @param fetchCount count of messages
     * @return the message[]
     * @throws MessagingException the messaging exception
     */
    private Message[] selectMessages(int fetchCount) throws MessagingException {
        int end;
        if (lastMessage != null) {
            // Paging works downward from the oldest message of the previous page; message number 1
            // means no older messages remain.
            end = (int) lastMessage.getMessageNumber();
            if (end == 1) {
                return null;
            }
            end--;
        } else {
            end = messageCount;
        }
        // A page covers fetchCount numbers ending at end, e.g. end 50 and fetchCount 20 gives 31
        // to 50; begin is clamped to 1.
        int begin = end - (fetchCount - 1);
        if (begin < 1) {
            begin = 1;
        }
        if (end < 1) {
            end = 1;
        }

        return folder.getMessages(begin, end);
    }

    /**
     * Count messages.
     * 
     * @param close true to close folder after counting
     * 
     * @return count of messages
     * @throws MessagingException the messaging exception
     */
    private int countMessages(boolean close) throws MessagingException {
        if (folder == null) {
            return 0;
        }
        int count = folder.getMessageCount();
        // A negative count means the server could not report it without opening the folder, so the
        // messages are listed and counted instead.
        if (count < 0) {
            // Count from listing messages.
            if (!folder.isOpen()) {
                folder.open(Folder.READ_ONLY);
            }
            count = folder.getMessages().length;
            if (close) {
                folder.close(false);
            }
        }
        return count;
    }

    /**
     * Instantiates a new imap folder.
     * 
     * @param store the service
     * @param folder the folder
     * @throws MessagingException the messaging exception
     */
    ImapFolder(MailFetchService store, Folder folder) throws MessagingException {
        this.store = store;
        this.folder = folder;
        this.messageCount = countMessages(true);
        this.fullName = folder.getFullName();
        this.name = folder.getName();
    }

    @Override
    public String getId() {
        return fullName;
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
     * Fetches messages.
     * 
     * @param fetchCount count of messages
     * @param latest true to fetch latest message
     * @return listed messages
     * @throws MessagingException the messaging exception
     */
    synchronized List<MessageSummary> fetchMessages(int fetchCount, boolean latest) throws MessagingException {
        this.fetchCount = fetchCount;
        // A latest fetch restarts paging from the newest message and recounts, leaving the folder
        // open for the fetch that follows.
        if (latest) {
            lastMessage = null;
            messageCount = countMessages(false);
        }

        final List<MessageSummary> list = new ArrayList<MessageSummary>();
        if (messageCount == 0) {
            return list;
        }

        Message[] messages = selectMessages(this.fetchCount);
        if (messages == null || messages.length == 0) {
            return list;
        }

        // Prefetches envelope, flags and UID in one round trip instead of one request per message.
        FetchProfile profile = new FetchProfile();
        profile.add(FetchProfile.Item.ENVELOPE);
        profile.add(FetchProfile.Item.FLAGS);
        profile.add(UIDFolder.FetchProfileItem.UID);
        folder.fetch(messages, profile);

        for (Message message : messages) {
            list.add(new ReceivedMail(this, message));
        }

        Collections.sort(list, new Comparator<MessageSummary>() {

            @Override
            public int compare(MessageSummary lhs, MessageSummary rhs) {
                final long lhsNumber = ((ReceivedMail) lhs).getMessageNumber();
                final long rhsNumber = ((ReceivedMail) rhs).getMessageNumber();
                // Sorts newest first by message number; the int cast is exact for realistic
                // message number differences.
                return (int) (rhsNumber - lhsNumber);
            }
        });

        // The last entry is the oldest fetched, which becomes the upper bound for the next page.
        lastMessage = (ReceivedMail) list.get(list.size() - 1);

        return list;
    }

    /**
     * Closes associated folder.
     */
    void close() {
        if (folder == null) {
            return;
        }
        if (folder.isOpen()) {
            try {
                folder.close(false);
            } catch (MessagingException e) {
                LOG.warn("close()", e);
            }
        }
        // The store is disconnected even when the folder was already closed or closing failed.
        store.disconnectStore(folder.getStore());
    }

    /**
     * Opens associated folder.
     * 
     * @throws MessagingException the messaging exception
     */
    void open() throws MessagingException {
        if (folder == null) {
            return;
        }
        store.connectStore(folder.getStore());

        // It may leave folder open intentionally.
        // ex) After listing content for other operations.
        if (folder.isOpen()) {
            return;
        }
        try {
            folder.open(Folder.READ_WRITE);
        } catch (ReadOnlyFolderException e) {
            LOG.warn("open()", e);
            folder.open(Folder.READ_ONLY);
        }
    }

}
