/*
 * Lays out a document's pages as horizontal slots of one page or two side-by-side pages, and turns
 * scroll, fling and hit-test input into slot-aligned movement. j compares q with r to choose the
 * landscape or portrait pairing flags, then runs W for forward order, or X when w is set; both
 * fill z and place the pages of each slot through B on their entries in c. z is the state they
 * share: V binary-searches it by x, Y and Z map an x to a slot's page indices, E resolves the page
 * under a point, and h, K, O, g, l, t and v read slot bounds a and b from it. z is assigned only
 * inside W and X, and several methods index it without a null check, so they depend on j having
 * run with positive q and r.
 */
package com.radaee.view;

import android.content.Context;

import com.radaee.pdf.Global;

import javax.microedition.khronos.opengles.GL10;

/** Spread-mode implementation of {@link com.radaee.view.b_2}: one or two facing pages per
 *  slot, forward + reverse (RTL) layout variants, and hit-testing that
 *  resolves a click to one of the two pages in a slot. */
public class d_2 extends com.radaee.view.b_2 {

    public static final int B = 0;
    public static final int C = 1;
    public static final int D = 2;
    public static final int E = 3;

    public static final int F = 0;
    public static final int G = 1;
    public static final int H = 2;

	/** One unit representing 1 or 2 pages side-by-side in spread mode. */
    private static class b_2 {
        /**
         * Each slot's a equals the previous slot's b, so the slots tile the content with no gaps;
         * V depends on this.
         */
        int a;      // content-coordinate start
        int b;      // content-coordinate end
        float c;    // scaling factor shared by both pages in this slot
        /**
         * In both W and X, when a slot is paired, d holds the lower page index and e the higher.
         */
        int d;      // document page index for left page (or only page)
        int e;      // document page index for right page, -1 if single
    }

    /**
     * The array is rebuilt only when the slot count changes; otherwise the existing entries are
     * refilled in place.
     */
    private b_2[] z;            // slots in content order
    private final int x;        // vertical placement of slots shorter than the view
    private final int y;        // per-slot scale mode
    private final boolean w;    // slots run from the last page to the first
    /**
     * W indexes these flags by slot number, and X by slot number counted from the end; a missing
     * entry means a single page.
     */
    private final boolean[] v;  // per-slot pairing flags in landscape
    private final boolean[] u;  // per-slot pairing flags in portrait

    /**
     * v sets this lazily from the slot under the touched page and t clears it, so a drag stays
     * clamped to one slot.
     */
    private b_2 A;              // slot kept by v() until the next t()

    public d_2(Context context, int layoutMode, int scaleMode,
                          boolean rightToLeft,
                          boolean[] landscapeSplit, boolean[] portraitSplit) {
        super(context);
        // Only the array references are stored, so later changes to the caller's arrays take
        // effect on the next j.
        this.v = landscapeSplit;
        this.u = portraitSplit;
        this.x = layoutMode;
        this.y = scaleMode;
        this.w = rightToLeft;
    }

	// ===================== Scroller helpers =====================

    /** Starts an animated scroll with distance-proportional duration. */
    private void T(int curX, int curY, int dx, int dy) {
        // Each delta is scaled so that a move of a full q (or r) counts as 512; the duration is
        // Global.sqrtf of the sum of the two squared scaled values.
        final float dxRatio = dx * 512 / q;
        final float dyRatio = dy * 512 / r;
        int dur = (int) Global.sqrtf(dxRatio * dxRatio + dyRatio * dyRatio);
        b.startScroll(curX, curY, dx, dy, dur);
    }

    // ===================== Split check =====================

    private static boolean U(boolean[] arr, int i) {
        // A null array or an index past its end counts as not paired, so slots beyond the flags
        // hold one page.
        if (arr == null || i >= arr.length)
            return false;
        return arr[i];
    }

    /** Find the slot index that contains content-coordinate position x;
     *  -1 before the first slot, the slot count after the last one. */
    private int V(int x) {
        // With no pages in c or no slots yet, every position reports -1.
        if (c != null && c.length > 0 && z != null) {
            int left = 0, right = z.length - 1, mid;
            while (left <= right) {
                mid = (left + right) >> 1;
                b_2 slot = z[mid];
                // Ranges are inclusive at both ends and one slot's b equals the next slot's a, so
                // a shared boundary may resolve to either neighbour.
                if (x < slot.a)
                    right = mid - 1;
                else if (x > slot.b)
                    left = mid + 1;
                else
                    return mid;
            }
            // Because the slots tile without gaps, a miss can only lie outside all of them; right
            // below 0 means before the first slot.
            if (right < 0)
                return -1;
            else
                return z.length;
        }
        return -1;
    }

