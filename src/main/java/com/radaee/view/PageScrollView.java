/*
 * Shows a document's pages in one of four arrangements chosen by layoutMode: a left-to-right
 * strip, the same strip with the page order reversed, a vertical column, or a grid scaled by
 * fitSize. layoutPages sets the zoom, each page's offset and the content size, and findPageAt
 * binary-searches those offsets with rules that depend on the mode. onFling, snapToNearest, onTap
 * and goToPage drive the scroller so that a chosen page is centred. onDraw clamps the scroll,
 * refreshes the visible range, renders the visible pages and draws a highlight over
 * highlightedPage. Every one of these reads the pages array that layoutPages fills, so layout must
 * run first.
 */
package com.radaee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;

public class PageScrollView extends BasePageView {

    // Layout mode
    // 0 = horizontal (ltr), 1 = vertical, 2 = horizontal (rtl), 3 = grid
    private int layoutMode = 0;

    // Page-highlight overlay page
    private int highlightedPage = 0;
    /**
     * A filled paint for the highlight rectangle; onDraw sets its colour from Global.g on every
     * frame.
     */
    private final Paint highlightPaint = new Paint();

    // Target page height for grid mode
    private int fitSize = 0;

    public PageScrollView(Context context) {
        super(context);
        setPreloadRange(5);
    }

    // =========================================================================
    // Layout
    // =========================================================================

    @Override
    protected void layoutPages() {
        // Layout waits until a document is set and the view is larger than one gap in both
        // directions.
        if (document == null || viewWidth <= pageSpacing || viewHeight <= pageSpacing) return;
        int pageCount = document.E();
        float[] pageSize = document.I();
        int w, h;

        // In mode 0 the zoom is reset to the fit value on every relayout, so any earlier zoom is
        // dropped.
        if (layoutMode == 0) {
            // LTR horizontal: fit-height zoom
            minZoom = (viewHeight - pageSpacing) / pageSize[1];
            maxZoom = Global.m * minZoom;
            zoom = minZoom;

            if (pages == null) pages = new PageView2[pageCount];

            // The first page starts half a view width in, and contentWidth adds the same half
            // width after the last page, so both end pages can be scrolled to the view centre.
            w = viewWidth / 2;
            h = pageSpacing / 2;
            contentWidth = 0;
            contentHeight = 0;
            for (int i = 0; i < pageCount; i++) {
                if (pages[i] == null) pages[i] = new PageView2(document, i);
                pages[i].updateLayout(w, h, zoom);
                w += pages[i].getWidth() + pageSpacing;
                // The pages share one row, so the content height is that of the tallest page, not
                // a sum of heights.
                if (contentHeight < pages[i].getHeight()) contentHeight = pages[i].getHeight();
            }
            contentWidth = w + viewWidth / 2;
        } else if (layoutMode == 2) {
            // RTL horizontal: last page on the left, first page on the right
            minZoom = (viewHeight - pageSpacing) / pageSize[1];
            maxZoom = Global.m * minZoom;
            zoom = minZoom;

            if (pages == null) pages = new PageView2[pageCount];

            w = viewWidth / 2;
            h = pageSpacing / 2;
            contentWidth = 0;
            contentHeight = 0;
            // Place pages from last to first so the last page appears leftmost
            for (int i = pageCount - 1; i >= 0; i--) {
                if (pages[i] == null) pages[i] = new PageView2(document, i);
                pages[i].updateLayout(w, h, zoom);
                w += pages[i].getWidth() + pageSpacing;
                if (contentHeight < pages[i].getHeight()) contentHeight = pages[i].getHeight();
            }
            contentWidth = w + viewWidth / 2;
        } else if (layoutMode == 1) {
            // Vertical: fit-width zoom
            minZoom = (viewWidth - pageSpacing) / pageSize[0];
            maxZoom = Global.m * minZoom;
            zoom = minZoom;

            if (pages == null) pages = new PageView2[pageCount];

            w = pageSpacing / 2;
            h = viewHeight / 2;
            contentWidth = 0;
            contentHeight = 0;
            for (int i = 0; i < pageCount; i++) {
                if (pages[i] == null) pages[i] = new PageView2(document, i);
                pages[i].updateLayout(w, h, zoom);
                h += pages[i].getHeight() + pageSpacing;
                if (contentWidth < pages[i].getWidth()) contentWidth = pages[i].getWidth();
            }
            contentHeight = h + viewHeight / 2;
        } else if (layoutMode == 3) {
            // Grid: fit-size zoom
            minZoom = fitSize / pageSize[1];
            maxZoom = Global.m * minZoom;
            zoom = minZoom;

            if (pages == null) pages = new PageView2[pageCount];

            // Every column slot uses this width, which is derived from pageSize[0] rather than
            // from each page's own size.
            int dw = (int) (pageSize[0] * minZoom);
            // With Global.A non-zero each slot is counted as double width, which halves the column
            // count. At least one column is kept, since the later pageCount % col needs a non-zero col.
            int col = (Global.A == 0)
                    ? viewWidth / (pageSpacing + dw)
                    : viewWidth / ((pageSpacing + dw) * 2);
            if (col < 1) col = 1;
            // row is the width of one full row: col slots plus the gaps between them. For example,
            // col 3, dw 300 and spacing 20 give 940, and a 1080 px view then centres the row with
            // w = 70.
            int row = col * dw + (col - 1) * pageSpacing;
            w = (viewWidth - row) / 2;
            h = pageSpacing / 2;
            contentWidth = 0;
            contentHeight = 0;
            int lw = w, lh = h;
            for (int i = 0; i < pageCount; i++) {
                if (pages[i] == null) pages[i] = new PageView2(document, i);
                pages[i].updateLayout(lw, lh, zoom);
                // The row wraps after any page whose right edge plus a gap would pass the row end.
                // With w 70 and row 940, pages land at 70, 390 and 710, and 710 + 320 = 1030 >
                // 1010, so the next page starts a new row.
                if (lw + pages[i].getWidth() + pageSpacing > row + w) {
                    lw = w;
                    lh += pages[i].getHeight() + pageSpacing;
                } else {
                    lw += pages[i].getWidth() + pageSpacing;
                }
                // contentWidth ends up as the widest single page, not the width of the whole grid.
                if (contentWidth < pages[i].getWidth()) contentWidth = pages[i].getWidth();
            }
            // A partly filled last row has not yet added its height, so one page height plus a gap
            // is added here. This uses pageSize[1] scaled by the zoom.
            if (pageCount % col != 0 && col < pageCount) {
                lh = (int) (lh + (pageSize[1] * zoom + pageSpacing));
            }
            // When the last row is full, lh already counts it; for example, 6 pages in 3 columns
            // wrap twice and nothing is added.
            contentHeight = lh;
        }
    }

