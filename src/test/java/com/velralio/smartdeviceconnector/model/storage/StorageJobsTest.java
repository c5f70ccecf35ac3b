/*
 * Runs one scenario, listDownloadUpload, against each storage service. ApplicationStorageService
 * works on the app's files folder; the Dropbox, Box, Google Drive, OneDrive and Lynx services are
 * pointed, through preferences, static config or a Lynx account setting, at servers that serve a
 * seeded temporary folder. Every command takes a Call listener, and await idles Robolectric's main
 * looper until that listener answers, so the asynchronous callbacks run on the test thread. The
 * scenario checks the listing order, downloads b.pdf and uploads a scan into sub, then reads the
 * server's folder on disk. Call and await are package-visible for reuse by RsiStoragesTest.
 */
package com.velralio.smartdeviceconnector.model.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.box.androidsdk.content.BoxConfig;
import com.dropbox.core.oauth.DbxCredential;
import com.velralio.smartdeviceconnector.model.storage.StorageService.CommandListener.ErrorReason;
import com.velralio.smartdeviceconnector.model.storage.box.BoxStorageService;
import com.velralio.smartdeviceconnector.model.storage.dropbox.DropboxStrageService;
import com.velralio.smartdeviceconnector.model.storage.googledrive.GoogleDriveStorageService;
import com.velralio.smartdeviceconnector.model.storage.lynx.LynxStorageService;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.storage.local.ApplicationStorageService;
import com.velralio.smartdeviceconnector.model.storage.onedrive.OneDriveStorageService;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper.FileType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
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

import settings.ConnectionStatusSetting;

import standin.BoxStandIn;
import standin.DropboxStandIn;
import standin.GoogleDriveStandIn;
import standin.GraphDriveStandIn;
import standin.LynxStandIn;