	// ===================== Layout builders =====================

    /** Forward (LTR) layout: slots left-to-right, left page = lower index. */
    private void W(float oldZoom, boolean highQuality,
                                     boolean[] splitFlags) {
        // Nothing is laid out until both q and r are positive, and z then keeps its previous
        // content.
        if (q <= 0 || r <= 0)
            return;
        int pageIndex;
        float pageWidth, pageHeight;
        int slotIdx, viewPageWidth, viewPageHeight;
        float w, h, zoom, zoom_w, zoom_h;
        // Large start values, so the first slot's fitted size replaces them; after the loop they
        // hold the smallest fitted width and height among all slots.
        viewPageWidth = viewPageHeight = 1073741824;
        boolean newlySlots;

        slotIdx = 0;
        pageIndex = 0;
        zoom_w = 0;
        zoom_h = 0;
        // First pass: counts the slots and measures each one as the summed width and the taller
        // height of its pages, without touching z.
        while (pageIndex < e) {
            pageWidth = f.H(pageIndex);
            pageHeight = f.F(pageIndex);
            // A pair is formed only when this slot's flag is set and a next page exists; a flagged
            // last page stays single.
            if (U(splitFlags, slotIdx) && pageIndex < e - 1) {
                pageWidth += f.H(pageIndex + 1);
                h = f.F(pageIndex + 1);
                if (pageHeight < h)
                    pageHeight = h;
                pageIndex += 2;
            } else
                pageIndex++;
            if (zoom_w < pageWidth)
                zoom_w = pageWidth;
            if (zoom_h < pageHeight)
                zoom_h = pageHeight;

            // Fits the slot into q - d by r - d while keeping its aspect; e.g. with q - d = 1200
            // and r - d = 800, a 1200x800 pair and a 600x800 single both scale by 1, giving fitted
            // widths 1200 and 600.
            w = (q - d) / pageWidth;
            h = (r - d) / pageHeight;
            if (w > h)
                w = h;
            h = pageHeight * w;
            w = pageWidth * w;
            if (viewPageWidth > (int) w)
                viewPageWidth = (int) w;
            if (viewPageHeight > (int) h)
                viewPageHeight = (int) h;
            slotIdx++;
        }

        // Slot objects are reused when the count is unchanged, so only their fields are rewritten.
        newlySlots = (z == null || z.length != slotIdx);
        if (newlySlots)
            z = new b_2[slotIdx];

        pageIndex = 0;
        // n is the scale at which both the widest and the tallest slot dimensions fit; with the
        // numbers above it is 1.
        w = (q - d) / zoom_w;
        h = (r - d) / zoom_h;
        if (w > h)
            w = h;
        n = w;
        // The requested zoom is bounded below by n and above by t times n, and m keeps the result.
        pageWidth = com.radaee.view.b_2.t * n;
        if (oldZoom < n)
            oldZoom = n;
        if (!(oldZoom > pageWidth))
            pageWidth = oldZoom;
        zoom = pageWidth;
        m = zoom;
        o = 0;
        p = 0;
        // Second pass: repeats the same pairing decisions, so each slot gets the pages the first
        // pass counted for it.
        for (slotIdx = 0; slotIdx < z.length; slotIdx++) {
            float sw = f.H(pageIndex);
            float sh = f.F(pageIndex);
            b_2 slot;
            if (newlySlots)
                z[slotIdx] = new b_2();
            slot = z[slotIdx];
            if (U(splitFlags, slotIdx)) {
                if (pageIndex < e - 1) {
                    sw += f.H(pageIndex + 1);
                    h = f.F(pageIndex + 1);
                    if (sh < h)
                        sh = h;
                    slot.d = pageIndex++;
                    slot.e = pageIndex++;
                } else {
                    slot.d = pageIndex++;
                    slot.e = -1;
                }
            } else {
                slot.d = pageIndex++;
                slot.e = -1;
            }
            // c is relative to n: fit page makes each slot fill q - d by r - d, while fit width
            // scales each slot to the narrowest fitted width, e.g. 600 / 1200 / 1 = 0.5 for the
            // pair above; fit height does the same with heights.
            switch (y) {
                case 3: // fit page
                    w = (q - d) / sw;
                    h = (r - d) / sh;
                    if (w > h)
                        w = h;
                    slot.c = w / n;
                    break;
                case 2: // fit height
                    slot.c = (float) viewPageHeight / sh / n;
                    break;
                case 1: // fit width
                    slot.c = (float) viewPageWidth / sw / n;
                    break;
                default:
                    slot.c = 1.0f;
                    break;
            }
            slot.a = o;
            h = slot.c;
            // A slot's content size is its scaled size plus d; a slot narrower than q is widened
            // to q and its pages centred by the left offset sw, e.g. 620 wide with q = 1220 gives
            // an offset of 300.
            w = (int) (sw * zoom * h) + d;
            h = (int) (sh * zoom * h) + d;
            sw = d / 2;
            sh = d / 2;
            if (w < q) {
                sw = (q - (int) w) / 2;
                w = q;
            }
            // Vertical placement by x: 1 stretches the slot height to r with the pages d / 2 from
            // the top, 2 moves them toward the bottom, and any other value centres them.
            switch (x) {
                case 1:
                    if (h < r)
                        h = r;
                    break;
                case 2:
                    if (h < r) {
                        sh = r - (int) h - (d >> 1);
                        h = r;
                    }
                    break;
                default:
                    if (h < r) {
                        sh = (r - (int) h) / 2;
                        h = r;
                    }
                    break;
            }
            // o carries this slot's end forward as the next slot's a and ends as the total content
            // width, while p keeps the greatest slot height.
            slot.b = (int) w + slot.a;
            i_2 pv = c[slot.d];
            // Both pages of a slot share one scale, slot.c times zoom, and the same top offset.
            pv.B(slot.a + (int) sw, (int) sh, slot.c * zoom);
            // u() is called on each placed page only when highQuality is false.
            if (!highQuality)
                pv.u();

            if (slot.e >= 0) {
                pv = c[slot.e];
                // The second page starts at the first page's o(), which is read after B has placed
                // the first page, so this call must follow that one.
                pv.B(c[slot.d].o(), (int) sh, slot.c * zoom);
                if (!highQuality)
                    pv.u();
            }

            o = slot.b;
            if (p < h)
                p = (int) h;
        }
    }

