package com.velralio.smartdeviceconnector.model.storage;

import static com.velralio.smartdeviceconnector.model.storage.StorageJobsTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.oauth.AuthorizationFragment;
import com.velralio.smartdeviceconnector.model.rsi.DataCenterLocation;
import com.velralio.smartdeviceconnector.model.rsi.RsiSession;
import com.velralio.smartdeviceconnector.model.storage.StorageJobsTest.Call;
import com.velralio.smartdeviceconnector.model.storage.StorageService.CommandListener.ErrorReason;
import com.velralio.smartdeviceconnector.model.storage.karachi.KarachiStorageService;
import com.velralio.smartdeviceconnector.model.storage.renveMex.RenveMexStorageService;
import com.velralio.smartdeviceconnector.rsi.RsiSignInTest;
import com.velralio.smartdeviceconnector.sources.ScreenFlow;
import com.velralio.smartdeviceconnector.view.activity.FunctionalMenuPreviewActivity;
import com.velralio.smartdeviceconnector.view.fragment.RsiTopMenuFragment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.RedirectUriReceiverActivity;

import renvemex.RenveMexUrlBuilder;
import standin.RenveMexStandIn;
import standin.RsiStandIn;

/**
 * The remote service's two storages, as the file list calls them, once the user has signed in
 * through the remote-service menu: the documents kept for print (Karachi) and the jobs mailed from
 * the user's address (RenveMex) are listed in the file list's order, a listed one is downloaded,
 * and a missing one fails; before sign-in they list nothing. From the menu, a checked document of
 * the service is printed by it, and the sign-in comes back through the manifest's AppAuth screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RsiStoragesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private static final byte[] PDF = "%PDF-1.4 b".getBytes(StandardCharsets.US_ASCII);
    private RsiStandIn rsi;

    /** Two printable documents and an Office one. */
    private File seed(File dir) throws Exception {
        assertTrue(dir.isDirectory() || dir.mkdirs());
        Files.write(new File(dir, "b.pdf").toPath(), PDF);
        Files.write(new File(dir, "A.jpg").toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1});
        Files.write(new File(dir, "Minutes.docx").toPath(), new byte[] {'P', 'K', 3, 4});
        return dir;
    }

    @Before
    public void startService() throws Exception {
        File docs = seed(tmp.newFolder("docs"));
        Files.write(new File(docs, "a.xyz").toPath(), new byte[] {1}); // of a type the service can't print
        rsi = new RsiStandIn("Pat Lee", "pat@example.com", docs);
        context.getSharedPreferences(DataCenterLocation.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(DataCenterLocation.API_URL_KEY, rsi.getBaseUrl())
                .putString(DataCenterLocation.CLIENT_ID_KEY, RsiStandIn.CLIENT_ID)
                .putString(DataCenterLocation.CLIENT_SECRET_KEY, RsiStandIn.CLIENT_SECRET).commit();
    }

    @After
    public void stopService() {
        rsi.close();
    }

    /** Taps Sign in on the remote-service menu; the phone's browser signs in and returns. */
    private void signIn() throws Exception {
        RsiSignInTest.installBrowser(context);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RsiTopMenuFragment menu = new RsiTopMenuFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        RsiSignInTest.signIn(home, menu);
    }

    /** The listing's names in the order the file list shows them. */
    private static List<String> sortedNames(StorageService service, List<StorageEntry> listed) {
        List<StorageEntry> entries = new ArrayList<>(listed);
        Collections.sort(entries, new StorageEntrySorter(service).getComparator(StorageEntrySorter.SortType.TYPE));
        List<String> names = new ArrayList<>();
        for (StorageEntry e : entries) {
            names.add(e.getName());
        }
        return names;
    }

    private static StorageEntry named(List<StorageEntry> entries, String name) {
        for (StorageEntry e : entries) {
            if (e.getName().equals(name)) {
                return e;
            }
        }
        throw new AssertionError(name + " not in " + entries);
    }

    @Test
    public void karachiListsThePrintableDocumentsOnceSignedIn() throws Exception {
        KarachiStorageService service = new KarachiStorageService(context);
        // not signed in (a refused sign-in stores nothing either): an empty list and no error
        Call before = await(c -> service.listen(null, c));
        assertTrue(before.ok);
        assertTrue(before.getEntries().isEmpty());

        signIn();
        Call list = await(c -> service.listen(null, c));
        assertTrue("listing failed: " + list.getError(), list.ok);
        // by type, as the file list sorts; the service can't print a.xyz, so it isn't listed
        assertEquals(Arrays.asList("b.pdf", "Minutes.docx", "A.jpg"), sortedNames(service, list.getEntries()));

        // a document is printed by the service, so its "download" only hands on its id
        String id = named(list.getEntries(), "b.pdf").getPath();
        String dir = tmp.newFolder().getPath();
        Call download = await(c -> service.downloadEntries(Collections.singletonList(id), dir, c));
        assertTrue("download failed: " + download.getError(), download.ok);
        assertTrue(download.getFiles().get(0).getPath().startsWith(id + File.separator));

        Call missing = await(c -> service.downloadEntries(Collections.singletonList("999"), dir, c));
        assertFalse(missing.ok);
        assertEquals(ErrorReason.OTHER, missing.getErrorReason());
    }

    /** Once signed in, a listing while the service can't be reached fails instead of waiting for ever. */
    @Test
    public void karachiListingFailsWhenItsSignInFails() throws Exception {
        KarachiStorageService service = new KarachiStorageService(context);
        signIn();
        rsi.close();
        Call list = await(c -> service.listen(null, c));
        assertFalse(list.ok);
        assertEquals(ErrorReason.NETWORK, list.getErrorReason());
    }

    /**
     * From the remote-service menu: the service's documents list, one is checked, its bar's button
     * opens the preview, and Print has the service reserve it for print.
     */
    @Test
    public void karachiDocumentCheckedIsReservedForPrint() throws Exception {
        ScreenFlow flow = new ScreenFlow();
        try {
            openKarachiPrint(flow);
            // a photo is checked by a tap on its row
            flow.tap("A.jpg").tap(context.getString(R.string.src_ok_label) + "(1)");
            assertTrue(flow.top() instanceof FunctionalMenuPreviewActivity);
            flow.tap(context.getString(R.string.button_print)).waitFor(context.getString(R.string.print_completed_message));
            List<String> reserved = new ArrayList<>();
            for (org.json.JSONObject doc : rsi.getDocuments()) {
                if (doc.getString("reservation").equals("true")) {
                    reserved.add(doc.getString("name"));
                }
            }
            assertEquals(Collections.singletonList("A.jpg"), reserved);
            // the job goes on to register the phone's card with the service (a new token, then PUT me): its answer
            // comes before the service closes, else the job reports "Printing failed." after the test
            for (int i = 0; i < 100 && !rsi.getRequests().contains("PUT /v1/aut/me"); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            flow.end();
        }
    }

    /** A document the service holds reserved shows checked, and a tap on its row unchecks it. */
    @Test
    public void karachiReservedDocumentIsUncheckedByATapOnItsRow() throws Exception {
        for (org.json.JSONObject doc : rsi.getDocuments()) {
            if (doc.getString("name").equals("A.jpg")) {
                doc.put("reservation", "true");
            }
        }
        ScreenFlow flow = new ScreenFlow();
        try {
            openKarachiPrint(flow);
            String ok = context.getString(R.string.src_ok_label);
            assertTrue(flow.texts().toString(), flow.texts().contains(ok + "(1)"));
            flow.tap("A.jpg");
            assertTrue(flow.texts().toString(), flow.texts().contains(ok + "(0)"));
        } finally {
            flow.end();
        }
    }

    /** Signs in from the remote-service menu and opens the service's documents. */
    private void openKarachiPrint(ScreenFlow flow) throws Exception {
        FragmentActivity home = (FragmentActivity) flow.start(new Intent(context, FragmentActivity.class)).top();
        RsiTopMenuFragment menu = new RsiTopMenuFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        RsiSignInTest.installBrowser(context);
        RsiSignInTest.signIn(home, menu);
        // the sign-in screen, which the browser answered
        shadowOf(home).getNextStartedActivity();

        flow.tap(context.getString(R.string.rsi_karachi_print)).waitFor("b.pdf");
    }

    /**
     * The menu's sign-in goes through AppAuth's screens as the manifest declares them: the library's
     * screen opens the browser, and the service's redirect comes back to the app by its scheme.
     */
    @Test
    public void signInComesBackThroughTheManifestsRedirectScreen() throws Exception {
        RsiSignInTest.installBrowser(context);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RsiTopMenuFragment menu = new RsiTopMenuFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        menu.getView().findViewById(R.id.action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<AuthorizationManagementActivity> signIn = Robolectric.buildActivity(
                AuthorizationManagementActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup();

        // the browser follows the service's sign-in page to the app's redirect URI
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(signIn.get()).getNextStartedActivity().getDataString()).openConnection();
        page.setInstanceFollowRedirects(false);
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo receiver = context.getPackageManager().resolveActivity(redirect, 0);
        assertEquals(RedirectUriReceiverActivity.class.getName(), receiver.activityInfo.name);
        // it hands the answer on and finishes while it is created, as the phone runs it
        RedirectUriReceiverActivity received = Robolectric.buildActivity(RedirectUriReceiverActivity.class, redirect).create().get();
        assertTrue(received.isFinishing());

        signIn.newIntent(shadowOf(received).getNextStartedActivity()).resume();
        assertTrue(signIn.get().isFinishing());
        menu.onActivityResult(AuthorizationFragment.REQUEST_CODE_AUTHORIZATION,
                shadowOf(signIn.get()).getResultCode(), shadowOf(signIn.get()).getResultIntent());
        for (int i = 0; i < 40 && !new RsiSession(context).isSignedIn(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(new RsiSession(context).isSignedIn());
        // the menu then checks the new session with the service (its busy layout shows meanwhile):
        // its answer comes before the service closes, else it shows a connection error after the test
        for (int i = 0; i < 40 && menu.getView().findViewById(R.id.menu_layout).getVisibility() == android.view.View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The job service pointed at its stand-in, with the user signed in. */
    private RenveMexStorageService renveMexService(RenveMexStandIn jobs) throws Exception {
        context.getSharedPreferences(RenveMexUrlBuilder.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(RenveMexUrlBuilder.BASE_URL_KEY, jobs.getUrl()).commit();
        RenveMexStorageService service = new RenveMexStorageService(context);
        signIn();
        return service;
    }

    @Test
    public void renveMexListsTheJobsFromTheUsersAddressAndDownloadsOne() throws Exception {
        File jobsRoot = tmp.newFolder("jobs");
        seed(new File(jobsRoot, "pat@example.com"));
        try (RenveMexStandIn jobs = new RenveMexStandIn(jobsRoot)) {
            RenveMexStorageService service = renveMexService(jobs);
            Call list = await(c -> service.listen(null, c));
            assertTrue("listing failed: " + list.getError(), list.ok);
            // every job comes as a PDF, so the file list's order is by name
            assertEquals(Arrays.asList("A.pdf", "b.pdf", "Minutes.pdf"), sortedNames(service, list.getEntries()));

            String dir = tmp.newFolder().getPath();
            String job = named(list.getEntries(), "b.pdf").getPath();
            Call download = await(c -> service.downloadEntries(Collections.singletonList(job), dir, c));
            assertTrue("download failed: " + download.getError(), download.ok);
            assertEquals("b.pdf", download.getFiles().get(0).getName());
            assertArrayEquals(PDF, Files.readAllBytes(download.getFiles().get(0).toPath()));

            Call missing = await(c -> service.downloadEntries(Collections.singletonList("no-such-job"), dir, c));
            assertFalse(missing.ok);
            assertEquals(ErrorReason.OTHER, missing.getErrorReason());

            jobs.close();
            Call offline = await(c -> service.listen(null, c));
            assertFalse(offline.ok);
            assertEquals(ErrorReason.NETWORK, offline.getErrorReason());
        }
    }

    /** Once signed in, a listing while the remote service can't be reached fails instead of waiting for ever. */
    @Test
    public void renveMexListingFailsWhenItsSignInFails() throws Exception {
        try (RenveMexStandIn jobs = new RenveMexStandIn(tmp.newFolder("jobs"))) {
            RenveMexStorageService service = renveMexService(jobs);
            rsi.close();
            Call list = await(c -> service.listen(null, c));
            assertFalse(list.ok);
            assertEquals(ErrorReason.NETWORK, list.getErrorReason());
        }
    }

    /** A listed job that the service no longer keeps is refused, not saved as the job's file. */
    @Test
    public void renveMexJobGoneFromTheServiceIsNotDownloaded() throws Exception {
        File jobsRoot = tmp.newFolder("jobs");
        File mailed = seed(new File(jobsRoot, "pat@example.com"));
        try (RenveMexStandIn jobs = new RenveMexStandIn(jobsRoot)) {
            RenveMexStorageService service = renveMexService(jobs);
            Call list = await(c -> service.listen(null, c));
            assertTrue("listing failed: " + list.getError(), list.ok);
            String job = named(list.getEntries(), "b.pdf").getPath();
            assertTrue(new File(mailed, "b.pdf").delete());

            File dir = tmp.newFolder();
            Call download = await(c -> service.downloadEntries(Collections.singletonList(job), dir.getPath(), c));
            assertFalse(download.ok);
            assertEquals(ErrorReason.OTHER, download.getErrorReason());
            assertFalse(new File(dir, "b.pdf").exists());
        }
    }
}
