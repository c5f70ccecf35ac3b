/*
 * Tests the mail source of the print flow under Robolectric. Before every test, setUp writes one
 * mail with two PDF attachments into an INBOX folder under a temporary root, serves that root
 * through ImapStandIn, opens the storage list for printing and taps "Mail" then "Add account", so
 * each test starts on the chooser of account types. Tests then sign in to one kind of account,
 * walk account, folder, mail and attachment list by the texts they tap, and check which activity
 * ends up on top. Mail listings load on MailTask's two static executors, so most taps go through
 * tapWhenDone, which waits for those pools to go idle. Tests for Exchange, Microsoft 365 and Gmail
 * first write their server's URL into the preference file that the service reads.
 */
package com.velralio.smartdeviceconnector.sources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.Spinner;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.app.OfficeAppInfo;
import com.velralio.smartdeviceconnector.model.mail.MailTask;
import com.velralio.smartdeviceconnector.view.activity.FunctionalMenuPreviewActivity;
import com.velralio.smartdeviceconnector.view.activity.MailDetailsActivity;
import com.velralio.smartdeviceconnector.view.activity.OfficeSupportGuidanceActivity;
import com.velralio.smartdeviceconnector.view.activity.StorageListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.ThreadPoolExecutor;

import app.event.ExtraKey;
import standin.ActiveSyncStandIn;
import standin.GmailStandIn;
import standin.GraphDriveStandIn;
import standin.ImapStandIn;