    /** Reverse (RTL) layout: slots start from the last page, left page = lower index. */
    private void X(float oldZoom, boolean highQuality,
                                     boolean[] splitFlags) {
        if (q <= 0 || r <= 0)
            return;
        int pageIndex;
        float pageWidth, pageHeight, w, h;
        float zoom_w = 0, zoom_h = 0, zoom;

        int slotIdx = 0;
        int viewPageWidth = 1073741824;
        int viewPageHeight = 1073741824;
        boolean newlySlots;
        // set when the last pair of the forward pass ends exactly at the last page
        boolean lastPaired = false;

        // The first pass walks forward exactly as in W, so both layouts produce the same slot
        // count for the same flags.
        pageIndex = 0;
        while (pageIndex < e) {
            pageWidth = f.H(pageIndex);
            pageHeight = f.F(pageIndex);
            if (U(splitFlags, slotIdx) && pageIndex < e - 1) {
                pageWidth += f.H(pageIndex + 1);
                h = f.F(pageIndex + 1);
                if (pageHeight < h)
                    pageHeight = h;
                pageIndex += 2;
                // Records whether the forward pairing took the last page into a pair; e.g. five
                // pages with all flags set pair 0-1 and 2-3 and leave 4 single, so this stays
                // false.
                if (pageIndex == e)
                    lastPaired = true;
            } else
                pageIndex++;
            if (zoom_w < pageWidth)
                zoom_w = pageWidth;
            if (zoom_h < pageHeight)
                zoom_h = pageHeight;
            w = (q - d) / pageWidth;
            h = (r - d) / pageHeight;
            if (w > h)
                w = h;
            h = pageHeight * w;
            w = pageWidth * w;
            if (viewPageWidth > (int) w)
                viewPageWidth = (int) w;
            if (viewPageHeight > (int) h)
                viewPageHeight = (int) h;
            slotIdx++;
        }

        newlySlots = (z == null || z.length != slotIdx);
        if (newlySlots)
            z = new b_2[slotIdx];

        w = (q - d) / zoom_w;
        h = (r - d) / zoom_h;
        if (w > h)
            w = h;
        n = w;
        pageWidth = com.radaee.view.b_2.t * n;
        if (oldZoom < n)
            oldZoom = n;
        if (!(oldZoom > pageWidth))
            pageWidth = oldZoom;
        zoom = pageWidth;
        m = zoom;
        o = 0;
        p = 0;
        // The second pass starts at the last page and walks down, so slot 0 in content order holds
        // the highest pages.
        pageIndex = e - 1;
        slotIdx = 0;

        while (slotIdx < z.length) {
            float sw = f.H(pageIndex);
            float sh = f.F(pageIndex);
            b_2 slot;
            if (newlySlots)
                z[slotIdx] = new b_2();
            slot = z[slotIdx];
            // Flags are read from the end, so slot i here uses the flag the forward pass used for
            // its mirror slot.
            if (U(splitFlags, z.length - slotIdx - 1)) {
                // Slot 0 holds the last page and pairs only if the forward pass paired it; in the
                // five-page example slot 0 is page 4 alone, slot 1 is pages 2-3 and slot 2 is
                // pages 0-1.
                if (slotIdx > 0 || lastPaired) {
                    lastPaired = false;
                    sw += f.H(pageIndex - 1);
                    h = f.F(pageIndex - 1);
                    if (sh < h)
                        sh = h;
                    slot.d = pageIndex - 1;
                    slot.e = pageIndex;
                    pageIndex -= 2;
                } else {
                    slot.d = pageIndex--;
                    slot.e = -1;
                }
            } else {
                slot.d = pageIndex--;
                slot.e = -1;
            }

            // Scale mode and placement follow the same rules as in W.
            switch (y) {
                case 3: // fit page
                    w = (q - d) / sw;
                    h = (r - d) / sh;
                    if (w > h)
                        w = h;
                    slot.c = w / n;
                    break;
                case 2: // fit height
                    slot.c = (float) viewPageHeight / sh / n;
                    break;
                case 1: // fit width
                    slot.c = (float) viewPageWidth / sw / n;
                    break;
                default:
                    slot.c = 1.0f;
                    break;
            }

            slot.a = o;
            h = slot.c;
            w = (int) (sw * zoom * h) + d;
            h = (int) (sh * zoom * h) + d;
            sw = d / 2;
            sh = d / 2;
            if (w < q) {
                sw = (q - (int) w) / 2;
                w = q;
            }
            switch (x) {
                case 1:
                    if (h < r)
                        h = r;
                    break;
                case 2:
                    if (h < r) {
                        sh = r - (int) h - (d >> 1);
                        h = r;
                    }
                    break;
                default:
                    if (h < r) {
                        sh = (r - (int) h) / 2;
                        h = r;
                    }
                    break;
            }
            slot.b = (int) w + slot.a;
            i_2 pv = c[slot.d];
            pv.B(slot.a + (int) sw, (int) sh, slot.c * zoom);
            if (!highQuality)
                pv.u();

            if (slot.e >= 0) {
                pv = c[slot.e];
                pv.B(c[slot.d].o(), (int) sh, slot.c * zoom);
                if (!highQuality)
                    pv.u();
            }

            o = slot.b;
            if (p < h)
                p = (int) h;
            slotIdx++;
        }
    }

