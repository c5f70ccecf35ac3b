/*
 * Runs one fax job from start to finish under Robolectric against a DeviceStandIn that is started
 * before each test and stopped after it. The test registers and chooses the device, then opens the
 * fax settings from the home screen. It checks that pressing send with no number starts no screen.
 * It then stores a number and a two-sided original and moves the job through connection, the job
 * screen, the preview and the sending screen until the completion screen starts. Finally it reads
 * the jobs the device recorded, which proves that exactly one job arrived and that it carries the
 * stored number.
 */
package com.velralio.smartdeviceconnector.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;
import com.velralio.smartdeviceconnector.view.activity.FaxJobActivity;
import com.velralio.smartdeviceconnector.view.activity.FaxPreviewSendingActivity;
import com.velralio.smartdeviceconnector.view.activity.FaxSendingActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpFaxSettingActivity;
import com.velralio.smartdeviceconnector.view.activity.SendCompletedActivity;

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
import org.robolectric.annotation.GraphicsMode;

import settings.FaxSetting;

/**
 * Fax from the printer menu's fax settings on the registered stand-in device: without a number
 * the send button starts nothing; with a typed number the fax reaches the device with it, after
 * its preview has shown the pages the device read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaxJobTest {

    /**
     * Replaced in startDevice before every test and stopped in stopDevice after it, so no test
     * reuses another's device.
     */
    private DeviceStandIn device;

    @Before
    public void startDevice() throws Exception {
        device = DeviceStandIn.start();
    }

    @After
    public void stopDevice() {
        device.stop();
    }

    @Test
    public void faxGoesToTheTypedNumberAndAnEmptyNumberIsRefused() throws Exception {
        MfpDevices.registerAndChoose(Robolectric.buildActivity(Activity.class).setup().get(), device);
        Activity settings = MfpDevices.openFromHome(R.string.faxTitle, MfpFaxSettingActivity.class);
        // The send button is the first child of the seventh settings row; both clicks below go
        // through it.
        ViewGroup sendRow = (ViewGroup) settings.findViewById(R.id.seventhSettingLayout);

        sendRow.getChildAt(0).performClick();
        // With no number stored, the click must start no screen for a result, and a screen for a
        // result is how the connection screen is started (see connectAndStart).
        assertNull(shadowOf(settings).getNextStartedActivityForResult());

        // the number as the destination entry stores it, and a two-sided original
        SettingFactory.createSetting(SettingType.FAX, null).setValue(FaxSetting.ADDRESS.getKey(), "0312345678");
        // The values go straight into the fax setting store instead of being typed, so the second
        // click sees them. The duplex choice gives the two pages that the preview's 1/2 counter is
        // checked for.
        SettingFactory.createSetting(SettingType.FAX, null).setValue(FaxSetting.DUPLEX.getKey(),
                OriginalSideAttribute.TOP_TO_TOP.getValue());
        sendRow.getChildAt(0).performClick();
        // Takes the connection screen's request, answers it with OK, and builds the job screen
        // that the settings screen then starts.
        Activity job = MfpDevices.connectAndStart(settings, FaxJobActivity.class);
        // the device waits while the scanned original is previewed; its send button sends it
        Intent previewIntent = MfpDevices.awaitNext(job, FaxPreviewSendingActivity.class);
        Activity preview = Robolectric.buildActivity(FaxPreviewSendingActivity.class, previewIntent).setup().get();
        // the preview shows the first of the two pages read, as the device's picture of it
        ViewGroup pages = preview.findViewById(R.id.previewPager);
        ImageView first = null;
        // Polls up to 200 times, and each round advances the looper clock 50 ms and sleeps 50 ms
        // of real time, so about 10 seconds in all. It stops once the pager has a first page with
        // an image set on it.
        for (int i = 0; i < 200 && (first == null || first.getDrawable() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            first = pages.getChildCount() == 0 ? null : (ImageView) pages.getChildAt(0).findViewById(R.id.photo_view);
        }
        // The counter must read 1/2 because the two-sided original gave two pages.
        assertNotNull(MfpDevices.findText(preview.getWindow().getDecorView(), "1/2"));
        assertTrue(((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() > 0);
        ((ViewGroup) preview.findViewById(R.id.faxPreviewBackBase)).getChildAt(0).performClick();
        // The preview's send button starts the sending screen as a plain start, not for a result,
        // so it is read from the started-activity queue.
        Intent sendingIntent = shadowOf(preview).getNextStartedActivity();
        Activity sending = Robolectric.buildActivity(FaxSendingActivity.class, sendingIntent).setup().get();
        // Waits up to 40 seconds for the sending screen to start the completion screen.
        MfpDevices.awaitNext(sending, SendCompletedActivity.class);

        // One settings map per job the device received; a count of exactly one shows that the
        // first, numberless click sent nothing.
        List<Map<String, Object>> jobs = device.getJobSettings();
        assertEquals(1, jobs.size());
        // faxDestination is a nested map, and its faxNumber must equal the number stored above.
        assertEquals("0312345678", ((Map<?, ?>) jobs.get(0).get("faxDestination")).get("faxNumber"));
    }
}
