/*
 * Lays all pages out in one horizontal row, either left to right or, when reversed, with the last
 * page leftmost and page 0 at the right end. layoutPages fits the zoom to the view height, places
 * each PageSlot and sets the content width. findPageIndex binary-searches the slot left edges and
 * swaps its search directions in reverse order. In reverse mode, attachDocument and setViewSize
 * aim the scroller at the right end, where page 0 sits.
 */
package com.radaee.view;

import android.content.Context;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;

public class ReversiblePageLayout extends BasePageLayout
{
    /**
     * Set once in the constructor; it chooses both the placement order and the search direction.
     */
    private boolean reverseOrder;

    public ReversiblePageLayout(Context ctx, boolean reversed)
    {
        super(ctx);
        reverseOrder = reversed;
    }

    @Override
    public void layoutPages()
    {
        if (viewWidth <= 0 || viewHeight <= 0) return;
        if (document == null || pageSlots == null) return;

        int pageCount = document.E();
        boolean isSlideMode = Global.i0;

        if (isSlideMode && pageScales == null) pageScales = new float[pageCount];
        if (isSlideMode && pageFitScales == null) pageFitScales = new float[pageCount];

        // The fit zoom makes a page of pageHeight fill the view height less one gap; with
        // viewHeight 1940, pageGap 20 and pageHeight 960 it is 2.
        minZoom = (viewHeight - pageGap) / pageHeight;
        maxZoom = minZoom * zoomRatio;
        if (zoomScale < minZoom) zoomScale = minZoom;
        if (zoomScale > maxZoom) zoomScale = maxZoom;

        boolean lowRes = (zoomScale / minZoom) > fullResThreshold;
        contentHeight = (int) (zoomScale * pageHeight);
        contentWidth = 0;

        // Half a gap comes before the first slot; each page advances slotX by its width plus the
        // gap, and the trailing half gap is removed from contentWidth afterwards.
        int slotX = pageGap >> 1;
        if (reverseOrder)
        {
            // Right-to-left layout: start from last page
            for (int i = pageCount - 1; i >= 0; i--)
            {
                // With Global.i0 set, a page gets its own fit scale, computed from F(i), on its
                // first layout and keeps it while that scale is non-zero.
                if (Global.i0 && pageScales[i] == 0.0f)
                {
                    pageScales[i] = (viewHeight - pageGap) / document.F(i);
                    pageFitScales[i] = (viewHeight - pageGap) / document.F(i);
                }

                float scale = Global.i0 ? pageScales[i] : zoomScale;
                int pageW = (int) (scale * document.H(i));
                int pageH = (int) (scale * document.F(i));
                // The shift binds after the additions, so this is (row height + gap - page height)
                // / 2, which centers shorter pages vertically; with Global.i0 set every page
                // starts half a gap down instead.
                int top = Global.i0 ? (pageGap >> 1) : (int) (zoomScale * pageHeight) + pageGap - pageH >> 1;
                boolean lowRes1 = Global.i0 ? (scale / pageFitScales[i] > fullResThreshold) : lowRes;

                // The index falls while slotX grows, so higher indices sit further left and page 0
                // ends up rightmost.
                pageSlots[i].place(slotX, top, scale, lowRes1);
                slotX += pageW + pageGap;
            }
        }
        else
        {
            // Left-to-right layout: start from first page
            for (int i = 0; i < pageCount; i++)
            {
                if (Global.i0 && pageScales[i] == 0.0f)
                {
                    pageScales[i] = (viewHeight - pageGap) / document.F(i);
                    pageFitScales[i] = (viewHeight - pageGap) / document.F(i);
                }

                float scale = Global.i0 ? pageScales[i] : zoomScale;
                int pageW = (int) (scale * document.H(i));
                int pageH = (int) (scale * document.F(i));
                // Same vertical centering as the reversed branch: with zoomScale 2, pageHeight
                // 960, pageGap 20 and a page 1800 high, top is (1920 + 20 - 1800) / 2 = 70.
                int top = Global.i0 ? (pageGap >> 1) : (int) (zoomScale * pageHeight) + pageGap - pageH >> 1;
                boolean lowRes1 = Global.i0 ? (scale / pageFitScales[i] > fullResThreshold) : lowRes;

                pageSlots[i].place(slotX, top, scale, lowRes1);
                slotX += pageW + pageGap;
            }
        }

        contentWidth = slotX - (pageGap >> 1);
    }

    @Override
    public void attachDocument(Document doc, ViewCallback vc)
    {
        super.attachDocument(doc, vc);

        if (reverseOrder)
        {
            // Start scrolled to rightmost for RTL layout
            scroller.setFinalX(contentWidth);
            scroller.computeScrollOffset();
        }
    }

    @Override
    public void setViewSize(int w, int h)
    {
        // Checked before super.setViewSize so it reflects the size before this call; only the
        // first real size triggers the jump to the right end.
        boolean hadNoSize = reverseOrder && (viewWidth <= 0 || viewHeight <= 0);
        super.setViewSize(w, h);

        // Scroll to the rightmost end once the view gets its first size
        if (hadNoSize)
        {
            scroller.setFinalX(contentWidth);
            scroller.computeScrollOffset();
        }
    }

    @Override
    public int findPageIndex(int x, int y)
    {
        if (pageSlots == null) return -1;

        int lo = 0;
        int hi = pageSlots.length - 1;
        // Only x matters when pages sit in one row; the touch position is shifted by the scroll
        // offset into content coordinates.
        int scrollPos = x + scrollOffsetX();

        if (!reverseOrder)
        {
            // Forward order: check bounds
            if (scrollPos < pageSlots[lo].getLeft()) return lo;
            // Any position right of the last slot's left edge maps to the last page without
            // searching.
            if (scrollPos > pageSlots[hi].getLeft()) return hi;
        }
        // Binary search
        while (lo <= hi)
        {
            int mid = (lo + hi) >> 1;
            PageSlot slot = pageSlots[mid];
            int cmp = slot.compareX(scrollPos, pageGap >> 1);

            // In forward order -1 moves the search to lower indices and 1 to higher ones;
            // reversed, the same results move it the other way, because higher indices lie further
            // left.
            if (cmp == -1)
            {
                if (reverseOrder) lo = mid + 1;
                else hi = mid - 1;
            }
            else if (cmp == 1)
            {
                if (!reverseOrder) lo = mid + 1;
                else hi = mid - 1;
            }
            else return (slot.getWidth() > 0 && slot.getHeight() > 0) ? mid : -1;
        }
        return -1;
    }
}