    // ===================== Hit-test / scroll helpers =====================

    /** Lower page index of the slot under view x. */
    private int Y(int x, int y) {
        // The x argument is shifted by H() and clamped to the first or last slot, so points
        // outside the content still yield a page.
        int idx = V(x + H());
        if (idx < 0)
            idx = 0;
        else if (idx >= z.length)
            idx = z.length - 1;
        b_2 slot = z[idx];
        // Taking the smaller of d and e works whichever order a slot stores its pair in.
        if (slot.e < 0)
            return slot.d;
        else
            return slot.d > slot.e ? slot.e : slot.d;
    }

    /** Higher page index of the slot under view x. */
    private int Z(int x, int y) {
        int idx = V(x + H());
        if (idx < 0)
            idx = 0;
        else if (idx >= z.length)
            idx = z.length - 1;
        b_2 slot = z[idx];
        // Taking the larger of d and e mirrors Y.
        if (slot.e < 0)
            return slot.d;
        else
            return slot.d > slot.e ? slot.d : slot.e;
    }

    @Override
    public int E(int x, int y) {
        // Returns -1 until q and r are positive.
        if (q <= 0 || r <= 0)
            return -1;
        x += H();
        int first = 0;
        int last = z.length - 1;
        // A slot's hit range runs from a - d/2 up to b + d/2, so adjacent ranges overlap by d and
        // a point there can match either slot.
        int halfGap = d >> 1;
        while (last >= first) {
            int mid = (first + last) >> 1;
            b_2 slot = z[mid];
            if (x < slot.a - halfGap)
                last = mid - 1;
            else if (x >= slot.b + halfGap)
                first = mid + 1;
            else
            if (x < c[slot.d].o() || slot.e < 0)
                return slot.d;
            else
                return slot.e;
        }
        // A point outside every range falls back to the slot at last, clamped to 0: points before
        // the start pick the first slot and points past the end pick the last.
        if (last < 0)
            last = 0;
        b_2 slot = z[last];
        if (x < c[slot.d].o() || slot.e < 0)
            return slot.d;
        else
            return slot.e;
    }

