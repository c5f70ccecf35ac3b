package com.velralio.smartdeviceconnector.scan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.sources.ScreenFlow;
import com.velralio.smartdeviceconnector.view.activity.ScanPreviewSendingActivity;

import devicestub.DeviceStandIn;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import settings.ScanJobSetting;

/**
 * Scan and send from the printer menu's scan settings, with a destination as a program stores it:
 * the device waits while the original is previewed, and the preview shows the pages it has read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanPreviewTest {

    private DeviceStandIn device;
    private ScreenFlow flow;

    @Before
    public void startDevice() throws Exception {
        device = DeviceStandIn.start();
    }

    @After
    public void stopDevice() {
        if (flow != null) {
            flow.end();
        }
        device.stop();
    }

    @Test
    public void previewShowsThePagesOfATwoSidedOriginal() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MfpDevices.registerAndChoose(Robolectric.buildActivity(Activity.class).setup().get(), device);
        SettingFactory.createSetting2(SettingType.SCAN, null).setValue(ScanJobSetting.ADDRESS.getKey(), "user@example.com");
        flow = new ScreenFlow();
        flow.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        flow.tap("Agree").tap("OK").tap("Scan");
        flow.tap("2-sided").tap("2-sided (top to top)");
        flow.tap(context.getString(android.R.string.ok));
        ImageView first = null;
        for (int i = 0; i < 1200 && (first == null || first.getDrawable() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            flow.settle();
            ViewGroup pages = flow.top() instanceof ScanPreviewSendingActivity ? flow.top().findViewById(R.id.src_preview_pager) : null;
            first = pages == null || pages.getChildCount() == 0 ? null : (ImageView) pages.getChildAt(0).findViewById(R.id.photo_view);
        }
        assertTrue(flow.texts().toString(), flow.texts().contains("1/2"));
        assertTrue(((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() > 0);
    }
}
