package com.velralio.smartdeviceconnector.printer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.activity.HomeActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpDeviceRegistrationActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpListActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

/** The user's steps on the printer screens that more than one test takes. */
final class PrinterSteps {

    /**
     * Only static steps; never instantiated.
     */
    private PrinterSteps() {
    }

    /** Taps "add device" and chooses the typed address; returns the address dialog. */
    static AlertDialog openAddressDialog(MfpListActivity list) {
        list.findViewById(R.id.add_device_button).performClick();
        idle();
        // After idle, the latest dialog is the chooser of how to add a device.
        ListView methods = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String label = list.getString(AppResources.StringIds.IP_HOST_LABEL);
        for (int i = 0; i < methods.getCount(); i++) {
            // Matches by the app's own label, so a changed text still matches; when no item
            // matches, nothing is clicked and the chooser itself is returned.
            if (label.equals(methods.getItemAtPosition(i))) {
                shadowOf(methods).performItemClick(i);
            }
        }
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Runs the discovery screen that the search intent starts, ticks the device it finds, taps
     * register and hands the result back to the printer list; returns the number of devices found.
     */
    static int registerFound(MfpListActivity list, Intent search) throws InterruptedException {
        // Built by hand from the search intent, because a screen started for a result is only
        // recorded, never run.
        MfpDeviceRegistrationActivity registration =
                Robolectric.buildActivity(MfpDeviceRegistrationActivity.class, search).setup().get();
        ListView found = registration.findViewById(R.id.device_list);
        // Waits up to 100 rounds of 100 ms, about 10 s, while the list is still empty.
        for (int i = 0; i < 100 && found.getCount() == 0; i++) {
            Thread.sleep(100);
            idle();
        }
        // When nothing is found, nothing is registered and 0 is returned.
        if (found.getCount() > 0) {
            View row = found.getAdapter().getView(0, null, found);
            ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0).performClick();
            registration.findViewById(R.id.register_button).performClick();
            idle();
            // Hands the registration's result code and data to the list, as the system would on
            // its return.
            shadowOf(list).receiveResult(search, shadowOf(registration).getResultCode(),
                    shadowOf(registration).getResultIntent());
            idle();
        }
        return found.getCount();
    }

    /**
     * Opens the launcher's home screen and taps its printer ("No printer chosen"); gives the
     * printer list that it starts (the agreement and guidance screens the first start opens over
     * the home screen are passed over).
     */
    static ActivityController<MfpListActivity> openPrinterList() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // shown must find the text, else printer is null and the loop below throws.
        View printer = shown(home.getWindow().getDecorView(), home.getString(R.string.yc));
        // The text itself has no click listener; the nearest ancestor that has one takes the tap.
        while (!printer.hasOnClickListeners()) {
            printer = (View) printer.getParent();
        }
        printer.performClick();
        idle();
        Intent list = nextStarted(MfpListActivity.class);
        // Clears the screens started for a result over the home screen, so a later read does not
        // get them.
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
            continue;
        }
        return Robolectric.buildActivity(MfpListActivity.class, list).setup();
    }

    /** The shown text view under view that shows the text, or null. */
    static View shown(View view, String text) {
        // contentEquals compares the shown CharSequence as it is, spans included, without
        // converting it to a String.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first in child order, so the first matching view wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Registers the device at the host through the printer list and chooses it as the printer. */
    static void registerAndChoose(String host) throws InterruptedException {
        ActivityController<MfpListActivity> controller = openPrinterList();
        MfpListActivity list = controller.get();
        type(openAddressDialog(list), host);
        // The search intent that the address dialog started is what registerFound runs.
        registerFound(list, shadowOf(list).getNextStartedActivityForResult().intent);
        ListView printers = list.findViewById(R.id.mfp_list);
        ((ViewGroup) ((ViewGroup) printers.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        idle();
        // Ends the list's lifecycle, so the next openPrinterList starts a new one.
        controller.pause().stop().destroy();
    }

    /** Runs the main looper until the condition holds or the time is up. */
    static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // Counts 50 ms for each round and leaves out the time the condition takes; the condition
        // is checked before each sleep.
        for (long waited = 0; waited < millis && !condition.getAsBoolean(); waited += 50) {
            Thread.sleep(50);
            idle();
        }
    }

    /** The next started screen of that class (screens started on the way are passed over). */
    static Intent nextStarted(Class<? extends Activity> screen) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !screen.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    static void type(AlertDialog dialog, String text) {
        // The text field is the first child of the dialog's view; text is set before the positive
        // button.
        EditText field = (EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0);
        field.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static List<String> texts(View view, List<String> out) {
        // Checks only the view's own visibility, not its ancestors', unlike shown.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    static void idle() {
        // Runs only the main-looper tasks already due; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
