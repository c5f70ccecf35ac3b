package com.velralio.smartdeviceconnector.sources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.view.activity.FunctionalMenuPreviewActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpPrintSettingActivity;
import com.velralio.smartdeviceconnector.view.activity.StorageListActivity;
import com.velralio.smartdeviceconnector.viewmodel.PrintViewModel;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import app.event.ExtraKey;

/** The local folder source of the print flow, from the sources menu that the printer page opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalFolderSourceTest {

    private ScreenFlow flow;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File docs = new File(context.getFilesDir(), "docs");
        docs.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(docs, "photo.jpg"))) {
            Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff3366cc);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        try (FileOutputStream out = new FileOutputStream(new File(docs, "notes.pdf"))) {
            out.write("%PDF-1.4\n".getBytes());
        }
        try (PDDocument pdf = new PDDocument()) {
            pdf.addPage(new PDPage());
            pdf.protect(new StandardProtectionPolicy("owner", "open123", new AccessPermission()));
            pdf.save(new File(docs, "locked.pdf"));
        }
        new File(context.getFilesDir(), "nothing").mkdirs();
    }

    /** The sources menu as the printer page's "Print" (or the projector page's) opens it, then the app's folder. */
    private void openAppFolder(StorageListActivity.PrintFunction function) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StorageListActivity.class)
                .putExtra(ExtraKey.EVENT_TYPE.name(), function.name());
        flow = new ScreenFlow().start(intent);
        flow.tap("Local folder").tap("App folder");
    }

    @After
    public void tearDown() {
        flow.end();
    }

    @Test
    public void browsePreviewAndPrint() throws Exception {
        openAppFolder(StorageListActivity.PrintFunction.PRINT);
        // the folder's listing comes back from the storage's thread
        flow.tap("docs").waitFor("photo.jpg");
        assertTrue(flow.texts().toString(), flow.texts().containsAll(java.util.Arrays.asList("notes.pdf", "photo.jpg")));

        flow.tap("photo.jpg");
        assertTrue(flow.top() instanceof FunctionalMenuPreviewActivity);
        flow.tap("Print");
        assertTrue(flow.top().getClass().getSimpleName(), flow.top() instanceof MfpPrintSettingActivity);
        assertEquals(java.util.Arrays.asList("photo.jpg"), MyApplication.getInstance().getAppSession().getFileNames());
    }

    /**
     * A password-protected PDF asks for its password, the preview opens with the one typed, and its
     * print settings convert its pages with it, so it can print.
     */
    @Test
    public void protectedPdfPreviewsAndPrintsWithItsPassword() throws Exception {
        openAppFolder(StorageListActivity.PrintFunction.PRINT);
        flow.tap("docs").tap("locked.pdf").waitFor("Enter the PDF password");
        flow.type("", "open123").tap("OK");
        assertTrue(flow.top().getClass().getSimpleName(), flow.top() instanceof FunctionalMenuPreviewActivity);
        flow.tap("Print");
        PrintViewModel print = ReflectionHelpers.getField(flow.top(), "printViewModel");
        for (int i = 0; i < 250 && !print.hasValidFile(); i++) {
            Thread.sleep(20);
            flow.settle();
        }
        assertTrue(print.hasValidFile());
    }

    /**
     * The file menu's rename: the closed menu lets the file name dialog come next, and the name
     * typed there (handed on as a file name) renames the file.
     */
    @Test
    public void renameThroughTheFileMenu() throws Exception {
        openAppFolder(StorageListActivity.PrintFunction.IWB);
        flow.tap("docs").longTap("notes.pdf").tap("Rename");
        flow.type("", "minutes.pdf").tap("OK").waitFor("minutes.pdf");
        assertFalse(flow.texts().toString(), flow.texts().contains("notes.pdf"));
    }

    @Test
    public void emptyFolderShowsEmpty() throws Exception {
        // the list keeps its last folder for each flow: the projector's flow opens the folder here
        openAppFolder(StorageListActivity.PrintFunction.PJS);
        flow.tap("nothing").waitFor("This folder is empty.");
        assertTrue(flow.texts().toString(), flow.texts().contains("This folder is empty."));
    }
}
