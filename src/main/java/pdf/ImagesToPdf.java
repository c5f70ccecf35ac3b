/*
 * Builds a PDF file from a list of image files, one page per image, with the RadaeePDF library.
 * createPdf sanitises the output name and then calls drawImagePage for each path in list order.
 * drawImagePage uses computeScale so each image fits its page without enlargement, and centres it.
 * The library set-up in the static block runs once, when the class loads, before any instance
 * method runs.
 */
package pdf;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;
import com.radaee.pdf.PageContent;
import com.radaee.util.p_2;
import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.MyApplication;

import java.util.List;

import javax.annotation.Nonnull;

public class ImagesToPdf {

    private static final int PAGE_INDEX_BASE = 1;

    static {
        // Runs once on class load; getAppContext must return a ContextWrapper, or the cast throws
        // ClassCastException.
        Context context = MyApplication.getAppContext();
        p_2 radaeesdk = new p_2();
        radaeesdk.k((ContextWrapper) context, "EXAMPLE VENDOR", "pdf-license@vendor.example", AppConstants.BUILT_CONFIG_D);
        Global.D = false;
    }

    /**
     * Reserve the page where the image will be written
     * Optimize output by reducing the size of images larger than the specified page size
     */
    private void drawImagePage(@Nonnull Document pdf, @Nonnull String imgPath,
                               int pageIndex, float pageWidth, float pageHeight) {

        Page page = pdf.Y(pageIndex, pageWidth, pageHeight);
        PageContent ct = new PageContent();
        ct.b();
        ct.k();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this decode only fills opts.outWidth and opts.outHeight, so
        // the size is known before the full decode below.
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, opts);
        int bitmapWidth = opts.outWidth;
        int bitmapHeight = opts.outHeight;
        float zoom = computeScale(bitmapWidth, bitmapHeight, (int) pageWidth, (int) pageHeight);
        bitmap = BitmapFactory.decodeFile(imgPath);

        int outputWidth;
        int outputHeight;

        // keep Aspect Ratio
        if (bitmapWidth > bitmapHeight) {
            outputWidth = (int) (bitmapWidth * zoom);
            outputHeight = bitmapHeight * outputWidth / bitmapWidth;
        } else {
            outputHeight = (int) (bitmapHeight * zoom);
            outputWidth = bitmapWidth * outputHeight / bitmapHeight;
        }

        Document.d_2 imgresrc = pdf.U(bitmap, true);
        // The bitmap is recycled right after pdf.U, so it must not be touched past this point.
        bitmap.recycle();

        com.radaee.pdf.d_2 image = page.E(imgresrc);
        // The offsets centre the image; in the example above they are 0 and (842-297)/2 = 272.5.
        Matrix matrix = new Matrix(outputWidth, outputHeight,
                (pageWidth - outputWidth) / 2, (pageHeight - outputHeight) / 2);
        ct.m(matrix);
        matrix.a();
        ct.e(image);
        ct.j();
        page.A(ct, true);
        ct.c();
        page.H();
    }

    /**
     * Returns the smaller of the two page-to-image ratios, so the image fits both dimensions,
     * capped at 1. For example, a 100x50 image on a 595x842 page gives ratios 5.95 and 16.84, and
     * so zoom 1. The negated test also turns a NaN ratio into 1.
     */
    private float computeScale(int bitmapWidth, int bitmapHeight, int pageWidth, int pageHeight) {
        float zoomWidth = ((float) pageWidth) / ((float) bitmapWidth);
        float zoomHeight = ((float) pageHeight) / ((float) bitmapHeight);
        float zoom = Math.min(zoomWidth, zoomHeight);
        // never enlarge an image beyond its own size
        if (!(1 > zoom)) {
            zoom =  1;
        }
        return zoom;
    }

    /**
     * Issue a PDF file by passing a list of images
     */
    public String createPdf(@Nonnull List<String> imgList,
                            @Nonnull String outPath, @Nonnull String pdfName,
                            float pageWidth, float pageHeight) {

        String filename = sanitizeFileName(pdfName);
        // The returned path is outPath, a slash and the sanitised name; no extension is added.
        String file = outPath + "/" + filename;
        Document pdf = new Document();
        pdf.m(file);
        // Page index i follows list order from 0; an empty list still reaches pdf.i0 and pdf.l.
        for (int i = 0; i < imgList.size(); i++) {
            String imgPath = imgList.get(i);
            drawImagePage(pdf, imgPath,
                    i, pageWidth, pageHeight);
        }
        pdf.i0();
        pdf.l();

        return file;
    }

    private String sanitizeFileName(@Nonnull String name) {
        // Removes slash, question mark, angle brackets, backslash, colon, asterisk, pipe and both
        // quote characters, so a/b?.pdf becomes ab.pdf.
        name = name.replaceAll("[/\\?<>\\\\:*|\"']","");
        if(name.isEmpty()){
            name = "_.pdf";
        }else if(name.lastIndexOf(".") == 0){
            name = "_" + name;
        }
        return name;
    }
}
