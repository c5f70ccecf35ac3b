// Stand-in for the Radaee PDF library's document (com.radaee.pdf.Document); the work is done by Apache PDFBox.
package com.radaee.pdf;

import android.graphics.Bitmap;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

/**
 * A PDF document, opened from a file or from memory, or created new and saved to a file.
 * Open results: 0 opened, -1 a password is needed (or the given one is wrong), -3 damaged data,
 * -10 the file can't be read.
 */
public class Document {

    /** An image taken into the document, for Page.E. */
    public static class d_2 {
        final PDImageXObject image;

        d_2(PDImageXObject image) {
            this.image = image;
        }
    }

    PDDocument pdf;
    private String path;

    /** Opens a file. */
    public int a0(String filePath, String password) {
        l();
        File file = new File(filePath);
        if (!file.canRead()) {
            return -10;
        }
        try {
            pdf = PDDocument.load(file, password == null ? "" : password);
            return 0;
        } catch (InvalidPasswordException e) {
            return -1;
        } catch (IOException e) {
            return -3;
        }
    }

    /** Opens a PDF held in memory. */
    public int c0(byte[] data, String password) {
        l();
        try {
            pdf = PDDocument.load(data, password == null ? "" : password);
            return 0;
        } catch (InvalidPasswordException e) {
            return -1;
        } catch (IOException e) {
            return -3;
        }
    }

    /** Creates a new, empty document that i0 saves to the path. */
    public int m(String filePath) {
        l();
        pdf = new PDDocument();
        path = filePath;
        return 0;
    }

    /** Is a document open? */
    public boolean O() {
        return pdf != null;
    }

    /** Page count. */
    public int E() {
        return pdf == null ? 0 : pdf.getNumberOfPages();
    }

    /** Page width in points, as shown (rotation applied). */
    public float H(int pageIndex) {
        PDPage page = pdf.getPage(pageIndex);
        return isTurned(page) ? page.getCropBox().getHeight() : page.getCropBox().getWidth();
    }

    /** Page height in points, as shown (rotation applied). */
    public float F(int pageIndex) {
        PDPage page = pdf.getPage(pageIndex);
        return isTurned(page) ? page.getCropBox().getWidth() : page.getCropBox().getHeight();
    }

    private static boolean isTurned(PDPage page) {
        return (page.getRotation() / 90) % 2 != 0;
    }

    /** Permission bits of the PDF reference (0x4: print), for the user who opened it. */
    public int K() {
        return pdf.getCurrentAccessPermission().getPermissionBytes();
    }

    /** Page at the index, or null. */
    public Page C(int pageIndex) {
        if (pdf == null || pageIndex < 0 || pageIndex >= pdf.getNumberOfPages()) {
            return null;
        }
        return new Page(this, pageIndex);
    }

    /** Inserts a new page of the size (points) at the index. */
    public Page Y(int pageIndex, float width, float height) {
        PDPage page = new PDPage(new PDRectangle(width, height));
        int count = pdf.getNumberOfPages();
        if (pageIndex >= count) {
            pdf.addPage(page);
            pageIndex = count;
        } else {
            pdf.getPages().insertBefore(page, pdf.getPage(pageIndex));
        }
        return new Page(this, pageIndex);
    }

    /** Takes a bitmap into the document as an image (lossless). */
    public d_2 U(Bitmap bitmap, boolean hasAlpha) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height,
                hasAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        try {
            return new d_2(LosslessFactory.createFromImage(pdf, image));
        } catch (IOException e) {
            return null;
        }
    }

    /** Saves a created document to its path. */
    public boolean i0() {
        if (pdf == null || path == null) {
            return false;
        }
        try {
            pdf.save(path);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Closes the document. */
    public void l() {
        if (pdf != null) {
            try {
                pdf.close();
            } catch (IOException ignored) {
                // closing anyway
            }
            pdf = null;
        }
        path = null;
    }
}
