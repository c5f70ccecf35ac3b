package com.velralio.smartdeviceconnector.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.activity.FilePreviewActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpListActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpPrintSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import app.event.ExtraKey;
import devicestub.DeviceStandIn;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowPdlConvJni.class)
public class PrintJobTest {
    private static final String PDF = "%PDF-1.4\n"
            + "1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DeviceStandIn device;

    @Before
    public void startDevice() throws Exception {
        device = DeviceStandIn.start();
        device.setValue(DeviceStandIn.SYS_NAME, "Office printer");
        device.setValue("1.3.6.1.2.1.25.3.2.1.3.1", "RICOH MP C3004 1.02");
    }

    @After
    public void stopDevice() {
        device.stop();
    }

    @Test
    public void printsPdf() throws Exception {
        org.robolectric.android.controller.ActivityController<MfpListActivity> listController = Robolectric.buildActivity(MfpListActivity.class).setup();
        MfpListActivity list = listController.get();
        PrinterSteps.type(PrinterSteps.openAddressDialog(list), device.getHost());
        PrinterSteps.registerFound(list, shadowOf(list).getNextStartedActivityForResult().intent);
        ListView printers = list.findViewById(R.id.mfp_list);
        View row = printers.getChildAt(0);
        ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0).performClick();
        PrinterSteps.idle();
        System.out.println("CHECKED " + ((android.widget.RadioButton) ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0)).isChecked() + " rows=" + printers.getChildCount() + " " + printers.getCount());
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d + " " + (d != null && d.isShowing()));
        if (d instanceof AlertDialog && d.isShowing()) {
            MfpRegistrationTestDump.dump(d.getWindow().getDecorView(), "");
            ((AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            PrinterSteps.idle();
        }
        listController.pause().stop().destroy();
        com.velralio.smartdeviceconnector.model.setting.SettingInterface m = com.velralio.smartdeviceconnector.model.setting.SettingFactory.createSetting(com.velralio.smartdeviceconnector.model.setting.SettingType.PRINTER_METHOD, null);
        for (settings.DeviceConnectionSetting k : settings.DeviceConnectionSetting.values()) System.out.println("SET " + k + "=" + m.getValue(k.getKey()));

        File pdf = folder.newFile("a.pdf");
        Files.write(pdf.toPath(), PDF.getBytes(StandardCharsets.ISO_8859_1));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(pdf.getPath());
        Intent open = new Intent(list, FilePreviewActivity.class);
        open.putStringArrayListExtra(ExtraKey.FILE_PATH_LIST.name(), paths);
        FilePreviewActivity preview = Robolectric.buildActivity(FilePreviewActivity.class, open).setup().get();
        PrinterSteps.idle();
        preview.findViewById(R.id.src_preview_print).performClick();
        PrinterSteps.idle();
        Intent setting = shadowOf(preview).getNextStartedActivityForResult().intent;
        MfpPrintSettingActivity print = Robolectric.buildActivity(MfpPrintSettingActivity.class, setting).setup().get();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            PrinterSteps.idle();
        }
        MfpRegistrationTestDump.dump(print.getWindow().getDecorView(), "");
    }
}