    @Override
    public void K(int pageIndex) {
        if (c == null || f == null || q <= 0 || r <= 0)
            return;
        if (pageIndex < 0 || pageIndex >= e)
            return;

        a();
        i_2 page = c[pageIndex];
        // + binds tighter than >>, so this is the midpoint of page.l() and page.o(); the slot
        // containing it is then clamped to the valid range.
        int centerX = page.l() + page.o() >> 1;
        int idx = V(centerX);
        if (idx < 0)
            idx = 0;
        else if (idx >= z.length)
            idx = z.length - 1;
        b_2 slot = z[idx];
        // The target centres the slot on q: a + (width - q) / 2, e.g. a slot from 1220 to 3660
        // with q = 1220 gives 1830.
        int x = slot.a + (slot.b - slot.a - q >> 1);
        // The final x is set on b directly rather than by starting a scroll, and it is set again
        // after computeScrollOffset.
        b.setFinalX(x);
        b.computeScrollOffset();
        b.setFinalX(x);
    }

    @Override
    public void O(int pageIndex) {
        if (c == null || f == null || q <= 0 || r <= 0)
            return;
        if (pageIndex < 0 || pageIndex >= e)
            return;

        a();

        i_2 pv = c[pageIndex];
        int scrolledToX = pv.l() + pv.o() >> 1;
        int index = V(scrolledToX);
        if (index < 0)
            index = 0;
        else if (index >= z.length)
            index = z.length - 1;
        b_2 s = z[index];
        // Same centred target as K, but reached by startScroll from the current position with only
        // x moving.
        scrolledToX = s.a + (s.b - s.a - q >> 1);

        b.computeScrollOffset();
        int curX = b.getCurrX();
        int curY = b.getCurrY();

        b.startScroll(curX, curY, scrolledToX - curX, 0);
    }

    // ===================== Drawing =====================

    @Override
    public void e(GL10 gl) {
        if (f == null)
            return;
        // h updates k and l before the loop reads them; each page in c from k up to l is then
        // drawn with w.
        h(gl);
        int sx = H();
        int sy = I();
        for (int i = k; i < l; i++)
            c[i].w(gl, j, s, sx, sy, q, r);
    }

    // ===================== Gesture handling =====================

