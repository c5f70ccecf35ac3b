/*
 * Shared helpers that drive the app's screens against a DeviceStandIn under Robolectric.
 * registerAndChoose must run first: it discovers the device over IP, registers it and makes it the
 * target of jobs. After that, openFromHome opens a settings screen, connectAndStart runs the
 * connection screen and starts the job screen, and awaitNext waits for each screen that follows.
 * Every wait pumps the main looper and sleeps in real time, and each has a fixed timeout that ends
 * in an assertion failure. findText and click work on the view tree the way a user's eye and
 * finger do.
 */
package com.velralio.smartdeviceconnector.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velralio.smartdeviceconnector.model.mfp.discovery.DiscoveryController;
import com.velralio.smartdeviceconnector.model.mfp.discovery.MfpDiscoveryListener;
import com.velralio.smartdeviceconnector.model.mfp.discovery.MfpDeviceInfo;
import com.velralio.smartdeviceconnector.model.mfp.register.MfpRegistry;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.view.activity.ConnectionActivity;
import com.velralio.smartdeviceconnector.view.activity.HomeActivity;
import com.velralio.smartdeviceconnector.viewmodel.DeviceRegistrationViewModel;

import devicestub.DeviceStandIn;
import settings.DiscoveredDeviceSetting;
import gueei.binding.labs.EventAggregator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Steps the scan, copy and fax tests share: the home screen's printer menu, registering the stand-in, connecting, waiting for a screen. */
final class MfpDevices {

    /**
     * No instances; every member is static.
     */
    private MfpDevices() {
    }

    /** The vendor's description that the discovery looks for. */
    private static final String HR_DEVICE_DESCR_1 = "1.3.6.1.2.1.25.3.2.1.3.1";

