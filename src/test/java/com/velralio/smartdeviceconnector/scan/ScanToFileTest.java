/*
 * Tests scanning from the launcher against a DeviceStandIn, driven through a ScreenFlow of taps
 * and swipes. scanTwoSided walks from the home screen to a local folder, chooses two-sided and a
 * file format, and returns the folder's files once awaitSaved sees the save-completed screen; the
 * JPEG and PDF tests check those files. A third test saves into a folder served by DropboxStandIn,
 * and a fourth polls the scan preview until its first page image appears. A new device and the
 * scans folder are set up before every test, and the flow and the device are ended after it.
 */
package com.velralio.smartdeviceconnector.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.storage.dropbox.DropboxStrageService;
import com.velralio.smartdeviceconnector.sources.ScreenFlow;
import com.velralio.smartdeviceconnector.view.activity.FileSaveCompletedActivity;
import com.velralio.smartdeviceconnector.view.activity.ScanPreviewSendingActivity;

import devicestub.DeviceStandIn;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import settings.ScanJobSetting;
import standin.DropboxStandIn;

/**
 * Scan into a chosen folder, as a user does from the launcher: the home screen's local folder
 * page, the app's folder, a folder in it, its menu's scan on the registered stand-in device, where
 * two-sided and the file type are chosen on the scan settings. The two-sided original is saved
 * there as two pages in the chosen file type. Scan and send shows the pages read in its preview.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanToFileTest {

    private DeviceStandIn device;
    private File folder;
    /**
     * Set only by the tests that build a flow; stopDevice ends it only if it was set.
     */
    private ScreenFlow flow;

    @Before
    public void startDevice() throws Exception {
        device = DeviceStandIn.start();
        // The files-dir folder that scanTwoSided saves into. It is created beforehand so that the
        // app folder lists it for the "scans" tap to find.
        folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "scans");
        folder.mkdirs();
    }

    @After
    public void stopDevice() throws Exception {
        // flow is still null in a test that failed before building it.
        if (flow != null) {
            flow.end();
        }
        device.stop();
    }

    @Test
    public void twoSidedOriginalIsSavedAsTwoJpegPagesInTheChosenFolder() throws Exception {
        File[] pages = scanTwoSided("JPEG");
        assertEquals(Arrays.toString(pages), 2, pages.length);
        // A JPEG scan saves one file per page, suffixed _0001 and _0002 after a shared name. The
        // sort in scanTwoSided puts them in page order.
        assertTrue(pages[0].getName(), pages[0].getName().endsWith("_0001.jpg"));
        assertTrue(pages[1].getName(), pages[1].getName().endsWith("_0002.jpg"));
        // Both pages must have content, not just names.
        assertTrue(pages[0].length() > 0 && pages[1].length() > 0);
    }

    @Test
    public void twoSidedOriginalIsSavedAsOnePdfOfTwoPages() throws Exception {
        File[] files = scanTwoSided("PDF");
        assertEquals(Arrays.toString(files), 1, files.length);
        assertTrue(files[0].getName(), files[0].getName().endsWith(".pdf"));
        // Loading with PDFBox shows that the file parses as a PDF and gives its page count;
        // try-with-resources closes the document.
        try (PDDocument pdf = PDDocument.load(files[0])) {
            assertEquals(2, pdf.getNumberOfPages());
        }
    }

    /** Scanned from the menu of a storage's folder (Dropbox): the page goes into that folder of the storage. */
    @Test
    public void aScanFromAStorageFolderIsSavedInThatFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A temporary root for the storage server, with an empty docs folder that the scan goes
        // into.
        File root = Files.createTempDirectory("dropbox").toFile();
        new File(root, "docs").mkdirs();
        try (DropboxStandIn dropbox = new DropboxStandIn(root, "standin-dropbox-token")) {
            // Points the app's Dropbox service at the local server before the app is launched;
            // commit writes the preference synchronously.
            context.getSharedPreferences("StorageService", Context.MODE_PRIVATE).edit()
                    .putString(DropboxStrageService.API_URL_KEY, dropbox.getUrl()).commit();
            MfpDevices.registerAndChoose(Robolectric.buildActivity(Activity.class).setup().get(), device);
            flow = new ScreenFlow();
            flow.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
            // the Dropbox page, four pages before the printer's
            flow.tap("Agree").tap("OK").swipe(-4).tap("Sign in").tap("docs").waitFor("This folder is empty.");
            // the first visit shows the scan guide, whose OK leads to the scan settings
            flow.tap("Menu").tap("Scan on a device").tap("OK");
            // Tapped by the platform's OK string, looked up through its resource rather than
            // written as literal text; this tap leaves the scan settings.
            flow.tap(context.getString(android.R.string.ok));
            awaitSaved();
            // No sides or format were chosen in this test, and the storage's docs folder must hold
            // exactly one JPEG page.
            String[] saved = new File(root, "docs").list();
            assertEquals(Arrays.toString(saved), 1, saved.length);
            assertTrue(saved[0], saved[0].endsWith("_0001.jpg"));
        }
    }

    /**
     * Scan and send from the printer menu's scan settings, with a destination as a program stores
     * it: the device waits while the original is previewed, and the preview shows the pages it has read.
     */
    @Test
    public void previewShowsThePagesOfATwoSidedOriginal() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MfpDevices.registerAndChoose(Robolectric.buildActivity(Activity.class).setup().get(), device);
        // Stores a scan destination directly in the scan settings, the way a program would, so the
        // send path has an address.
        SettingFactory.createSetting(SettingType.SCAN, null).setValue(ScanJobSetting.ADDRESS.getKey(), "user@example.com");
        flow = new ScreenFlow();
        flow.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        flow.tap("Agree").tap("OK").tap("Scan").tap("OK");
        flow.tap("2-sided").tap("2-sided (top to top)");
        flow.tap(context.getString(android.R.string.ok));
        ImageView first = null;
        // Polls up to 1200 rounds of a 50 ms sleep plus 50 ms of looper time, about a minute of
        // real time. The pager is looked for only while the preview screen is on top, and the loop
        // stops once its first page has an image.
        for (int i = 0; i < 1200 && (first == null || first.getDrawable() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            flow.settle();
            ViewGroup pages = flow.top() instanceof ScanPreviewSendingActivity ? flow.top().findViewById(R.id.src_preview_pager) : null;
            first = pages == null || pages.getChildCount() == 0 ? null : (ImageView) pages.getChildAt(0).findViewById(R.id.photo_view);
        }
        // The counter must show two pages for the two-sided original; the list of shown texts
        // becomes the failure message.
        assertTrue(flow.texts().toString(), flow.texts().contains("1/2"));
        // A decoded bitmap of non-zero width shows that a picture was actually set on the page.
        assertTrue(((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() > 0);
    }

    /** Scans a two-sided original in the file format shown as format into the folder "scans" by the user's taps; gives the folder's files. */
    private File[] scanTwoSided(String format) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MfpDevices.registerAndChoose(Robolectric.buildActivity(Activity.class).setup().get(), device);
        flow = new ScreenFlow();
        flow.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        flow.tap("Agree").tap("OK");
        // three swipes of the home screen's menus, from the printer's page to the local folder's
        flow.swipe(-1).swipe(-1).swipe(-1);
        flow.tap("App folder").tap("scans");
        // the file list's menu (an icon in its action bar) holds the add menu
        flow.top().findViewById(R.id.src_action_layout_id).performClick();
        flow.settle();
        // the first visit shows the scan guide, whose OK leads to the scan settings
        flow.tap("Scan on a device").tap("OK");
        // the scan settings' rows open their value dialogs
        flow.tap("2-sided").tap("2-sided (top to top)");
        flow.tap("File format").tap(format);
        flow.tap(context.getString(android.R.string.ok));
        awaitSaved();
        File[] files = folder.listFiles();
        // listFiles gives no fixed order; sorting by path puts _0001 before _0002 for the page
        // checks.
        Arrays.sort(files);
        // its OK leads back to the folder, which lists what was saved
        flow.top().findViewById(R.id.src_save_completed_ok).performClick();
        flow.settle();
        // Waiting for the first file's name shows that the folder list reflects the save before
        // the files are returned.
        flow.waitFor(files[0].getName());
        return files;
    }

    /** The device is connected, then the scan runs and the saved files' screen follows. */
    private void awaitSaved() throws Exception {
        // Up to 1200 rounds, about a minute. The assertion after the loop names the top screen if
        // the wait ran out.
        for (int i = 0; i < 1200 && !(flow.top() instanceof FileSaveCompletedActivity); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            flow.settle();
        }
        assertTrue(flow.top().getClass().getSimpleName(), flow.top() instanceof FileSaveCompletedActivity);
    }
}
