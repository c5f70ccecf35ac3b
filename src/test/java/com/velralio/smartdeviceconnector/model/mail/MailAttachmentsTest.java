/*
 * Runs each mail backend through MailTask against a local server from the standin package, seeded
 * with a one-mail mailbox on disk. For every protocol, readAttachment walks the same chain. It
 * lists the folders, picks the one whose name ends with the inbox name, lists its messages and
 * fetches the first one. It then saves its attachments and compares the saved bytes with PDF.
 * Every step goes through await, which pumps the main looper until the callback fires and then
 * waits for the send executor to go idle, so steps never overlap. The Gmail and Graph servers are
 * reached through URLs written to shared preferences before the task is created.
 */
package com.velralio.smartdeviceconnector.model.mail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.velralio.smartdeviceconnector.model.mail.MailAccount.MailProtocol;
import com.velralio.smartdeviceconnector.model.mail.MailMessage.MailAttachment;
import com.velralio.smartdeviceconnector.model.storage.onedrive.OneDriveStorageService;
import com.velralio.smartdeviceconnector.model.util.GraphAuthManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ActiveSyncStandIn;
import standin.GmailStandIn;
import standin.GraphDriveStandIn;
import standin.ImapStandIn;

/**
 * A mail's attachment is read from the mail replacement, over IMAP and over Exchange ActiveSync,
 * through the steps the mail screens take: folders, messages, the message, its attachments; and a
 * wrong password is reported as an authentication failure.
 */
@RunWith(RobolectricTestRunner.class)
public class MailAttachmentsTest {

    /**
     * Holds the mailbox folders, plus the drive folder in the Graph test. Each test gets its own
     * copy.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Application context used to create every MailTask and to write the preference values the
     * tests set up.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The attachment's exact bytes. The mailbox carries them base64-encoded, and the saved file is
     * compared with this array.
     */
    private static final byte[] PDF = "%PDF-1.4 invoice".getBytes(StandardCharsets.US_ASCII);

    /**
     * Records one callback outcome. value and error are written before done, so the volatile write
     * to done publishes them to the test thread that polls it.
     */
    private static final class Answer<T> implements MailTask.Callback<T> {
        volatile boolean done;
        T value;
        MailTask.ErrorType error;

        @Override
        public void onSuccess(T results) {
            value = results;
            done = true;
        }

        @Override
        public void onError(MailTask.ErrorType type, Exception e) {
            error = type;
            done = true;
        }
    }

