/*
 * Builds Exchange ActiveSync responses in WBXML with WbxmlWriter and feeds them to each command's
 * parseResponse, then checks what the command exposes afterwards. Each test writes a document tag
 * by tag: startDocument, nested startTag and endTag pairs or writeStringTag for leaf values, then
 * endDocument. It turns the bytes into a stream with in() and passes an empty header map. Each
 * tag's code comes from a code-page enum, so one document can mix pages, and the last test checks
 * in a request body that the writer switches pages. One document is left unfinished, and
 * parseResponse must return false for it.
 */
package com.velralio.smartdeviceconnector.model.eas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.velralio.smartdeviceconnector.model.eas.wbxml.AirSyncBaseCodePage;
import com.velralio.smartdeviceconnector.model.eas.wbxml.AirSyncCodePage;
import com.velralio.smartdeviceconnector.model.eas.wbxml.EmailCodePage;
import com.velralio.smartdeviceconnector.model.eas.wbxml.FolderHierarchyCodePage;
import com.velralio.smartdeviceconnector.model.eas.wbxml.ItemOperationsCodePage;
import com.velralio.smartdeviceconnector.model.eas.wbxml.WbxmlWriter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * WBXML documents written by WbxmlWriter, as a server would answer, and read back by the commands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasWbxmlTest {

    /**
     * Each test gets a fresh folder, which JUnit deletes afterwards. Only the ItemOperations test
     * writes into it, placing the fetched attachment files there.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Account shared by every command in this class. Only these four getters are overridden, so
     * each command always reads the same fixed values.
     */
    private static final EasAccountInfo ACCOUNT = new EasAccountInfo() {
        @Override public String getUserName() { return "user"; }
        @Override public String getPassword() { return "secret"; }
        @Override public String getDeviceId() { return "DEV1"; }
        @Override public String getProtocolVersion() { return "14.1"; }
    };

    /**
     * Wraps the bytes written so far in a new stream for parseResponse. Every document passed here
     * has already been ended with endDocument.
     */
    private static ByteArrayInputStream in(WbxmlWriter w) {
        return new ByteArrayInputStream(w.toByteArray());
    }

    @Test
    public void folderSyncResponseIsReadIntoNestedFolders() throws Exception {
        WbxmlWriter w = WbxmlWriter.create();
        w.startDocument();
        w.startTag(FolderHierarchyCodePage.FOLDER_SYNC.getCode());
        w.writeStringTag(FolderHierarchyCodePage.STATUS.getCode(), "1");
        w.writeStringTag(FolderHierarchyCodePage.SYNC_KEY.getCode(), "key-1");
        // Changes holds a Count of 2 and then two Add entries: one folder with parent "0" and one
        // nested under server id "5".
        w.startTag(FolderHierarchyCodePage.CHANGES.getCode());
        w.writeStringTag(FolderHierarchyCodePage.COUNT.getCode(), "2");
        addFolder(w, "5", "0", "Inbox");
        addFolder(w, "9", "5", "Orders");
        w.endTag();
        w.endTag();
        w.endDocument();

        // The command is parsed from nothing but the response stream; no request is built first.
        FolderSyncRequest request = new FolderSyncRequest(ACCOUNT);
        assertTrue(request.parseResponse(Collections.<String, String>emptyMap(), in(w)));
        assertEquals("key-1", request.getFolderSyncKey());
        // getFolder is keyed by server id, and getId on the item it returns gives the display
        // name, not the id.
        assertEquals("Inbox", request.getFolder("5").getId());
        // Only the folder whose parent "5" is itself a listed folder comes back as visible.
        // getBody on it returns that parent id, and getHiddenFolders reports one entry beside it.
        List<ItemResponse> nested = request.getVisibleFolders();
        assertEquals(1, nested.size());
        assertEquals("Orders", nested.get(0).getId());
        assertEquals("5", nested.get(0).getBody());
        assertEquals(1, request.getHiddenFolders().size());
    }

    /**
     * Writes one Add entry with server id, parent id and display name. The type is always "12", so
     * every folder in the test has the same type.
     */
    private static void addFolder(WbxmlWriter w, String id, String parent, String name) throws Exception {
        w.startTag(FolderHierarchyCodePage.ADD.getCode());
        w.writeStringTag(FolderHierarchyCodePage.SERVER_ID.getCode(), id);
        w.writeStringTag(FolderHierarchyCodePage.PARENT_ID.getCode(), parent);
        w.writeStringTag(FolderHierarchyCodePage.DISPLAY_NAME.getCode(), name);
        w.writeStringTag(FolderHierarchyCodePage.TYPE.getCode(), "12");
        w.endTag();
    }

    @Test
    public void syncResponseAcrossCodePagesGivesMailsAndAttachments() throws Exception {
        WbxmlWriter w = WbxmlWriter.create();
        w.startDocument();
        w.startTag(AirSyncCodePage.SYNC.getCode());
        w.startTag(AirSyncCodePage.COLLECTIONS.getCode());
        w.startTag(AirSyncCodePage.COLLECTION.getCode());
        w.writeStringTag(AirSyncCodePage.SYNC_KEY.getCode(), "s-2");
        w.writeStringTag(AirSyncCodePage.COLLECTION_ID.getCode(), "5");
        w.writeStringTag(AirSyncCodePage.STATUS.getCode(), "1");
        // MoreAvailable is written as an empty element, opened and closed with no content.
        w.startTag(AirSyncCodePage.MORE_AVAILABLE.getCode());
        w.endTag();
        w.startTag(AirSyncCodePage.COMMANDS.getCode());
        w.startTag(AirSyncCodePage.ADD.getCode());
        w.writeStringTag(AirSyncCodePage.SERVER_ID.getCode(), "5:1");
        w.startTag(AirSyncCodePage.APPLICATION_DATA.getCode());
        // Subject and Read belong to the Email page and Attachments to AirSyncBase, all inside one
        // ApplicationData, so the writer has to switch pages inside a single element. The subject
        // holds non-ASCII characters, so a UTF-8 string is written and read back.
        w.writeStringTag(EmailCodePage.SUBJECT.getCode(), "Invoice \u8acb\u6c42\u66f8");
        w.writeStringTag(EmailCodePage.READ.getCode(), "1");
        w.startTag(AirSyncBaseCodePage.ATTACHMENTS.getCode());
        w.startTag(AirSyncBaseCodePage.ATTACHMENT.getCode());
        w.writeStringTag(AirSyncBaseCodePage.DISPLAY_NAME.getCode(), "invoice.pdf");
        // The file reference stays percent-encoded, and getContentId returns it exactly as
        // written.
        w.writeStringTag(AirSyncBaseCodePage.FILE_REFERENCE.getCode(), "5%3a1%3a0");
        w.writeStringTag(AirSyncBaseCodePage.ESTIMATED_DATA_SIZE.getCode(), "300");
        w.endTag();
        w.endTag();
        w.endTag();
        w.endTag();
        w.endTag();
        w.endDocument();

        // Starts from sync key "s-1" on collection "5". After parsing, getNewSyncKey gives the key
        // taken from the response.
        SyncCommand cmd = new SyncCommand(ACCOUNT, "s-1", "5", 10);
        assertTrue(cmd.parseResponse(Collections.<String, String>emptyMap(), in(w)));
        assertEquals("s-2", cmd.getNewSyncKey());
        assertTrue(cmd.isSyncOk());
        List<EmailMessage> mails = cmd.getMessages();
        assertEquals(1, mails.size());
        assertTrue(mails.get(0).isRead());
        // The one attachment written carries no inline marker, so isInline is expected to be
        // false.
        Attachment attachment = mails.get(0).getAttachments().get(0);
        assertEquals("invoice.pdf", attachment.getFileName());
        assertEquals(300, attachment.getSize());
        assertEquals("5%3a1%3a0", attachment.getContentId());
        assertFalse(attachment.isInline());
    }

    @Test
    public void itemOperationsWritesTheFetchedAttachmentToItsFile() throws Exception {
        // Plain bytes that the response carries base64-encoded in Data. The command must decode
        // them and write exactly these bytes to the file mapped to "ref-1".
        byte[] content = "%PDF-1.4 test".getBytes("UTF-8");
        WbxmlWriter w = WbxmlWriter.create();
        w.startDocument();
        w.startTag(ItemOperationsCodePage.ITEM_OPERATIONS.getCode());
        w.writeStringTag(ItemOperationsCodePage.STATUS.getCode(), "1");
        w.startTag(ItemOperationsCodePage.RESPONSE.getCode());
        w.startTag(ItemOperationsCodePage.FETCH.getCode());
        w.writeStringTag(ItemOperationsCodePage.STATUS.getCode(), "1");
        w.writeStringTag(AirSyncBaseCodePage.FILE_REFERENCE.getCode(), "ref-1");
        w.startTag(ItemOperationsCodePage.PROPERTIES.getCode());
        w.writeStringTag(ItemOperationsCodePage.DATA.getCode(), Base64.encodeToString(content, Base64.NO_WRAP));
        w.endTag();
        w.endTag();
        // A second Fetch with status "6" and no Properties, for "ref-2".
        w.startTag(ItemOperationsCodePage.FETCH.getCode());
        w.writeStringTag(ItemOperationsCodePage.STATUS.getCode(), "6");
        w.writeStringTag(AirSyncBaseCodePage.FILE_REFERENCE.getCode(), "ref-2");
        w.endTag();
        w.endTag();
        w.endTag();
        w.endDocument();

        File file1 = new File(tmp.getRoot(), "a.pdf");
        File file2 = new File(tmp.getRoot(), "b.pdf");
        // The map from file reference to target file is handed over before parsing. Each Fetch is
        // matched to its file by the reference written in that Fetch.
        Map<String, File> files = new HashMap<>();
        files.put("ref-1", file1);
        files.put("ref-2", file2);
        ItemOperationsCommand cmd = new ItemOperationsCommand(ACCOUNT, files);
        assertTrue(cmd.parseResponse(Collections.<String, String>emptyMap(), in(w)));
        assertTrue(cmd.hasFileReference("ref-1"));
        assertArrayEquals(content, Files.readAllBytes(file1.toPath()));
        // A fetch with an error status leaves no file behind.
        assertFalse(cmd.hasFileReference("ref-2"));
        assertFalse(file2.exists());
        // getResult stays null even though one of the two fetches succeeded.
        assertNull(cmd.getResult());
    }

    @Test
    public void truncatedDocumentFailsToParse() throws Exception {
        WbxmlWriter w = WbxmlWriter.create();
        w.startDocument();
        w.startTag(FolderHierarchyCodePage.FOLDER_SYNC.getCode());
        w.writeStringTag(FolderHierarchyCodePage.SYNC_KEY.getCode(), "key-1");
        byte[] whole = w.toByteArray(); // FolderSync never closed
        FolderSyncRequest request = new FolderSyncRequest(ACCOUNT);
        // A truncated stream must come back as false; an exception thrown here would fail the test
        // instead.
        assertFalse(request.parseResponse(Collections.<String, String>emptyMap(), new ByteArrayInputStream(whole)));
    }

    @Test
    public void requestBodiesStartWithTheWbxmlHeaderAndSwitchPages() throws Exception {
        // Uses the constructor that takes the string "5:1" as its fourth argument, and checks only
        // the bytes of the request body it builds.
        byte[] body = new SyncCommand(ACCOUNT, "s-1", "5", "5:1").buildRequestBody();
        // version 1.3, unknown public id, UTF-8, empty string table, then Sync with content on page 0
        assertArrayEquals(new byte[] {0x03, 0x01, 0x6A, 0x00, 0x45}, java.util.Arrays.copyOf(body, 5));
        // the Read flag sits on the Email page: SWITCH_PAGE 2, Read with content, "1"
        String hex = toHex(body);
        // The hex string doubles as the assertion message, so a failure prints the whole body.
        assertTrue(hex, hex.contains("0002550331000101"));
    }

    /**
     * Two lowercase hex digits per byte. For a negative Byte, %x formats the value plus 256, so
     * 0xFF gives "ff" and every byte takes exactly two characters.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
