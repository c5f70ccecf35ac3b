package com.velralio.smartdeviceconnector.sources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.widget.GridView;

import com.box.androidsdk.content.BoxConfig;
import com.velralio.encryptutil.EncryptNative;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.storage.dropbox.DropboxStrageService;
import com.velralio.smartdeviceconnector.model.storage.googledrive.GoogleDriveStorageService;
import com.velralio.smartdeviceconnector.model.storage.onedrive.OneDriveStorageService;
import com.velralio.smartdeviceconnector.model.util.GraphAuthManager;
import com.velralio.smartdeviceconnector.view.activity.FunctionalMenuPreviewActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpPrintSettingActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import standin.BoxStandIn;
import standin.DropboxStandIn;
import standin.GoogleDriveStandIn;
import standin.GraphDriveStandIn;
import standin.LynxStandIn;

/**
 * The cloud storages as sources of the print flow: signed in from their page of the home screen,
 * then opened from the print flow's source list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudStorageSourceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    private ScreenFlow flow;

    @After
    public void tearDown() {
        if (flow != null) {
            flow.end();
        }
    }

    /** A storage's folder: "docs" with two printable files, and an empty folder. */
    private File seed(String name) throws Exception {
        File root = tmp.newFolder(name);
        new File(root, "docs").mkdirs();
        new File(root, "empty").mkdirs();
        Files.write(new File(root, "docs/b.pdf").toPath(), "%PDF-1.4\n".getBytes());
        try (FileOutputStream out = new FileOutputStream(new File(root, "docs/A.jpg"))) {
            Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff3366cc);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return root;
    }

    /** The app from its launcher, past the agreement and what is new, on the home screen's printer page. */
    private ScreenFlow home() throws Exception {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return new ScreenFlow().start(launcher).tap("Agree").tap("OK");
    }

    @Test
    public void dropboxSignedInFromItsPageIsBrowsedPreviewedAndPrinted() throws Exception {
        try (DropboxStandIn dropbox = new DropboxStandIn(seed("dropbox"), "standin-dropbox-token")) {
            context.getSharedPreferences("StorageService", Context.MODE_PRIVATE).edit()
                    .putString(DropboxStrageService.API_URL_KEY, dropbox.getUrl()).commit();
            // the Dropbox page, four pages before the printer's: its sign-in lists the storage's top
            flow = home().swipe(-4).tap("Sign in").tap("empty").waitFor("This folder is empty.");

            flow.swipe(4).tap("Print").tap("Dropbox").tap("docs").waitFor("b.pdf");
            // sorted as the list first sorts, by type: the PDF before the picture
            List<String> shown = flow.texts();
            assertTrue(shown.toString(), shown.indexOf("b.pdf") < shown.indexOf("A.jpg"));

            // the file comes down from the storage, then its preview opens
            flow.tap("b.pdf").waitFor("Print");
            assertTrue(flow.top() instanceof FunctionalMenuPreviewActivity);
            flow.tap("Print");
            assertTrue(flow.top().getClass().getSimpleName(), flow.top() instanceof MfpPrintSettingActivity);
            assertEquals(Arrays.asList("b.pdf"), MyApplication.getInstance().getAppSession().getFileNames());
        }
    }

    /** Several files ticked on a storage's folder in the print flow are confirmed by the page's button and previewed. */
    @Test
    public void filesTickedInAStorageFolderAreConfirmedAndPreviewed() throws Exception {
        File root = seed("dropbox");
        Files.copy(new File(root, "docs/A.jpg").toPath(), new File(root, "docs/C.jpg").toPath());
        try (DropboxStandIn dropbox = new DropboxStandIn(root, "standin-dropbox-token")) {
            context.getSharedPreferences("StorageService", Context.MODE_PRIVATE).edit()
                    .putString(DropboxStrageService.API_URL_KEY, dropbox.getUrl()).commit();
            flow = home().swipe(-4).tap("Sign in").waitFor("docs");
            flow.swipe(4).tap("Print").tap("Dropbox").tap("docs").waitFor("C.jpg");
            flow.tap("Select several").tap("A.jpg").tap("C.jpg").tap("OK(2)").waitFor("1/2");
            assertTrue(flow.top() instanceof FunctionalMenuPreviewActivity);
        }
    }

    /** A photo of the album uploaded from the storage's page, under the name its dialog offers. */
    @Test
    public void aPhotoOfTheAlbumIsUploadedFromTheStoragePage() throws Exception {
        File root = seed("dropbox");
        try (DropboxStandIn dropbox = new DropboxStandIn(root, "standin-dropbox-token")) {
            context.getSharedPreferences("StorageService", Context.MODE_PRIVATE).edit()
                    .putString(DropboxStrageService.API_URL_KEY, dropbox.getUrl()).commit();
            File sea = new File(context.getFilesDir(), "Holiday/sea.jpg");
            sea.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(sea)) {
                Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            flow = home().swipe(-4).tap("Sign in").tap("empty").waitFor("This folder is empty.");
            flow.tap("Menu").tap("Choose from the album").tap("Holiday (1)");
            GridView grid = flow.top().findViewById(R.id.src_file_grid);
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            flow.settle();
            flow.tap("Next(1)");
            // back on the storage's page, its name dialog offers the photo's name, its extension apart
            assertTrue(flow.texts().toString(), flow.texts().containsAll(Arrays.asList("sea", ".jpg", "OK")));
            flow.tap("OK").waitFor("sea.jpg");
            assertArrayEquals(Files.readAllBytes(sea.toPath()), Files.readAllBytes(new File(root, "empty/sea.jpg").toPath()));
        }
    }

    /** OneDrive, signed in from its page, is still among Print's sources when the app is opened again. */
    @Test
    public void oneDriveStaysSignedInWhenTheAppIsOpenedAgain() throws Exception {
        try (GraphDriveStandIn graph = new GraphDriveStandIn(seed("onedrive"), "standin.user@localhost")) {
            context.getSharedPreferences("StorageService", Context.MODE_PRIVATE).edit()
                    .putString(OneDriveStorageService.API_URL_KEY, graph.getUrl() + "/v1.0").commit();
            // the OneDrive page, seven pages before the printer's
            flow = home().swipe(-7).tap("Sign in").waitFor("docs");
            flow.end();

            // opened again from the launcher, on the page it was left on, as a new process
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            flow = new ScreenFlow().start(launcher).swipe(7).tap("Print").tap("OneDrive").tap("docs").waitFor("b.pdf");
        }
    }

    /** OneDrive turned off in Customize menus signs out once confirmed, and is still signed out when the app is opened again. */
    @Test
    public void oneDriveTurnedOffIsSignedOutAlsoWhenTheAppIsOpenedAgain() throws Exception {
        try (GraphDriveStandIn graph = new GraphDriveStandIn(seed("onedrive"), "standin.user@localhost")) {
            SharedPreferences preferences = context.getSharedPreferences("StorageService", Context.MODE_PRIVATE);
            preferences.edit().putString(OneDriveStorageService.API_URL_KEY, graph.getUrl() + "/v1.0").commit();
            flow = home().swipe(-7).tap("Sign in").waitFor("docs");
            // from the settings page, three pages after the printer's: the switch asks first
            flow.swipe(10).tap("Customize menus").tap("OK").tap("OneDrive").tap(context.getString(android.R.string.ok));
            assertFalse(flow.isOn("OneDrive"));
            // MSAL's sign-out runs on a thread of its own, after its wait for the sign-in's token
            for (int i = 0; i < 100 && preferences.getBoolean(GraphAuthManager.IS_LOGIN_KEY, false); i++) {
                Thread.sleep(50);
            }
            assertFalse(preferences.getBoolean(GraphAuthManager.IS_LOGIN_KEY, false));
            flow.end();

            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            flow = new ScreenFlow().start(launcher).tap("Customize menus").switchOn("OneDrive").back().swipe(-10).waitFor("Sign in");
            assertFalse(flow.texts().toString(), flow.texts().contains("docs"));
        }
    }

    /** Docs Connect, the app through which the Lynx storage signs in, as the device has it installed. */
    public static void installDocsConnect(Context context) {
        PackageInfo docsConnect = new PackageInfo();
        docsConnect.packageName = "jp.co.velralio.zenrifen.android";
        docsConnect.versionCode = 10;
        docsConnect.applicationInfo = new ApplicationInfo();
        docsConnect.applicationInfo.packageName = docsConnect.packageName;
        docsConnect.applicationInfo.enabled = true;
        shadowOf(context.getPackageManager()).installPackage(docsConnect);
    }

    /** The home screen with Lynx turned on in the settings' menu list, past its first-visit guidance: back on the settings page. */
    private ScreenFlow homeWithLynx() throws Exception {
        return home().swipe(3).tap("Customize menus").tap("OK").switchOn("Lynx").back();
    }

    /** The Lynx page signed in to the stand-in, with the device's account that Docs Connect hands to the app. */
    private ScreenFlow signInToLynx(LynxStandIn lynx) throws Exception {
        String account = "{\"e_sharing_box\":{\"hostname\":\"" + lynx.getHost()
                + "\",\"user_id\":\"user\",\"password\":\"secret\",\"device_id\":\"phone-1\"}}";
        return homeWithLynx().swipe(-11).tap("Sign in").answer(Activity.RESULT_OK,
                new Intent().putExtra("PARAMETERS", EncryptNative.encrypt(account.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void aRefusedLynxSignInShowsTheError() throws Exception {
        installDocsConnect(context);
        // the Lynx page, eleven pages before the settings page; Docs Connect refuses the sign-in
        flow = homeWithLynx().swipe(-11).tap("Sign in").answer(Activity.RESULT_CANCELED, null);
        flow.waitFor(context.getString(AppResources.StringIds.error_docs_connect));
        // an answer of OK that carries no account is refused the same way
        flow.tap("OK").tap("Sign in").answer(Activity.RESULT_OK, new Intent());
        flow.waitFor(context.getString(AppResources.StringIds.error_docs_connect));
        flow.tap("OK").swipe(8).tap("Print");
        assertFalse(flow.texts().toString(), flow.texts().contains("Lynx"));
    }

    /** The Lynx page that Customize menus turned on opens its menu still when the user comes back from a photo's preview. */
    @Test
    public void theLynxPageTurnedOnOpensItsMenuAfterAPreview() throws Exception {
        installDocsConnect(context);
        try (LynxStandIn lynx = new LynxStandIn(seed("lynx"), "user", "secret")) {
            flow = signInToLynx(lynx);
            flow.tap("docs").tap("A.jpg").waitFor("1/1").back();
            flow.tap("Menu").waitFor("Choose from the album");
        }
    }

    /** A Lynx folder whose name holds an ampersand opens and lists its files, and a file in it previews. */
    @Test
    public void aLynxFolderNamedWithAnAmpersandOpensAndItsFilePreviews() throws Exception {
        installDocsConnect(context);
        File root = seed("lynx");
        assertTrue(new File(root, "docs").renameTo(new File(root, "R&D")));
        try (LynxStandIn lynx = new LynxStandIn(root, "user", "secret")) {
            flow = signInToLynx(lynx);
            flow.tap("R&D").tap("A.jpg").waitFor("1/1");
        }
    }

    /** Each other storage signs in from its page as it does, lists its top, and joins the print flow's sources. */
    @Test
    public void eachStorageSignsInFromItsPageAndJoinsTheSources() throws Exception {
        installDocsConnect(context);
        try (BoxStandIn box = new BoxStandIn(seed("box"), "standin-box-token", "user@example.com");
                GraphDriveStandIn graph = new GraphDriveStandIn(seed("onedrive"), "standin.user@localhost");
                GoogleDriveStandIn drive = new GoogleDriveStandIn(seed("drive"), "standin.user@example.com", "user@example.com");
                LynxStandIn lynx = new LynxStandIn(seed("lynx"), "user", "secret")) {
            BoxConfig.API_URL = box.getUrl() + "/2.0";
            BoxConfig.UPLOAD_URL = box.getUrl() + "/api/2.0";
            context.getSharedPreferences("StorageService", Context.MODE_PRIVATE).edit()
                    .putString(OneDriveStorageService.API_URL_KEY, graph.getUrl() + "/v1.0")
                    .putString(GoogleDriveStorageService.API_URL_KEY, drive.getUrl()).commit();
            // Google Drive, Box, OneDrive and Lynx: eight to eleven pages before the settings page
            flow = homeWithLynx().swipe(-8).tap("Sign in").waitFor("docs");
            flow.swipe(-1).tap("Sign in").waitFor("docs");
            flow.swipe(-1).tap("Sign in").waitFor("docs");
            // Docs Connect hands the device's account to the app
            String account = "{\"e_sharing_box\":{\"hostname\":\"" + lynx.getHost()
                    + "\",\"user_id\":\"user\",\"password\":\"secret\",\"device_id\":\"phone-1\"}}";
            flow.swipe(-1).tap("Sign in").answer(Activity.RESULT_OK,
                    new Intent().putExtra("PARAMETERS", EncryptNative.encrypt(account.getBytes(StandardCharsets.UTF_8))));
            flow.waitFor("docs");

            flow.swipe(8).tap("Print");
            assertTrue(flow.texts().toString(),
                    flow.texts().containsAll(Arrays.asList("Google Drive", "Box", "OneDrive", "Lynx")));
        }
    }
}
