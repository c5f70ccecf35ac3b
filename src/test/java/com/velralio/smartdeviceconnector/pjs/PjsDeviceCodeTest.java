/*
 * Drives projection by device code through real activities under Robolectric, against a
 * ProjectorStandIn that shows the code "4711". Setup points the device code search at that
 * projector through a system property. Teardown closes the opened screens, clears the property and
 * stops the projector. The single test picks the device code method on the projector list, then
 * opens the projection setting for a one-page PDF and tries three codes in turn on the same
 * setting screen, so each attempt starts from what the previous one left. PjsScreens carries the
 * opening of screens, the passing of results and the waiting.
 */
package com.velralio.smartdeviceconnector.pjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.view.activity.PjsDeviceCodeSearchActivity;
import com.velralio.smartdeviceconnector.view.activity.PjsJobCreateActivity;
import com.velralio.smartdeviceconnector.view.activity.PjsListActivity;
import com.velralio.smartdeviceconnector.view.activity.PjsProjectionSettingActivity;
import com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.event.ExtraKey;
import settings.DiscoveredDeviceSetting;
import standin.ProjectorStandIn;

/**
 * Projecting by device code: with "Enter a device code" chosen in the projector list, the code typed
 * on the projection setting is searched for; a code of the wrong length, or one that no projector
 * shows, is refused, and the projector showing the typed code gets the job.
 */
@RunWith(RobolectricTestRunner.class)
public class PjsDeviceCodeTest {
    /**
     * A minimal one-page PDF as text; the projection setting is opened with it, so the final job
     * has a document.
     */
    private static final String ONE_PAGE = "%PDF-1.4\n"
            + "1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds every screen the test opens, so teardown can close them even when an assertion fails
     * midway.
     */
    private final PjsScreens screens = new PjsScreens();
    private ProjectorStandIn projector;

    @Before
    public void startProjector() throws Exception {
        // getHost later gives this projector's address, which both the search redirect and the
        // final job check use.
        projector = ProjectorStandIn.onOwnAddress("PJ-WX4141", "Meeting room", "S123", "secret");
        // The only code this projector shows: the last attempt types exactly this value, and
        // "1234" differs from it.
        projector.setDeviceCode("4711");
        // the device code search goes to the projector's loopback address instead of the broadcast address
        System.setProperty("pjs.broadcast.address", projector.getHost());
    }

    @After
    public void stop() {
        screens.closeAll();
        // The property is process-wide, so clearing it keeps it from redirecting searches in later
        // tests in the same JVM.
        System.clearProperty("pjs.broadcast.address");
        projector.stop();
    }

    @Test
    public void projectorShowingTheTypedCodeGetsTheJobAndOtherCodesAreRefused() throws Exception {
        // The connection method is chosen on the projector list before the projection setting is
        // opened.
        PjsListActivity list = screens.open(PjsListActivity.class, new Intent());
        ListView methods = list.findViewById(R.id.connection_method_list);
        // Rows are matched by their view model's job method rather than by position, so the order
        // of the methods does not matter.
        for (int i = 0; i < methods.getAdapter().getCount(); i++) {
            if (((PjsListItemViewModel) methods.getAdapter().getItem(i)).getJobMethod() == JobMethodAttribute.INPUT_DEVICE_CODE) {
                // getView with a null convertView builds a fresh row view, and performClick runs
                // that row's own click handling.
                methods.getAdapter().getView(i, null, methods).performClick();
            }
        }

        // projectionSetting gets the screen holder, the temporary folder and the PDF text, and
        // returns the setting screen on which the code is typed.
        PjsProjectionSettingActivity setting = PjsProjectPdfTest.projectionSetting(screens, folder, ONE_PAGE);
        EditText code = setting.findViewById(R.id.pjs_projection_view_8);

        // too short: refused on the spot
        code.setText("47");
        // The button triggers the code check and, when the check passes, the search; the looper is
        // idled so the resulting dialog is shown.
        setting.findViewById(R.id.pjs_projection_view_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog invalid = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(setting.getString(R.string.invalid_device_code_error), shadowOf(invalid).getMessage());
        // A two-digit code starts no search screen, so it is refused before any network search.
        assertNull(shadowOf(setting).getNextStartedActivity());
        // Dismissing the dialog matters because the next dialog is recognised only by being a
        // different one.
        invalid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // a code that no projector shows: the search finds none, and its OK cancels
        code.setText("1234");
        setting.findViewById(R.id.pjs_projection_view_3).performClick();
        // A four-digit code passes the length check, so the search screen starts and is built from
        // the intent the setting sent.
        Activity search = screens.next(setting, PjsDeviceCodeSearchActivity.class);
        // The search ends off the main thread, so the test polls until a dialog other than the
        // earlier one appears.
        PjsScreens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != invalid);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(setting.getString(R.string.pjs_discovery_error), shadowOf(refused).getMessage());
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // returnResult waits for the search to finish and then delivers its result code to the
        // setting.
        PjsScreens.returnResult(setting, search);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
        // The failed search opened no job on the projector.
        assertEquals(0, projector.getOpenJobCount());

        // the projector's own code: found, and the projection job is made on it
        shadowOf(setting).clearNextStartedActivities();
        code.setText("4711");
        setting.findViewById(R.id.pjs_projection_view_3).performClick();
        search = screens.next(setting, PjsDeviceCodeSearchActivity.class);
        PjsScreens.returnResult(setting, search);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Activity create = screens.next(setting, PjsJobCreateActivity.class);
        // The job screen receives the found projectors as JSON strings; the first entry's host
        // must be this projector's, which shows the search matched it by its code.
        JSONObject found = new JSONObject(create.getIntent().getStringArrayListExtra(ExtraKey.DEVICE_INFO_LIST_JSON.name()).get(0));
        assertEquals(projector.getHost(), found.getString(DiscoveredDeviceSetting.IP_HOST.getKey()));
        // The job screen finishes by itself once the job is made, so its result is read only after
        // that.
        PjsScreens.waitFor(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // One job in total, so the earlier rounds opened none.
        assertEquals(1, projector.getOpenJobCount());
    }
}
