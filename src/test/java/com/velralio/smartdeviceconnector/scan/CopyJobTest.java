package com.velralio.smartdeviceconnector.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.sources.ScreenFlow;
import com.velralio.smartdeviceconnector.view.activity.CopyCompletedActivity;

import devicestub.DeviceStandIn;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Copy from the home screen's printer menu on the registered stand-in device: the copy guide shows
 * on the first visit, the number of copies typed on the copy settings reaches the device, and the
 * copy completed screen follows.
 */
@RunWith(RobolectricTestRunner.class)
public class CopyJobTest {

    private DeviceStandIn device;
    private ScreenFlow flow;

    @Before
    public void startDevice() throws Exception {
        device = DeviceStandIn.start();
    }

    @After
    public void stopDevice() {
        // flow is set only inside the test, so it is still null when the test failed before
        // creating it; ending it then would throw and hide the first failure
        if (flow != null) {
            flow.end();
        }
        device.stop();
    }

    @Test
    public void copiesTypedArriveAtTheDevice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the device is registered and chosen on a throwaway activity before the launcher starts,
        // so the copy screens find it already chosen
        MfpDevices.registerAndChoose(Robolectric.buildActivity(Activity.class).setup().get(), device);
        flow = new ScreenFlow();
        flow.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // Agree and OK get past the launcher's first-run screens before the printer menu's copy
        // item is tapped
        flow.tap("Agree").tap("OK").tap(context.getString(R.string.copyTitle));
        // the first visit shows the copy guide, whose OK leads to the copy settings
        flow.tap("OK");
        // a device that can copy is not called unavailable
        assertFalse(flow.texts().contains(context.getString(R.string.device_unavailable_message)));
        // the copies row opens its input dialog (a field without a hint)
        flow.tap("Copies").type("", "3").tap("OK");

        flow.top().findViewById(R.id.first_button).performClick();
        flow.settle();
        // the device is connected, then the copy job runs and the completed screen follows
        for (int i = 0; i < 800 && !(flow.top() instanceof CopyCompletedActivity); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            flow.settle();
        }
        // the message names the screen on top, so a timeout shows where the flow stopped
        assertTrue(flow.top().getClass().getSimpleName(), flow.top() instanceof CopyCompletedActivity);
        List<Map<String, Object>> jobs = device.getJobSettings();
        assertEquals(1, jobs.size());
        assertEquals(3, ((Number) jobs.get(0).get("copies")).intValue());
    }
}
