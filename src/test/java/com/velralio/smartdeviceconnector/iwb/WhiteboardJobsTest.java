/*
 * Drives the app's whiteboard screens in Robolectric against a WhiteboardStandIn that runs on its
 * own address for each test. register goes through the list screen's add dialogs and types the
 * board's host. It then carries the search and connection screens through to their results. The
 * tests check three things: the list shows the board, a chosen board receives one PDF once the
 * send setting, connection and projecting screens finish, and the capture on the whiteboard page
 * saves the chosen board's data.
 */
package com.velralio.smartdeviceconnector.iwb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.DocumentSource;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.sources.ScreenFlow;
import com.velralio.smartdeviceconnector.view.activity.ConnectionActivity;
import com.velralio.smartdeviceconnector.view.activity.HomeActivity;
import com.velralio.smartdeviceconnector.view.activity.IwbListActivity;
import com.velralio.smartdeviceconnector.view.activity.IwbProjectingActivity;
import com.velralio.smartdeviceconnector.view.activity.IwbSendSettingActivity;
import com.velralio.smartdeviceconnector.view.activity.SearchIwbActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.event.ExtraKey;
import standin.WhiteboardStandIn;

/**
 * The whiteboard jobs against the stand-in whiteboard: the list registers it by the address a user
 * types (the search screen connects to the host and asks it what it is); chosen as the
 * whiteboard to use, it receives the pages the send setting screen sends, and the whiteboard
 * page's capture saves what it shows in the app's folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowHPdfJni.class)
public class WhiteboardJobsTest {

    /**
     * Started before each test and stopped after it, so no test sees another test's received
     * documents.
     */
    private WhiteboardStandIn board;

    @Before
    public void startBoard() throws Exception {
        // The last argument is the document bytes the board hands out. The capture test compares
        // the saved file with these bytes.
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
        // Runs up to 100 rounds of 50 ms, about five seconds. Each round lets background threads
        // run and the main looper deliver what they posted, until the screen finishes itself.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Fails with the screen's name if it never finished. Otherwise its result code and intent
        // go to the caller, and idling runs whatever the caller does with them.
        assertTrue(screen.getClass().getSimpleName() + " finished", screen.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /**
     * Collects the text of every TextView in the tree, depth first. EditTexts count as TextViews,
     * and other leaf views add nothing.
     */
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
        IwbListActivity list = register(board);
        ListView registered = list.findViewById(R.id.iwb_device_list);
        // The assert's message lists the collected texts, so a failure shows what the list held
        // instead.
        assertTrue(texts(registered).toString(), texts(registered).contains("IWB D5510"));
    }

    @Test
    public void chosenWhiteboardReceivesTheSentPages() throws Exception {
        IwbListActivity list = register(board);
        ListView registered = list.findViewById(R.id.iwb_device_list);
        // Clicking the first row chooses the only registered board. The send setting screen later
        // shows it with its model and name.
        registered.getChildAt(0).performClick();
        idle();

        // the preview screen's whiteboard button: the picture becomes the document to send
        File picture = new File(list.getCacheDir(), "page.png");
        // A blank 40 by 30 PNG. The end of the test only checks that the document the board
        // received begins with %PDF.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> files = new ArrayList<>();
        files.add(picture.getPath());
        ((MyApplication) list.getApplication()).setAppSession(DocumentSource.fromFiles(files));
        Intent settingIntent = new Intent(list, IwbSendSettingActivity.class).putExtra(ExtraKey.IS_DC_DATA.name(), true);
        IwbSendSettingActivity setting = Robolectric.buildActivity(IwbSendSettingActivity.class, settingIntent).setup().get();
        // Sixty 50 ms rounds, about three seconds, for the screen's background work to show the
        // chosen board.
        settle(60);
        assertTrue(texts(setting.getWindow().getDecorView()).toString(),
                texts(setting.getWindow().getDecorView()).contains("IWB D5510(Meeting room)"));

        // Sending starts the connection screen first. Only after its result arrives does the
        // setting screen start the projecting screen, so the two started intents are taken in that
        // order.
        setting.findViewById(R.id.iwb_send_button).performClick();
        idle();
        Intent connect = shadowOf(setting).getNextStartedActivityForResult().intent;
        finishInto(setting, connect, Robolectric.buildActivity(ConnectionActivity.class, connect).setup().get());
        Intent projecting = shadowOf(setting).getNextStartedActivityForResult().intent;
        IwbProjectingActivity sending = Robolectric.buildActivity(IwbProjectingActivity.class, projecting).setup().get();
        finishInto(setting, projecting, sending);
        assertEquals(Activity.RESULT_OK, shadowOf(sending).getResultCode());
        assertEquals(1, board.getReceivedDocuments().size());
        byte[] sent = board.getReceivedDocuments().get(0);
        assertEquals("%PDF", new String(sent, 0, 4, StandardCharsets.US_ASCII));
    }

    @Test
    public void captureOnTheWhiteboardPageSavesTheChosenBoardsDataInTheAppsFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // with no whiteboard chosen, the capture starts nothing
        ScreenFlow flow = openWhiteboardPage(context, "Agree", "OK");
        flow.tap("Capture");
        assertTrue(flow.top().getClass().getSimpleName(), flow.top() instanceof HomeActivity);
        flow.end();

        // A second board with a different model and different bytes, so the saved file shows whose
        // data was used.
        WhiteboardStandIn other = WhiteboardStandIn.onOwnAddress("IWB D6500", "Hall", "%PDF-1.4 hall".getBytes(StandardCharsets.US_ASCII));
        try {
            // the one chosen is registered first: the app's last connection is to the other one
            register(board);
            IwbListActivity list = register(other);
            ListView registered = list.findViewById(R.id.iwb_device_list);
            assertTrue(texts(registered).toString(), texts(registered).contains("IWB D6500"));
            // Clicks whichever row contains the first board's model, wherever it sits in the list.
            for (int i = 0; i < registered.getChildCount(); i++) {
                if (texts(registered.getChildAt(i)).contains("IWB D5510")) {
                    registered.getChildAt(i).performClick();
                }
            }
            idle();

            flow = openWhiteboardPage(context);
            flow.tap("Capture");
            File[] saved = {};
            // the file shows before the app has written it
            for (int i = 0; i < 200 && (saved.length == 0 || saved[0].length() == 0); i++) {
                Thread.sleep(50);
                flow.settle();
                // Lists the .pdf files again each round. The loop stops once the first one listed
                // is non-empty, or after 200 rounds of 50 ms, about ten seconds.
                saved = context.getFilesDir().listFiles((dir, name) -> name.endsWith(".pdf"));
            }
            assertEquals(1, saved.length);
            // The bytes match the first board and not the other one, so the capture used the
            // chosen board rather than the last connected one.
            assertArrayEquals("%PDF-1.4".getBytes(StandardCharsets.US_ASCII), Files.readAllBytes(saved[0].toPath()));
        } finally {
            // Ends whichever flow was opened last; the first one was already ended before the try.
            flow.end();
            other.stop();
        }
    }

    /** The app from its launcher, after these taps, swiped from the printer's page to the whiteboard's. */
    private static ScreenFlow openWhiteboardPage(Context context, String... taps) throws Exception {
        // what the registration's screens started is left behind
        while (shadowOf((android.app.Application) context).getNextStartedActivity() != null) {
            continue;
        }
        ScreenFlow flow = new ScreenFlow();
        // Starts from the package's launch intent, the same entry the launcher uses.
        flow.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        for (String tap : taps) {
            flow.tap(tap);
        }
        // Swipes at most five times, stopping once a Capture text is on screen. The flow is
        // returned even if that text never appears.
        for (int i = 0; i < 5 && !flow.texts().contains("Capture"); i++) {
            flow.swipe(1);
        }
        return flow;
    }

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    private static IwbListActivity register(WhiteboardStandIn board) throws Exception {
        IwbListActivity list = Robolectric.buildActivity(IwbListActivity.class).setup().get();
        list.findViewById(R.id.add_device_button).performClick();
        idle();
        // The add button opens a dialog listing ways to add a board. The row whose text equals the
        // IP_HOST_LABEL string is clicked, matched by text so its position does not matter.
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
        address.dismiss();
        idle();

        // Submitting starts SearchIwbActivity for a result, and the search screen in turn starts
        // the connection screen for a result.
        Intent search = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(SearchIwbActivity.class.getName(), search.getComponent().getClassName());
        SearchIwbActivity searching = Robolectric.buildActivity(SearchIwbActivity.class, search).setup().get();
        Intent connect = shadowOf(searching).getNextStartedActivityForResult().intent;
        // The connection screen's result must reach the search screen first. Only then does the
        // search screen finish and hand its own result to the list.
        finishInto(searching, connect, Robolectric.buildActivity(ConnectionActivity.class, connect).setup().get());
        finishInto(list, search, searching);
        return list;
    }
}
