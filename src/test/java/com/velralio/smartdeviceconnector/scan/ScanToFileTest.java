package com.velralio.smartdeviceconnector.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanFileFormatAttribute;
import com.velralio.smartdeviceconnector.view.activity.ConnectionActivity;
import com.velralio.smartdeviceconnector.view.activity.FileSaveCompletedActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpScanSettingActivity;
import com.velralio.smartdeviceconnector.view.activity.ScanJobActivity;

import app.event.ExtraKey;
import devicestub.DeviceStandIn;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import settings.ScanJobSetting;

/**
 * Scan from the printer menu's scan settings on the registered stand-in device: a two-sided
 * original is scanned as two pages and saved as the chosen file type.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanToFileTest {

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
    public void twoSidedOriginalIsSavedAsTwoJpegPages() throws Exception {
        MfpDevices.registerAndChoose(Robolectric.buildActivity(Activity.class).setup().get(), device);
        Activity settings = MfpDevices.openFromHome(R.string.scanTitle, MfpScanSettingActivity.class);
        // the values the scan settings' value dialog sets
        SettingFactory.createSetting2(SettingType.SCAN, null).setValue(ScanJobSetting.DUPLEX.getKey(), OriginalSideAttribute.TOP_TO_TOP.getValue());
        SettingFactory.createSetting2(SettingType.SCAN, null).setValue(ScanJobSetting.FORMAT.getKey(), ScanFileFormatAttribute.JPEG.getValue());

        settings.findViewById(R.id.scanStartButton).performClick();
        Activity job = MfpDevices.connectAndStart(settings, ScanJobActivity.class);

        Intent done = MfpDevices.awaitNext(job, FileSaveCompletedActivity.class);
        List<String> paths = done.getStringArrayListExtra(ExtraKey.FILE_PATH_LIST.name());
        assertNotNull(paths);
        assertEquals(2, paths.size());
        for (String path : paths) {
            assertTrue(path, path.endsWith(".jpg"));
            assertTrue(path, new File(path).length() > 0);
        }
        assertTrue(paths.get(0).endsWith("_0001.jpg"));
    }
}
