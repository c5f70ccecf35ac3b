/*
 * Talks to a mail server through a JavaMail Store: createStore builds a session whose properties
 * are keyed by the account's protocol, connectStore logs in with fallbacks, and fetchFolders lists
 * folders. The base MailTask asks for jobs through the create*Task factory methods, and each job
 * runs, reports through its callback, then releases the store, folder or attachment. A job only
 * releases when isOtherThreadActive finds no other running send or list executor task. When
 * content types are requested, FetchMessagesJob hands its open folder to FetchMessageOptionsTask
 * on the list executor, and that task closes it.
 */
package com.velralio.smartdeviceconnector.model.mail;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.auth.GoogleAuthException;
import com.velralio.smartdeviceconnector.model.mail.MailMessage.MailAttachment;
import com.velralio.smartdeviceconnector.model.mail.MimeMailContent.ImapAttachment;
import com.velralio.smartdeviceconnector.model.util.AuthUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.Authenticator;
import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class MailFetchService extends MailTask {
	private static final Logger LOG = LoggerFactory.getLogger(MailFetchService.class);

	MailFetchService(Context context, MailAccount account) {
		super(context, account);
	}

	private String getProtocol() {
		MailAccount account = getAccount();
		if (account == null) return null;
		return account.getProtocol().getValue();
	}

	/**
	 * The caller counts itself, so its own executor may show one active thread. The option task
	 * runs on the list executor and the other jobs are counted as send-executor work. Example: an
	 * option task running alone sees send 0 and list 1, so the result is false and it closes the
	 * folder; a second list task raises list to 2 and the result becomes true.
	 */
	private static boolean isOtherThreadActive(boolean isFetchOption) {
		int sendTaskActiveCount = getSendExecutor().getActiveCount();
		int fetchOptionTaskActiveCount = getListExecutor().getActiveCount();
		LOG.info("executorActiveCount : " + sendTaskActiveCount);
		LOG.info("fetchOptionExecutorActiveCount : " + fetchOptionTaskActiveCount);
		boolean isOtherThreadActive;
		if (isFetchOption) {
			isOtherThreadActive = (sendTaskActiveCount > 0 || fetchOptionTaskActiveCount > 1);
		} else {
			isOtherThreadActive = (sendTaskActiveCount > 1 || fetchOptionTaskActiveCount > 0);
		}
		LOG.info("isOtherThreadActive : " + isOtherThreadActive);
		return isOtherThreadActive;
	}

	/**
	 * A folder whose ImapFolder wrapper throws is logged and left out, so the list holds only
	 * folders that could be wrapped.
	 */
	private void addFolder(List<MailboxFolder> outFolders, Folder folder) {
		try {
			outFolders.add(new ImapFolder(this, folder));
		} catch (MessagingException error) {
			LOG.warn("addFolder", error);
		}
	}

	/**
	 * Lists only the direct children of parentFolder, not deeper levels.
	 */
	private void addSubFolders(List<MailboxFolder> outFolders, Folder parentFolder)
			throws MessagingException {
		Folder[] subFolders = parentFolder.list();
		if (subFolders == null || subFolders.length == 0) return;
		for (Folder folder : subFolders) {
			addFolder(outFolders, folder);
		}
	}

	/**
	 * Returns null when there is no account; connectStore and fetchFolders both treat a null store
	 * as a no-op.
	 */
	private Store createStore() throws NoSuchProviderException {
		MailAccount account = getAccount();
		if (account == null) return null;
		Properties prop = new Properties();
		// timeoutint (milliseconds)
		// connectiontimeoutint (milliseconds)
		prop.setProperty("mail." + getProtocol() + ".timeout", "10000");
		// Both timeouts are 10000 ms, so a dead server fails after 10 seconds instead of blocking
		// the executor thread.
		prop.setProperty("mail." + getProtocol() + ".connectiontimeout", "10000");
		prop.put("mail." + getProtocol() + ".ssl.enable", String.valueOf(account.isSsl()));
		prop.put("mail." + getProtocol() + ".socketFactory.fallback", Boolean.FALSE.toString());
		if (account.isTls()) {
			// With isTls set, login uses the XOAUTH2 mechanism, and the credential that
			// MailAuthenticator hands over is the token held in the account's userName.
			prop.put("mail." + getProtocol() + ".auth.mechanisms", "XOAUTH2");
		}
		Session session = Session.getInstance(prop, new MailAuthenticator(account));
		Store store = session.getStore(getProtocol());
		return store;
	}

	/**
	 * Returns null when the store is null or the root listing is null. Otherwise it returns a
	 * possibly empty list of top-level folders, each followed by its direct subfolders.
	 */
	private List<MailboxFolder> fetchFolders(Store store) throws MessagingException {
		if (store == null) return null;
		Folder defaultFolder = store.getDefaultFolder();
		Folder[] rootFolders = defaultFolder.list();
		if (rootFolders == null) return null;
		List<MailboxFolder> folders = new ArrayList<>();
		for (Folder folder : rootFolders) {
			addFolder(folders, folder);
			// If a root folder's subfolders cannot be listed, that failure is logged and skipped,
			// so the other roots are still returned.
			try {
				addSubFolders(folders, folder);
			} catch (MessagingException error) {
				LOG.warn("fetchFolders. cannot fetch sub folders.", error);
			}
		}
		return folders;
	}

    @Override
    ListFoldersTask createListFoldersTask(Callback<List<MailboxFolder>> callback) {
        return new FetchFoldersJob(this, callback);
    }

    @Override
    GetMessageTask createGetMessageTask(MessageSummary msg, Callback<MailMessage> callback) {
        return new FetchContentJob(msg, callback);
    }

    @Override
    SendTask createSendTask(Callback<MailAccount> callback) {
        return new ConnectJob(this, callback);
    }

    @Override
    ListMessagesTask createListMessagesTask(MailboxFolder folder, int messageCount, Callback<List<MessageSummary>> callback, List<ContentType> contentTypes, MessageListener listener, boolean deleteWithFetch) {
        return new FetchMessagesJob(folder, messageCount, callback, contentTypes, listener, deleteWithFetch);
    }

    @Override
    GetAttachmentsTask createGetAttachmentsTask(List<MailAttachment> attachments, Callback<List<MailAttachment>> callback) {
        return new DownloadAttachmentsJob(attachments, callback);
    }

	/**
	 * A store that is already connected is reused as it is. Each retry below is attempted only
	 * once, and a failure on that retry propagates to the calling job.
	 */
	void connectStore(Store store) throws MessagingException {
		if (store == null) return;
		if (store.isConnected()) return;
		MailAccount account = getAccount();
		try {
			store.connect(account.getPassword(), account.getPort(), account.getBaseEmail(), account.getUserName());
		} catch (AuthenticationFailedException error) {
			LOG.warn("connect catch AuthenticationFailedException", error);
			String invalidPasswordMessage = "Invalid user name or password. Please use full email address as user name.";
			// Only this exact server message triggers a retry, which swaps getBaseEmail for
			// getEmail.
			if (invalidPasswordMessage.equals(error.getMessage())) {
				store.connect(account.getPassword(), account.getPort(), account.getEmail(), account.getUserName());
			} else {
				if (account.isTls()) {
					// refresh token.
					try {
						// For TLS accounts the failure is taken as an expired token. A new one is
						// fetched for the mail.google.com scope and stored in userName, so later
						// sessions and MailAuthenticator also use the new token.
						account.setUserName(
								AuthUtil.getToken(getContext(), account.getEmail(), Arrays.asList("https://mail.google.com/")));
						store.connect(account.getPassword(), account.getPort(), account.getBaseEmail(), account.getUserName());
					} catch (IOException | GoogleAuthException refreshError) {
						LOG.error("connect()", refreshError);
						// Token errors are turned into an AuthenticationFailedException so that
						// callers only have to handle MessagingException.
						throw new AuthenticationFailedException("Could not refresh token.");
					}
				} else {
					// その他の理由
					throw error;
				}
			}
		}
	}

	void disconnectStore(Store store) {
		if (store == null) return;
		if (!store.isConnected()) return;
		try {
			store.close();
		} catch (MessagingException error) {
			LOG.warn("disconnect", error);
		}
	}

	/**
	 * Checks that the account can log in, and reports the account on success.
	 */
	private static class ConnectJob extends SendTask {
		private MailFetchService service;

		ConnectJob(MailFetchService service, Callback<MailAccount> callback) {
			super(callback);
			this.service = service;
		}

		@Override
		public void run() {
			Store store = null;
			try {
				store = service.createStore();
				service.connectStore(store);
				notifySuccess(service.getAccount());
			} catch (MessagingException error) {
				LOG.error("ConnectJob", error);
				notifyError(convertError(error));
			} finally {
				// If another task is still running, the store is left open and no other code here
				// closes it.
				if (!isOtherThreadActive(false)) {
					service.disconnectStore(store);
				}
			}
		}
	}

	private static class FetchFoldersJob extends ListFoldersTask {
		private MailFetchService service;

		FetchFoldersJob(MailFetchService service, Callback<List<MailboxFolder>> callback) {
			super(callback);
			this.service = service;
		}

		@Override
		public void run() {
			Store store = null;
			try {
				store = service.createStore();
				service.connectStore(store);
				// The folder list may be null when the server's root listing is null; that value
				// still goes to notifySuccess.
				List<MailboxFolder> folders = service.fetchFolders(store);
				notifySuccess(folders);
			} catch (MessagingException error) {
				LOG.error("FetchFoldersJob", error);
				notifyError(convertError(error));
			} finally {
				if (!isOtherThreadActive(false)) {
					service.disconnectStore(store);
				}
			}
		}
	}

	private static class FetchContentJob extends GetMessageTask {
		private ReceivedMail message;

		FetchContentJob(MessageSummary msg, Callback<MailMessage> callback) {
			super(callback);
			// The cast needs the summary to be a ReceivedMail, which ImapFolder.fetchMessages is
			// relied on to produce.
			message = (ReceivedMail) msg;
		}

		@Override
		public void run() {
			try {
				// The folder must be open before buildContent reads the message body.
				message.openFolder();
				notifySuccess(message.buildContent());
			} catch (MessagingException | IOException error) {
				LOG.error("FetchContentJob", error);
				notifyError(convertError(error));
			} finally {
				if (!isOtherThreadActive(false)) {
					message.releaseFolder();
				}
			}
		}
	}

	private static class DownloadAttachmentsJob extends GetAttachmentsTask {
		private List<MailAttachment> attachments;

		DownloadAttachmentsJob(List<MailAttachment> message, Callback<List<MailAttachment>> callback) {
			super(callback);
			this.attachments = message;
		}

		@Override
		public void run() {
			// Each attachment gets delete, then save, then download in the finally block. The
			// first failure reports an error and stops the loop, and notifySuccess is then never
			// called.
			for (MailAttachment a : attachments) {
				ImapAttachment attachment = (ImapAttachment) a;
				try {
					attachment.delete();
					attachment.save();
				} catch (MessagingException | IOException error) {
					LOG.error("DownloadAttachmentsJob", error);
					notifyError(convertError(error));
					return;
				} finally {
					if (!isOtherThreadActive(false)) {
						attachment.download();
					}
				}
			}
			notifySuccess(attachments);
		}
	}

	private static class FetchMessagesJob extends ListMessagesTask {
		private ImapFolder folder;
		private int count;
		private List<ContentType> contentTypes;
		private MessageListener listener;
		private boolean fetchBody;

		FetchMessagesJob(MailboxFolder folder, int count, Callback<List<MessageSummary>> callback, List<ContentType> contentTypes, MessageListener listener, boolean fetchBody) {
			super(callback);
			this.folder = (ImapFolder) folder;
			this.count = count;
			this.contentTypes = contentTypes;
			this.listener = listener;
			this.fetchBody = fetchBody;
		}

		@Override
		public void run() {
			// This flag passes ownership of the open folder to FetchMessageOptionsTask. If it were
			// left true, the finally block could close the folder while that task is still reading
			// it.
			boolean closeFolder = true;
			try {
				folder.open();
				List<MessageSummary> mails = folder.fetchMessages(count, fetchBody);
				notifySuccess(mails);
				// execute again
				if (contentTypes == null || contentTypes.isEmpty()) {
					return;
				}
				// The summaries already delivered are filled in later on the list executor, and
				// each updated message then reaches the listener.
				getListExecutor().execute(new FetchMessageOptionsTask(handler, folder, mails, contentTypes, listener));
				// FetchMessageOptionsTask closes the folder when done
				closeFolder = false;
			} catch (MessagingException error) {
				LOG.error("FetchMessagesJob", error);
                notifyError(convertError(error));
			} finally {
				if (closeFolder && !isOtherThreadActive(false)) {
					folder.close();
				}
			}
		}
	}

	/**
	 * Runs after the summary list has been delivered. For each message it loads the requested
	 * content, marks the message unread and passes it to the listener.
	 */
	private static class FetchMessageOptionsTask implements Runnable {
		private Handler handler;
		private ImapFolder folder;
		private List<MessageSummary> messages;
		private List<ContentType> contentTypes;
		private MessageListener listener;

		FetchMessageOptionsTask(Handler handler, ImapFolder folder, List<MessageSummary> messages, List<ContentType> contentTypes, MessageListener listener) {
			this.handler = handler;
			this.folder = folder;
			this.messages = messages;
			this.contentTypes = contentTypes;
			this.listener = listener;
		}

		/**
		 * Delivers the message on the Handler's thread. Nothing is posted when either the handler
		 * or the listener is null.
		 */
		private void postMessage(final MessageSummary message) {
			if (handler == null) return;
			if (listener == null) return;
			handler.post(new Runnable() {

				@Override
				public void run() {
					listener.onMessage(message);
				}
			});
		}

		@Override
		public void run() {
			try {
				// The loop sits inside the try, so one failing message stops the rest. Messages
				// already posted stay delivered, and the failure is only logged; no callback is
				// told.
				for (MessageSummary m : messages) {
					ReceivedMail message = (ReceivedMail) m;
					// Content types other than text and attachment count are ignored.
					for (ContentType contentType : contentTypes) {
						switch (contentType) {
						case CONTENT_TEXT:
							message.loadText();
							break;
						case ATTACHMENT_COUNT:
							message.loadAttachmentCount();
							break;
						default:
							break;
						}
					}
					message.markUnread();
					postMessage(message);
				}
			} catch (MessagingException error) {
				LOG.error("FetchMessageOptionTask", error);
			} catch (IOException error) {
				LOG.error("FetchMessageOptionTask", error);
			} finally {
				// Passes true because this task runs on the list executor and counts as one of
				// that executor's active threads.
				if (!isOtherThreadActive(true)) {
					folder.close();
				}
			}
		}

	}

	/**
	 * Handed to Session.getInstance in createStore and queried by JavaMail whenever it needs
	 * credentials. It returns the account's email and userName as the user and password pair.
	 */
	private class MailAuthenticator extends Authenticator {
		private MailAccount account;

		MailAuthenticator(MailAccount account) {
			this.account = account;
		}

		@Override
		public PasswordAuthentication getPasswordAuthentication() {
			LOG.info("getPasswordAuthentication");
			return new PasswordAuthentication(account.getEmail(), account.getUserName());
		}

	}
}
