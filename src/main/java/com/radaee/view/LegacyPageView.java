/*
 * Lays out all pages in a single vertical column and aligns each one horizontally by layoutMode.
 * The zoom is kept within a fit-width minimum and Global.m times that minimum. layoutPages fills
 * the shared pages array and the content size. findPageAt then binary-searches that same array by
 * offsetY, so layout has to run before hit-testing can return a real page index.
 */
package com.radaee.view;

import android.content.Context;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;

/**
 * Deprecated view that stacks pages vertically.
 *
 * <p>The layout mode sets the horizontal alignment of the pages:
 * 0 = left, 1 = centred, 2 = right.</p>
 *
 * @see PageScrollView
 */
@Deprecated
public class LegacyPageView extends BasePageView {

    /**
     * Only layoutPages reads this; any value other than 1 or 2 takes the left-aligned branch.
     */
    private int layoutMode = 0;

    public LegacyPageView(Context context) {
        super(context);
    }

    // =========================================================================
    // Layout
    // =========================================================================

    @Override
    protected void layoutPages() {
        // Layout waits until a document is set and the view is larger than one gap in both
        // directions, so viewWidth minus pageSpacing below is always positive.
        if (document == null || viewWidth <= pageSpacing || viewHeight <= pageSpacing) return;
        int pageCount = document.E();
        float[] pageSize = document.I();

        int w, h;
        float minPageWidth = pageSize[0];
        // For example, a 1080 px view with 40 px spacing and a pageSize[0] of 520 gives 1040 / 520
        // = 2.0.
        minZoom = (viewWidth - pageSpacing) / minPageWidth;
        maxZoom = Global.m * minZoom;
        // The existing zoom is only pulled into range, not replaced, so a zoom level set earlier
        // survives a relayout.
        if (zoom < minZoom) zoom = minZoom;
        if (zoom > maxZoom) zoom = maxZoom;
        // The array is created once and then reused, and page objects that already exist are only
        // re-laid out.
        if (pages == null) pages = new PageView2[pageCount];

        w = pageSpacing / 2;
        h = pageSpacing / 2;
        contentWidth = (int) (minPageWidth * zoom) + pageSpacing;
        contentHeight = 0;
        if (layoutMode == 1) {
            // Centred
            for (int i = 0; i < pageCount; i++) {
                if (pages[i] == null) pages[i] = new PageView2(document, i);
                // Splits the spare width evenly; for example, content 1080 wide and a scaled
                // document.H(i) of 900 give x = 90.
                w = (contentWidth - (int) (document.H(i) * zoom)) / 2;
                pages[i].updateLayout(w, h, zoom);
                h += pages[i].getHeight() + pageSpacing;
            }
        } else if (layoutMode == 2) {
            // Right-aligned
            for (int i = 0; i < pageCount; i++) {
                if (pages[i] == null) pages[i] = new PageView2(document, i);
                w = contentWidth - (int) (document.H(i) * zoom) - (pageSpacing / 2);
                pages[i].updateLayout(w, h, zoom);
                h += pages[i].getHeight() + pageSpacing;
            }
        } else {
            // Left-aligned
            for (int i = 0; i < pageCount; i++) {
                if (pages[i] == null) pages[i] = new PageView2(document, i);
                pages[i].updateLayout(w, h, zoom);
                h += pages[i].getHeight() + pageSpacing;
            }
        }
        // The final h includes half a gap at the top and one full gap after the last page.
        contentHeight = h;
    }

    // =========================================================================
    // Layout mode
    // =========================================================================

    public void setLayoutMode(int mode) { layoutMode = mode; }

    // =========================================================================
    // Hit-test
    // =========================================================================

    @Override
    protected int findPageAt(int x, int y) {
        // -1 is returned only when there are no pages.
        if (pages == null || pages.length <= 0) return -1;
        int hi = pages.length - 1, lo = 0;
        y += scroller.getCurrY();
        int gapHalf = pageSpacing >> 1;
        while (lo <= hi) {
            int mid = (hi + lo) >> 1;
            PageView2 pv = pages[mid];
            // Each page also claims half a gap above and below it, so points inside gaps still hit
            // a page. The search relies on offsetY rising with the index, which the layout
            // produces.
            if (y < pv.getOffsetY() - gapHalf) {
                hi = mid - 1;
                continue;
            }
            if (y > pv.getOffsetY() + pv.getHeight() + gapHalf) {
                lo = mid + 1;
                continue;
            }
            return mid;
        }
        // On a miss, hi below 0 means the point lies above page 0; any other miss means it lies
        // below the last page.
        return hi < 0 ? 0 : (pages.length - 1);
    }
}
