/*
 * Helpers for the projector tests that drive screens under Robolectric. open builds an activity
 * and keeps its controller. next opens the screen that another one started, from the intent it
 * sent. returnResult hands a finished screen's result back to its caller, and closeAll tears
 * everything down after a test. waitFor polls while running the main looper, so posted work and
 * callbacks from background threads go on during the wait. registerByAddress and searchAddress
 * script the add-projector dialogs on top of these.
 */
package com.velralio.smartdeviceconnector.pjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.activity.PjsDeviceRegistrationActivity;
import com.velralio.smartdeviceconnector.view.activity.PjsListActivity;
import com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The screens a test opened (closed again after it, so their view models leave the event bus) and the steps the tests share. */
final class PjsScreens {

    /**
     * Newest first, so closeAll destroys the later screens before the ones that started them.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs the activity through create, start, postCreate, resume and visible, so the
        // returned screen is ready for clicks.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(0, controller);
        return controller.get();
    }

    /** The screen that {@code from} started, built from the intent it sent. */
    <T extends Activity> T next(Activity from, Class<T> screen) {
        // Idling first lets a start that was posted to the main looper happen before the intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so repeated calls walk through the
        // started screens one by one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A different screen than expected fails the test, showing both class names.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** Hands the result of {@code done}, once it finishes, back to {@code from}. */
    static void returnResult(Activity from, Activity done) throws InterruptedException {
        // Waiting until the screen is finishing makes sure the result code read is the one it set.
        waitFor(done::isFinishing);
        // done's own intent is passed as the request intent; the shadow uses it to look up the
        // request code that from started it with.
        shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        // Idling runs the caller's result handling before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void closeAll() {
        for (ActivityController<? extends Activity> controller : opened) {
            // Each screen goes through pause, stop and destroy in turn.
            controller.pause().stop().destroy();
        }
        // Clearing keeps a second closeAll from destroying the same screens again.
        opened.clear();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is 20 seconds of wall-clock time from the call.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Main-looper tasks run here on the test thread; the 10 ms sleep gives background
            // threads time to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so one that turned true at the
        // deadline still passes; otherwise the test fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * On the projector list: Add projector, "IP address / host name", the address typed, OK; the
     * search screen finds the projector there (checked) and its OK takes it into the list.
     */
    void registerByAddress(PjsListActivity list, String address) throws Exception {
        PjsDeviceRegistrationActivity search = searchAddress(list, address);
        ListView found = search.findViewById(R.id.pjs_registration_list);
        // The adapter can be null until the search first reports, and exactly one found row, the
        // projector at the address, is awaited.
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        search.findViewById(R.id.pjs_registration_ok).performClick();
        returnResult(list, search);
    }

    /** On the projector list: Add projector, "IP address / host name", the address typed, OK; gives the search screen. */
    PjsDeviceRegistrationActivity searchAddress(PjsListActivity list, String address) {
        // The add button opens a dialog that lists the ways to add a projector.
        list.findViewById(R.id.add_device_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog methods = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(methods).getItems();
        // The item is matched by its label from resources, not by position, so the order of the
        // choices does not matter.
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().equals(list.getString(R.string.ip_host_label))) {
                shadowOf(methods).clickOnItem(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        // After the choice is idled through, the newest dialog is the address input.
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        // The input field is found by walking the dialog's view tree.
        firstEditText(input.getWindow().getDecorView()).setText(address);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        return next(list, PjsDeviceRegistrationActivity.class);
    }

    /** The row of the projector list's device at that address. */
    static int deviceRow(ListView devices, String address) {
        for (int i = 0; i < devices.getAdapter().getCount(); i++) {
            Object item = devices.getAdapter().getItem(i);
            // Items that are not PjsListItemViewModel are skipped; a row matches when its host
            // text equals the address.
            if (item instanceof PjsListItemViewModel && ((PjsListItemViewModel) item).hostText.get().equals(address)) {
                return i;
            }
        }
        // Reaching the end without a match fails the test and names the address.
        throw new AssertionError("no row of " + address);
    }

    /**
     * Depth-first, children in order: returns the first EditText met, or null when the subtree
     * holds none.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
