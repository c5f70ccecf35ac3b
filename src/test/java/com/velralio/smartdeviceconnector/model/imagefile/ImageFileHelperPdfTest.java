package com.velralio.smartdeviceconnector.model.imagefile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import org.robolectric.RuntimeEnvironment;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import pdf.PdfData;
import pdf.PdfDataFactory;

/**
 * Page count, page size, rendering and password/permission checks of PDFs, through the helpers
 * that the preview and print screens call (ImageFileHelper over PdfData and the PDF library).
 */
@RunWith(RobolectricTestRunner.class)
public class ImageFileHelperPdfTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void clearPassword() {
        ImageFileHelper.setPassword(null);
    }

    /** A4 portrait with a black square at the bottom left, then A4 landscape. */
    private File twoPagePdf(StandardProtectionPolicy protection) throws Exception {
        File file = folder.newFile(protection == null ? "plain.pdf" : "locked.pdf");
        try (PDDocument document = new PDDocument()) {
            PDPage first = new PDPage(PDRectangle.A4);
            document.addPage(first);
            try (PDPageContentStream stream = new PDPageContentStream(document, first)) {
                stream.setNonStrokingColor(0f, 0f, 0f);
                stream.addRect(0, 0, 100, 100);
                stream.fill();
            }
            document.addPage(new PDPage(new PDRectangle(PDRectangle.A4.getHeight(), PDRectangle.A4.getWidth())));
            if (protection != null) {
                document.protect(protection);
            }
            document.save(file);
        }
        return file;
    }

    @Test
    public void pageCountAndSizesOfPlainPdf() throws Exception {
        String path = twoPagePdf(null).getPath();

        assertEquals(ImageFileHelper.FileFormat.PDF, ImageFileHelper.getFileFormatFromPath(path));
        assertFalse(ImageFileHelper.isPdfEncrypted(path, context));
        assertTrue(ImageFileHelper.isPdfOpenable(path, context));
        assertTrue(ImageFileHelper.isPdfAllowed(path, context));
        assertEquals(2, ImageFileHelper.getPdfRotation(path, context));
        // PdfData reports twice the page size in points
        PointF portrait = ImageFileHelper.getPdfPointF(path, 0, context);
        assertEquals(595.28f * 2, portrait.x, 0.1f);
        assertEquals(841.89f * 2, portrait.y, 0.1f);
        PointF landscape = ImageFileHelper.getPdfPointF(path, 1, context);
        assertTrue(landscape.x > landscape.y);
    }

    @Test
    public void renderedPageShowsItsContentRightWayUp() throws Exception {
        String path = twoPagePdf(null).getPath();
        PdfData pdfData = PdfDataFactory.create(context);
        assertTrue(pdfData.openFile2(path, null));
        PointF size = pdfData.getPageSize(0);
        // half the reported size: about the page's size in points, the aspect kept
        Bitmap bitmap = pdfData.renderPage(0, 0.5f, size);
        pdfData.onDestroy();

        assertNotNull(bitmap);
        assertEquals(841, bitmap.getHeight());
        assertEquals(594, bitmap.getWidth());
        // the square sits at the page's bottom left, the rest is white
        assertEquals(Color.BLACK, bitmap.getPixel(20, bitmap.getHeight() - 20) | 0xFF000000);
        assertEquals(Color.WHITE, bitmap.getPixel(20, 20));
        assertEquals(Color.WHITE, bitmap.getPixel(bitmap.getWidth() - 20, bitmap.getHeight() - 20));
    }

    @Test
    public void protectedPdfOpensOnlyWithItsPasswordAndKeepsItsPrintPermission() throws Exception {
        AccessPermission noPrint = new AccessPermission();
        noPrint.setCanPrint(false);
        String path = twoPagePdf(new StandardProtectionPolicy("owner", "user", noPrint)).getPath();

        assertTrue(ImageFileHelper.isPdfEncrypted(path, context));
        assertTrue(ImageFileHelper.isEncrypted(path, context));
        assertFalse(ImageFileHelper.isPdfOpenable(path, context));
        // without the password the page count falls back to one page
        assertEquals(1, ImageFileHelper.getPdfRotation(path, context));

        ImageFileHelper.setPassword("wrong");
        assertFalse(ImageFileHelper.checkPassword(path, context));

        ImageFileHelper.setPassword("user");
        assertTrue(ImageFileHelper.checkPassword(path, context));
        assertEquals(2, ImageFileHelper.getPdfRotation(path, context));
        assertFalse(ImageFileHelper.isPdfAllowed(path, context));
    }
}