    @Override
    public boolean g(int x, int y, float speedX, float speedY,
                           float vX, float vY) {
        // Returns false before the first layout.
        if (z == null)
            return false;
        // The velocity scaled by Global.q becomes a displacement, and the target is clamped to
        // 0..o - q and 0..p - r.
        vX *= Global.q;
        vY *= Global.q;
        int curX = H();
        int curY = I();
        int scrolledToX = curX - (int) vX;
        int scrolledToY = curY - (int) vY;

        if (scrolledToX > o - q)
            scrolledToX = o - q;
        if (scrolledToX < 0)
            scrolledToX = 0;
        if (scrolledToY > p - r)
            scrolledToY = p - r;
        if (scrolledToY < 0)
            scrolledToY = 0;
        // The current and target slots are taken at q / 2 from each position, and the target is
        // limited to the adjacent slot, so a fling never skips past it.
        int curSlot = V(q / 2 + curX);
        int slotIndex = V(q / 2 + scrolledToX);
        if (slotIndex > curSlot)
            slotIndex = curSlot + 1;
        if (slotIndex < curSlot)
            slotIndex = curSlot - 1;
        b.computeScrollOffset();
        b.forceFinished(true);
        // Moving forward: past the last slot stops at that slot's end; if the current slot's end
        // is not yet reached, go to it first; otherwise go to the start of the next slot.
        if (curSlot < slotIndex) {
            if (slotIndex == z.length)
                T(curX, curY, z[slotIndex - 1].b - q - curX, scrolledToY - curY);
            else if (curX < z[curSlot].b - q)
                T(curX, curY, z[curSlot].b - q - curX, scrolledToY - curY);
            else
                T(curX, curY, z[slotIndex].a - curX, scrolledToY - curY);
            return true;
        } else if (curSlot > slotIndex) {
            if (slotIndex < 0)
                T(curX, curY, -curX, 0);
            else if (curX > z[curSlot].a)
                T(curX, curY, z[curSlot].a - curX, scrolledToY - curY);
            else
                T(curX, curY, z[slotIndex].b - q - curX, scrolledToY - curY);
            return true;
        } else {
            // Same slot: if the target overruns the slot end and target + q / 2 also passes it,
            // snap to the next slot's start; otherwise align the slot's end. The start side is
            // handled symmetrically.
            b_2 slot = z[slotIndex];
            if (scrolledToX + q > slot.b) {
                if (scrolledToX + q / 2 > slot.b) {
                    if (++slotIndex == z.length)
                        T(curX, curY, z[slotIndex - 1].b - q - curX, scrolledToY - curY);
                    else
                        T(curX, curY, z[slotIndex].a - curX, scrolledToY - curY);
                } else
                    T(curX, curY, slot.b - q - curX, scrolledToY - curY);
            } else if (scrolledToX < slot.a) {
                if (scrolledToX + q / 2 < slot.a) {
                    // Stepping below slot 0 falls back to aligning the first slot's end with the
                    // right side.
                    if (--slotIndex == -1)
                        T(curX, curY, z[slotIndex + 1].b - q - curX, scrolledToY - curY);
                    else
                        T(curX, curY, z[slotIndex].a - curX, scrolledToY - curY);
                } else
                    T(curX, curY, slot.a - curX, scrolledToY - curY);
            } else {
                // When the target stays inside the slot, a shorter move of 0.3 times the velocity
                // is used, clamped again to the content bounds.
                scrolledToX = curX - (int) (vX * 0.3f);
                scrolledToY = curY - (int) (vY * 0.3f);
                if (scrolledToX > o - q)
                    scrolledToX = o - q;
                if (scrolledToX < 0)
                    scrolledToX = 0;
                if (scrolledToY > p - r)
                    scrolledToY = p - r;
                if (scrolledToY < 0)
                    scrolledToY = 0;
                T(curX, curY, scrolledToX - curX, scrolledToY - curY);
            }
            return true;
        }
    }

    // ===================== Base-class overrides =====================

	@Override
    protected void h(GL10 gl) {
        // The range is recomputed only while b.computeScrollOffset() returns true, or when l is
        // not above k.
        if (!b.computeScrollOffset() && l > k)
            return;
        int newFirst, newLast;
        // With w set the slot order is reversed, so Z and Y swap roles; a reversed result is
        // swapped back so that newFirst is not above newLast.
        if (w) {
            newFirst = Z(-q - a_2.s, -a_2.s);
            newLast = Y(q * 2 + a_2.s, r + a_2.s);
        } else {
            newFirst = Y(-q - a_2.s, -a_2.s);
            newLast = Z(q * 2 + a_2.s, r + a_2.s);
        }
        if (newFirst >= 0 && newLast >= 0) {
            if (newFirst > newLast) {
                int t = newFirst;
                newFirst = newLast;
                newLast = t;
            }
            int i;
            // newLast becomes exclusive; pages in the old k..l range that fall outside
            // newFirst..newLast get z and y called on them.
            newLast++;
            for (i = k; i < newFirst && i < l; i++) {
                c[i].z(gl, j);
                c[i].y(gl, j);
            }
            for (i = newLast > k ? newLast : k; i < l; i++) {
                c[i].z(gl, j);
                c[i].y(gl, j);
            }
        } else
            for (int i = k; i < l; i++) {
                c[i].z(gl, j);
                c[i].y(gl, j);
            }
        k = newFirst;
        l = newLast;
    }

