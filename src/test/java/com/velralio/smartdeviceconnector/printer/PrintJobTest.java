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
        // a black-and-white printer: A3 and A4 in tray 1, both sides (long edge)
        device.setValue("1.3.6.1.2.1.43.10.2.1.6.1.1", 1);
        device.setValue("1.3.6.1.2.1.43.9.2.1.14.1.1", 297000);
        device.setValue("1.3.6.1.2.1.43.9.2.1.15.1.1", 420000);
        device.setValue("1.3.6.1.2.1.43.9.2.1.16.1.1", 4);
        device.setValue("1.3.6.1.2.1.43.13.4.1.9.1.1", 5);
        device.setValue("1.3.6.1.2.1.43.13.4.1.9.1.2", 4);
        device.setValue("1.3.6.1.2.1.43.8.2.1.13.1.1", "Tray 1");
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
        for (settings.DeviceConnectionSetting k : settings.DeviceConnectionSetting.values()) System.out.println("SET " + k + "=" + m.getValue(k.getKey()) + " mfp=" + com.velralio.smartdeviceconnector.model.setting.SettingFactory.createSetting(com.velralio.smartdeviceconnector.model.setting.SettingType.MFP_METHOD, null).getValue(k.getKey()));

        File pdf = folder.newFile("a.pdf");
        try (org.apache.pdfbox.pdmodel.PDDocument doc = new org.apache.pdfbox.pdmodel.PDDocument()) {
            doc.addPage(new org.apache.pdfbox.pdmodel.PDPage(org.apache.pdfbox.pdmodel.common.PDRectangle.A4));
            doc.save(pdf);
        }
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
        android.widget.ListView keys = print.findViewById(R.id.print_setting_list);
        for (int i = 0; i < keys.getAdapter().getCount(); i++) {
            View item = keys.getAdapter().getView(i, null, keys);
            System.out.println("ITEM " + i + " " + PrinterSteps.texts(item, new ArrayList<String>()));
        }
        java.lang.reflect.Field f = MfpPrintSettingActivity.class.getDeclaredField("printViewModel"); f.setAccessible(true);
        Object pvm = f.get(print);
        java.lang.reflect.Field fp = pvm.getClass().getDeclaredField("filePaths"); fp.setAccessible(true);
        System.out.println("PATHS " + fp.get(pvm));
        if (((java.util.List) fp.get(pvm)).size() > 0) { String p0 = (String) ((java.util.List) fp.get(pvm)).get(0); System.out.println("EXISTS " + new File(p0).length() + " allowed=" + com.velralio.smartdeviceconnector.model.imagefile.ImageFileHelper.isPdfAllowed(p0, print)); }
        print.findViewById(R.id.print_setting_thumbnail).performClick();
        PrinterSteps.idle();
        Intent connect = shadowOf(print).getNextStartedActivityForResult().intent;
        android.app.Activity connection = Robolectric.buildActivity(com.velralio.smartdeviceconnector.view.activity.ConnectionActivity.class, connect).setup().get();
        for (int i = 0; i < 100 && !connection.isFinishing(); i++) {
            Thread.sleep(100);
            PrinterSteps.idle();
        }
        System.out.println("CONN finishing=" + connection.isFinishing() + " result=" + shadowOf(connection).getResultCode());
        MfpRegistrationTestDump.dump(connection.getWindow().getDecorView(), "");
        shadowOf(print).receiveResult(connect, shadowOf(connection).getResultCode(), shadowOf(connection).getResultIntent());
        PrinterSteps.idle();
        android.app.Dialog d2 = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DLG2 " + d2 + " " + (d2 != null && d2.isShowing()));
        if (d2 != null) MfpRegistrationTestDump.dump(d2.getWindow().getDecorView(), "");
        Intent printing;
        do {
            printing = shadowOf(print).getNextStartedActivity();
            System.out.println("NEXT " + printing);
        } while (!printing.getComponent().getClassName().endsWith("PrintingActivity"));
        org.robolectric.android.controller.ActivityController<com.velralio.smartdeviceconnector.view.activity.PrintingActivity> pc = Robolectric.buildActivity(com.velralio.smartdeviceconnector.view.activity.PrintingActivity.class, printing).setup();
        byte[] job = null;
        for (int i = 0; i < 100 && job == null; i++) {
            PrinterSteps.idle();
            job = device.awaitJob(100);
        }
        System.out.println("JOB " + (job == null ? null : new String(job, StandardCharsets.ISO_8859_1).substring(0, Math.min(2000, job.length))));
        for (int i = 0; i < 20; i++) { Thread.sleep(100); PrinterSteps.idle(); }
        MfpRegistrationTestDump.dump(pc.get().getWindow().getDecorView(), "");
        android.app.Dialog d3 = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d3 != null && d3.isShowing()) MfpRegistrationTestDump.dump(d3.getWindow().getDecorView(), "D3 ");
        System.out.println("AFTER " + shadowOf(pc.get()).getNextStartedActivity() + " finishing=" + pc.get().isFinishing());
    }
}
