/*
 * Renders the pages of a single file through ImageFileHelper into page images, one per page in the
 * startPage to endPage range. Each page is fitted to maxWidth by maxHeight. Any page whose
 * orientation differs from the first converted page is rotated by that page's degrees. The
 * constructor sets the default range and passes the source's path to ImageFileHelper.setPassword
 * before any page is read.
 */
package com.velralio.smartdeviceconnector.model.documentconverter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.text.TextUtils;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.imagefile.ImageFileHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PageImageConverter extends DocumentConverter {

    String filePath;
    Context context;
    private static final Logger LOG = LoggerFactory.getLogger(PageImageConverter.class);

    PageImageConverter(DocumentSource data, int maxWidth, int maxHeight, List<BitmapDecorator> decorators, List<ImageFilter> filters) {
        super(data, maxWidth, maxHeight, decorators, filters);
        filePath = data.getFile(0);
        context = MyApplication.getAppContext();
        ImageFileHelper.setPassword(data.getPath());
        startPage = 1;
        // The end page defaults to the result of ImageFileHelper.getPdfRotation; setPageRange can
        // replace both ends.
        endPage = ImageFileHelper.getPdfRotation(filePath, context);
    }

    @Override
    public ConvertJob startAsync(ConvertCallback callback) {
        ConvertJob job = new PageImageConvertJob(callback, this);
        Future future = Executors.newSingleThreadExecutor().submit(job);
        job.setFuture(future);
        return job;
    }

    @Override
    ArrayList<String> doConvert(Bitmap.CompressFormat format) {
        // A non-positive range means failure, as does an empty file path.
        if (startPage <= 0 || endPage <= 0) {
            return null;
        }

        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        ArrayList<String> bitmapPages = new ArrayList<>();

        // convert page by page
        int startPageIndex = startPage - 1;
        int endPageIndex = endPage - 1;
        // The first page in the range is the reference; every later page is compared with it, not
        // with its neighbour.
        PageOrientation pageOrientation0 = getPageOrientation(startPageIndex);
        for (int pageIndex = startPageIndex; pageIndex <= endPageIndex; pageIndex++) {
            try {
                Bitmap src = ImageFileHelper.createPreviewBitmap(filePath, pageIndex, context);
                PageOrientation pageOrientation = getPageOrientation(pageIndex);
                int rotate = 0;
                // Portrait pages in a landscape run turn 90 degrees and landscape pages in a
                // portrait run turn 270. For example, if the first page is 842x595 and page 4 is
                // 595x842, page 4 turns 90.
                if (pageOrientation != pageOrientation0) {
                    rotate = pageOrientation.getDegrees();
                }

                int width = src.getWidth();
                int height = src.getHeight();
                // Scale is computed from the unrotated width and height.
                float scale = calculateScale(width, height, maxWidth, maxHeight);
                if (rotate == 0 && !(DEFAULT_SCALE > scale)) {
                    // no rotation and already fits the box, save as is
                    bitmapPages.add(saveBitmap(src, format).getPath());
                } else {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotate);
                    matrix.postScale(scale, scale);
                    Bitmap transformedBitmap = Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
                    bitmapPages.add(saveBitmap(transformedBitmap, format).getPath());
                }
            } catch (OutOfMemoryError e) {
                // Out of memory skips only this page, so later pages still convert and the list
                // comes out shorter.
                LOG.warn("OutOfMemoryError", e);
                continue;
            }
        }
        return bitmapPages;
    }

    /**
     * A page is landscape only when its width is strictly greater than its height; square pages
     * count as portrait.
     */
    PageOrientation getPageOrientation(int pageIndex) {
        PageOrientation result = PageOrientation.PORTRAIT;
        PointF size = ImageFileHelper.getPdfPointF(filePath , pageIndex, context);
        if (size.x > size.y) {
            result = PageOrientation.LANDSCAPE;
        }
        return result;
    }

    enum PageOrientation {
        PORTRAIT(90),
        LANDSCAPE(270);

        private int degrees;

        PageOrientation(int degrees) {
            this.degrees = degrees;
        }

        public int getDegrees() {
            return degrees;
        }
    }

    static class PageImageConvertJob extends ConvertJob implements Runnable {

        PageImageConvertJob(ConvertCallback callback, PageImageConverter converter) {
            super(callback, converter);
        }
    }

}
