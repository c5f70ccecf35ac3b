/*
 * Renders one page into a DIB at a fixed scale and size, loading the Page and creating the bitmap
 * lazily on the first render call and freeing both in release. renderState is 0 before a finished
 * render, 1 after one, and 2 once cancel has stopped it. Both render paths recheck it between
 * steps, so a cancel arriving during work stops further drawing and is not overwritten by 1.
 */
package com.radaee.view;

import com.radaee.pdf.DIB;
import com.radaee.pdf.Document;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;

@Deprecated
public class PageBitmapRenderer
{
    protected float scale;
    protected DIB bitmap;
    protected int width;
    protected int height;
    protected Document document;
    protected int pageIndex;
    protected Page page = null;
    protected int renderState;

    protected PageBitmapRenderer(Document doc, int pageIndex, float scale, int width, int height)
    {
        document = doc;
        this.pageIndex = pageIndex;
        this.scale = scale;
        this.bitmap = null;
        this.width = width;
        this.height = height;
        this.renderState = 0;
    }

    protected void release()
    {
        if (bitmap != null)
        {
            bitmap.f();
        }
        if (page != null)
        {
            page.H();
        }
        page = null;
        bitmap = null;
        // Returning to state 0 lets a later render build a fresh page and bitmap.
        renderState = 0;
    }

    public void render()
    {
        if (renderState == 2)
        {
            return;
        }
        if (page == null)
        {
            page = document.C(pageIndex);
        }
        if (bitmap == null)
        {
            DIB newBitmap = new DIB();
            newBitmap.a(width, height);
            page.r0(newBitmap);
            bitmap = newBitmap;
        }
        else
        {
            page.r0(bitmap);
        }
        if (renderState == 2)
        {
            return;
        }

        // x is scaled by scale, y by -scale and shifted by height, so y runs upward from the
        // bitmap's bottom edge.
        Matrix matrix = new Matrix(scale, -scale, 0.0f, height);
        page.n0(bitmap, matrix);
        matrix.a();
        if (renderState != 2)
        {
            renderState = 1;
        }
    }

    protected void renderFast()
    {
        if (renderState == 2)
        {
            return;
        }
        if (page == null)
        {
            page = document.C(pageIndex);
        }
        if (bitmap == null)
        {
            DIB newBitmap = new DIB();
            newBitmap.a(width, height);
            page.r0(newBitmap);
            bitmap = newBitmap;
        }
        else
        {
            page.r0(bitmap);
        }
        if (renderState == 2)
        {
            return;
        }
        // The full n0 draw runs only when u0 returns false for this bitmap.
        if (!page.u0(bitmap))
        {
            Matrix matrix = new Matrix(scale, -scale, 0.0f, height);
            page.n0(bitmap, matrix);
            matrix.a();
        }
        if (renderState != 2)
        {
            renderState = 1;
        }
    }

    protected final boolean matchesSize(float scale, int width, int height)
    {
        // The comparison is exact, float scale included, so any change in scale counts as a
        // mismatch.
        return this.scale == scale && this.width == width && this.height == height;
    }

    protected final void cancel()
    {
        // Only a render that has not yet finished can be cancelled; state 1 is left as is, and o0
        // is called only if a page was loaded.
        if (renderState == 0)
        {
            renderState = 2;
            if (page != null)
            {
                page.o0();
            }
        }
    }

    @Override
    protected void finalize() throws Throwable
    {
        release();
        super.finalize();
    }
}
