// Stand-in for the Radaee PDF library's global settings (com.radaee.pdf.Global); the work is done by Apache PDFBox.
package com.radaee.pdf;

/**
 * Library-wide switches that the callers set.
 */
public final class Global {
    /** Debug switch; the callers turn it off. */
    public static boolean D = false;

    private Global() {
    }
}
