// Stands in for the native image-to-PDF library (libhpdf): one page a JPEG, turned by its rotation, made with PDFBox.
package com.velralio.smartdeviceconnector.iwb;

import com.velralio.smartdeviceconnector.model.hpdf.HPdfJni;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Writes the images as the pages of a PDF at the output path; 1 when written, 0 otherwise. */
@Implements(HPdfJni.class)
public class ShadowHPdfJni {

    /**
     * Under Robolectric this replaces the native conversion, so the tests need no native library.
     */
    @Implementation
    protected static int pdfConvert(String[] inputPaths, String outputPath, int[] settings) {
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < inputPaths.length; i++) {
                PDImageXObject image = PDImageXObject.createFromFile(inputPaths[i], document);
                // The page is exactly the image's pixel size, one PDF unit per pixel, and the
                // image is drawn at the origin to fill it.
                PDPage page = new PDPage(new PDRectangle(image.getWidth(), image.getHeight()));
                // Rotation i applies to page i; when settings is null or too short, the page is
                // not turned.
                page.setRotation(settings != null && i < settings.length ? settings[i] : 0);
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.drawImage(image, 0, 0);
                }
            }
            document.save(new File(outputPath));
            // With no input paths, the empty document is still saved, but 0 is returned.
            return inputPaths.length > 0 ? 1 : 0;
        } catch (IOException e) {
            return 0;
        }
    }
}