    /**
     * Finds the device by its address (and web ports, as the registration screen passes them) with
     * the IP discovery, registers what it found as the
     * device list does, and chooses it for the jobs.
     */
    static void registerAndChoose(Activity activity, DeviceStandIn device) throws Exception {
        // Both values are set before discovery starts, so the device answers the discovery's
        // queries with them.
        device.setValue(DeviceStandIn.SYS_NAME, "MP C3004");
        device.setValue(HR_DEVICE_DESCR_1, "RICOH MP C3004 1.02");
        // A final holder that the listener callback can write to and the polling loop below can
        // read, whichever thread the callback runs on.
        final AtomicReference<ArrayList<MfpDeviceInfo>> found = new AtomicReference<>();
        // Aims discovery at the device's host with its web port and 443, the way the registration
        // screen passes its ports.
        DiscoveryController discovery = new DiscoveryController(DiscoveryController.DiscoveryType.IP_DISCOVERY, device.getHost(),
                String.valueOf(DeviceStandIn.WEB_PORT), "443");
        discovery.setDiscoveryListener(new MfpDiscoveryListener() {
            @Override
            public void onDiscoveryResult(MfpDiscoveryListener.DiscoveryResult result, ArrayList<MfpDeviceInfo> devices, MfpDiscoveryListener.DiscoveryError error) {
                // Any result other than IP success fails the assertion; progress reports are
                // ignored.
                assertEquals(MfpDiscoveryListener.DiscoveryResult.IP_DISCOVERY_SUCCESS, result);
                found.set(devices);
            }

            @Override
            public void onDiscoveryProgress(MfpDiscoveryListener.DiscoveryResult result, long interval) {
            }
        });
        discovery.startDiscovery();
        // Polls for at most 20 seconds, idling the main looper each round so that callbacks posted
        // to it can run.
        long end = System.currentTimeMillis() + 20000;
        while (found.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("device not found", found.get());
        // Only the first device found is used, and its JSON form is what the device list passes to
        // the registration view model.
        JSONObject info = MfpDeviceInfo.toJson(found.get().get(0));
        // SSL is turned off in the device entry before it is registered.
        info.put(DiscoveredDeviceSetting.SSL.getKey(), false);
        DeviceRegistrationViewModel registration = new DeviceRegistrationViewModel(EventAggregator.getInstance(activity));
        registration.addOrUpdateDevice(info.toString());
        // Keeps the last registry key iterated. With one registered device that key is its id; if
        // none is registered, the id stays -1.
        long id = -1;
        for (long key : MfpRegistry.getAllDeviceInfo().keySet()) {
            id = key;
        }
        registration.onJobMethodChanged(JobMethodAttribute.DEVICE, id, false);
    }

    /**
     * Opens the launcher's home screen and taps the printer menu's item titled titleRes; gives the
     * screen that the item starts.
     */
    static Activity openFromHome(int titleRes, Class<? extends Activity> screen) {
        // A new home screen is built on every call; idling lets its posted work finish before the
        // text search.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View item = findText(home.getWindow().getDecorView(), home.getString(titleRes));
        assertNotNull("no menu item " + home.getString(titleRes), item);
        click(item);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // the home screen may have asked for its agreement and guidance screens first
        while ((started = shadowOf(home).getNextStartedActivity()) != null
                && !screen.getName().equals(started.getComponent().getClassName())) {
            continue;
        }
        assertNotNull("the menu item started no " + screen.getSimpleName(), started);
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
            continue;
        }
        // The screen is built from the captured intent so that its extras reach onCreate.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** The shown text view of the screen part that shows the text, or null. */
    static View findText(View view, String text) {
        // Compares by content, so a Spanned or other CharSequence text matches a plain String.
        // Only views that are shown count, so hidden copies of the text are skipped.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Searches depth first through children in order and returns the first match, so when two
        // shown views share a text, the one earlier in the tree wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view as a finger does: a list row through its list, else the nearest clickable view. */
    private static void click(View view) {
        // Walks from the view up through its parents and stops at the root, whose parent is not a
        // View.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // A row inside a list is clicked through its list with its position and id, so the
            // list's item-click listener fires; calling performClick on the row alone would not
            // reach that listener.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            // Otherwise the nearest ancestor that takes clicks is clicked. If none does, nothing
            // happens.
            if (v.isClickable() || v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
    }

    /** Runs the connection screen that the setting screen started, hands its result back, and starts the job screen. */
    static Activity connectAndStart(Activity settings, Class<? extends Activity> jobScreen) throws Exception {
        // The settings screen must have started the connection screen for a result. Its intent is
        // used both to build that screen and to identify the request when answering it.
        ShadowActivity.IntentForResult connect = shadowOf(settings).getNextStartedActivityForResult();
        assertNotNull("no connection screen", connect);
        assertEquals(ConnectionActivity.class.getName(), connect.intent.getComponent().getClassName());
        Activity connection = Robolectric.buildActivity(ConnectionActivity.class, connect.intent).setup().get();
        long end = System.currentTimeMillis() + 20000;
        // Runs the connection screen until it finishes itself, for at most 20 seconds.
        while (!connection.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(connection).getResultCode());
        // Robolectric does not deliver the result on its own. receiveResult hands RESULT_OK for
        // that request to the settings screen, whose result handling starts the job screen checked
        // below.
        shadowOf(settings).receiveResult(connect.intent, Activity.RESULT_OK, null);
        Intent job = shadowOf(settings).getNextStartedActivity();
        assertNotNull("no job screen", job);
        assertEquals(jobScreen.getName(), job.getComponent().getClassName());
        // the connection screen's start is still queued as a started activity
        while (shadowOf(settings).getNextStartedActivity() != null) {
            continue;
        }
        return Robolectric.buildActivity(jobScreen, job).setup().get();
    }

    /** Lets the screen's job run until it starts the next screen, and gives that screen's intent. */
    static Intent awaitNext(Activity screen, Class<? extends Activity> next) throws Exception {
        // Allows up to 40 seconds, twice the other waits.
        long end = System.currentTimeMillis() + 40000;
        Intent started = null;
        while (started == null && System.currentTimeMillis() < end) {
            // the screens' delayed steps run on the main looper's clock, kept in step with real time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Only the first screen started counts; if it is not the expected one, the assertion
            // fails at once instead of the wait continuing.
            started = shadowOf(screen).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull("nothing started after " + screen.getClass().getSimpleName(), started);
        assertEquals(next.getName(), started.getComponent().getClassName());
        return started;
    }
}
