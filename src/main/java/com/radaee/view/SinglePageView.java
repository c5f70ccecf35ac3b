/*
 * Shows one document page at a time as a single rendered bitmap, with translucent arrow triangles
 * at the left and right edges. goToPage is the single path for changing pages: arrow taps,
 * horizontal flings, link clicks and settled scrolls all call it, and it re-renders through
 * layoutPages and notifies the listener. layoutPages replaces the bitmap and resets scrolling to
 * the top-left, and onDraw paints it offset by half a gap. The nightMode field records which state
 * the current bitmap was last processed for, and onDraw compares it against Global.t on each draw.
 */
package com.radaee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;

public class SinglePageView extends BasePageView {

    /**
     * Each arrow triangle reaches this many pixels inward from a point 4 px inside the edge and
     * spans twice this height; handleArrowTap uses the same box.
     */
    private static int arrowSize = 60;

    private int pageIndex = 0;

    private Paint arrowPaint = new Paint();

    boolean nightMode = false;

    public SinglePageView(Context context) {
        super(context);

        arrowPaint.setARGB(96, 128, 128, 128);
    }

    @Override
    public void goToPage(int index) {
        if (document != null) {
            if (index >= 0 && index < document.E()) {
                // Out-of-range and unchanged indexes are ignored, so callers may pass pageIndex
                // plus or minus one at either end without checking.
                if (pageIndex != index) {
                    pageIndex = index;
                    layoutPages();

                    if (listener != null) {
                        listener.onInvalidate(false);
                        listener.onPageChanged(pageIndex);
                    }
                }
            }
        }
    }

    @Override
    protected void layoutPages() {
        if (this.document != null) {
            if (viewWidth > pageGap) {
                if (viewHeight > pageGap) {
                    if (zoom < minZoom) zoom = minZoom;
                    if (zoom > maxZoom) zoom = maxZoom;

                    // All PageView2 objects are created together the first time; an existing array
                    // is not rebuilt.
                    if (pages == null) {
                        int n = document.E();
                        pages = new PageView2[n];
                        for (int i = 0; i < n; i++) pages[i] = new PageView2(document, i);
                    }

                    // The previous bitmap is recycled before replacement, so only one page bitmap
                    // is held at a time.
                    if (bitmap != null) bitmap.recycle();
                    // Requests a width of the view width minus one gap, and onDraw places the
                    // bitmap half a gap in from the left.
                    bitmap = pages[pageIndex].renderBitmap(viewWidth - pageGap, zoom, true);
                    if (bitmap != null) {
                        contentWidth = bitmap.getWidth();
                        contentHeight = bitmap.getHeight();
                        // A freshly rendered bitmap gets the NightMode sequence when the flag is
                        // already on, keeping it consistent with the state onDraw compares.
                        if (nightMode) {
                            NightMode.apply(bitmap);
                            NightMode.refresh();
                            NightMode.restore(bitmap);
                        }
                    } else {
                        contentWidth = 0;
                        contentHeight = 0;
                    }
                    // Scrolling stops and returns to the origin, so each new page is shown from
                    // its top-left corner.
                    scroller.forceFinished(true);
                    scroller.setFinalX(0);
                    scroller.setFinalY(0);
                    scroller.computeScrollOffset();
                }
            }
        }
    }

    @Override
    protected boolean onFling(float x0, float y0, float x1, float y1) {
        float adx = x0 < 0 ? -x0 : x0;
        float ady = y0 < 0 ? -y0 : y0;
        // Mostly vertical flings are declined, and ties count as horizontal; e.g. x0 = -800, y0 =
        // 200 advances to the next page, while x0 = 800 goes back one.
        if (adx < ady) return false;

        if (x0 < 0) {
            goToPage(pageIndex + 1);
        } else {
            goToPage(pageIndex - 1);
        }

        return true;
    }

    @Override
    public void open(Document doc, int backgroundColor, int highlightColor, PageListener listener) {
        super.open(doc, backgroundColor, highlightColor, listener);

        // These override whatever super.open left, so each opened document starts on page 0 at
        // zoom 2 within a range of 2 to 4.
        pageIndex = 0;
        zoom = 2.0f;
        minZoom = 2.0f;
        maxZoom = 4.0f;
    }

    @Override
    public void onLinkClick(LinkTarget target, int x, int y) {
        if (target == null) return;
        goToPage(target.pageIndex);
    }

    @Override
    protected boolean handleArrowTap(float x, float y) {
        // The left box is x strictly between 4 and arrowSize+4 and y within arrowSize of the
        // vertical centre; scrollOffset is cleared before the page changes.
        if (x > 4 && x < arrowSize + 4 && y > viewHeight / 2 - arrowSize && y < viewHeight / 2 + arrowSize) {
            scrollOffset = 0;
            goToPage(pageIndex - 1);

            return true;
        }
        if (x < viewWidth - 4 && x > viewWidth - arrowSize - 4 && y > viewHeight / 2 - arrowSize && y < viewHeight / 2 + arrowSize) {
            scrollOffset = 0;
            goToPage(pageIndex + 1);

            return true;
        }
        return false;
    }

    @Override
    public void reset() {
        super.reset();
        pageIndex = 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (nightMode) {
            // XOR with 0xffffff flips the colour bits but keeps alpha, so opaque white 0xFFFFFFFF
            // becomes opaque black 0xFF000000.
            canvas.drawColor(backgroundColor ^ 0xffffff);
        } else {
            canvas.drawColor(backgroundColor);
        }

        if (bitmap != null) {
            // When the flag differs from Global.t it is copied and the NightMode sequence runs on
            // the existing bitmap, so a toggle takes effect without re-rendering.
            if (nightMode != Global.t) {
                nightMode = Global.t;
                NightMode.apply(bitmap);
                NightMode.refresh();
                NightMode.restore(bitmap);
            }

            canvas.drawBitmap(bitmap, pageGap / 2 - scroller.getCurrX(), pageGap / 2 - scroller.getCurrY(), null);
        }

        // The arrows are drawn last, over the page, on every frame.
        Path path = new Path();
        path.moveTo(4, viewHeight / 2);
        path.lineTo(arrowSize + 4, viewHeight / 2 - arrowSize);
        path.lineTo(arrowSize + 4, viewHeight / 2 + arrowSize);
        path.close();

        canvas.drawPath(path, arrowPaint);

        path.reset();
        path.moveTo(viewWidth - 4, viewHeight / 2);
        path.lineTo(viewWidth - arrowSize - 4, viewHeight / 2 - arrowSize);
        path.lineTo(viewWidth - arrowSize - 4, viewHeight / 2 + arrowSize);
        path.close();

        canvas.drawPath(path, arrowPaint);
    }

    @Override
    protected void onScrollFinished() {
        if (pages == null) return;
        // goToPage discards an invalid or unchanged index, so settling on the current page does
        // nothing.
        goToPage(snapper.getSettledPage());
    }

    @Override
    protected int findPageAt(int x, int y) {
        // Every coordinate maps to the displayed page.
        return pageIndex;
    }

    @Override
    public LinkTarget hitTest(int localX, int localY) {
        // The coordinates are not examined; any hit with a document and a sized view yields the
        // current page, offset 0, and the destination from F.
        if (document == null || viewWidth <= 0 || viewHeight <= 0) return null;

        LinkTarget target = new LinkTarget();
        target.pageIndex = pageIndex;
        target.offset = 0;
        target.destination = document.F(pageIndex);

        return target;
    }
}
