package com.velralio.smartdeviceconnector.pjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.activity.FilePreviewActivity;
import com.velralio.smartdeviceconnector.view.activity.PjsDeviceCodeSearchActivity;
import com.velralio.smartdeviceconnector.view.activity.PjsJobCreateActivity;
import com.velralio.smartdeviceconnector.view.activity.PjsListActivity;
import com.velralio.smartdeviceconnector.view.activity.PjsProjectionSettingActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.event.ExtraKey;
import settings.DiscoveredDeviceSetting;
import standin.ProjectorStandIn;

@RunWith(RobolectricTestRunner.class)
public class PjsDeviceCodeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ProjectorStandIn projector;

    @Before
    public void startProjector() throws Exception {
        projector = ProjectorStandIn.onOwnAddress("PJ-WX4141", "Meeting room", "S123", "secret");
        projector.setDeviceCode("4711");
        // the search for a device code goes to the projector's address instead of the network's broadcast
        System.setProperty("pjs.broadcast.address", projector.getHost());
    }

    @After
    public void stopProjector() {
        System.clearProperty("pjs.broadcast.address");
        projector.stop();
    }

    @Test
    public void projectorIsFoundByItsDeviceCodeAndAnotherCodeIsRefused() throws Exception {
        ActivityController<PjsListActivity> list = Robolectric.buildActivity(PjsListActivity.class).setup();
        ListView methods = list.get().findViewById(R.id.connection_method_list);
        methods.getAdapter().getView(0, null, methods).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.pause().stop().destroy();

        File pdf = folder.newFile("slides.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n".getBytes(StandardCharsets.ISO_8859_1));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(pdf.getPath());
        FilePreviewActivity preview = Robolectric.buildActivity(FilePreviewActivity.class,
                new Intent().putStringArrayListExtra(ExtraKey.FILE_PATH_LIST.name(), paths)).setup().get();
        preview.findViewById(R.id.src_preview_pjs).performClick();
        PjsProjectionSettingActivity setting = Robolectric.buildActivity(PjsProjectionSettingActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 20; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
        StringBuilder texts = new StringBuilder();
        PjsProjectPdfTestDump.dump(setting.getWindow().getDecorView(), texts, "");
        System.out.println("DBG screen\n" + texts);

        EditText code = setting.findViewById(R.id.pjs_projection_view_8);
        code.setText("1234");
        setting.findViewById(R.id.pjs_projection_view_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent search = shadowOf(setting).getNextStartedActivity();
        System.out.println("DBG search=" + search + " " + (search == null ? null : search.getExtras()));
        ActivityController<PjsDeviceCodeSearchActivity> searching = Robolectric.buildActivity(PjsDeviceCodeSearchActivity.class, search).setup();
        PjsRegistrationTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("DBG refused=" + shadowOf(refused).getMessage());
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("DBG finishing=" + searching.get().isFinishing() + " result=" + shadowOf(searching.get()).getResultCode());
        shadowOf(setting).receiveResult(search, shadowOf(searching.get()).getResultCode(), shadowOf(searching.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("DBG after cancel next=" + shadowOf(setting).getNextStartedActivity());
        code.setText("4711");
        setting.findViewById(R.id.pjs_projection_view_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent search2 = shadowOf(setting).getNextStartedActivity();
        ActivityController<PjsDeviceCodeSearchActivity> searching2 = Robolectric.buildActivity(PjsDeviceCodeSearchActivity.class, search2).setup();
        PjsRegistrationTest.waitFor(searching2.get()::isFinishing);
        System.out.println("DBG found result=" + shadowOf(searching2.get()).getResultCode() + " " + shadowOf(searching2.get()).getResultIntent().getExtras());
        shadowOf(setting).receiveResult(search2, shadowOf(searching2.get()).getResultCode(), shadowOf(searching2.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent create = shadowOf(setting).getNextStartedActivity();
        System.out.println("DBG create=" + create + " " + (create == null ? null : create.getExtras()));
        Activity job = Robolectric.buildActivity(PjsJobCreateActivity.class, create).setup().get();
        PjsRegistrationTest.waitFor(job::isFinishing);
        System.out.println("DBG job=" + shadowOf(job).getResultCode() + " " + shadowOf(job).getResultIntent().getExtras() + " open=" + projector.getOpenJobCount());
    }
}
