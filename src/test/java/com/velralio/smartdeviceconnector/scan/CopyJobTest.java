package com.velralio.smartdeviceconnector.scan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.view.activity.CopyCompletedActivity;
import com.velralio.smartdeviceconnector.view.activity.CopyJobActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpCopySettingActivity;

import devicestub.DeviceStandIn;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import settings.CopySetting;

/**
 * Copy from the printer menu's copy settings on the registered stand-in device: the number of
 * copies set reaches the device, and the copy completed screen follows.
 */
@RunWith(RobolectricTestRunner.class)
public class CopyJobTest {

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
    public void copiesSetArriveAtTheDevice() throws Exception {
        MfpDevices.registerAndChoose(Robolectric.buildActivity(Activity.class).setup().get(), device);
        // the value the copies input dialog stores
        SettingFactory.createSetting2(SettingType.COPY, null).setValue(CopySetting.COPIES.getKey(), "3");
        Activity settings = MfpDevices.openFromHome(R.string.copyTitle, MfpCopySettingActivity.class);

        settings.findViewById(R.id.first_button).performClick();
        Activity job = MfpDevices.connectAndStart(settings, CopyJobActivity.class);
        MfpDevices.awaitNext(job, CopyCompletedActivity.class);

        List<Map<String, Object>> jobs = device.getJobSettings();
        assertEquals(1, jobs.size());
        assertEquals(3, ((Number) jobs.get(0).get("copies")).intValue());
    }
}
