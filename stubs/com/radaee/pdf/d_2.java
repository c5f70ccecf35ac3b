// Stand-in for the Radaee PDF library's page-level image resource (com.radaee.pdf); the work is done by Apache PDFBox.
package com.radaee.pdf;

import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

/**
 * An image that a page has taken into its resources, ready for PageContent.e.
 */
public class d_2 {
    final PDImageXObject image;

    d_2(PDImageXObject image) {
        this.image = image;
    }
}
