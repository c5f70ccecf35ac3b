package com.velralio.smartdeviceconnector.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.nsp.NspClient;
import com.velralio.smartdeviceconnector.view.activity.ConnectionActivity;
import com.velralio.smartdeviceconnector.view.activity.EulaConvertOfficeFileActivity;
import com.velralio.smartdeviceconnector.view.activity.FilePreviewActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpListActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpPrintSettingActivity;
import com.velralio.smartdeviceconnector.view.activity.PrintCompletedActivity;
import com.velralio.smartdeviceconnector.view.activity.PrintingActivity;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import app.event.ExtraKey;
import devicestub.DeviceStandIn;
import standin.OfficeConvertStandIn;

/**
 * Printing through the screens to the stand-in device registered by its address: the file's
 * preview, print, the print settings screen (settings chosen in its dialogs), print again, the
 * connection and printing screens, print completed. A PDF goes as it is (PDF direct) with the
 * settings chosen; a photo goes as pages through the PDL converter (the test stand-in
 * ShadowPdlConvJni for its native library).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdlConvJni.class)
public class PrintJobTest {

    /**
     * Each test writes its input files into a fresh folder that is deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DeviceStandIn device;

    @Before
    public void startDevice() throws Exception {
        device = DeviceStandIn.start();
        // The values are set before registration, so the registration queries already see this
        // printer's name, model and capabilities.
        setOfficePrinter(device);
        PrinterSteps.registerAndChoose(device.getHost());
    }

    /** The SNMP values of the printer these tests print to (and the start's device stand-in). */
    public static void setOfficePrinter(DeviceStandIn device) {
        device.setValue(DeviceStandIn.SYS_NAME, "Office printer");
        device.setValue("1.3.6.1.2.1.25.3.2.1.3.1", "RICOH MP C3004 1.02");
        // Two page-description languages are listed: PDF, which lets a PDF go straight through,
        // and PCL 6, which carries the converted photo pages.
        device.setValue(DeviceStandIn.PDL_COLUMN + ".1", "PDF");
        device.setValue(DeviceStandIn.PDL_COLUMN + ".2", "PCL 6");
        // black and white; A3 and A4; both sides, long edge
        device.setValue("1.3.6.1.2.1.43.10.2.1.6.1.1", 1);
        device.setValue("1.3.6.1.2.1.43.9.2.1.14.1.1", 297000);
        device.setValue("1.3.6.1.2.1.43.9.2.1.15.1.1", 420000);
        device.setValue("1.3.6.1.2.1.43.9.2.1.16.1.1", 4);
        device.setValue("1.3.6.1.2.1.43.13.4.1.9.1.1", 5);
        device.setValue("1.3.6.1.2.1.43.13.4.1.9.1.2", 4);
    }

    @After
    public void stopDevice() {
        device.stop();
    }

    @Test
    public void pdfArrivesWithTheChosenSettings() throws Exception {
        File pdf = folder.newFile("report.pdf");
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage(PDRectangle.A4));
            doc.save(pdf);
        }
        // Each choice is made in its own dialog on the settings screen before print is tapped.
        String job = print(pdf, settings -> {
            type(settings, R.string.print_setting_copies, "2");
            choose(settings, R.string.print_setting_duplex, "Top to bottom");
            choose(settings, R.string.print_setting_paper_size, "A3");
            choose(settings, R.string.print_setting_job_type, "Locked print");
            type(settings, R.string.print_setting_job_user_name, "alice");
            type(settings, R.string.print_setting_job_password, "4321");
        });

        // The copies typed as "2" arrive as QTY=2.
        assertTrue(job, job.contains("@PJL SET QTY=2\r\n"));
        assertTrue(job, job.contains("@PJL SET DUPLEX=1\r\n"));
        // Choosing A3 arrives as FITTOPAGESIZE=2.
        assertTrue(job, job.contains("@PJL SET FITTOPAGESIZE=2\r\n"));
        // The locked print lines must arrive together and in this order: the job type, then the
        // user ID, then the password.
        assertTrue(job, job.contains("@PJL SET JOBTYPE=1\r\n@PJL SET USERID=alice\r\n@PJL SET JOBPASSWORD2=4321\r\n"));
        // The PDF bytes must follow straight after the language switch, which shows the file was
        // sent as it is rather than converted.
        assertTrue(job, job.contains("@PJL ENTER LANGUAGE=PDF\r\n%PDF-"));
    }

    @Test
    public void everyPageOfAPdfArrives() throws Exception {
        File pdf = folder.newFile("two pages.pdf");
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage(PDRectangle.A4));
            doc.addPage(new PDPage(PDRectangle.A4));
            doc.save(pdf);
        }
        String job = print(pdf, settings -> { });

        // A two-page document must print the whole range 1-2, even though no setting was changed.
        assertTrue(job, job.contains("@PJL SET PRINTPAGES=1-2\r\n"));
    }

    /** The settings come back to the front after the printer list, and print from there. */
    @Test
    public void settingsComeBackAfterThePrinterList() throws Exception {
        File pdf = folder.newFile("report.pdf");
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage(PDRectangle.A4));
            doc.save(pdf);
        }
        ActivityController<MfpPrintSettingActivity> settings = openSettings(pdf);
        // Tapping the action layout opens the printer list for result.
        settings.get().findViewById(R.id.print_setting_action_layout).performClick();
        PrinterSteps.idle();
        Intent printers = PrinterSteps.nextStarted(MfpListActivity.class);
        // The settings screen is stopped while the list is in front, then the list is created and
        // destroyed without handing any result back, and the settings screen is restarted and
        // resumed as if it came back to the front.
        settings.pause().stop();
        Robolectric.buildActivity(MfpListActivity.class, printers).setup().pause().stop().destroy();
        settings.restart().resume();
        PrinterSteps.idle();

        String job = printFrom(settings);
        assertTrue(job, job.contains("@PJL ENTER LANGUAGE=PDF\r\n%PDF-"));
    }

    /** An office file goes to the conversion service only once the user agrees, then prints. */
    @Test
    public void officeFileIsConvertedOnlyAfterTheAgreement() throws Exception {
        File doc = folder.newFile("letter.docx");
        // A minimal .docx is built as a zip archive holding only a word/document.xml entry with
        // one paragraph.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(doc))) {
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            zip.write("<w:document><w:body><w:p><w:r><w:t>Dear customer,</w:t></w:r></w:p></w:body></w:document>"
                    .getBytes(StandardCharsets.UTF_8));
        }
        try (OfficeConvertStandIn service = new OfficeConvertStandIn()) {
            RuntimeEnvironment.getApplication().getSharedPreferences(NspClient.PREFERENCES_NAME, Context.MODE_PRIVATE)
                    .edit().putString(NspClient.BASE_URL_KEY, service.getUrl()).commit();

            ActivityController<MfpPrintSettingActivity> refused = openSettings(doc);
            // Disagreeing must close the settings screen, and the service must not receive any
            // conversion request.
            answerAgreement(refused.get(), "Disagree");
            assertTrue(refused.get().isFinishing());
            refused.pause().stop().destroy();
            assertTrue(service.getResults().keySet().toString(), service.getResults().isEmpty());

            ActivityController<MfpPrintSettingActivity> agreed = openSettings(doc);
            answerAgreement(agreed.get(), "Agree");
            // Conversion starts in the background only after agreeing, so the test waits up to 10
            // seconds for exactly one result before it prints the converted PDF.
            PrinterSteps.waitFor(() -> !service.getResults().isEmpty(), 10000);
            assertEquals(1, service.getResults().size());
            String job = printFrom(agreed);
            assertTrue(job, job.contains("@PJL ENTER LANGUAGE=PDF\r\n%PDF-"));
        }
    }

    /** The agreement screen that the settings opened first is answered with the button that shows the text. */
    private static void answerAgreement(MfpPrintSettingActivity settings, String button) {
        // The started activities are read in order; any screen other than the agreement is
        // skipped, and if none is left the result is null and the assertion below fails.
        ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
        // the guidance that a first print shows is passed over
        while (asked != null && !EulaConvertOfficeFileActivity.class.getName().equals(asked.intent.getComponent().getClassName())) {
            asked = shadowOf(settings).getNextStartedActivityForResult();
        }
        assertNotNull("no agreement asked", asked);
        Activity agreement = Robolectric.buildActivity(EulaConvertOfficeFileActivity.class, asked.intent).setup().get();
        // The button is found by its shown text, so "Agree" and "Disagree" choose between the two
        // answers.
        PrinterSteps.shown(agreement.getWindow().getDecorView(), button).performClick();
        PrinterSteps.idle();
        // The agreement's result is returned to the settings screen by hand, and idling afterwards
        // lets the settings screen act on it.
        shadowOf(settings).receiveResult(asked.intent, shadowOf(agreement).getResultCode(), shadowOf(agreement).getResultIntent());
        PrinterSteps.idle();
    }

    @Test
    public void photoArrivesAsPages() throws Exception {
        File photo = folder.newFile("photo.jpg");
        // A 64 by 48 all-black RGB image is saved as a JPEG, so the file is a photo rather than a
        // PDF.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);

        String job = print(photo, settings -> { });

        // A photo with no settings changed still carries QTY=1.
        assertTrue(job, job.contains("@PJL SET QTY=1\r\n"));
        // PCL6 followed by PAGE 1 shows the photo went through the PDL converter shadow and was
        // not sent as it is.
        assertTrue(job, job.contains("@PJL ENTER LANGUAGE=PCL6\r\nPAGE 1\r\n"));
    }

    /** Taps the setting and types the value into its dialog. */
    private static void type(MfpPrintSettingActivity screen, int setting, String value) {
        tap(screen, setting);
        PrinterSteps.type((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog(), value);
    }

    /** Taps the setting and chooses the value shown in its dialog. */
    private static void choose(MfpPrintSettingActivity screen, int setting, String value) {
        tap(screen, setting);
        // Each row of the value list is built through the adapter and matched by its texts, and a
        // matching row is clicked through its item click.
        android.widget.ListView values = ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < values.getCount(); i++) {
            android.view.View row = values.getAdapter().getView(i, null, values);
            if (PrinterSteps.texts(row, new ArrayList<String>()).contains(value)) {
                shadowOf(values).performItemClick(i);
            }
        }
        PrinterSteps.idle();
    }

    private static void tap(MfpPrintSettingActivity screen, int setting) {
        android.widget.ListView keys = screen.findViewById(R.id.print_setting_list);
        // Rows are built from the adapter rather than taken from the screen, so a setting is found
        // even when its row is not laid out; the first row whose texts include the setting's label
        // is clicked.
        for (int i = 0; i < keys.getAdapter().getCount(); i++) {
            android.view.View row = keys.getAdapter().getView(i, null, keys);
            if (PrinterSteps.texts(row, new ArrayList<String>()).contains(screen.getString(setting))) {
                keys.performItemClick(row, i, i);
                PrinterSteps.idle();
                return;
            }
        }
        // A label that no row shows fails the test here instead of leaving the setting unchanged
        // without notice.
        throw new AssertionError("no setting " + screen.getString(setting));
    }

    /** Opens the file's preview and taps print; gives the print settings screen. */
    private ActivityController<MfpPrintSettingActivity> openSettings(File file) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        // The preview is opened with a view intent addressed to the app's own package and the
        // preview class, and the file is passed in the path-list extra.
        Intent open = new Intent(Intent.ACTION_VIEW).setClassName("com.velralio.smartdeviceconnector",
                FilePreviewActivity.class.getName());
        open.putStringArrayListExtra(ExtraKey.FILE_PATH_LIST.name(), paths);
        ActivityController<FilePreviewActivity> previewScreen = Robolectric.buildActivity(FilePreviewActivity.class, open).setup();
        Activity preview = previewScreen.get();
        preview.findViewById(R.id.src_preview_print).performClick();
        PrinterSteps.idle();

        Intent setting = shadowOf(preview).getNextStartedActivityForResult().intent;
        // the settings screen comes in front of the preview
        previewScreen.pause().stop();
        ActivityController<MfpPrintSettingActivity> settingScreen =
                Robolectric.buildActivity(MfpPrintSettingActivity.class, setting).setup();
        // A condition that is never true makes this a fixed wait of about one second, which gives
        // the new settings screen time to finish its start-up work before the caller uses it.
        PrinterSteps.waitFor(() -> false, 1000);
        return settingScreen;
    }

    /** Opens the file's preview, prints it on the chosen printer; returns what the printer received. */
    private String print(File file, java.util.function.Consumer<MfpPrintSettingActivity> choices) throws Exception {
        ActivityController<MfpPrintSettingActivity> settingScreen = openSettings(file);
        choices.accept(settingScreen.get());
        return printFrom(settingScreen);
    }

    /** Prints from the settings screen on the chosen printer; returns what the printer received. */
    private String printFrom(ActivityController<MfpPrintSettingActivity> settingScreen) throws Exception {
        MfpPrintSettingActivity printSetting = settingScreen.get();
        // Tapping the thumbnail starts the print, and the first screen it opens is the connection
        // screen.
        printSetting.findViewById(R.id.print_setting_thumbnail).performClick();
        PrinterSteps.idle();

        Intent connect = shadowOf(printSetting).getNextStartedActivityForResult().intent;
        Activity connection = Robolectric.buildActivity(ConnectionActivity.class, connect).setup().get();
        // The connection screen is given up to 10 seconds to finish, then its result code and
        // intent are handed back to the settings screen.
        PrinterSteps.waitFor(connection::isFinishing, 10000);
        shadowOf(printSetting).receiveResult(connect, shadowOf(connection).getResultCode(),
                shadowOf(connection).getResultIntent());
        PrinterSteps.idle();

        // The printing screen appears only once the settings screen has handled the connection
        // result.
        Intent printing = PrinterSteps.nextStarted(PrintingActivity.class);
        Activity printingScreen = Robolectric.buildActivity(PrintingActivity.class, printing).setup().get();
        byte[] job = null;
        for (int i = 0; i < 300 && job == null; i++) {
            PrinterSteps.idle();
            job = device.awaitJob(100);
        }
        assertNotNull("nothing reached the printer", job);
        // A short fixed wait lets the printing screen start the completed screen after the job
        // arrives.
        PrinterSteps.waitFor(() -> false, 500);
        assertEquals(PrintCompletedActivity.class.getName(),
                shadowOf(printingScreen).getNextStartedActivity().getComponent().getClassName());
        settingScreen.pause().stop().destroy();
        // ISO-8859-1 turns each byte into one character, so binary PDF data survives and the PJL
        // text can be searched.
        return new String(job, StandardCharsets.ISO_8859_1);
    }
}
