package com.velralio.smartdeviceconnector.pjs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.activity.ConnectionActivity;
import com.velralio.smartdeviceconnector.view.activity.FilePreviewActivity;
import com.velralio.smartdeviceconnector.view.activity.PjsJobCreateActivity;
import com.velralio.smartdeviceconnector.view.activity.PjsListActivity;
import com.velralio.smartdeviceconnector.view.activity.PjsPreviewActivity;
import com.velralio.smartdeviceconnector.view.activity.PjsProjectionSettingActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.event.ExtraKey;
import standin.ProjectorStandIn;

/**
 * Projecting a PDF: the registered projector chosen in the list, the file's preview, the projection
 * setting (its pages converted), the job made on the projector, each page shown as the user pages
 * through, and the job ended.
 */
@RunWith(RobolectricTestRunner.class)
public class PjsProjectPdfTest {
    /**
     * A two-page PDF whose first page is 595 by 842 and whose second swaps those sizes, so the
     * second page lies the other way round; it is written as ISO-8859-1 text so each character
     * becomes exactly one byte.
     */
    private static final String TWO_PAGES = "%PDF-1.4\n"
            + "1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R 4 0 R]/Count 2>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]>>endobj\n"
            + "4 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 842 595]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n";

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so the fixed file name used
     * in projectionSetting does not clash between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Keeps the activities this test opens, so that stop can close all of them.
     */
    private final PjsScreens screens = new PjsScreens();
    private ProjectorStandIn projector;

    @Before
    public void startProjector() throws Exception {
        projector = ProjectorStandIn.onOwnAddress("PJ-WX4141", "Meeting room", "S123", "secret");
    }

    @After
    public void stop() {
        // The screens close before the projector stops.
        screens.closeAll();
        projector.stop();
    }

    @Test
    public void pdfPagesAreProjectedToTheChosenProjector() throws Exception {
        PjsListActivity list = screens.open(PjsListActivity.class, new Intent());
        screens.registerByAddress(list, projector.getHost());
        ListView devices = list.findViewById(R.id.device_list);
        devices.getAdapter().getView(PjsScreens.deviceRow(devices, projector.getHost()), null, devices).performClick();

        PjsProjectionSettingActivity setting = projectionSetting(screens, folder, TWO_PAGES);
        setting.findViewById(R.id.pjs_projection_view_3).performClick(); // start
        // Robolectric does not deliver activity results by itself, so each screen the setting
        // starts is taken in turn and its result returned by hand before the next one can appear.
        Activity connection = screens.next(setting, ConnectionActivity.class);
        PjsScreens.returnResult(setting, connection);
        Activity create = screens.next(setting, PjsJobCreateActivity.class);
        PjsScreens.returnResult(setting, create);
        Activity projecting = screens.next(setting, PjsPreviewActivity.class);
        // The first page is sent once the projecting preview opens, so the count reaches 1 without
        // any paging.
        PjsScreens.waitFor(() -> projector.getProjectedPages().size() == 1);

        ((ViewPager) projecting.findViewById(R.id.pjs_preview_pager)).setCurrentItem(1);
        // Moving the pager to index 1 (the second page) sends that page, which takes the count to
        // 2.
        PjsScreens.waitFor(() -> projector.getProjectedPages().size() == 2);
        // Every projected page must begin with the bytes 0xFF 0xD8, the JPEG start-of-image
        // marker, which shows the PDF pages were converted to JPEG images before they were sent.
        for (byte[] page : projector.getProjectedPages()) {
            assertEquals((byte) 0xFF, page[0]);
            assertEquals((byte) 0xD8, page[1]);
        }

        // Finishing asks for confirmation first, and the looper is idled so that the dialog exists
        // before it is looked up.
        projecting.findViewById(R.id.pjs_preview_finish_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PjsScreens.waitFor(() -> projector.getOpenJobCount() == 0 && projecting.isFinishing());
    }

    /** A PDF's preview, and the projection setting that its projector button opens (the pages converted). */
    static PjsProjectionSettingActivity projectionSetting(PjsScreens screens, TemporaryFolder folder, String pdfText)
            throws Exception {
        // newFile fails if the name already exists, so this helper can run only once per folder,
        // which means once per test.
        File pdf = folder.newFile("slides.pdf");
        Files.write(pdf.toPath(), pdfText.getBytes(StandardCharsets.ISO_8859_1));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(pdf.getPath());
        // The preview receives the file through its path-list extra, here a list of one path.
        FilePreviewActivity preview = screens.open(FilePreviewActivity.class,
                new Intent().putStringArrayListExtra(ExtraKey.FILE_PATH_LIST.name(), paths));
        preview.findViewById(R.id.src_preview_pjs).performClick();
        PjsProjectionSettingActivity setting = screens.next(preview, PjsProjectionSettingActivity.class);
        // The main looper is idled so that the work the setting screen posted when it opened runs
        // before the screen is returned.
        shadowOf(Looper.getMainLooper()).idle();
        // its first-use guidance
        shadowOf(setting).clearNextStartedActivities();
        // The activities the setting started so far are cleared, so the next screen taken from it
        // is the one that start opens.
        return setting;
    }
}
