package com.velralio.smartdeviceconnector.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velralio.smartdeviceconnector.R;

import com.velralio.smartdeviceconnector.sources.ScreenFlow;
import com.velralio.smartdeviceconnector.view.activity.PrintServerListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.IppStandIn;

/**
 * A print server added on the print server settings ("Add a print server", its address typed on
 * the search screen, the server found registered): an IPP server by its URL, and a shared printer
 * of an SMB server by its host and share name.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintServerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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
    public void ippServerIsAddedByItsUrl() throws Exception {
        try (IppStandIn server = new IppStandIn("office", null, null)) {
            flow.tap("Add a print server").tap("IPP server").type("URL", server.getUrl()).tap("Search");
            registerFound();
            flow.waitFor("office");
            assertTrue(flow.top().getClass().getSimpleName(), flow.top() instanceof PrintServerListActivity);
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
        } finally {
            System.clearProperty("standin.smb.root");
        }
    }

    /** Ticks the server that the registration screen found and registers it. */
    private void registerFound() throws Exception {
        flow.waitFor("office");
        ListView found = flow.top().findViewById(R.id.device_list);
        View row = found.getAdapter().getView(0, null, found);
        ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0).performClick();
        flow.top().findViewById(R.id.register_button).performClick();
        flow.settle();
    }
}
