package com.velralio.smartdeviceconnector.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velralio.smartdeviceconnector.R;

import com.velralio.smartdeviceconnector.sources.ScreenFlow;
import com.velralio.smartdeviceconnector.view.activity.FilePreviewActivity;
import com.velralio.smartdeviceconnector.view.activity.PrintCompletedActivity;
import com.velralio.smartdeviceconnector.view.activity.PrintServerListActivity;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import app.event.ExtraKey;

import standin.IppStandIn;

/**
 * A print server added on the print server settings ("Add a print server", its address typed on
 * the search screen, the server found registered): an IPP server by its URL, and a shared printer
 * of an SMB server by its host and share name; then used, a PDF printed from its preview reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdlConvJni.class)
public class PrintServerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Keeps track of the front screen; taps, typing and waits are matched against shown labels and
     * texts.
     */
    private ScreenFlow flow;

    @Before
    public void openServerSettings() throws Exception {
        flow = new ScreenFlow();
        flow.start(new Intent(RuntimeEnvironment.getApplication(), PrintServerListActivity.class));
    }

    @After
    public void leave() {
        flow.end();
    }

    @Test
    public void ippServerIsAddedByItsUrlAndSignIn() throws Exception {
        try (IppStandIn server = new IppStandIn("office", "alice", "secret")) {
            flow.tap("Add a print server").tap("IPP server").type("URL", server.getUrl())
                    .type("User name", "alice").type("Password", "secret").tap("Search");
            registerFound();
            flow.waitFor("office");
            // After registering, the flow must be back on the server list and showing the server's
            // name.
            assertTrue(flow.top().getClass().getSimpleName(), flow.top() instanceof PrintServerListActivity);

            printPdf();
            // The server must receive exactly one job, named after the file and carrying the user
            // name that was typed.
            assertEquals(1, server.getJobs().size());
            assertEquals("report.pdf", server.getJobAttributes().get(0).get("job-name"));
            assertEquals("alice", server.getJobAttributes().get(0).get("requesting-user-name"));
        }
    }

    @Test
    public void smbShareIsAddedByHostAndShareName() throws Exception {
        File root = folder.newFolder("smb");
        new File(root, "127.0.0.1/office").mkdirs();
        System.setProperty("standin.smb.root", root.getPath());
        try {
            flow.tap("Add a print server").type("IP address or host name", "127.0.0.1")
                    .type("Shared printer name", "office").tap("Search");
            registerFound();
            flow.waitFor("office");
            assertTrue(flow.top().getClass().getSimpleName(), flow.top() instanceof PrintServerListActivity);

            printPdf();
            File[] printed = new File(root, "127.0.0.1/office").listFiles();
            assertEquals(1, printed.length);
        } finally {
            // The property is cleared in finally, so it does not carry over into later tests.
            System.clearProperty("standin.smb.root");
        }
    }

    /** Uses the print server and prints a PDF from its preview, as far as the print completed screen. */
    private void printPdf() throws Exception {
        // The print server is switched on first, so the print below goes to the server instead of
        // a registered printer.
        flow.switchOn("Use a print server");
        File pdf = folder.newFile("report.pdf");
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage(PDRectangle.A4));
            doc.save(pdf);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(pdf.getPath());
        flow.start(new Intent(RuntimeEnvironment.getApplication(), FilePreviewActivity.class)
                .putStringArrayListExtra(ExtraKey.FILE_PATH_LIST.name(), paths));
        flow.top().findViewById(R.id.src_preview_print).performClick();
        // settle lets the screen that print opened come to the front before the guidance is
        // answered.
        flow.settle();
        // the guidance of a first print
        flow.tap("OK");
        flow.top().findViewById(R.id.print_setting_thumbnail).performClick();
        flow.settle();
        // At most 400 rounds of a 50 ms sleep, which gives background threads real time, and a 50
        // ms main-looper advance wait for the completed screen, about 20 seconds in all; the
        // assertion then shows the front screen and its texts if it never came.
        for (int i = 0; i < 400 && !(flow.top() instanceof PrintCompletedActivity); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            flow.settle();
        }
        assertTrue(flow.top().getClass().getSimpleName() + ": " + flow.texts(), flow.top() instanceof PrintCompletedActivity);
    }

    /** Ticks the server that the registration screen found and registers it. */
    private void registerFound() throws Exception {
        flow.waitFor("office");
        ListView found = flow.top().findViewById(R.id.device_list);
        // The first row of the found list is built through the adapter, and the view nested first
        // inside its first child is clicked to tick it before register is pressed.
        View row = found.getAdapter().getView(0, null, found);
        ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0).performClick();
        flow.top().findViewById(R.id.register_button).performClick();
        flow.settle();
    }
}