    @Override
    public void j(float oldZoom, boolean fastDraw) {
        // q above r selects v, otherwise u; w selects X over W, and fastDraw arrives in both as
        // highQuality.
        if (q > r) {
            if (!w)
                W(oldZoom, fastDraw, v);
            else
                X(oldZoom, fastDraw, v);
        } else {
            if (!w)
                W(oldZoom, fastDraw, u);
            else
                X(oldZoom, fastDraw, u);
        }
    }

    @Override
    public void l() {
        int scrollX = H();
        int scrollY = I();
        // Finds the first slot whose end lies beyond scrollX and stops any running animation on b.
        for (int i = 0; i < z.length; i++) {
            b_2 slot = z[i];
            if (scrollX < slot.b) {
                b.abortAnimation();
                b.forceFinished(true);

                // Acts only when the view straddles that slot's end: if more than q / 2 still lies
                // in the slot, it aligns the slot end with the right side, e.g. b = 2440, q =
                // 1220, scrollX = 1600 gives 840 > 610 and a scroll of -380; otherwise it moves to
                // the next slot's start, or aligns the last slot's end.
                if (scrollX > slot.b - q) {
                    if (slot.b - scrollX > q >> 1)
                        b.startScroll(scrollX, scrollY, slot.b - scrollX - q, 0);
                    else if (i < z.length - 1)
                        b.startScroll(scrollX, scrollY, slot.b - scrollX, 0);
                    else
                        b.startScroll(scrollX, scrollY, slot.b - scrollX - q, 0);
                }
                break;
            }
        }
    }

    @Override
    public void t(GL10 gl) {
        // A is cleared so that the next v picks its slot again.
        A = null;
        super.t(gl);
        b.computeScrollOffset();
        // Hit-tests at q / 2, r / 2; hp.c is checked against e and then matched against each
        // slot's page indices.
        com.radaee.view.b_2.c_2 hp = G(q / 2, r / 2);
        if (c == null || f == null || q <= 0 || r <= 0)
            return;
        if (hp.c < 0 || hp.c >= e)
            return;

        a();

        b_2 s;

        for (int i = 0; i < z.length; i++) {
            s = z[i];
            if (hp.c == s.d || hp.c == s.e) {
                int startX = s.a;
                int endX = s.b;
                int width = endX - startX;
                int scrollX = b.getCurrX();
                int scrollY = b.getCurrY();
                // A slot no wider than q is centred, but only if the view is not already inside
                // it; (width - q) >> 1 is zero or negative, so x is at or left of a.
                if (width <= q) {
                    int x = startX + (width - q >> 1);
                    if (scrollX < startX || scrollX + q > endX)
                        b.startScroll(scrollX, scrollY, x - scrollX, 0);
                    break;
                }
                // Wider slots get d / 2 of slack on each side, and the view moves just enough to
                // lie within it, e.g. start 1220, scrollX 1000, d 20 scrolls to 1210.
                startX -= d / 2;
                endX += d / 2;

                if (scrollX < startX)
                    b.startScroll(scrollX, scrollY, startX - scrollX, 0);
                else if (scrollX + q > endX)
                    b.startScroll(scrollX, scrollY, endX - (scrollX + q), 0);
                break;
            }
        }
    }

    @Override
    public void v(int x, int y, com.radaee.view.b_2.c_2 hp) {
        if (hp == null || z == null)
            return;
        // hp.c indexes c; A is fixed on the first call after t from the slot containing
        // pv.h(hp.a), so later calls keep clamping to that slot.
        if (hp.c >= 0 && hp.c < e) {
            i_2 pv = c[hp.c];
            if (A == null) {
                int idx = V(pv.h(hp.a));
                if (idx < 0)
                    idx = 0;
                else if (idx >= z.length)
                    idx = z.length - 1;
                A = z[idx];
            }
            // The new x is pv.h(hp.a) minus the given x, clamped so a q-wide window stays within
            // A's a..b before Q and R receive the positions.
            x = pv.h(hp.a) - x;
            if (x < A.a)
                x = A.a;
            if (x + q > A.b)
                x = A.b - q;
            Q(x);
            R(pv.g(hp.b) - y);
            b.computeScrollOffset();
            if (b.isFinished())
                b.setFinalY(b.getCurrY());
        }
    }
}
