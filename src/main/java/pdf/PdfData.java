package pdf;

import android.graphics.Bitmap;
import android.graphics.PointF;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A PDF source for viewing and printing. Open it with openBuffer or openFile before any page
 * query, and call onDestroy once done with it.
 */
public interface PdfData {

    /**
     * is printable?
     * @return true:printable, false:not printable
     */
    boolean isPrintable();

    /**
     * is password required?
     * @return true:password required, false:password not required
     */
    boolean needsPassword();

    /**
     * is opened?
     * @return true:opened, false:not opened
     */
    boolean isOpened(@Nonnull String password);

    /**
     * get page count
     * @return -1:failure
     */
    int getPageCount();

    /**
     * open buffer
     * @param buf buffer
     * @param passwd password
     * @return true:succeeded, false:failure
     */
    boolean openBuffer(@Nonnull byte[] buf, @Nullable String passwd);

    /**
     * open file
     * @param filePath file path
     * @param passwd password
     * @return true:succeeded, false:failure
     */
    boolean openFile(@Nonnull String filePath, @Nullable String passwd);

    /**
     * rendering
     * @param currentPage current page
     * @param scale scale
     * @param size object size
     * @return bitmap
     */
    Bitmap renderPage(int currentPage, float scale, PointF size);

    /**
     * get object size
     * @param currentPage current page
     * @return page size
     */
    PointF getPageSize(int currentPage);

    /**
     * on destroy
     */
    void onDestroy();
}
