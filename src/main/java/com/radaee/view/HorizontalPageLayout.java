/*
 * Stacks every page of the document in one column from top to bottom and maps a touch point back
 * to the page under it. layoutPages fits the zoom to the view width, places each PageSlot, and
 * sets the content size that scrolling uses. findPageIndex then binary-searches the slot tops that
 * layout produced. When Global.i0 is set, each page keeps its own scale in pageScales instead of
 * sharing zoomScale.
 */
package com.radaee.view;

import android.content.Context;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;

public class HorizontalPageLayout extends BasePageLayout
{
    public HorizontalPageLayout(Context ctx)
    {
        super(ctx);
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

        // The fit zoom makes a page of pageWidth fill the view less one gap; with viewWidth 1080,
        // pageGap 20 and pageWidth 530 it is 2, and maxZoom is zoomRatio times that.
        minZoom = (viewWidth - pageGap) / pageWidth;
        maxZoom = minZoom * zoomRatio;

        if (zoomScale < minZoom) zoomScale = minZoom;
        if (zoomScale > maxZoom) zoomScale = maxZoom;

        contentWidth = (int) (zoomScale * pageWidth);
        contentHeight = 0;

        // Half a gap sits above the first page; with pageGap 20 and two pages 800 high the tops
        // are 10 and 830, slotY ends at 1650 and contentHeight at 1640.
        int slotY = pageGap >> 1;
        boolean lowRes = (zoomScale / minZoom) > fullResThreshold;

        for (int i = 0; i < pageCount; i++)
        {
            if (Global.i0 && pageScales[i] == 0.0f)
            {
                pageScales[i] = (viewWidth - pageGap) / document.H(i);
                pageFitScales[i] = (viewWidth - pageGap) / document.H(i);
            }

            float scale = Global.i0 ? pageScales[i] : zoomScale;
            int pageW = (int) (scale * document.H(i));
            int pageH = (int) (scale * document.F(i));
            // The shift binds after the additions, so this is (column width + gap - page width) /
            // 2, which centers narrower pages.
            int left = Global.i0 ? (pageGap >> 1) : (int) (pageWidth * zoomScale) + pageGap - pageW >> 1;
            boolean lowRes1 = Global.i0 ? (scale / pageFitScales[i] > fullResThreshold) : lowRes;

            pageSlots[i].place(left, slotY, scale, lowRes1);
            slotY += pageH + pageGap;
        }

        contentHeight = slotY - (pageGap >> 1);
    }

    @Override
    public int findPageIndex(int x, int y)
    {
        if (pageSlots == null) return -1;

        int lo = 0;
        int hi = pageSlots.length - 1;
        scrollOffsetX();
        int targetY = y + scrollOffsetY();

        // Points above the first top or below the last top map straight to the first or last page.
        if (targetY < pageSlots[lo].getTop()) return lo;
        if (targetY > pageSlots[hi].getTop()) return hi;

        while (lo <= hi)
        {
            int mid = (lo + hi) >> 1;
            PageSlot slot = pageSlots[mid];
            // A result of -1 continues in the upper half and 1 in the lower half; any other value
            // is a hit, returned only when the slot has a non-zero size.
            int cmp = slot.compareY(targetY, pageGap >> 1);

            if (cmp == -1) hi = mid - 1;
            else
            {
                if (cmp != 1) return (slot.getWidth() > 0 && slot.getHeight() > 0) ? mid : -1;
                lo = mid + 1;
            }
        }
        return -1;
    }
}
