// Stand-in for the Radaee PDF library's page content builder (com.radaee.pdf.PageContent); the work is done by Apache PDFBox.
package com.radaee.pdf;

import java.util.ArrayList;
import java.util.List;

/**
 * Records drawing operations for Page.A, which writes them into the page's content stream.
 */
public class PageContent {

    interface Op {
        void apply(org.apache.pdfbox.pdmodel.PDPageContentStream stream) throws java.io.IOException;
    }

    final List<Op> ops = new ArrayList<>();

    /** Creates the (empty) content. */
    public void b() {
        ops.clear();
    }

    /** Saves the graphics state (q). */
    public void k() {
        ops.add(stream -> stream.saveGraphicsState());
    }

    /** Restores the graphics state (Q). */
    public void j() {
        ops.add(stream -> stream.restoreGraphicsState());
    }

    /** Concatenates the matrix to the current transformation (cm). */
    public void m(Matrix matrix) {
        final org.apache.pdfbox.util.Matrix cm =
                new org.apache.pdfbox.util.Matrix(matrix.sx, 0, 0, matrix.sy, matrix.dx, matrix.dy);
        ops.add(stream -> stream.transform(cm));
    }

    /** Draws the image into the unit square of the current transformation (Do). */
    public void e(d_2 image) {
        final d_2 img = image;
        ops.add(stream -> stream.drawImage(img.image, 0, 0, 1, 1));
    }

    /** Releases the content. */
    public void c() {
        ops.clear();
    }
}
