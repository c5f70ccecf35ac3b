/*
 * Lays out all pages of a document side by side in one horizontal row and maps a tap position back
 * to a page. layoutPages derives the zoom range from the view height, clamps zoom into it, creates
 * PageView2 objects lazily and sets contentWidth and contentHeight. findPageAt then
 * binary-searches the page offsets that layout assigned. The reversed flag flips the row so index
 * order runs right to left, and open and onSizeChanged then scroll to the right end so the first
 * page shows.
 */
package com.radaee.view;

import android.content.Context;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;

@Deprecated
public class ContinuousPdfView extends BasePageView {
    private boolean reversed = false;

    public ContinuousPdfView(Context context) {
        super(context);
    }

    @Override
    protected void layoutPages() {
        if (this.document != null) {
            if (this.viewWidth > this.pageGap) {
                if (this.viewHeight > this.pageGap) {
                    int n = this.document.E();
                    minZoom = (this.viewHeight - this.pageGap) / (this.document.I()[1]);
                    maxZoom = minZoom * Global.m;
                    if (zoom < minZoom) zoom = minZoom;
                    if (zoom > maxZoom) zoom = maxZoom;

                    // The array is built once and reused; entries are filled lazily, so repeated
                    // layouts keep existing PageView2 objects and only reposition them.
                    if (pages == null) pages = new PageView2[n];

                    int x = pageGap / 2;
                    int y = pageGap / 2;

                    contentWidth = 0;
                    contentHeight = 0;

                    if (reversed) {
                        // last page is placed leftmost
                        for (int i = n - 1; i >= 0; i--) {
                            if (pages[i] == null) pages[i] = new PageView2(document, i);
                            pages[i].updateLayout(x, y, zoom);
                            // The first page starts half a gap in, and the cursor advances by page
                            // width plus a full gap; with pageGap 10 and widths 100 and 120, pages
                            // sit at x 5 and 115 and the cursor ends at 245.
                            x += pages[i].getWidth() + pageGap;
                            if (contentHeight < pages[i].getHeight())
                                contentHeight = pages[i].getHeight();
                        }
                    } else {
                        for (int i = 0; i < n; i++) {
                            if (pages[i] == null) pages[i] = new PageView2(document, i);
                            pages[i].updateLayout(x, y, zoom);
                            x += pages[i].getWidth() + pageGap;
                            if (contentHeight < pages[i].getHeight())
                                contentHeight = pages[i].getHeight();
                        }
                    }
                    // contentWidth is the final cursor, so it includes the half gap before the
                    // first page and a full gap after the last, while contentHeight is just the
                    // tallest page.
                    contentWidth = x;
                }
            }
        }
    }

    @Override
    public void open(Document doc, int backgroundColor, int highlightColor, PageListener listener) {
        super.open(doc, backgroundColor, highlightColor, listener);

        // With the row reversed the first page is rightmost, so the scroller jumps to the right
        // end of the content.
        if (reversed) {
            scroller.setFinalX(contentWidth - viewWidth);
            scroller.computeScrollOffset();
        }
    }

    @Override
    public void onSizeChanged(int w, int h) {
        // Captured before super runs so it reflects the size held on entry; the right-end jump
        // repeats only when the view had no usable size before this change.
        boolean reinit = reversed && (viewWidth <= 0 || viewHeight <= 0);

        super.onSizeChanged(w, h);

        if (reinit) {
            scroller.setFinalX(contentWidth - viewWidth);
            scroller.computeScrollOffset();
        }
    }

    /**
     * Only stores the flag; the new order appears at the next layoutPages call.
     */
    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    @Override
    protected int findPageAt(int x, int y) {
        if (pages != null) {
            if (pages.length > 0) {
                int l = 0;
                int h = pages.length - 1;
                int gap_half = pageGap >> 1;

                // Converts the view-relative x into content coordinates; y is not consulted.
                x += scroller.getCurrX();

                if (!reversed) {
                    while (l <= h) {
                        int i = (l + h) >> 1;
                        PageView2 pv = pages[i];
                        // Each page claims its width plus half a gap on either side, so a tap in
                        // the gap between two pages resolves to one of them.
                        if (x < pv.getOffsetX() - gap_half) h = i - 1;
                        else if (x > pv.getOffsetX() + pv.getWidth() + gap_half) l = i + 1;
                        else return i;
                    }
                } else {
                    // page offsets decrease as the index grows
                    while (l <= h) {
                        int i = (l + h) >> 1;
                        PageView2 pv = pages[i];
                        if (x < pv.getOffsetX() - gap_half) l = i + 1;
                        else if (x > pv.getOffsetX() + pv.getWidth() + gap_half) h = i - 1;
                        else return i;
                    }
                }

                // In both orders a miss yields the page at the end of the row nearest x; e.g.
                // unreversed, x left of every page drives h to -1 and returns index 0, and
                // reversed, the same x raises l past the end and returns the last index, which is
                // the leftmost page.
                if (h < 0) return 0;
                return pages.length - 1;
            }
        }
        // -1 means no pages have been laid out yet.
        return -1;
    }
}
