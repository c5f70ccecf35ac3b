/*
 * Wraps a PdfiumCore engine around a read-only descriptor for one PDF file and answers page-count,
 * page-size and rendering queries. openFile must be called first. If it reports failure and
 * needsPassword is true, authenticatePassword can then open the same descriptor with a password.
 * Every query checks the opened flag and, before the engine exists, returns a placeholder: -1
 * pages, a zero size, or a blank bitmap. close releases the descriptor and the pdfium document.
 */
package com.velralio.mobilesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfPasswordException;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;

class PdfDocument {
    private Context context = null;
    private PdfiumCore pdfiumCore = null;
    private com.shockwave.pdfium.PdfDocument document = null;
    /**
     * Set only when openFile meets a password exception, and never reset.
     */
    private boolean passwordRequired = false;
    /**
     * Set by initPdfium once the engine exists, even when no document could be opened.
     */
    private boolean opened = false;
    private ParcelFileDescriptor fileDescriptor;

    PdfDocument(Context context) {
        this.context = context;
    }

    boolean authenticatePassword(String password, String path) {
        boolean ok = false;
        try {
            if (fileDescriptor == null) {
                // The descriptor is opened only once per instance, so a later call with a
                // different path still reads the first file.
                fileDescriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            }
            // This check relies on openFile having called initPdfium. After a password failure,
            // opened is already true and the engine is ready for a second try.
            if (opened) {
                try {
                    document = pdfiumCore.newDocument(fileDescriptor, password);
                    ok = true;
                } catch (PdfPasswordException e) {
                    Logger.warnWithThrowable("authenticatePassword", "catch PdfPasswordException", e);
                }
            }
        } catch (IOException e) {
            Logger.warnWithThrowable("authenticatePassword", "catch IOException", e);
        }
        return ok;
    }

    int getPageCount() {
        if (opened) {
            return pdfiumCore.getPageCount(document);
        }
        return -1;
    }

    Bitmap renderPage(int page, int pageWidth, int pageHeight, int startX, int startY, int drawSizeWidth,
                      int drawSizeHeight) {
        // The bitmap is allocated before the opened check, so a caller always gets a bitmap of the
        // requested size, blank when nothing could be drawn.
        Bitmap bitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
        if (opened) {
            // The page is opened before each render or size query, because pdfium needs a page
            // loaded before it can draw or measure it.
            pdfiumCore.openPage(document, page);
            pdfiumCore.renderPageBitmap(document, bitmap, page, startX, startY, drawSizeWidth, drawSizeHeight);
        }
        return bitmap;
    }

    PointF getPageSize(int page) {
        PointF pageSize = new PointF();
        if (opened) {
            pdfiumCore.openPage(document, page);
            // Sizes are in PDF points; for example, an A4 page reads about 595 by 842.
            pageSize.set(pdfiumCore.getPageWidthPoint(document, page), pdfiumCore.getPageHeightPoint(document, page));
        }
        return pageSize;
    }

    boolean needsPassword() {
        return passwordRequired;
    }

    boolean isSearchable() {
        // Returns false before openFile and when no document was created.
        if (opened && document != null) {
            // The served pdfium has no permission query: a document that opens with pages counts.
            return pdfiumCore.getPageCount(document) > 0;
        }
        return false;
    }

    void close() {
        // The descriptor is closed first, and the pdfium document second; pdfiumCore is cleared
        // only when a document had been opened.
        if (fileDescriptor != null) {
            try {
                fileDescriptor.close();
            } catch (IOException e) {
                Logger.warnWithThrowable("onDestroy", "catch IOException", e);
            }
        }
        if (opened && document != null) {
            pdfiumCore.closeDocument(document);
            pdfiumCore = null;
        }
    }

    boolean openFile(String path) {
        boolean ok = false;
        try {
            if (fileDescriptor == null) {
                fileDescriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            }
            try {
                // The engine is created before the document is opened, so a password exception
                // still leaves opened true and lets authenticatePassword work afterwards.
                initPdfium();
                document = pdfiumCore.newDocument(fileDescriptor);
                ok = true;
            } catch (PdfPasswordException e) {
                Logger.warnWithThrowable("openFile", "catch PdfPasswordException", e);
                passwordRequired = true;
            }
        } catch (IOException e) {
            // When the file itself cannot be opened, initPdfium is never reached, and every later
            // query returns its placeholder.
            Logger.warnWithThrowable("openFile", "catch IOException", e);
        }
        return ok;
    }

    void initPdfium() {
        pdfiumCore = new PdfiumCore(context);
        // The served pdfium takes its rendering DPI from the context's display metrics.
        opened = true;
    }
}