/**
 * Each storage lists its folder (sorted by name as the file list sorts it), downloads a file and
 * uploads a scanned file: the local storage, and each cloud storage against its replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    private static final byte[] PDF = "%PDF-1.4 b".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] SCAN = "%PDF-1.4 scanned".getBytes(StandardCharsets.US_ASCII);

    /**
     * Records one command's outcome: done marks any answer, and ok is set only on success, so a
     * failure leaves ok false and its reason is read through getErrorReason.
     */
    static final class Call extends StorageService.CommandListener {
        /**
         * Volatile because await polls it in its loop.
         */
        volatile boolean done;
        boolean ok;

        @Override
        protected void onSuccess() {
            ok = done = true;
        }

        @Override
        protected void onFailure() {
            done = true;
        }
    }

    /** Starts a command and runs the main looper until its answer comes. */
    static Call await(Consumer<Call> command) throws InterruptedException {
        // Up to 1500 rounds of 10 ms, about 15 seconds, each idling the main looper so the posted
        // callbacks run. With no answer, the test fails with no answer instead of returning an
        // unfinished call.
        Call call = new Call();
        command.accept(call);
        for (int i = 0; i < 1500 && !call.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", call.done);
        return call;
    }

    /** A folder with a sub-folder, two printable files and one the app can't print. */
    private File seed(File root) throws Exception {
        // mkdirs returns false if sub already exists, so the seed must go into a folder that has
        // no sub yet.
        assertTrue(new File(root, "sub").mkdirs());
        Files.write(new File(root, "b.pdf").toPath(), PDF);
        Files.write(new File(root, "A.jpg").toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1});
        // The only file of a type the app can't print; only the local storage leaves it out of its
        // listing.
        Files.write(new File(root, "a.xyz").toPath(), new byte[] {1});
        return root;
    }

    /**
     * The sorted list is the expected name order, and its first entry must be a folder, because it
     * becomes the upload's parent. The root argument is the folder on disk that the service
     * serves, where the uploaded bytes are checked.
     */
    private void listDownloadUpload(StorageService service, File root, List<String> sorted) throws Exception {
        Call list = await(c -> service.listen(null, c));
        assertTrue("listing failed: " + list.getError(), list.ok);
        List<StorageEntry> entries = new ArrayList<>(list.getEntries());
        Collections.sort(entries, new StorageEntrySorter(service).getComparator(StorageEntrySorter.SortType.NAME));
        List<String> names = new ArrayList<>();
        for (StorageEntry e : entries) {
            names.add(e.getName());
        }
        assertEquals(sorted, names);
        // NAME order puts the folder first, so sub is the first entry in every expected list.
        assertEquals(FileType.FOLDER, entries.get(0).getType());

        String dir = tmp.newFolder().getPath();
        // The entry's path serves as the id in the service's own form, so it is looked up by name
        // rather than built.
        String pdfPath = entries.get(names.indexOf("b.pdf")).getPath();
        Call download = await(c -> service.downloadEntries(Collections.singletonList(pdfPath), dir, c));
        assertTrue("download failed: " + download.getError(), download.ok);
        assertEquals("b.pdf", download.getFiles().get(0).getName());
        assertArrayEquals(PDF, Files.readAllBytes(download.getFiles().get(0).toPath()));

        File scan = tmp.newFile("scan_0001.pdf");
        Files.write(scan.toPath(), SCAN);
        // into the sub-folder (the top of a device's folders takes no files)
        String parent = entries.get(0).getPath();
        Call upload = await(c -> service.createEntry(parent, "scan_0001.pdf", FileType.PDF, scan, c));
        assertTrue("upload failed: " + upload.getError(), upload.ok);
        assertEquals("scan_0001.pdf", upload.getEntry().getName());
        // Read on disk under root/sub, so the upload must have reached the served folder and not
        // only returned an entry.
        assertArrayEquals(SCAN, Files.readAllBytes(new File(root, "sub/scan_0001.pdf").toPath()));
    }

    /**
     * The expected order for the cloud and Lynx services, which list a.xyz as well.
     */
    private static final List<String> ALL = Arrays.asList("sub", "A.jpg", "b.pdf", "a.xyz");

    @Test
    public void localStorageListsDownloadsAndUploadsAndReportsAMissingFile() throws Exception {
        ApplicationStorageService service = new ApplicationStorageService(context);
        // The app's files folder is seeded directly; this service needs no server.
        File root = seed(context.getFilesDir());
        // the application folder shows only what can be printed
        listDownloadUpload(service, root, Arrays.asList("sub", "A.jpg", "b.pdf"));

        String dir = tmp.newFolder().getPath();
        // A path inside root that was never written; a missing local file fails with OTHER.
        Call missing = await(c -> service.downloadEntries(
                Collections.singletonList(new File(root, "gone.pdf").getPath()), dir, c));
        assertFalse(missing.ok);
        assertEquals(ErrorReason.OTHER, missing.getErrorReason());
    }

    @Test
    public void dropboxListsDownloadsAndUploadsAndRefusesAWrongToken() throws Exception {
        try (DropboxStandIn dropbox = new DropboxStandIn(seed(tmp.newFolder("dropbox")), "token-1")) {
            // The API URL and a credential for token-1, the token the server was given, are
            // committed before the service is built.
            context.getSharedPreferences("StorageService", Context.MODE_PRIVATE).edit()
                    .putString(DropboxStrageService.API_URL_KEY, dropbox.getUrl())
                    .putString("DropboxCredentialJson", new DbxCredential("token-1").toString()).commit();
            listDownloadUpload(new DropboxStrageService(context), new File(tmp.getRoot(), "dropbox"), ALL);

            context.getSharedPreferences("StorageService", Context.MODE_PRIVATE).edit()
                    .putString("DropboxCredentialJson", new DbxCredential("revoked").toString()).commit();
            // Built anew after the credential is replaced with a revoked token, so listing sub
            // through it is refused with OTHER.
            DropboxStrageService refused = new DropboxStrageService(context);
            Call list = await(c -> refused.listen("/sub", c));
            assertFalse(list.ok);
            assertEquals(ErrorReason.OTHER, list.getErrorReason());
        }
    }

    @Test
    public void boxListsDownloadsAndUploads() throws Exception {
        try (BoxStandIn box = new BoxStandIn(seed(tmp.newFolder("box")), "standin-box-token", "user@example.com")) {
            // BoxConfig's URLs are static fields, so they apply to the whole process, and uploads
            // use a base of their own.
            BoxConfig.API_URL = box.getUrl() + "/2.0";
            BoxConfig.UPLOAD_URL = box.getUrl() + "/api/2.0";
            // signed in before: the session hands the stored sign-in on
            context.getSharedPreferences("StorageService", Context.MODE_PRIVATE).edit()
                    .putBoolean("is_authenticated", true).commit();
            listDownloadUpload(new BoxStorageService(context), new File(tmp.getRoot(), "box"), ALL);
        }
    }

    @Test
    public void googleDriveListsDownloadsAndUploads() throws Exception {
        try (GoogleDriveStandIn drive = new GoogleDriveStandIn(seed(tmp.newFolder("drive")),
                "standin.user@example.com", "user@example.com")) {
            context.getSharedPreferences("StorageService", Context.MODE_PRIVATE).edit()
                    .putString(GoogleDriveStorageService.API_URL_KEY, drive.getUrl())
                    .putString("GoogleDriveAccountName", "user@example.com").commit();
            listDownloadUpload(new GoogleDriveStorageService(context), new File(tmp.getRoot(), "drive"), ALL);
        }
    }

    @Test
    public void oneDriveListsDownloadsAndUploads() throws Exception {
        try (GraphDriveStandIn graph = new GraphDriveStandIn(seed(tmp.newFolder("onedrive")), "standin.user@localhost")) {
            context.getSharedPreferences("StorageService", Context.MODE_PRIVATE).edit()
                    .putString(OneDriveStorageService.API_URL_KEY, graph.getUrl() + "/v1.0").commit();
            OneDriveStorageService service = new OneDriveStorageService(context);
            // The activity is only built, not created, and is handed to the service before any
            // listing.
            Activity activity = Robolectric.buildActivity(Activity.class).get();
            // attachActivity answers through a Call like the other commands, and it must succeed
            // before the scenario runs.
            assertTrue(await(c -> service.attachActivity(activity, c)).ok);
            listDownloadUpload(service, new File(tmp.getRoot(), "onedrive"), ALL);
        }
    }

    @Test
    public void lynxFoldersOfTheDeviceListDownloadAndUpload() throws Exception {
        try (LynxStandIn lynx = new LynxStandIn(seed(tmp.newFolder("lynx")), "user", "secret")) {
            // as the device login leaves the account
            SettingInterface account = SettingFactory.createSetting(SettingType.LYNX_ACCOUNT, null);
            // The host, user and password written here must match those the LynxStandIn was
            // started with.
            account.setValue(ConnectionStatusSetting.IP_HOST.getKey(), lynx.getHost());
            account.setValue(ConnectionStatusSetting.USER_NAME.getKey(), "user");
            account.setValue(ConnectionStatusSetting.USER_PASSWORD.getKey(), "secret");
            account.setValue(ConnectionStatusSetting.DEVICE_ID.getKey(), "phone-1");
            // The connected flag is set directly, as it stands after a device login, so the
            // service can go straight to listing.
            account.setValue(ConnectionStatusSetting.IS_CONNECTED.getKey(), true);
            listDownloadUpload(new LynxStorageService(context), new File(tmp.getRoot(), "lynx"), ALL);
        }
    }
}
