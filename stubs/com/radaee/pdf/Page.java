// Stand-in for the Radaee PDF library's page (com.radaee.pdf.Page); the work is done by Apache PDFBox.
package com.radaee.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * One page of a Document: renders into an android Bitmap and takes new content.
 */
public class Page {
    private final Document document;
    private final int index;

    Page(Document document, int index) {
        this.document = document;
        this.index = index;
    }

    /** Prepares a bitmap for rendering: fills it white. */
    public void q0(Bitmap bitmap) {
        bitmap.eraseColor(Color.WHITE);
    }

    /**
     * Renders the page into the bitmap through the matrix (page points, y up, to bitmap pixels).
     * @return false when the page can't be rendered
     */
    public boolean v0(Bitmap bitmap, Matrix matrix) {
        if (document.pdf == null) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        Graphics2D graphics = image.createGraphics();
        try {
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // the renderer first clears the page area with the background colour: a page is white
            graphics.setBackground(java.awt.Color.WHITE);
            // the renderer draws the page with y down from its top edge; turn that into the matrix's y-up page space
            float pageHeight = document.F(index);
            graphics.transform(new AffineTransform(matrix.sx, 0, 0, -matrix.sy,
                    matrix.dx, matrix.sy * pageHeight + matrix.dy));
            new PDFRenderer(document.pdf).renderPageToGraphics(index, graphics, 1f, 1f);
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            graphics.dispose();
        }
        image.getRGB(0, 0, width, height, pixels, 0, width);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return true;
    }

    /** Takes an image of the document into this page's resources. */
    public d_2 E(Document.d_2 image) {
        return new d_2(image.image);
    }

    /** Appends the recorded content to the page's content stream. */
    public boolean A(PageContent content, boolean flush) {
        PDPage page = document.pdf.getPage(index);
        try (PDPageContentStream stream = new PDPageContentStream(document.pdf, page,
                PDPageContentStream.AppendMode.APPEND, true)) {
            for (PageContent.Op op : content.ops) {
                op.apply(stream);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Closes the page; nothing is held. */
    public void H() {
    }
}
