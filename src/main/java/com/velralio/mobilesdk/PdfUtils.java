/*
 * Answers questions about a PDF file at a path: its page count, page size and password state, and
 * it renders a page to a bitmap. Each method opens its own PdfDocument and closes it before
 * returning, so no document survives between calls. The only shared state is the static
 * cachedPassword. setCachedPassword writes it, and the authentication paths read it, so it must be
 * set before protected files can be measured or rendered. Exceptions and Errors are logged, and
 * the method then returns its default result.
 */
package com.velralio.mobilesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

/**
 * <p>
 * A PdfUtils provides useful feature about PDF data.
 * </p>
 *
 */
class PdfUtils {
    /**
     * Process-wide password used for every protected file opened here until it is replaced. While
     * it is null, every protected file fails authentication.
     */
    private static String cachedPassword;

    private PdfUtils() {
    }

    /**
     * Unprotected documents always pass. Protected ones pass only when a cached password exists
     * and authenticatePassword accepts it.
     */
    private static boolean authenticate(PdfDocument pdfDocument, String path) {
        if (!pdfDocument.needsPassword()) {
            return true;
        }
        if (cachedPassword == null) {
            return false;
        }
        return pdfDocument.authenticatePassword(cachedPassword, path);
    }

    static boolean verifyPassword(String path, Context context) {
        PdfDocument pdfDocument = new PdfDocument(context);
        boolean result = false;
        try {
            pdfDocument.openFile(path);
            // The result stays false for unprotected files and when no password is cached, so true
            // means only that the cached password unlocked a protected file.
            if (pdfDocument.needsPassword() && cachedPassword != null) {
                result = pdfDocument.authenticatePassword(cachedPassword, path);
            }
        } catch (Exception e) {
            Logger.warnWithThrowable("authenticatePassword", "catch Exception", e);
        } catch (Error e) {
            Logger.warnWithThrowable("authenticatePassword", "catch Error", e);
        }
        // Closed after the catches so it runs whether or not opening threw.
        pdfDocument.close();
        return result;
    }

    static Bitmap createBitmap(String path, int index, Context context) {
        PdfDocument pdfDocument = new PdfDocument(context);
        Bitmap result = null;
        try {
            pdfDocument.openFile(path);
            if (!authenticate(pdfDocument, path)) {
                // This early return closes before leaving.
                pdfDocument.close();
                return null;
            }
            // The page is rendered at its own size, truncated to whole units; multiplying by 1.0f
            // leaves the values unchanged.
            PointF pointF = pdfDocument.getPageSize(index);
            result = pdfDocument.renderPage(index, (int) (pointF.x * 1.0f), (int) (pointF.y * 1.0f), 0, 0,
                    (int) (pointF.x * 1.0f), (int) (pointF.y * 1.0f));
        } catch (Exception e) {
            Logger.warnWithThrowable("createBitmap", "catch Exception", e);
        } catch (Error e) {
            Logger.warnWithThrowable("createBitmap", "catch Error", e);
        }
        pdfDocument.close();
        return result;
    }

    static int getPageNum(String path, Context context) {
        PdfDocument pdfDocument = new PdfDocument(context);
        // Defaults to one page when the file cannot be opened or authenticated; the early return
        // closes first.
        int result = 1;
        try {
            pdfDocument.openFile(path);
            if (!authenticate(pdfDocument, path)) {
                pdfDocument.close();
                return 1;
            }
            result = pdfDocument.getPageCount();
        } catch (Exception e) {
            Logger.warnWithThrowable("getPageNum", "catch Exception", e);
        } catch (Error e) {
            Logger.warnWithThrowable("getPageNum", "catch Error", e);
        }
        pdfDocument.close();
        return result;
    }

    static PointF getPointF(String path, int index, Context context) {
        // Returned as is, with zero width and height, when opening or authentication fails.
        PointF buf = new PointF();
        PdfDocument pdfDocument = new PdfDocument(context);
        try {
            pdfDocument.openFile(path);
            if (!authenticate(pdfDocument, path)) {
                pdfDocument.close();
                return buf;
            }
            buf = pdfDocument.getPageSize(index);
        } catch (Exception e) {
            Logger.warnWithThrowable("getPointF", "catch Exception", e);
        } catch (Error e) {
            Logger.warnWithThrowable("getPointF", "catch Error", e);
        }
        pdfDocument.close();
        return buf;
    }

    static boolean isNeedPassword(String path, Context context) {
        PdfDocument pdfDocument = new PdfDocument(context);
        boolean result = false;
        try {
            pdfDocument.openFile(path);
            // Reports only whether the file is protected, whatever the cached password is; it is
            // also false when the file cannot be opened.
            result = pdfDocument.needsPassword();
        } catch (Exception e) {
            Logger.warnWithThrowable("isNeedPassword", "catch Exception", e);
        } catch (Error e) {
            Logger.warnWithThrowable("isNeedPassword", "catch Error", e);
        }

        pdfDocument.close();
        return result;
    }

    static boolean isPrintable(String path, Context context) {
        PdfDocument pdfDocument = new PdfDocument(context);
        boolean result = false;
        try {
            pdfDocument.openFile(path);
            // Tries the cached password first without checking the outcome; the answer comes from
            // isSearchable.
            if (pdfDocument.needsPassword() && cachedPassword != null) {
                pdfDocument.authenticatePassword(cachedPassword, path);
            }
            result = pdfDocument.isSearchable();
        } catch (Exception e) {
            Logger.warnWithThrowable("isPrintable", "catch Exception", e);
        } catch (Error e) {
            Logger.warnWithThrowable("isPrintable", "catch Error", e);
        }

        pdfDocument.close();
        return result;
    }

    /**
     * Affects every later call from any caller because the field is static; passing null clears
     * it.
     */
    static void setCachedPassword(String password) {
        cachedPassword = password;
    }

}
