/*
 * Checks the texts of JobGuidanceViewModel for every pairing of four connection methods with five
 * guidance types, and that MfpScanSettingActivity opens GuidanceActivity with the scan guide. For
 * each method, the saved method of both the printer and the MFP settings is changed before any
 * guide for it is built. A guide's steps are the texts of those of its five slots whose visibility
 * is VISIBLE, so a hidden slot is ignored whatever text it holds.
 */
package com.velralio.smartdeviceconnector.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.view.activity.GuidanceActivity;
import com.velralio.smartdeviceconnector.view.activity.GuidanceActivity.GuidanceType;
import com.velralio.smartdeviceconnector.view.activity.MfpScanSettingActivity;
import com.velralio.smartdeviceconnector.viewmodel.JobGuidanceViewModel;
import com.velralio.smartdeviceconnector.viewmodel.ViewModelKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The guides of the printer's jobs (print, scan, fax and copy, for each connection method saved)
 * and of the free print: each step they show tells what to do, none is a placeholder or a repeat.
 * The scan settings open the scan guide on their first display and from their guide button.
 */
@RunWith(RobolectricTestRunner.class)
public class JobGuidanceTest {

    @Test
    public void eachStepOfTheJobGuidesIsWritten() {
        Context context = RuntimeEnvironment.getApplication();
        // The same key is written into both the printer and the MFP settings below.
        String key = ViewModelKeys.PjsSettingKey.METHOD_TYPE.getKey();
        JobMethodAttribute[] methods = {JobMethodAttribute.NFC, JobMethodAttribute.QR,
                JobMethodAttribute.BLE, JobMethodAttribute.DEVICE};
        GuidanceType[] types = {GuidanceType.MFP_PRINT, GuidanceType.MFP_SCAN, GuidanceType.MFP_FAX,
                GuidanceType.MFP_COPY, GuidanceType.LF_PRINT_TENANT_FREE};
        for (JobMethodAttribute method : methods) {
            // Both settings get the method, so whichever one a guide reads holds it, and the write
            // happens before this method's view models are built.
            SettingFactory.createSetting(SettingType.PRINTER_METHOD, null).setValue(key, method.getValue());
            SettingFactory.createSetting(SettingType.MFP_METHOD, null).setValue(key, method.getValue());
            for (GuidanceType type : types) {
                // One view model per pair, 4 × 5 = 20 guides in all.
                JobGuidanceViewModel guide = new JobGuidanceViewModel(type, context);
                List<String> steps = new ArrayList<>();
                addIfShown(steps, guide.bindGuidance1Visibility.get(), guide.bindText1.get());
                addIfShown(steps, guide.bindGuidance2Visibility.get(), guide.bindText2.get());
                addIfShown(steps, guide.bindGuidance3Visibility.get(), guide.bindText3.get());
                addIfShown(steps, guide.bindGuidance4Visibility.get(), guide.bindText4.get());
                addIfShown(steps, guide.bindGuidance5Visibility.get(), guide.bindText5.get());
                // The failure message names the guide and lists its steps, for example "MFP_SCAN
                // by QR: [...]".
                String where = type + " by " + method + ": " + steps;
                assertTrue(where, steps.size() >= 3);
                // A HashSet drops repeated texts, so its size equals the list's only when every
                // shown step differs.
                assertEquals(where, steps.size(), new HashSet<>(steps).size());
                for (String step : steps) {
                    // Case-insensitive; a "Step 2"-style label, an unfilled "%1$" placeholder or a
                    // "$(" reference marks a step that was not written out.
                    assertFalse(where, step.matches("(?i).*(\\bstep \\d|%\\d\\$|\\$\\().*"));
                }
            }
        }
    }

    @Test
    public void theScanSettingsOpenTheScanGuideFirstAndFromTheirButton() {
        // The DEVICE method is saved before the activity is built, so the screen starts with it.
        SettingFactory.createSetting(SettingType.MFP_METHOD, null)
                .setValue(ViewModelKeys.PjsSettingKey.METHOD_TYPE.getKey(), JobMethodAttribute.DEVICE.getValue());
        MfpScanSettingActivity settings = Robolectric.buildActivity(MfpScanSettingActivity.class).setup().get();
        // The first started intent, popped here, must open the guide of type MFP_SCAN, and it
        // comes from the first display alone.
        assertEquals(GuidanceType.MFP_SCAN, shadowOf(settings).getNextStartedActivity().getSerializableExtra(GuidanceActivity.EXTRA_GUIDANCE_TYPE));
        settings.findViewById(R.id.scanGuideButton).performClick();
        // The first intent has already been taken off the queue, so this one is the button's.
        assertEquals(GuidanceType.MFP_SCAN, shadowOf(settings).getNextStartedActivity().getSerializableExtra(GuidanceActivity.EXTRA_GUIDANCE_TYPE));
    }

    private static void addIfShown(List<String> steps, Integer visibility, String text) {
        // A null visibility counts as hidden, and checking null first keeps the unboxing in the
        // comparison from throwing.
        if (visibility != null && visibility == View.VISIBLE) {
            steps.add(text);
        }
    }
}
