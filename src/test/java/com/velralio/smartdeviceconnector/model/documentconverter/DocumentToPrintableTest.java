/*
 * These Robolectric tests, run with native graphics, drive ConverterFactory from a DocumentSource
 * built on a one-path list. create returns a converter that writes page images into the output
 * directory set on it. createPrintable returns a provider that asks an HTTP conversion service at
 * the base URL stored in NspClient's preferences, or a job that can reuse a PDF held in the
 * DocumentCache singleton. Results reach the caller through the main looper, so each test pumps
 * that looper itself.
 */
package com.velralio.smartdeviceconnector.model.documentconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.content.Context;
import android.media.ExifInterface;
import android.os.Looper;

import com.velralio.smartdeviceconnector.model.nsp.NspClient;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.OfficeConvertStandIn;

/**
 * Documents turned into the printable form that a print job sends: a photo into page images,
 * turned upright as its EXIF says and fitted into the printable area; a Word document into a PDF
 * by the conversion service.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentToPrintableTest {

    /**
     * Each test gets a fresh folder that is deleted afterwards; the photo test also checks that
     * its page path lies under this folder's root.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void photoIsTurnedUprightAndFittedToThePage() throws Exception {
        // a 300 x 200 photo taken with the camera turned: EXIF says "rotate 90"
        File photo = tmp.newFile("photo.jpg");
        // This is a landscape bitmap, 300 wide and 200 tall; once EXIF's rotate-90 is applied it
        // stands upright at 200 x 300.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The orientation tag is added after the JPEG has been written, by rewriting the file's
        // EXIF in place.
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        DocumentSource source = new DocumentSource(new ArrayList<>(Collections.singletonList(photo.getPath())));
        assertEquals(DocumentSource.SourceType.IMAGE, source.getType());
        // a 100 x 150 printable area: the upright photo (200 x 300) is halved to fill it
        DocumentConverter converter = ConverterFactory.create(source, 100, 150);
        // The output folder is set before convert, so the page it writes is expected under the
        // temporary root, as the next assertions check.
        converter.setOutputDir(tmp.newFolder("spool").getPath());
        List<String> pages = converter.convert();

        assertEquals(1, pages.size());
        assertTrue(pages.get(0).startsWith(tmp.getRoot().getPath()));
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap page = BitmapFactory.decodeFile(pages.get(0), options);
        assertEquals("image/jpeg", options.outMimeType);
        // Fitting the upright image gives min(100/200, 150/300) = 0.5, so the page is 100 x 150.
        // Without the rotation the image would be 300 x 200, the factor would be min(100/300,
        // 150/200) = 1/3, and the page only about 100 x 67.
        assertEquals(100, page.getWidth());
        assertEquals(150, page.getHeight());
    }

    @Test
    public void wordDocumentIsConvertedToAPdfByTheService() throws Exception {
        File doc = tmp.newFile("letter.docx");
        // The smallest docx built here is a zip holding only word/document.xml. The escaped &amp;
        // must come back as a single & in the PDF text.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(doc))) {
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            zip.write(("<w:document><w:body><w:p><w:r><w:t>Dear customer,</w:t></w:r></w:p>"
                    + "<w:p><w:r><w:t xml:space=\"preserve\">your order &amp; invoice</w:t></w:r></w:p>"
                    + "</w:body></w:document>").getBytes(StandardCharsets.UTF_8));
        }
        try (OfficeConvertStandIn service = new OfficeConvertStandIn()) {
            // commit writes at once, so the service URL is stored before the provider reads it.
            RuntimeEnvironment.getApplication().getSharedPreferences(NspClient.PREFERENCES_NAME, Context.MODE_PRIVATE)
                    .edit().putString(NspClient.BASE_URL_KEY, service.getUrl()).commit();
            DocumentSource source = new DocumentSource(new ArrayList<>(Collections.singletonList(doc.getPath())));
            ConversionProvider printable = ConverterFactory.createPrintable(source);
            // a print job asks on its own thread, and the answers come through the main thread
            List<List<String>> result = new ArrayList<>();
            // The provider is called off the test thread because its answer arrives through the
            // main looper, and only this thread idles that looper.
            Thread job = new Thread(() -> result.add(printable.getOutputPaths()));
            job.start();
            // The loop joins for 10 ms at a time, up to 1000 times, and idles the looper in
            // between so that posted answers run. If the time runs out, result stays empty and
            // get(0) throws.
            for (int i = 0; i < 1000 && job.isAlive(); i++) {
                job.join(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, result.get(0).size());
            try (PDDocument pdf = PDDocument.load(new File(result.get(0).get(0)))) {
                assertEquals(1, pdf.getNumberOfPages());
                // Carriage returns are stripped so the expected text holds whatever line separator
                // the stripper writes.
                assertEquals("Dear customer,\nyour order & invoice\n", new PDFTextStripper().getText(pdf).replace("\r", ""));
            }
        }
    }

    @Test
    public void aCancelledConversionOfACachedDocumentReportsNothing() throws Exception {
        File doc = tmp.newFile("memo.docx");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            // These bytes are not a real docx; the conversion is expected to take the cached PDF
            // that is registered under this file name.
            out.write("memo".getBytes(StandardCharsets.UTF_8));
        }
        DocumentSource source = new DocumentSource(new ArrayList<>(Collections.singletonList(doc.getPath())));
        // the document was converted before, so its PDF is in the cache
        DocumentCache.getInstance().cacheDocument(tmp.newFile("memo.pdf").getPath(), source.getFileName());
        List<List<String>> delivered = new ArrayList<>();
        DocumentConverter.ConvertJob job = ConverterFactory.createPrintable(source).startConversion(new DocumentConverter.ConvertCallback() {
            @Override
            public void onSuccess(ArrayList<String> bitmapPaths) {
                delivered.add(bitmapPaths);
            }

            @Override
            public void onError() {
            }
        });
        // the cached PDF is posted to the main thread; the user leaves the screen before it runs
        for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        // Cancelling before idling means the pending task runs after the cancel and must deliver
        // nothing.
        job.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, delivered.size());
    }
}
