/*
 * Implements PdfData on one RadaeePDF Document per instance, created in the constructor. Page
 * queries first check that document is non-null and that document.O() is true; otherwise
 * getPageCount returns -1, getPageSize returns a zero PointF and renderPage returns a blank
 * bitmap. Each open call resets and then sets the opened and passwordRequired flags, which
 * isOpened and needsPassword read back. The static block repeats the library set-up that
 * ImagesToPdf also performs.
 */
package pdf;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;
import com.radaee.util.p_2;
import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.MyApplication;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RadaeePdfData implements PdfData {

    /**
     * Messages are logged under the PdfData interface name rather than under this class.
     */
    private static final Logger LOG = LoggerFactory.getLogger(PdfData.class);
    /**
     * One Document per instance; onDestroy sets it to null and nothing here recreates it.
     */
    private Document document = null;
    /**
     * Set only by a successful openBuffer or openFile, and cleared at the start of each open call.
     */
    private boolean opened = false;
    /**
     * True after an open result of -1, or after a successful open with a non-null password.
     */
    private boolean passwordRequired = false;

    static {
        // Runs once when this class loads, separately from the same set-up in ImagesToPdf; the app
        // context must be a ContextWrapper for the cast to succeed.
        Context context = MyApplication.getAppContext();
        p_2 radaeesdk = new p_2();
        radaeesdk.k((ContextWrapper) context, "EXAMPLE VENDOR", "pdf-license@vendor.example", AppConstants.BUILT_CONFIG_D);
        Global.D = false;
    }

    /**
     * Factor that getPageSize applies to both page dimensions.
     */
    private static final float PAGE_SIZE_SCALE = 2.0f;

    public RadaeePdfData() {
        document = new Document();
        opened = false;
    }

    /**
     * Renders the specified page with the specified magnification, width, and height.
     * @param currentPage current page
     * @param scale scale
     * @param width bitmap width
     * @param height bitmap height
     * @param t_xpos translation x position
     * @param t_ypos translation y position
     * @return rendered bitmap
     */
    private Bitmap drawPage(int currentPage, float scale, int width, int height, float t_xpos, float t_ypos) {
        // The bitmap is always returned and stays blank when the document or page is unavailable;
        // Bitmap.createBitmap needs positive width and height.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (null != document) {
            if (document.O()) {
                Page page = document.C(currentPage);
                if (null != page) {
                    // The negative y scale flips the vertical axis. With t_xpos and t_ypos set to
                    // the page size, the offsets centre the scaled page in the bitmap.
                    Matrix mat = new Matrix(scale, -scale, (width - t_xpos * scale) / 2, (height + t_ypos * scale) / 2);
                    page.q0(bmp);
                    // if draw failed
                    if (!page.v0(bmp, mat)) {
                        LOG.warn("drawPage(int, float, int, int, float, float) - RadaeePDF Render to bitmap failed.");
                    }
                    // Runs whether or not the draw succeeded.
                    mat.a();
                    page.H();
                }
            }
        }
        return bmp;
    }

    @Override
    public boolean isPrintable() {
        Boolean ret = false;
        if (null != document) {
            if (document.O()) {
                int values = document.K();
                String binaryString = Integer.toBinaryString(values);
                LOG.info("PDFDataUseRadaeePDF.isPrintable() GetPermission  convert value to bit : " + binaryString);
                // bit 2 of the permissions allows printing
                if((values & 4) != 0) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    @Override
    public boolean needsPassword() {
        return passwordRequired;
    }

    @Override
    public boolean isOpened(@Nonnull String password) {
        // Reflects the most recent openBuffer or openFile call.
        return opened;
    }

    @Override
    public int getPageCount() {
        int count = -1;
        if (null != document) {
            if (document.O()) {
                count = document.E();
            }
        }
        return count;
    }

    @Override
    public boolean openBuffer(@Nonnull byte[] buf, @Nullable String passwd) {
        boolean ret = false;
        // Both flags are cleared first, so a failing call never keeps values from an earlier one.
        opened = false;
        passwordRequired = false;
        if (document.O()) {
            ret = true; // set true if already opened
        } else {
            try {
                int result = document.c0(buf, passwd);
                // Result 0 is success; -1 sets passwordRequired but still returns false; any other
                // value returns false with both flags false.
                if (0 == result) {
                    ret = true;
                    opened = true;
                    // A successful open with a non-null passwd also sets passwordRequired.
                    if (null != passwd) {
                        passwordRequired = true;
                    }
                }
                else if (-1 == result) {
                    passwordRequired = true;
                }
            } catch (Exception ex) {
                // Exceptions and Errors thrown while opening are logged, and the method returns
                // false.
                LOG.warn("openBuffer(byte[])", ex); // not stop process
            } catch (Error err) {
                LOG.warn("openBuffer(byte[])", err); // not stop process
            }
        }
        return ret;
    }

    @Override
    public boolean openFile(@Nonnull String filePath, @Nullable String passwd) {
        boolean ret = false;
        opened = false;
        passwordRequired = false;
        if (document.O()) {
            ret = true; // set true if already opened
        } else {
            try {
                // Handles the result exactly as openBuffer does, but reads the document from
                // filePath.
                int result = document.a0(filePath, passwd);
                if (0 == result) {
                    ret = true;
                    opened = true;
                    if (null != passwd) {
                        passwordRequired = true;
                    }
                }
                else if (-1 == result) {
                    passwordRequired = true;
                }
            } catch (Exception ex) {
                LOG.warn("openFile(String)", ex); // not stop process
            } catch (Error err) {
                LOG.warn("openFile(String)", err); // not stop process
            }
        }
        return ret;
    }

    @Override
    public Bitmap renderPage(int currentPage, float scale, PointF size) {
        // size must be non-null; it fixes the bitmap's shape, while scale multiplies its longer
        // side.
        float sizeWidth = size.x;
        float sizeHeight = size.y;
        float pageWidth = sizeWidth;
        float pageHeight = sizeHeight;
        if(null != document) {
            if(document.O()) {
                // Page dimensions come from document.H and document.F; with no open document, size
                // is used instead.
                pageWidth = document.H(currentPage);
                pageHeight = document.F(currentPage);
            }
        }
        // the bitmap follows the given size, the drawing scale follows the page size
        int width;
        int height;
        // Example: size 800x600 with scale 1.5 gives a 1200x900 bitmap. A 595x842 page then has
        // ratios 2.017 and 1.069, so dst 1.069 fits the page height, and drawPage leaves a left
        // margin of about 282.
        if (sizeWidth > sizeHeight) {
            width = ((int)(sizeWidth * scale));
            height = (int)((float)width * (float)sizeHeight / (float)sizeWidth);
        } else {
            height = (int)(sizeHeight * scale);
            width = (int)((float)height * (float)sizeWidth / (float)sizeHeight);
        }
        float test1 = (float) width / pageWidth;
        float test2 = (float) height / pageHeight;
        // The smaller ratio keeps the whole page inside the bitmap.
        float dst = test1 > test2 ? test2 : test1;
        return drawPage(currentPage, dst, width, height, pageWidth, pageHeight);
    }

    @Override
    public PointF getPageSize(int currentPage) {
        float width = 0;
        float height = 0;
        PointF point = new PointF();
        if (null != document) {
            if (document.O()) {
                // Example: a 595x842 page reports 1190x1684; with no open document the result
                // stays a zero PointF.
                width = document.H(currentPage) * PAGE_SIZE_SCALE;
                height = document.F(currentPage) * PAGE_SIZE_SCALE;
                point = new PointF(width, height);
            }
        }
        return point;
    }

    @Override
    public void onDestroy() {
        // Leaves document null. openBuffer and openFile call it without a null check, so they
        // must not be called after this.
        if (null != document) {
            // document.l() is called only when document.O() holds; document is set to null either
            // way, so a second call does nothing.
            if (document.O()) {
                document.l();
            }
            document = null;
        }
    }
}
