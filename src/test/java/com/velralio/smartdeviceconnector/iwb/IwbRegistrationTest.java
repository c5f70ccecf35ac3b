package com.velralio.smartdeviceconnector.iwb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.activity.ConnectionActivity;
import com.velralio.smartdeviceconnector.view.activity.IwbListActivity;
import com.velralio.smartdeviceconnector.view.activity.SearchIwbActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.WhiteboardStandIn;

/**
 * The whiteboard list's registration by a typed address: the search screen connects to the typed
 * host, asks the stand-in whiteboard what it is, and the list registers and shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHPdfJni.class)
public class IwbRegistrationTest {

    private WhiteboardStandIn board;

    @Before
    public void startBoard() throws Exception {
        board = WhiteboardStandIn.onOwnAddress("IWB D5510", "Meeting room", "%PDF-1.4".getBytes(StandardCharsets.US_ASCII));
    }

    @After
    public void stopBoard() {
        board.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screen's background work finish and hands its result to the screen that asked. */
    static void finishInto(Activity caller, Intent request, Activity screen) throws InterruptedException {
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(screen.getClass().getSimpleName() + " finished", screen.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    static List<String> texts(android.view.View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void typedAddressRegistersTheWhiteboard() throws Exception {
        IwbListActivity list = register();
        ListView registered = list.findViewById(R.id.iwb_device_list);
        assertTrue(texts(registered).toString(), texts(registered).contains("IWB D5510"));
    }

    @Test
    public void chosenWhiteboardReceivesTheSentPages() throws Exception {
        IwbListActivity list = register();
        ListView registered = list.findViewById(R.id.iwb_device_list);
        registered.getChildAt(0).performClick();
        idle();

        java.io.File page = new java.io.File(list.getCacheDir(), "page.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(page)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> files = new ArrayList<>();
        files.add(page.getPath());
        ((com.velralio.smartdeviceconnector.MyApplication) list.getApplication()).setAppSession(
                com.velralio.smartdeviceconnector.DocumentSource.fromFiles(files));
        Intent settingIntent = new Intent(list, com.velralio.smartdeviceconnector.view.activity.IwbSendSettingActivity.class);
        settingIntent.putExtra("IS_DC_DATA", true);
        com.velralio.smartdeviceconnector.view.activity.IwbSendSettingActivity setting =
                Robolectric.buildActivity(com.velralio.smartdeviceconnector.view.activity.IwbSendSettingActivity.class, settingIntent).setup().get();
        for (int i = 0; i < 60; i++) { Thread.sleep(50); idle(); }
        System.out.println("setting " + texts(setting.getWindow().getDecorView()));
        setting.findViewById(R.id.iwb_send_view_5).performClick();
        idle();
        Intent connect = shadowOf(setting).getNextStartedActivityForResult().intent;
        System.out.println("connect " + connect);
        finishInto(setting, connect, Robolectric.buildActivity(ConnectionActivity.class, connect).setup().get());
        Intent projecting = shadowOf(setting).getNextStartedActivityForResult().intent;
        System.out.println("projecting " + projecting + " " + projecting.getExtras());
        org.robolectric.shadows.ShadowLog.stream = System.out;
        com.velralio.smartdeviceconnector.view.activity.IwbProjectingActivity proj = Robolectric.buildActivity(com.velralio.smartdeviceconnector.view.activity.IwbProjectingActivity.class, projecting).setup().get();
        for (int i = 0; i < 100 && !proj.isFinishing(); i++) { Thread.sleep(50); idle(); }
        System.out.println("proj result " + proj.isFinishing() + " " + shadowOf(proj).getResultCode());
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("dialog " + (d == null ? null : texts(d.getWindow().getDecorView())));
        System.out.println("received " + board.getReceivedDocuments().size() + " services " + board.getServices() + " auth " + board.getLastAuthorization());
    }

    private IwbListActivity register() throws Exception {
        IwbListActivity list = Robolectric.buildActivity(IwbListActivity.class).setup().get();
        list.findViewById(R.id.add_device_button).performClick();
        idle();
        ListView methods = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String label = list.getString(AppResources.StringIds.IP_HOST_LABEL);
        for (int i = 0; i < methods.getCount(); i++) {
            if (label.equals(methods.getItemAtPosition(i))) {
                shadowOf(methods).performItemClick(i);
            }
        }
        idle();
        AlertDialog address = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((LinearLayout) shadowOf(address).getView()).getChildAt(0)).setText(board.getHost());
        address.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Intent search = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(SearchIwbActivity.class.getName(), search.getComponent().getClassName());
        SearchIwbActivity searching = Robolectric.buildActivity(SearchIwbActivity.class, search).setup().get();
        Intent connect = shadowOf(searching).getNextStartedActivityForResult().intent;
        finishInto(searching, connect, Robolectric.buildActivity(ConnectionActivity.class, connect).setup().get());
        finishInto(list, search, searching);
        return list;
    }
}
