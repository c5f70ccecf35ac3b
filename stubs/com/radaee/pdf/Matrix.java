// Stand-in for the Radaee PDF library's matrix (com.radaee.pdf.Matrix); the work is done by Apache PDFBox.
package com.radaee.pdf;

/**
 * Maps page points (PDF units, y up) to bitmap or content points: x' = sx * x + dx, y' = sy * y + dy.
 */
public class Matrix {
    final float sx;
    final float sy;
    final float dx;
    final float dy;

    public Matrix(float sx, float sy, float dx, float dy) {
        this.sx = sx;
        this.sy = sy;
        this.dx = dx;
        this.dy = dy;
    }

    /** Releases the matrix; nothing is held. */
    public void a() {
    }
}