/** The mail source of the print flow: an account added through its sign-in, a mail and its attachments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MailSourceTest {

    /**
     * A fresh root for each test, so mailboxes and mails written by one test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Accepts user "user" with password "secret"; closed in tearDown after the screens end.
     */
    private ImapStandIn imap;
    /**
     * Assigned in setUp, so tearDown can end it without a null check.
     */
    private ScreenFlow flow;

    @Before
    public void setUp() throws Exception {
        // Each mailbox is a directory under the root, and each mail in it is an .eml file.
        File inbox = new File(tmp.getRoot(), "INBOX");
        inbox.mkdirs();
        // Header and part lines end in CRLF. The multipart/mixed body holds a text/plain part and
        // two PDF attachments, so this mail's attachment count is 2, the label tapped later.
        String eml = "From: shop@example.com\r\nTo: user@example.com\r\nSubject: Invoice\r\n"
                + "Date: Mon, 14 Dec 2026 09:00:00 +0000\r\nMIME-Version: 1.0\r\n"
                + "Content-Type: multipart/mixed; boundary=\"b1\"\r\n\r\n"
                + "--b1\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nThe invoice and the map.\r\n"
                + attachment("invoice.pdf", "application/pdf") + attachment("map.pdf", "application/pdf")
                + "--b1--\r\n";
        // US-ASCII is enough: every header and base64 line is ASCII.
        Files.write(new File(inbox, "1.eml").toPath(), eml.getBytes(StandardCharsets.US_ASCII));
        imap = new ImapStandIn(tmp.getRoot(), "user", "secret");

        Context context = RuntimeEnvironment.getApplication();
        // EVENT_TYPE carries the PrintFunction's name as a string, PRINT here, as the printer
        // page's Print sends it.
        Intent intent = new Intent(context, StorageListActivity.class)
                .putExtra(ExtraKey.EVENT_TYPE.name(), StorageListActivity.PrintFunction.PRINT.name());
        flow = new ScreenFlow().start(intent);
        flow.tap("Mail").tap("Add account");
    }

    @After
    public void tearDown() throws Exception {
        flow.end();
        // Closed after the flow ends, so no screen is still using the server when it goes away.
        imap.close();
    }

    /**
     * Builds one MIME part under boundary "b1", the name in both Content-Type and
     * Content-Disposition. The body is always the same small PDF, so a part named letter.docx
     * still carries PDF bytes; only its name and type differ.
     */
    private static String attachment(String name, String type) {
        byte[] pdf = "%PDF-1.4\n1 0 obj<<>>endobj\ntrailer<<>>\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
        // The MIME encoder wraps base64 at 76 characters with CRLF, as mail bodies expect.
        return "--b1\r\nContent-Type: " + type + "; name=\"" + name + "\"\r\n"
                + "Content-Disposition: attachment; filename=\"" + name + "\"\r\n"
                + "Content-Transfer-Encoding: base64\r\n\r\n" + Base64.getMimeEncoder().encodeToString(pdf) + "\r\n";
    }

    /**
     * Taps as the user does, after the mail jobs are done: each job hands on its result and then lets go
     * of the shared folder and connection, which a job started at once by a quicker tap would still use.
     */
    private ScreenFlow tapWhenDone(String text) throws Exception {
        // waitFor first, so the label is on screen before the pools are checked.
        flow.waitFor(text);
        whenDone();
        return flow.tap(text);
    }

    private void whenDone() throws Exception {
        // Both pools are private static fields, so they are read by reflection, and get(null)
        // needs no instance.
        for (String name : new String[] {"sendExecutor", "listExecutor"}) {
            java.lang.reflect.Field field = MailTask.class.getDeclaredField(name);
            field.setAccessible(true);
            ThreadPoolExecutor jobs = (ThreadPoolExecutor) field.get(null);
            // Up to 500 polls of 10 ms, about five seconds, until no thread is active and the
            // queue is empty. A timeout does not fail here; the next wait or assertion has to
            // catch it.
            for (int i = 0; i < 500 && (jobs.getActiveCount() > 0 || !jobs.getQueue().isEmpty()); i++) {
                Thread.sleep(10);
            }
        }
    }

    private void signIn(String password) throws Exception {
        flow.tap("Other").type("Mail address", "user@example.com").type("Password", password)
                .type("Server host name", "127.0.0.1").type("Port number", String.valueOf(imap.getPort()));
        ((Spinner) flow.top().findViewById(R.id.src_encryption_spinner)).setSelection(0);
        flow.tap("Sign in");
    }

    @Test
    public void refusedSignInShowsTheError() throws Exception {
        // Any password but "secret" is refused by the server.
        signIn("wrong");
        flow.waitFor("Sign-in failed. Check the account and password.");
    }

    @Test
    public void mailWithAttachmentsPicksOne() throws Exception {
        signIn("secret");
        // Each of these taps starts a job: account opens its folders, folder its mail list, mail
        // its details.
        tapWhenDone("user@example.com");
        tapWhenDone("INBOX");
        tapWhenDone("Invoice");
        // the attachment button shows their number and opens their list
        tapWhenDone("2").waitFor("invoice.pdf");
        // Both attachments of the mail are listed, not only the one waited for.
        assertTrue(flow.texts().toString(), flow.texts().contains("map.pdf"));
        flow.tap("map.pdf");
        // the picked attachment opens in the preview, from which it goes to print
        assertTrue(flow.top() instanceof FunctionalMenuPreviewActivity);
        // The preview shows map.pdf, so it was the second attachment that opened, not the first.
        assertTrue(flow.texts().toString(), flow.texts().contains("map.pdf"));
    }

    /** A Word attachment opens the Office guidance first; back from it leaves the mail open. */
    @Test
    public void backFromTheOfficeGuidanceOfAWordAttachmentKeepsTheMail() throws Exception {
        String eml = "From: shop@example.com\r\nTo: user@example.com\r\nSubject: Letter\r\n"
                + "Date: Mon, 14 Dec 2026 10:00:00 +0000\r\nMIME-Version: 1.0\r\n"
                + "Content-Type: multipart/mixed; boundary=\"b1\"\r\n\r\n"
                + "--b1\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nThe letter.\r\n"
                + attachment("letter.docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document")
                + "--b1--\r\n";
        // Written next to setUp's 1.eml, so INBOX holds two mails and the test picks this one by
        // its subject.
        Files.write(new File(tmp.getRoot(), "INBOX/2.eml").toPath(), eml.getBytes(StandardCharsets.US_ASCII));
        PackageInfo word = new PackageInfo();
        word.packageName = OfficeAppInfo.WORD_PACKAGE;
        word.applicationInfo = new ApplicationInfo();
        word.applicationInfo.packageName = word.packageName;
        // The shadow package manager now reports a package under Word's package name, which the
        // app checks before opening a Word file.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(word);
        signIn("secret");
        tapWhenDone("user@example.com");
        tapWhenDone("INBOX");
        tapWhenDone("Letter");
        // "1" is this mail's attachment count.
        tapWhenDone("1").tap("letter.docx");
        assertTrue(flow.top().getClass().getSimpleName(), flow.top() instanceof OfficeSupportGuidanceActivity);
        flow.back();
        // Back returns to the open mail, not to the mail list.
        assertTrue(flow.top().getClass().getSimpleName(), flow.top() instanceof MailDetailsActivity);
    }

    /** Back from a mail, the folder list shows; another folder opened from it lists its own mails only. */
    @Test
    public void anotherFolderListsOnlyItsOwnMails() throws Exception {
        // A second mailbox holding one plain-text mail without attachments.
        File archive = new File(tmp.getRoot(), "Archive");
        archive.mkdirs();
        Files.write(new File(archive, "1.eml").toPath(), ("From: bank@example.com\r\nTo: user@example.com\r\n"
                + "Subject: Statement\r\nDate: Tue, 15 Dec 2026 09:00:00 +0000\r\n\r\nThe statement.\r\n")
                .getBytes(StandardCharsets.US_ASCII));
        signIn("secret");
        tapWhenDone("user@example.com");
        tapWhenDone("INBOX");
        tapWhenDone("Invoice");
        // The open mail's own jobs finish and the main looper settles before back, so going back
        // starts no folder job while they still hold the shared folder.
        whenDone();
        flow.settle();
        flow.back();
        tapWhenDone("Archive").waitFor("Statement");
        // Invoice belongs to INBOX, so it must not appear in Archive's list.
        assertFalse(flow.texts().toString(), flow.texts().contains("Invoice"));
    }

    /** Exchange signs in over ActiveSync with the address and password typed, and its mails open with their body. */
    @Test
    public void exchangeAccountSignsInWithItsAddressAndOpensAMail() throws Exception {
        // Reads the same temporary root, so the same INBOX and mail are served over ActiveSync.
        try (ActiveSyncStandIn eas = new ActiveSyncStandIn(tmp.getRoot(), "user@example.com", "secret")) {
            // EasMailService's setting of the server's address
            RuntimeEnvironment.getApplication().getSharedPreferences("EasMailService", Context.MODE_PRIVATE).edit()
                    .putString("EasServerUrl", eas.getUrl()).commit();
            // Unlike signIn, no port or encryption is set; the server's address comes from the
            // preference written above.
            flow.tap("Exchange").type("Mail address", "user@example.com").type("Password", "secret")
                    .type("Server host name", "127.0.0.1").tap("Sign in");
            // the account list comes back once the sign-in is done
            flow.waitFor("Add account");
            tapWhenDone("user@example.com");
            tapWhenDone("INBOX");
            // the mail opens on a session of its own, its body fetched as HTML shown as HTML
            tapWhenDone("Invoice").waitFor("2");
            // The WebView shadow records the last loadDataWithBaseURL call, so the MIME type and
            // markup the app passed can be checked.
            ShadowWebView.LoadDataWithBaseURL page =
                    shadowOf((WebView) flow.top().findViewById(R.id.src_web_view)).getLastLoadDataWithBaseURL();
            assertEquals("text/html", page.mimeType);
            // The mail's plain-text body still comes back inside the HTML given to the WebView.
            assertTrue(page.data, page.data.contains("The invoice and the map."));
            tapWhenDone("2").tap("invoice.pdf");
            assertTrue(flow.top() instanceof FunctionalMenuPreviewActivity);
        }
    }

    /** Microsoft 365 signs in through its OAuth sign-in; a mail of its inbox opens with its recipients. */
    @Test
    public void microsoftAccountOpensAMail() throws Exception {
        // This GraphDriveStandIn takes a drive folder and the mail root, serving mail from the
        // same INBOX.
        try (GraphDriveStandIn graph = new GraphDriveStandIn(tmp.newFolder("drive"), tmp.getRoot(), "standin.user@localhost")) {
            // OneDriveStorageService's setting of the Graph API's address, which the mail reads too
            RuntimeEnvironment.getApplication().getSharedPreferences("StorageService", Context.MODE_PRIVATE).edit()
                    .putString("OneDriveApiUrl", graph.getUrl() + "/v1.0").commit();
            flow.tap("Exchange (Microsoft 365)");
            // No address or password is typed; after the OAuth sign-in the account is listed as
            // user@localhost.
            tapWhenDone("user@localhost");
            tapWhenDone("INBOX");
            // The recipient line shows the To header as name and address.
            tapWhenDone("Invoice").waitFor("user@example.com <user@example.com>");
            tapWhenDone("2").tap("invoice.pdf");
            assertTrue(flow.top() instanceof FunctionalMenuPreviewActivity);
        }
    }

    /** Gmail signs in with the Google account chosen in the system's account picker, not a password. */
    @Test
    public void gmailAccountChosenInThePickerListsItsInbox() throws Exception {
        try (GmailStandIn gmail = new GmailStandIn(tmp.getRoot(), "standin.user@example.com")) {
            // GmailService's setting of the API's address
            RuntimeEnvironment.getApplication().getSharedPreferences("GmailService", Context.MODE_PRIVATE).edit()
                    .putString("GmailApiUrl", gmail.getUrl() + "/").commit();
            flow.tap("Gmail");
            // Gmail opens the system's account picker for a result instead of a form.
            ShadowActivity.IntentForResult picker = shadowOf(flow.top()).getNextStartedActivityForResult();
            // Only the component is compared, against AccountManager's own chooser intent for the
            // account type com.google.
            assertEquals(AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"}, null, null, null, null)
                    .getComponent(), picker.intent.getComponent());
            // Hands the picker's answer back to the activity as if the user had picked that
            // account.
            shadowOf(flow.top()).receiveResult(picker.intent, Activity.RESULT_OK,
                    new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "user@example.com"));
            // Lets the result's handling run on the main looper before the account is waited for.
            flow.settle();
            tapWhenDone("user@example.com");
            // Gmail's folder is named Inbox, not INBOX as over IMAP.
            tapWhenDone("Inbox");
            tapWhenDone("Invoice");
            tapWhenDone("2").tap("invoice.pdf");
            assertTrue(flow.top() instanceof FunctionalMenuPreviewActivity);
        }
    }
}
