/*
 * Shows a single document page in a view with pinch zoom, drag scrolling and flinging. setDocument
 * and onSizeChanged call computeFitZoom, which picks the zoom range from the display mode and
 * builds the PageSlot. setZoom then derives the zoom, content size, centering offsets and slot
 * placement that the scroll and coordinate helpers rely on. Touch events go first to handlePinch,
 * then to handleTouch, which moves scrollX and scrollY or starts a pinch, and onDraw paints the
 * slot through a viewport-sized bitmap. The result of touch handling decides whether the parent
 * may intercept, so a horizontal drag stopped at an edge is handed to it.
 */
package com.radaee.view;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.radaee.pdf.BMP;
import com.radaee.pdf.Document;
import com.radaee.pdf.Global;

public class PdfPageView extends View
{
    protected interface PageViewCallback
    {
    }

    /**
     * touchState values: MODE_IDLE lets handleTouch drag and fling, and MODE_ZOOMING routes events
     * to handlePinch.
     */
    protected static final int MODE_IDLE = 0;
    protected static final int MODE_ZOOMING = 1;
    /**
     * Total margin around the page; half of it, 5, is the offset on any axis where the page is
     * larger than the view.
     */
    private static int PAGE_GAP = 10;
    private RenderCache primaryCache;
    private RenderCache secondaryCache;
    PageSlot pageView;
    private Document document;
    private Scroller scroller;
    /**
     * Document coordinates under the pinch midpoint when the zoom began; they stay pinned under
     * that screen point while the zoom changes.
     */
    private float zoomFocusDocX;
    private float zoomFocusDocY;
    private float zoomStartDistance;
    private float zoomStartScale;
    private int pageIndex;
    /**
     * 1 fits the width, 2 fits the height, and any other value fits the whole page; see
     * computeFitZoom.
     */
    private int displayMode;
    private int scrollX;
    private int scrollY;
    private int offsetX;
    private int offsetY;
    private int viewWidth;
    private int viewHeight;
    private int contentWidth;
    private int contentHeight;
    private float minScale;
    private float maxScale;
    private float zoomScale;
    private int touchState = MODE_IDLE;
    private ActivityManager activityManager;
    /**
     * Reused for the debug memory readout in onDraw.
     */
    private final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    private Paint debugPaint = new Paint();
    private Bitmap pageBitmap;

    class FlingGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        FlingGestureListener()
        {
        }

