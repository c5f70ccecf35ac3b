/*
 * Classifies files by their path suffix and answers questions about a document by handing PDFs to
 * PdfUtils and giving fixed defaults for every other format. The questions cover password need,
 * password validity, printability, page count, page size and page rendering. Each query first runs
 * getFileFormat or the same ".PDF" suffix test, so a file's contents are never read to decide its
 * format. Page count falls back to 1 and page size to an empty point when the file is not a PDF or
 * the lookup throws.
 */
package com.velralio.mobilesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import static java.util.Locale.ROOT;

class FileFormatUtils {

    /* For PDFs, verifies the document password; files of other formats are always valid.
     */
    public static boolean isValidDocument(String filePath, Context context) {
        // A null path yields UNKNOWN from getFileFormat, so it counts as valid here;
        // requiresPassword and isAccessible treat it the same way, as a non-PDF.
        FileFormat f = getFileFormat(filePath);
        if (f == FileFormat.PDF) {
            return PdfUtils.verifyPassword(filePath,context);
        } else {
            return true;
        }
    }

    /* Given a PDF file, returns a bitmap of the given page; null for other files
     */
    static Bitmap renderPdfPage(String filePath, int page, Context context) {
        Bitmap thumbnail = null;
        if (filePath == null) {
            return thumbnail;
        }
        FileFormat fileFormat = getFileFormat(filePath);

        if (fileFormat == FileFormat.PDF) {
            thumbnail = PdfUtils.createBitmap(filePath, page, context);

        }

        return thumbnail;
    }

    /* Given a file, returns its format
     */
    static FileFormat getFileFormat(String filePath) {
        FileFormat fileFormat;
        try {
            // The path is uppercased under Locale.ROOT so suffixes match in any case. For example,
            // "Scan.Jpeg" becomes "SCAN.JPEG" and is classed JPEG. Only the final extension
            // counts, so "a.pdf.png" is PNG.
            if (filePath.toUpperCase(ROOT).endsWith(".PDF")) {
                fileFormat = FileFormat.PDF;
            } else if ((filePath.toUpperCase(ROOT).endsWith(".TIF")) || (filePath.toUpperCase(ROOT).endsWith(".TIFF"))) {
                fileFormat = FileFormat.TIFF;
            } else if ((filePath.toUpperCase(ROOT).endsWith(".JPG")) || (filePath.toUpperCase(ROOT).endsWith(".JPEG"))) {
                fileFormat = FileFormat.JPEG;
            } else if (filePath.toUpperCase(ROOT).endsWith(".PNG")) {
                fileFormat = FileFormat.PNG;
            } else if ((filePath.toUpperCase(ROOT).endsWith(".HEIF")) || (filePath.toUpperCase(ROOT).endsWith(".HEIC"))) {
                fileFormat = FileFormat.HEIF;
            } else {
                fileFormat = FileFormat.UNKNOWN;
            }
        } catch (Exception e) {
            // A null path throws NullPointerException from toUpperCase and lands here, giving
            // UNKNOWN.
            Logger.warnWithThrowable("getFileFormatFromPath", "catch Exception", e);
            fileFormat = FileFormat.UNKNOWN;
        }
        return fileFormat;
    }

    /* Given a file, returns the page count
     */
    static int getPageCount(String filePath, Context context) {
        // Non-PDF files count as one page, and the same 1 is returned if the path is null or the
        // PDF lookup throws.
        int pageCount = 1;
        try {
            if (filePath.toUpperCase(ROOT).endsWith(".PDF")) {
                pageCount = PdfUtils.getPageNum(filePath, context);
            }
        } catch (Exception e) {
            Logger.warnWithThrowable("getPageNum", "catch Exception", e);
        }
        return pageCount;
    }

    /* Given a file, returns its page size
     */
    static PointF getPageSize(String filePath, int pageNumber, Context context) {
        // A new PointF is (0,0), which is what callers get for non-PDF paths, a null path, or a
        // failed lookup.
        PointF pageSize = new PointF();
        try {
            if (filePath.toUpperCase(ROOT).endsWith(".PDF")) {
                pageSize = PdfUtils.getPointF(filePath, pageNumber, context);
            }
        } catch (Exception e) {
            Logger.warnWithThrowable("getPointF", "catch Exception", e);
        }
        return pageSize;
    }

    /* Checks if a file provided has password protection
     */
    public static boolean requiresPassword(String filePath, Context context) {
        FileFormat f = getFileFormat(filePath);
        if (f == FileFormat.PDF) {
            return PdfUtils.isNeedPassword(filePath,context);
        } else {
            return false;
        }
    }

    /* Checks if a file is printable
     */
    static boolean isAccessible(String filePath, Context context) {
        FileFormat f = getFileFormat(filePath);
        if (f == FileFormat.PDF) {
            return PdfUtils.isPrintable(filePath,context);
        } else {
            return true;
        }
    }

    /* Closes a pdf file
     */
    public static void closeDocument(String filePath) {
        // Closing only passes the path to PdfUtils.setCachedPassword; nothing else is released
        // here.
        PdfUtils.setCachedPassword(filePath);
    }

    enum FileFormat {
        JPEG,
        PDF,
        TIFF,
        PNG,
        UNKNOWN,
        HEIF
    }
}