    /**
     * Starts the job with a fresh Answer, then alternates 10 ms sleeps with idling the main looper
     * for up to 2000 rounds, about 20 seconds, so callbacks posted to the main thread get to run.
     */
    private static <T> Answer<T> await(Consumer<Answer<T>> job) throws InterruptedException {
        Answer<T> answer = new Answer<>();
        job.accept(answer);
        for (int i = 0; i < 2000 && !answer.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", answer.done);
        // the job ends (and closes what it opened) before the user's next tap
        while (MailTask.getSendExecutor().getActiveCount() > 0) {
            Thread.sleep(10);
        }
        return answer;
    }

    /**
     * One multipart mail: a plain-text part, then a PDF attachment whose body is PDF in MIME
     * base64.
     */
    private File mailbox() throws Exception {
        return mailbox("From: shop@example.com\r\nTo: user@example.com\r\nSubject: Invoice\r\n"
                + "Date: Mon, 14 Dec 2026 09:00:00 +0000\r\nMIME-Version: 1.0\r\n"
                + "Content-Type: multipart/mixed; boundary=\"b1\"\r\n\r\n"
                + "--b1\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nPlease find the invoice.\r\n"
                + "--b1\r\nContent-Type: application/pdf; name=\"invoice.pdf\"\r\n"
                + "Content-Disposition: attachment; filename=\"invoice.pdf\"\r\n"
                + "Content-Transfer-Encoding: base64\r\n\r\n"
                + Base64.getMimeEncoder().encodeToString(PDF) + "\r\n--b1--\r\n");
    }

    /** A mailbox whose inbox holds this one mail. */
    private File mailbox(String eml) throws Exception {
        // newFolder throws if "mailbox" already exists, so each test can build at most one
        // mailbox.
        File root = tmp.newFolder("mailbox");
        File inbox = new File(root, "INBOX");
        assertTrue(inbox.mkdirs());
        // The mail is stored as INBOX/1.eml in US-ASCII, so any text passed in must stay ASCII.
        Files.write(new File(inbox, "1.eml").toPath(), eml.getBytes(StandardCharsets.US_ASCII));
        return root;
    }

    /** Folders, the inbox's messages, the first message, its attachment saved to a file. */
    private void readAttachment(MailTask task, String inboxName) throws Exception {
        Answer<List<MailboxFolder>> folders = await(task::listFolders);
        assertEquals(null, folders.error);
        MailboxFolder inbox = null;
        // Matching on the end of the name allows a prefix before the inbox name. If several
        // folders match, the last one wins.
        for (MailboxFolder folder : folders.value) {
            if (folder.getName().endsWith(inboxName)) {
                inbox = folder;
            }
        }
        assertNotNull(inbox);
        // Copied into a final local, because inbox is reassigned in the loop and so cannot be
        // captured by the lambda.
        MailboxFolder folder = inbox;
        // Passes 20, an empty content-type list and null. The mailbox holds one mail, so exactly
        // one summary must come back.
        Answer<List<MessageSummary>> messages = await(a -> task.listMessages(folder, 20, a,
                Collections.<MailTask.ContentType>emptyList(), null));
        assertEquals(null, messages.error);
        assertEquals(1, messages.value.size());
        assertEquals("Invoice", messages.value.get(0).getSubject());
        Answer<MailMessage> message = await(a -> task.getMessage(messages.value.get(0), a));
        assertEquals(null, message.error);
        List<MailAttachment> attachments = message.value.getAttachments();
        assertEquals(1, attachments.size());
        assertEquals("invoice.pdf", attachments.get(0).getName());

        // Passes the attachment list of the fetched message. The answer is a list whose first
        // entry's getPath names the file that was written.
        Answer<List<MailAttachment>> saved = await(a -> task.getAttachments(attachments, a));
        assertEquals(null, saved.error);
        assertArrayEquals(PDF, Files.readAllBytes(new File(saved.value.get(0).getPath()).toPath()));
    }

    @Test
    public void imapAttachmentIsReadAndAWrongPasswordRefused() throws Exception {
        // The IMAP server accepts only this user name and password, and try-with-resources closes
        // it when the test ends.
        try (ImapStandIn imap = new ImapStandIn(mailbox(), "user", "secret")) {
            // as the sign-in screen builds it: address, password, server, protocol, SSL, port
            readAttachment(MailTask.create(context, null, new MailAccount("user@example.com", "secret",
                    "127.0.0.1", MailProtocol.IMAP, false, imap.getPort(), false)), "INBOX");

            // Same account with a wrong password. The refusal is observed through sendMail and
            // must surface as AUTHENTICATION_FAILED.
            MailTask refused = MailTask.create(context, null, new MailAccount("user@example.com", "wrong",
                    "127.0.0.1", MailProtocol.IMAP, false, imap.getPort(), false));
            assertEquals(MailTask.ErrorType.AUTHENTICATION_FAILED, await(refused::sendMail).error);
        }
    }

    @Test
    public void activeSyncAttachmentIsReadAndAWrongPasswordRefused() throws Exception {
        // This server takes the full address as its user name, unlike the IMAP one.
        try (ActiveSyncStandIn eas = new ActiveSyncStandIn(mailbox(), "user@example.com", "secret")) {
            context.getSharedPreferences(EasMailService.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                    .putString(EasMailService.SERVER_URL_KEY, eas.getUrl()).commit();
            // as the sign-in screen builds it: the address signs in, the server is only autodiscover's
            readAttachment(MailTask.create(context, null, new MailAccount("user@example.com", "secret",
                    "127.0.0.1", MailProtocol.EAS, true, 443, false)), "INBOX");

            MailTask refused = MailTask.create(context, null, new MailAccount("user@example.com", "wrong",
                    "127.0.0.1", MailProtocol.EAS, true, 443, false));
            // Here the refusal is observed through listFolders, the first step of the chain.
            assertEquals(MailTask.ErrorType.AUTHENTICATION_FAILED, await(refused::listFolders).error);
        }
    }

    @Test
    public void gmailAttachmentIsRead() throws Exception {
        try (GmailStandIn gmail = new GmailStandIn(mailbox(), "standin.user@example.com")) {
            // A slash is appended to the server URL before it is stored.
            context.getSharedPreferences(GmailService.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                    .putString(GmailService.API_URL_KEY, gmail.getUrl() + "/").commit();
            // as the account screen adds a Google account; the inbox shows under its own name
            readAttachment(MailTask.create(context, null, new MailAccount("user@example.com", "", "",
                    MailProtocol.GMAIL, true, -1, true)),
                    context.getString(com.velralio.smartdeviceconnector.R.string.x7));
        }
    }

    /**
     * The attached file is HTML, and the mail must still open with its plain-text part rather than
     * the HTML file.
     */
    @Test
    public void gmailMailWithAnAttachedHtmlFileOpensWithItsTextBody() throws Exception {
        File root = mailbox("From: shop@example.com\r\nTo: user@example.com\r\nSubject: Page\r\n"
                + "Date: Mon, 14 Dec 2026 09:00:00 +0000\r\nMIME-Version: 1.0\r\n"
                + "Content-Type: multipart/mixed; boundary=\"b1\"\r\n\r\n"
                + "--b1\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nThe page is attached.\r\n"
                + "--b1\r\nContent-Type: text/html; name=\"page.html\"\r\n"
                + "Content-Disposition: attachment; filename=\"page.html\"\r\n\r\n"
                + "<html><body>page</body></html>\r\n--b1--\r\n");
        try (GmailStandIn gmail = new GmailStandIn(root, "standin.user@example.com")) {
            context.getSharedPreferences(GmailService.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                    .putString(GmailService.API_URL_KEY, gmail.getUrl() + "/").commit();
            MailTask task = MailTask.create(context, null, new MailAccount("user@example.com", "", "",
                    MailProtocol.GMAIL, true, -1, true));
            String inboxName = context.getString(com.velralio.smartdeviceconnector.R.string.x7);
            MailboxFolder folder = null;
            // Same inbox lookup as readAttachment, but without asserting on errors or on a match.
            for (MailboxFolder f : MailAttachmentsTest.<List<MailboxFolder>>await(task::listFolders).value) {
                if (f.getName().endsWith(inboxName)) {
                    folder = f;
                }
            }
            // Final copy of the match, so the lambda below can capture it.
            MailboxFolder label = folder;
            Answer<List<MessageSummary>> messages = await(a -> task.listMessages(label, 20, a,
                    Collections.<MailTask.ContentType>emptyList(), null));
            Answer<MailMessage> message = await(a -> task.getMessage(messages.value.get(0), a));
            assertEquals(null, message.error);
            // the mail shows its text, the page stays its attachment
            assertTrue(message.value.getSubject().contains("The page is attached."));
            assertEquals("page.html", message.value.getAttachments().get(0).getName());
        }
    }

    @Test
    public void outlookAttachmentIsReadOverGraph() throws Exception {
        // One local server serves both a drive folder and the mailbox.
        try (GraphDriveStandIn graph = new GraphDriveStandIn(tmp.newFolder("drive"), mailbox(), "standin.user@localhost")) {
            // The base URL, ending in /v1.0, is stored under OneDriveStorageService.API_URL_KEY in
            // the "StorageService" preferences, and mail over Graph is expected to reach the
            // server through it.
            context.getSharedPreferences("StorageService", Context.MODE_PRIVATE).edit()
                    .putString(OneDriveStorageService.API_URL_KEY, graph.getUrl() + "/v1.0").commit();
            // The activity is built without being taken through its lifecycle, and the same object
            // goes to login and to MailTask.create.
            Activity activity = Robolectric.buildActivity(Activity.class).get();
            // signed in on the account screen first
            boolean[] signedIn = new boolean[1];
            new GraphAuthManager(context).login(activity, new GraphAuthManager.LoginCallback() {
                @Override
                public void onSuccess() {
                    signedIn[0] = true;
                }

                @Override
                public void onFailure() {
                }
            });
            // A single idle of the main looper must be enough for login to report success.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(signedIn[0]);
            readAttachment(MailTask.create(context, activity, new MailAccount("user@localhost", "", "",
                    MailProtocol.MSMAIL, true, -1, true)), "INBOX");
        }
    }
}