        @Override
        public boolean onDown(MotionEvent e)
        {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e)
        {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            // Flings are taken only while idle and while scrollX lies strictly between 0 and its
            // maximum; at a horizontal edge, or when the page fits the width, returning false
            // leaves the release to handleTouch.
            if (touchState != MODE_IDLE || scrollX <= 0 || scrollX >= contentWidth - viewWidth)
            {
                return false;
            }

            e2.getX();
            e1.getX();
            e2.getY();
            e1.getY();
            // Velocities are negated because content scrolls opposite to the finger's motion; the
            // bounds span the whole content, and computeScroll clamps each step to the real scroll
            // range.
            scroller.fling(scrollX, scrollY, (int) (-velocityX), (int) (-velocityY), 0, contentWidth, 0, contentHeight);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e)
        {
            return false;
        }
    }

    private GestureDetector gestureDetector = null;
    /**
     * -10000 marks that no drag start is recorded; the move and release handlers test both
     * coordinates against it.
     */
    private float touchStartX = -10000.0f;
    private float touchStartY = -10000.0f;
    private float scrollStartX;
    private float scrollStartY;
    /**
     * True from the start of a pinch until endZoom, during which onDraw uses drawPageDirect
     * instead of the buffered path.
     */
    private boolean isZoomRendering = false;

    public PdfPageView(Context context)
    {
        super(context);
        initView();
        // When Global.D is set, onDraw overlays the available memory in red 30-pixel text.
        if (Global.D)
        {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            debugPaint.setARGB(255, 255, 0, 0);
            debugPaint.setTextSize(30.0f);
        }
    }

    public PdfPageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
        if (Global.D)
        {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            debugPaint.setARGB(255, 255, 0, 0);
            debugPaint.setTextSize(30.0f);
        }
    }

    private float viewToDocX(float screenX)
    {
        // Example: screenX 100 with scrollX 200, offsetX 5 and zoomScale 2 gives a document x of
        // 147.5.
        return (float) (screenX + scrollX - offsetX) / zoomScale;
    }

    private float viewToDocY(float screenY)
    {
        // The scaled distance is subtracted from F(pageIndex), so document y grows as screen y
        // shrinks.
        return (float) document.F(pageIndex) - ((screenY + scrollY - offsetY) / zoomScale);
    }

    private void scrollToDocX(float screenX, float docX)
    {
        // This inverts viewToDocX: docX 147.5, zoomScale 2, offsetX 5 and screenX 100 give scrollX
        // 200, matching that example.
        int target = (int) ((docX * zoomScale) + offsetX - screenX);
        clampScrollX(target);
    }

    private void scrollToDocY(float screenY, float docY)
    {
        int target = (int) (((document.F(pageIndex) - docY) * zoomScale) + offsetY - screenY);
        clampScrollY(target);
    }

    /**
     * Clamps the zoom to the minScale to maxScale range and recomputes content size, offsets,
     * scroll and slot placement from it. Every later coordinate conversion depends on these
     * values.
     */
    private void setZoom(float targetZoom)
    {
        float baseWidth = document.H(pageIndex);
        float baseHeight = document.F(pageIndex);
        if (targetZoom < minScale)
        {
            targetZoom = minScale;
        }
        if (targetZoom > maxScale)
        {
            targetZoom = maxScale;
        }
        zoomScale = targetZoom;
        this.contentWidth = ((int) (targetZoom * baseWidth)) + PAGE_GAP;
        this.contentHeight = ((int) (targetZoom * baseHeight)) + PAGE_GAP;
        int availWidth = this.viewWidth;
        int availHeight = this.viewHeight;
        int fullWidth = this.contentWidth;
        if (availWidth >= fullWidth)
        {
            // Centers the page when it fits: a 1080-wide view and contentWidth 810 give offsetX
            // (1080 - 810 + 10) / 2 = 140, leaving 140 on each side of the 800-wide page.
            this.offsetX = ((availWidth - fullWidth) + PAGE_GAP) / 2;
        }
        else
        {
            this.offsetX = PAGE_GAP / 2;
        }
        int fullHeight = this.contentHeight;
        if (availHeight >= fullHeight)
        {
            this.offsetY = ((availHeight - fullHeight) + PAGE_GAP) / 2;
        }
        else
        {
            this.offsetY = PAGE_GAP / 2;
        }
        // Re-clamping is needed because the content may have shrunk below the old scroll position.
        clampScrollX(this.scrollX);
        clampScrollY(this.scrollY);
        this.pageView.place(this.offsetX, this.offsetY, this.zoomScale, true);
        this.pageView.attachCache(this.primaryCache, true);
    }

    private void clampScrollX(int value)
    {
        scrollX = value;
        int content = contentWidth;
        int view = viewWidth;
        // The upper bound is applied first, so when the content is smaller than the view the
        // negative limit is then raised to 0.
        if (value > content - view)
        {
            scrollX = content - view;
        }
        if (scrollX < 0)
        {
            scrollX = 0;
        }
    }

    private void clampScrollY(int value)
    {
        scrollY = value;
        int content = contentHeight;
        int view = viewHeight;
        if (value > content - view)
        {
            scrollY = content - view;
        }
        if (scrollY < 0)
        {
            scrollY = 0;
        }
    }

    private void initView()
    {
        this.scroller = new Scroller(getContext());
        this.gestureDetector = new GestureDetector(getContext(), new FlingGestureListener());
        if (this.debugPaint == null)
        {
            Paint paint = new Paint();
            this.debugPaint = paint;
            paint.setARGB(255, 255, 0, 0);
            this.debugPaint.setTextSize(30.0f);
        }
        // zoomScale stays 0 until computeFitZoom runs with a document and a non-zero size.
        this.zoomScale = 0.0f;
        this.primaryCache = null;
        this.scrollX = 0;
        this.scrollY = 0;
        this.viewWidth = 0;
        this.viewHeight = 0;
    }

    private boolean handlePinch(MotionEvent event)
    {
        int code = MODE_IDLE;
        int action;
        float dx;
        float dy;
        float distance;

        // Outside a pinch, returning false passes the event on to handleTouch.
        if (touchState != MODE_ZOOMING)
        {
            return false;
        }

        action = event.getActionMasked();

        if (MotionEvent.ACTION_MOVE == action)
        {
            // Dropping below two pointers ends the pinch, and returning false lets handleTouch see
            // this move.
            if (event.getPointerCount() < 2)
            {
                touchState = code;
                return false;
            }

            if (touchState == MODE_ZOOMING)
            {
                dx = event.getX(0) - event.getX(1);
                dy = event.getY(0) - event.getY(1);
                distance = Global.sqrtf(dx * dx + dy * dy);
                // The zoom follows the finger spread: starting at 2 with fingers 150 apart, a
                // spread of 300 asks for 4, which setZoom then clamps.
                this.setZoom(zoomStartScale * distance / zoomStartDistance);
                // Scrolling against the starting midpoint keeps the document point first under the
                // fingers fixed on screen as the zoom changes.
                this.scrollToDocX(touchStartX, zoomFocusDocX);
                this.scrollToDocY(touchStartY, zoomFocusDocY);
                this.invalidate();
            }

            return true;
        }

        if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action || MotionEvent.ACTION_POINTER_UP == action)
        {
            if (touchState == MODE_ZOOMING && event.getPointerCount() <= 2)
            {
                dx = event.getX(0) - event.getX(1);
                dy = event.getY(0) - event.getY(1);
                distance = Global.sqrtf(dx * dx + dy * dy);
                this.setZoom(zoomStartScale * distance / zoomStartDistance);
                this.scrollToDocX(touchStartX, zoomFocusDocX);
                this.scrollToDocY(touchStartY, zoomFocusDocY);
                // On release the final zoom is committed for the current viewport, the drag
                // sentinel is restored and the view returns to idle.
                this.pageView.commitZoom(this.primaryCache, scrollX, scrollY, viewWidth, viewHeight);
                touchStartX = -10000.0f;
                touchStartY = -10000.0f;
                touchState = code;
                this.invalidate();
            }

            return true;
        }

        // Any other action with fewer than two pointers also drops back to idle.
        if (event.getPointerCount() < 2)
        {
            touchState = code;
            return false;
        }

        return true;
    }

    private boolean handleTouch(MotionEvent event)
    {
        // While a pinch is active every event belongs to handlePinch.
        if (touchState != MODE_IDLE)
        {
            return false;
        }

        // A fling accepted by the gesture detector ends handling of this event.
        if (gestureDetector.onTouchEvent(event))
        {
            return true;
        }

        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                touchStartY = event.getY();
                scrollStartX = scrollX;
                scrollStartY = scrollY;
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                // When no start was recorded, this move becomes the start point instead of
                // scrolling.
                if (touchStartX > -10000.0f || touchStartY > -10000.0f)
                {
                    boolean consumed = true;
                    // The new scroll is the starting scroll plus the finger's travel, reversed.
                    int newX = (int) (scrollStartX + touchStartX - event.getX());
                    int newY = (int) (scrollStartY + touchStartY - event.getY());

                    // Hitting either horizontal limit sets consumed to false, which onTouchEvent
                    // uses to let the parent intercept; vertical limits only clamp.
                    if (newX > contentWidth - viewWidth)
                    {
                        newX = contentWidth - viewWidth;
                        consumed = false;
                    }
                    if (newX < 0)
                    {
                        newX = 0;
                        consumed = false;
                    }
                    if (newY > contentHeight - viewHeight)
                    {
                        newY = contentHeight - viewHeight;
                    }
                    if (newY < 0)
                    {
                        newY = 0;
                    }

                    scrollX = newX;
                    scrollY = newY;
                    invalidate();
                    return consumed;
                }
                else
                {
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    scrollStartX = scrollX;
                    scrollStartY = scrollY;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            {
                boolean consumed = true;
                if (touchStartX > -10000.0f || touchStartY > -10000.0f)
                {
                    int newX = (int) (scrollStartX + touchStartX - event.getX());
                    int newY = (int) (scrollStartY + touchStartY - event.getY());

                    if (newX > contentWidth - viewWidth)
                    {
                        newX = contentWidth - viewWidth;
                        consumed = false;
                    }
                    if (newX < 0)
                    {
                        newX = 0;
                        consumed = false;
                    }
                    if (newY > contentHeight - viewHeight)
                    {
                        newY = contentHeight - viewHeight;
                    }
                    if (newY < 0)
                    {
                        newY = 0;
                    }

                    scrollX = newX;
                    scrollY = newY;
                    invalidate();
                }
                else
                {
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    scrollStartX = scrollX;
                    scrollStartY = scrollY;
                }

                // Both coordinates return to the sentinel so the next gesture starts from
                // ACTION_DOWN again.
                touchStartX = -10000.0f;
                touchStartY = -10000.0f;
                return consumed;
            }

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second pointer is needed before a pinch can start.
                if (event.getPointerCount() < 2)
                {
                    return true;
                }

                touchState = MODE_ZOOMING;
                // The pinch is anchored at the two-finger midpoint; its document position, the
                // starting finger distance and the starting zoom are the references handlePinch
                // scales from.
                touchStartX = (event.getX(0) + event.getX(1)) / 2.0f;
                touchStartY = (event.getY(0) + event.getY(1)) / 2.0f;
                zoomFocusDocX = viewToDocX(touchStartX);
                zoomFocusDocY = viewToDocY(touchStartY);

                float dx = event.getX(0) - event.getX(1);
                float dy = event.getY(0) - event.getY(1);
                zoomStartDistance = Global.sqrtf(dx * dx + dy * dy);
                zoomStartScale = zoomScale;
                touchState = MODE_ZOOMING;
                // From here onDraw draws the slot directly until endZoom clears isZoomRendering.
                pageView.setConfig(Bitmap.Config.ARGB_8888);
                isZoomRendering = true;
                break;
        }

        return true;
    }

    /**
     * Draws through the buffered path: renderBuffered, then drawTo on a Canvas over pageBitmap,
     * then applyBitmap, then the g pass when Global.t is set. Each a(pageBitmap) is followed by
     * d(pageBitmap) before pageBitmap is used through a Canvas or drawn. finishDraw runs only
     * after the bitmap has reached the screen canvas.
     */
    private void drawPageWithBuffer(Canvas canvas, int scrollX, int scrollY)
    {
        BMP bmp = new BMP();
        bmp.a(pageBitmap);
        pageView.renderBuffered(primaryCache, bmp, scrollX, scrollY);
        bmp.d(pageBitmap);

        Canvas renderCanvas = new Canvas(pageBitmap);
        pageView.drawTo(primaryCache, renderCanvas);
        bmp.a(pageBitmap);
        pageView.applyBitmap(bmp);

        if (Global.t)
        {
            bmp.g();
        }

        bmp.d(pageBitmap);
        canvas.drawBitmap(pageBitmap, 0.0f, 0.0f, null);
        pageView.finishDraw();
    }

    private void drawPageDirect(Canvas canvas, int scrollX, int scrollY)
    {
        // The slot draws straight onto pageBitmap at the current scroll; the BMP pass runs only
        // when Global.t is set.
        Canvas renderCanvas = new Canvas(pageBitmap);
        pageView.drawDirect(primaryCache, renderCanvas, scrollX, scrollY);

        if (Global.t)
        {
            BMP bmp = new BMP();
            bmp.a(pageBitmap);
            bmp.g();
            bmp.d(pageBitmap);
        }

        canvas.drawBitmap(pageBitmap, 0.0f, 0.0f, null);
    }

    private void computeFitZoom()
    {
        if (viewWidth <= 0 || viewHeight <= 0)
        {
            return;
        }
        if (document == null)
        {
            return;
        }
        float pageW = document.H(pageIndex);
        float pageH = document.F(pageIndex);
        // Example: a 1090 by 1930 view with H 540 and F 1280 gives fitWidth 2 and fitHeight 1.5,
        // so the default mode picks 1.5, mode 1 picks 2 and mode 2 picks 1.5.
        float fitWidth = (viewWidth - PAGE_GAP) / pageW;
        float fitHeight = (viewHeight - PAGE_GAP) / pageH;
        switch (displayMode)
        {
            case 1:
                minScale = fitWidth;
                break;

            case 2:
                minScale = fitHeight;
                break;

            default:
                if (fitWidth > fitHeight)
                {
                    fitWidth = fitHeight;
                }
                minScale = fitWidth;
                break;
        }

        // In the default mode fitWidth was just lowered to the smaller fit, so the ceiling is 12
        // times minScale (18 in the example); in modes 1 and 2 it is 12 times the width fit (24).
        maxScale = fitWidth * 12.0f;
        // The slot is built only when none exists; onSizeChanged and releaseResources drop it so
        // it is rebuilt here. Its square side is the larger of H and F times minScale, for example
        // 1280 * 1.5 = 1920.
        if (pageView == null)
        {
            int side;
            if (pageW > pageH)
            {
                side = (int) (pageW * minScale);
            }
            else
            {
                side = (int) (pageH * minScale);
            }

            pageView = new PageSlot(document, pageIndex, side, side, Bitmap.Config.ARGB_8888);
        }

        setZoom(minScale);
    }

    public void endZoom()
    {
        if(pageView == null) return;
        // Leaving pinch mode resets the slot and returns onDraw to the buffered path.
        pageView.reset();
        isZoomRendering = false;
        invalidate();
    }

    public final int getPageIndex()
    {
        return pageIndex;
    }

    @Override
    public void computeScroll()
    {
        if (pageView != null)
        {
            // computeScrollOffset is true while a fling runs; each step is clamped because the
            // fling bounds span the whole content.
            if (scroller.computeScrollOffset())
            {
                clampScrollX(scroller.getCurrX());
                clampScrollY(scroller.getCurrY());
                invalidate();
            }
        }
    }

    @Override
    protected void finalize() throws Throwable
    {
        releaseResources();
        super.finalize();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (document != null && pageView != null && viewWidth > 0 && viewHeight > 0)
        {
            if (pageBitmap == null)
            {
                pageBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            }
            // An opaque gray fill each frame clears whatever the page does not cover.
            pageBitmap.eraseColor(0xffcccccc);
            pageView.prepare(secondaryCache);

            if (isZoomRendering)
            {
                drawPageDirect(canvas, scrollX, scrollY);
            }
            else
            {
                drawPageWithBuffer(canvas, scrollX, scrollY);
            }

            if (Global.D && activityManager != null)
            {
                try
                {
                    activityManager.getMemoryInfo(memoryInfo);
                    // availMem is in bytes; dividing by 1048576 shows whole MiB.
                    canvas.drawText("AvialMem:" + memoryInfo.availMem / 1048576L + " M", 20.0f, 150.0f, debugPaint);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int newW, int newH, int oldW, int oldH)
    {
        super.onSizeChanged(newW, newH, oldW, oldH);
        // A new size invalidates the scroll, the slot and the viewport bitmap. The slot is dropped
        // so computeFitZoom builds one for the new size, and the bitmap is dropped so onDraw
        // recreates it at the new size.
        scrollX = 0;
        scrollY = 0;
        viewWidth = newW;
        viewHeight = newH;

        if (pageView != null)
        {
            pageView.recycleCache(secondaryCache);
            pageView.detachCache(primaryCache);
            pageView = null;
        }

        if (pageBitmap != null)
        {
            pageBitmap.recycle();
            pageBitmap = null;
        }

        computeFitZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A pinch always keeps the parent from intercepting; otherwise handleTouch's result
        // decides. Any exception thrown while handling is swallowed and reported as not handled.
        try
        {
            if (handlePinch(event))
            {
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            boolean handled = handleTouch(event);
            getParent().requestDisallowInterceptTouchEvent(handled);
            return handled;
        }
        catch (Exception ignored)
        {
        }

        return false;
    }

    /**
     * After this, hasDocument is false and onDraw draws nothing until setDocument supplies a
     * document again.
     */
    public void releaseResources()
    {
        if (pageView != null)
        {
            pageView.recycleCache(secondaryCache);
            pageView.detachCache(primaryCache);
            pageView = null;
        }
        if (pageBitmap != null)
        {
            pageBitmap.recycle();
            pageBitmap = null;
        }
        primaryCache = null;
        secondaryCache = null;
        document = null;
    }

    /**
     * Requires a document. Returns to minScale using the same offset rules as setZoom, scrolls to
     * the top-left, and clears the primary cache and the viewport bitmap so the next draw starts
     * fresh.
     */
    public void resetZoom()
    {
        float baseWidth = document.H(pageIndex);
        float baseHeight = document.F(pageIndex);
        zoomScale = minScale;
        contentWidth = (int) (minScale * baseWidth) + PAGE_GAP;
        contentHeight = ((int) (baseHeight * zoomScale)) + PAGE_GAP;
        if (viewWidth >= contentWidth)
        {
            offsetX = ((viewWidth - contentWidth) + PAGE_GAP) / 2;
        }
        else
        {
            offsetX = PAGE_GAP / 2;
        }
        int available = viewHeight;
        if (available >= contentHeight)
        {
            offsetY = ((available - contentHeight) + PAGE_GAP) / 2;
        }
        else
        {
            offsetY = PAGE_GAP / 2;
        }
        clampScrollX(0);
        clampScrollY(0);
        if (pageView != null)
        {
            pageView.recycleCache(primaryCache);
            pageView.clearCache(primaryCache);
        }
        if (pageBitmap != null)
        {
            pageBitmap.recycle();
            pageBitmap = null;
        }
    }

    public boolean hasDocument()
    {
        return document != null;
    }

    public boolean hasPageContent()
    {
        if (pageView == null)
        {
            return false;
        }
        return pageView.hasContent();
    }

    /**
     * releaseResources runs first, so the previous slot is released against the old caches before
     * they are replaced. computeFitZoom returns early while the view has no size, and
     * onSizeChanged runs it later.
     */
    public void setDocument(RenderCache primaryCache, RenderCache secondaryCache, Document doc, int pageIndex, int displayMode)
    {
        releaseResources();
        zoomScale = 0.0f;
        scrollX = 0;
        scrollY = 0;
        document = doc;
        this.pageIndex = pageIndex;
        this.primaryCache = primaryCache;
        this.secondaryCache = secondaryCache;
        this.displayMode = displayMode;
        computeFitZoom();
    }
}