    // =========================================================================
    // Gestures
    // =========================================================================

    @Override
    protected boolean onFling(float x, float y, float velocityX, float velocityY) {
        if (pages == null) return false;
        // Estimates where the fling would land by moving against the velocity, scaled by Global.p
        // and halved; for example, a velocityX of -2000 moves cx right by 1000 times Global.p.
        int cx = (int) (scroller.getCurrX() - velocityX * Global.p * 0.5f);
        int cy = (int) (scroller.getCurrY() - velocityY * Global.p * 0.5f);
        int i = 0;
        if (layoutMode == 0) {
            for (; i < pages.length; i++) {
                // Picks the first page whose right edge lies past the landing point, then scrolls
                // by the distance that puts that page's centre at the view centre.
                if (cx < pages[i].offsetX + pages[i].width) {
                    int dx = pages[i].offsetX + pages[i].width / 2 - viewWidth / 2 - scroller.getCurrX();
                    scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), dx, 0, clampFlingDuration(dx));
                    break;
                }
            }
            // A landing point beyond every page falls back to the last page.
            if (i == pages.length) {
                i--;
                int dx = pages[i].offsetX + pages[i].width / 2 - viewWidth / 2 - scroller.getCurrX();
                scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), dx, 0, clampFlingDuration(dx));
            }
        } else if (layoutMode == 2) {
            for (; i < pages.length; i++) {
                // In mode 2, index 0 is the rightmost page, so the chosen page is the first one,
                // scanning leftwards, whose left edge lies left of the landing point.
                if (cx > pages[i].offsetX) {
                    int dx = pages[i].offsetX + pages[i].width / 2 - viewWidth / 2 - scroller.getCurrX();
                    scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), dx, 0, clampFlingDuration(dx));
                    break;
                }
            }
            if (i == pages.length) {
                i--;
                int dx = pages[i].offsetX + pages[i].width / 2 - viewWidth / 2 - scroller.getCurrX();
                scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), dx, 0, clampFlingDuration(dx));
            }
        } else {
            // Modes 1 and 3 and any other value snap vertically to the first page whose bottom
            // edge lies below the landing y.
            for (; i < pages.length; i++) {
                if (cy < pages[i].offsetY + pages[i].height) {
                    int dy = pages[i].offsetY + pages[i].height / 2 - viewHeight / 2 - scroller.getCurrY();
                    scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), 0, dy, clampFlingDuration(dy));
                    break;
                }
            }
            if (i == pages.length) {
                i--;
                int dy = pages[i].offsetY + pages[i].height / 2 - viewHeight / 2 - scroller.getCurrY();
                scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), 0, dy, clampFlingDuration(dy));
            }
        }
        return true;
    }

    @Override
    protected void snapToNearest(int startX, int startY) {
        // Uses the page under the view centre and measures from startX or startY rather than from
        // the scroller's current position; grid mode matches no branch, so the scroll stays as it
        // is.
        int idx = findPageAt(viewWidth >> 1, viewHeight >> 1);
        if (pages == null) return;
        PageView2 page = pages[idx];
        if (layoutMode == 0 || layoutMode == 2) {
            // For example, a page at offsetX 2000 that is 800 wide in a 1080 view gives the target
            // 2000 + (-280 >> 1) = 1860.
            int dx = (page.offsetX + ((page.width - viewWidth) >> 1)) - startX;
            this.scroller.startScroll(this.scroller.getCurrX(), this.scroller.getCurrY(), dx, 0, clampScrollDuration(dx));
        } else if (layoutMode == 1) {
            int dy = (page.offsetY + ((page.height - viewHeight) >> 1)) - startY;
            this.scroller.startScroll(this.scroller.getCurrX(), this.scroller.getCurrY(), 0, dy, clampScrollDuration(dy));
        }
    }

    @Override
    protected boolean onTap(float x, float y) {
        if (document == null || pages == null) return false;
        int idx = findPageAt((int) x, (int) y);
        PageView2 page = pages[idx];
        if (layoutMode == 3) {
            // In grid mode, a tap whose x lies outside the found page's horizontal span returns
            // false before any state changes.
            if (x < page.offsetX || x > page.offsetX + page.width) return false;
        }
        // The tapped page becomes the highlight and is reported to pageChangeListener before the
        // scroll that centres it.
        highlightedPage = idx;
        if (pageChangeListener != null) pageChangeListener.onPageChanged(idx);

        if (layoutMode == 0 || layoutMode == 2) {
            int dx = (page.offsetX + ((page.width - viewWidth) >> 1)) - this.scroller.getCurrX();
            this.scroller.startScroll(this.scroller.getCurrX(), this.scroller.getCurrY(), dx, 0, clampScrollDuration(dx));
        } else if (layoutMode == 3) {
            // Grid and vertical modes centre the tapped page vertically only.
            int dy = (page.offsetY + ((page.height - viewHeight) >> 1)) - this.scroller.getCurrY();
            this.scroller.startScroll(this.scroller.getCurrX(), this.scroller.getCurrY(), 0, dy, clampScrollDuration(dy));
        } else if (layoutMode == 1) {
            int dy = (page.offsetY + ((page.height - viewHeight) >> 1)) - this.scroller.getCurrY();
            this.scroller.startScroll(this.scroller.getCurrX(), this.scroller.getCurrY(), 0, dy, clampScrollDuration(dy));
        }
        if (pageListener != null) pageListener.onLayoutChanged(false);
        return true;
    }

    // =========================================================================
    // Public setter — switches mode and re-layouts immediately
    // =========================================================================

    public int getFitSize() { return fitSize; }
    public void setFitSize(int fitSize) { this.fitSize = fitSize; }

    public int getLayoutMode() { return layoutMode; }

    public void setLayoutMode(int mode) {
        // Setting the current mode again does nothing; before any pages exist, the mode is only
        // stored and applies at the next layout.
        if (layoutMode == mode) return;
        layoutMode = mode;
        if (pages == null) return;
        layoutPages();
        if (pageListener != null) pageListener.onLayoutChanged(false);
    }

    @Override
    public void reset() {
        super.reset();
        // Beyond the base reset, this drops the page-change callback and the highlight, so a view
        // that is reused starts without them.
        pageChangeListener = null;
        highlightedPage = 0;
    }

    @Override
    public void setDocument(Document doc, int layoutMode, int fitSize, PageListener listener) {
        super.setDocument(doc, layoutMode, fitSize, listener);
        highlightPaint.setStyle(Paint.Style.FILL);
        // In mode 2, page 0 sits at the right end, so the scroller's final x is set to
        // contentWidth; onDraw later clamps that to contentWidth minus viewWidth.
        if (this.layoutMode == 2) {
            this.scroller.setFinalX(this.contentWidth);
            this.scroller.computeScrollOffset();
        }
    }

    @Override
    public void onSizeChanged(int w, int h) {
        // Computed before super.onSizeChanged runs, so the jump to the right end happens only in
        // mode 2 and only when the size before this call was not yet positive.
        boolean needRtl = layoutMode == 2 && (viewWidth <= 0 || viewHeight <= 0);
        super.onSizeChanged(w, h);
        if (needRtl) {
            this.scroller.setFinalX(this.contentWidth);
            this.scroller.computeScrollOffset();
        }
    }

    public void goToPage(int page, boolean animated) {
        if (pages == null) return;
        // Out-of-range indexes are clamped to the nearest end; for example, -3 becomes 0 and
        // pages.length + 2 becomes the last index.
        if (page < 0) page = 0;
        if (page >= pages.length) page = pages.length - 1;
        highlightedPage = page;

        PageView2 pg = pages[page];
        if (layoutMode == 0 || layoutMode == 2) {
            int target = pg.offsetX + ((pg.width - viewWidth) >> 1);
            int currX = this.scroller.getCurrX();
            if (!animated) {
                // Without animation, a zero-length, zero-duration scroll is started and stepped,
                // and then the final position is set to the target, so no 1000 ms animation runs.
                this.scroller.startScroll(0, 0, 0, 0, 0);
                this.scroller.computeScrollOffset();
                this.scroller.setFinalX(target);
            } else {
                // Animated moves always take 1000 ms whatever the distance, unlike the
                // distance-based durations used for taps, snaps and flings.
                this.scroller.startScroll(this.scroller.getCurrX(), this.scroller.getCurrY(), target - currX, 0, 1000);
            }
        } else if (layoutMode == 1) {
            int target = pg.offsetY + ((pg.height - viewHeight) >> 1);
            int currY = this.scroller.getCurrY();
            if (!animated) {
                this.scroller.startScroll(0, 0, 0, 0, 0);
                this.scroller.computeScrollOffset();
                this.scroller.setFinalY(target);
            } else {
                this.scroller.startScroll(this.scroller.getCurrX(), this.scroller.getCurrY(), 0, target - currY, 1000);
            }
        } else if (layoutMode == 3) {
            // Grid mode centres the page vertically, the same way as mode 1.
            int target = pg.offsetY + ((pg.height - viewHeight) >> 1);
            int currY = this.scroller.getCurrY();
            if (!animated) {
                this.scroller.startScroll(0, 0, 0, 0, 0);
                this.scroller.computeScrollOffset();
                this.scroller.setFinalY(target);
            } else {
                this.scroller.startScroll(this.scroller.getCurrX(), this.scroller.getCurrY(), 0, target - currY, 1000);
            }
        }
        if (pageListener != null) pageListener.onLayoutChanged(false);
    }

    // =========================================================================
    // Scroll durations and page-change listener
    // =========================================================================

    private int clampScrollDuration(int delta) {
        // Returns half the distance in pixels, clamped to 100..1000; for example, 600 gives 300,
        // 50 gives 100 and 5000 gives 1000.
        if (delta > 0) {
            delta >>= 1;
        } else {
            delta = (-delta) >> 1;
        }
        if (delta < 100) delta = 100;
        if (delta > 1000) delta = 1000;
        return delta;
    }

    private int clampFlingDuration(int delta) {
        // Uses the full distance clamped to 100..3000, so a fling can last up to three times as
        // long as a tap scroll; for example, -1500 gives 1500.
        int duration = delta <= 0 ? -delta : delta;
        if (duration < 100) duration = 100;
        if (duration > 3000) duration = 3000;
        return duration;
    }

    public interface PageChangeListener {
        void onPageChanged(int pageIndex);
    }

    /**
     * reset sets this back to null, so listeners have to register again after a reset.
     */
    private PageChangeListener pageChangeListener;

    public void setPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    // =========================================================================
    // Drawing
    // =========================================================================

    @Override
    public void onDraw(Canvas canvas) {
        if (pages == null) return;

        highlightPaint.setColor(Global.g);

        int sx = scroller.getCurrX();
        int sy = scroller.getCurrY();
        int cw = contentWidth;
        int vw = viewWidth;
        // Clamps each axis to the range 0 to content size minus view size. When the content is
        // smaller than the view, that upper bound is negative, and the later clamp to 0 wins.
        if (sx > cw - vw) sx = cw - vw;
        if (sx < 0) sx = 0;
        int maxSy = this.contentHeight - this.viewHeight;
        int clampedSy = sy > maxSy ? maxSy : sy;
        if (clampedSy < 0) clampedSy = 0;
        // The scroller is corrected only when clamping changed a value, so the next frame starts
        // inside the bounds.
        if (sx != this.scroller.getCurrX()) this.scroller.setFinalX(sx);
        if (clampedSy != this.scroller.getCurrY()) this.scroller.setFinalY(clampedSy);
        sy = clampedSy;

        // This runs after clamping, because findPageAt reads the scroller position.
        updateVisibleRange();
        int sPage = firstVisible, ePage = visibleEnd;

        // Erase with background colour
        viewBitmap.eraseColor(backgroundColor);

        // Pages draw through NightMode between attach and detach on viewBitmap, and Global.t
        // decides whether invert runs before the detach.
        NightMode.attach(viewBitmap);

        // Render visible pages into viewBitmap
        for (int i = sPage; i < ePage; i++) {
            PageView2 pg = pages[i];
            tileCache.touch(pg);
            pg.drawPageToBmp(NightMode, sx, sy);
        }

        if (Global.t) {
            NightMode.invert();
        }

        NightMode.detach(viewBitmap);

        // Blit to canvas
        canvas.drawBitmap(viewBitmap, 0, 0, null);

        // Draw page-highlight overlay
        if (pages != null && highlightedPage >= 0 && highlightedPage < pages.length) {
            PageView2 v = pages[highlightedPage];
            int dx = v.toLocalX(scroller.getCurrX());
            int dy = v.toLocalY(scroller.getCurrY());
            canvas.drawRect(dx, dy, dx + v.getWidth(), dy + v.getHeight(), highlightPaint);
            if (pageListener != null) {
                int end = visibleEnd;
                for (int i = firstVisible; i < end; i++) {
                    pageListener.drawOverlay(canvas, pages[i]);
                }
            }
        }
    }

    // =========================================================================
    // Visible-range / hit-test — varies by mode
    // =========================================================================

    @Override
    protected void updateVisibleRange() {
        // The pages under the top-left and bottom-right corners bound the range; in mode 2 the
        // top-left page has the higher index, hence the reordering below.
        int startPage = findPageAt(0, 0);
        int endPage = findPageAt(viewWidth, viewHeight);

        if (startPage >= 0 && endPage >= 0) {
            // Order the pair as (higher index, lower index)
            if (startPage <= endPage) {
                int tmp = startPage;
                startPage = endPage;
                endPage = tmp;
            }
            // This makes the upper bound exclusive; for example, corners on pages 3 and 5 give a
            // range from 3 up to 6.
            startPage++;
            // Evict pages before the new range
            if (firstVisible < endPage) {
                int end = visibleEnd;
                if (endPage <= end) end = endPage;
                for (int i = firstVisible; i < end; i++) {
                    tileCache.evict(pages[i]);
                }
            }
            // Evict pages after the new range
            if (visibleEnd > startPage) {
                int begin = firstVisible;
                if (startPage >= begin) begin = startPage;
                for (int i = begin; i < visibleEnd; i++) {
                    tileCache.evict(pages[i]);
                }
            }
            // Swaps back so that startPage holds the lower bound and endPage the exclusive upper
            // bound.
            int tmp = startPage;
            startPage = endPage;
            endPage = tmp;
        } else {
            // When findPageAt returned -1, the whole old range is evicted and the range becomes -1
            // to -1.
            for (int i = firstVisible; i < visibleEnd; i++) {
                tileCache.evict(pages[i]);
            }
        }
        firstVisible = startPage;
        visibleEnd = endPage;

        // Report the page at the quarter point of the viewport to PageListener
        int probeX = viewWidth / 4;
        int probeY = viewHeight / 4;
        int pageIdx = findPageAt(probeX, probeY);
        if (pageListener != null && pageIdx != lastReportedPage) {
            lastReportedPage = pageIdx;
            pageListener.onPageVisible(pageIdx);
        }
    }

    @Override
    protected int findPageAt(int x, int y) {
        if (pages == null || pages.length <= 0) return -1;
        int lo, hi, mid;
        PageView2 pg;
        int sx = scroller.getCurrX();

        // Mode 0 binary-searches the content x against offsetX, with half a gap on each side of
        // every page, since offsets rise with the index.
        if (layoutMode == 0) {
            hi = pages.length - 1; lo = 0;
            x += sx;
            int ps = pageSpacing >> 1;
            while (lo <= hi) {
                mid = (hi + lo) >> 1;
                pg = this.pages[mid];
                if (x < pg.getOffsetX() - ps) {
                    hi = mid - 1;
                    continue;
                }
                if (x > pg.getOffsetX() + pg.getWidth() + ps) {
                    lo = mid + 1;
                    continue;
                }
                return mid;
            }
            return hi < 0 ? 0 : (pages.length - 1);

        } else if (layoutMode == 2) {
            hi = pages.length - 1; lo = 0;
            x += sx;
            int ps = pageSpacing >> 1;
            while (lo <= hi) {
                mid = (hi + lo) >> 1;
                pg = this.pages[mid];
                // The comparisons are mirrored because offsetX falls as the index rises in mode 2:
                // a point left of a page means a higher index.
                if (x < pg.getOffsetX() - ps) {
                    lo = mid + 1;
                    continue;
                }
                if (x > pg.getOffsetX() + pg.getWidth() + ps) {
                    hi = mid - 1;
                    continue;
                }
                return mid;
            }
            // On a miss, hi below 0 means the point lies right of page 0, giving 0; any other miss
            // gives the last page.
            return hi < 0 ? 0 : (pages.length - 1);

        } else if (layoutMode == 3) {
            Document doc = this.document;
            float size[] = doc.I();
            int dw = (int) (size[0] * this.zoom);
            // Rebuilds the column count, row width and left margin with the same formula as
            // layoutPages, using the current zoom.
            int col = (Global.A == 0) ? this.viewWidth / (this.pageSpacing + dw)
                    : this.viewWidth / ((this.pageSpacing + dw) * 2);
            int row = dw * col + this.pageSpacing * (col - 1);
            int left = (this.viewWidth - row) / 2;
            hi = pages.length - 1; lo = 0;
            int px = sx + x;
            // Unless the point's content x is exactly zero, it replaces the computed left margin
            // for the horizontal tests.
            if (px != 0) left = px;
            y += this.scroller.getCurrY();
            int ps = this.pageSpacing >> 1;
            // The search narrows first by row through offsetY and then, within a row, by offsetX,
            // which relies on the pages being placed row by row.
            while (lo <= hi) {
                mid = (hi + lo) >> 1;
                pg = this.pages[mid];
                if (y < pg.getOffsetY() - ps) {
                    hi = mid - 1;
                    continue;
                }
                if (y > pg.getOffsetY() + pg.getHeight() + ps) {
                    lo = mid + 1;
                    continue;
                }
                if (left < pg.getOffsetX() - ps) {
                    hi = mid - 1;
                    continue;
                }
                if (left > pg.getOffsetX() + pg.getWidth() + ps) {
                    lo = mid + 1;
                    continue;
                }
                return mid;
            }
            // A miss in grid mode returns hi, floored at 0, rather than the last page.
            return hi < 0 ? 0 : hi;

        } else {
            // Vertical
            hi = pages.length - 1; lo = 0;
            // Mode 1 and any other value search the content y against offsetY, with half a gap on
            // each side of every page.
            int sy = scroller.getCurrY();
            y += sy;
            int ps = pageSpacing >> 1;
            while (lo <= hi) {
                mid = (hi + lo) >> 1;
                pg = this.pages[mid];
                if (y < pg.getOffsetY() - ps) {
                    hi = mid - 1;
                    continue;
                }
                if (y > pg.getOffsetY() + pg.getHeight() + ps) {
                    lo = mid + 1;
                    continue;
                }
                return mid;
            }
            return hi < 0 ? 0 : (pages.length - 1);
        }
    }
}
