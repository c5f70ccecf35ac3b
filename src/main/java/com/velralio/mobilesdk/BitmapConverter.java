/*
 * Renders every page of a PDF file to bitmaps, saves each one in the external cache directory and
 * returns the saved paths, with the work run by a ConvertTask on its own executor. The constructor
 * first closes any document still open for the source path. It then widens the page range to the
 * whole file, and loadSources walks that range one page at a time. A page whose orientation
 * differs from the first page's is rotated, and a page larger than the target size is scaled down
 * before it is saved.
 */
package com.velralio.mobilesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

class BitmapConverter extends PageRenderer {

    private String filePath = source.getPathAt(0);
    private Context context = source.getContext();

    BitmapConverter(ReadDataFile file, int start, int end, List<BitmapProcessor> pp, List<StringListFilter> fp) {
        super(file, start, end, pp, fp);

        String path = source.getPath();
        if (path != null) {
            FileFormatUtils.closeDocument(path);
        }

        // The start and end arguments are overridden here: the range always runs from page 1 to
        // the page count of the first source path.
        startIndex = 1;
        endIndex = FileFormatUtils.getPageCount(filePath, context);

    }

    @Override
    public ConvertJob createTask(ConvertRequest request) {
        ConvertTask result = new ConvertTask(request, this);
        // Each call builds a new single-thread executor, so tasks created by separate calls can
        // run at the same time.
        result.setFuture(Executors.newSingleThreadExecutor().submit(result));
        return result;
    }

    @Override
    ArrayList<String> loadSources(Bitmap.CompressFormat compressFormat) {

        ArrayList<String> result = null;

        // When the range or path is unusable, for example when the page count came back as 0, the
        // method returns null rather than an empty list.
        if (startIndex > 0 && endIndex > 0 && !TextUtils.isEmpty(filePath)) {

            result = new ArrayList<String>();

            // The stored range is 1-based, while the render and page-size calls take 0-based
            // indexes.
            int firstIndex = startIndex - 1;

            int lastIndex = endIndex - 1;

            Orientation baseOrientation = getOrientation(firstIndex);

            Orientation currentOrientation;
            Bitmap sourceBitmap;
            int targetRotation;

            for (int i = firstIndex; i <= lastIndex; i++) {

                try {

                    sourceBitmap = FileFormatUtils.renderPdfPage(filePath, i, context);

                    currentOrientation = getOrientation(i);

                    // For example, if page 0 is landscape and page 2 is portrait, page 2 is
                    // rotated by PORTRAIT's 90 degrees, while pages that match page 0 get 0.
                    targetRotation = currentOrientation != baseOrientation ? currentOrientation.getDegrees() : 0;

                    int srcWidth = sourceBitmap.getWidth();
                    int srcHeight = sourceBitmap.getHeight();
                    float ratio = calculateScale(srcWidth, srcHeight, width, height);

                    // A new bitmap is made only when rotation or shrinking is needed. Because the
                    // scale is applied together with the rotation, a ratio above 1 enlarges only
                    // the pages that are rotated.
                    if (targetRotation != 0 || 1.0f > ratio) {
                        Matrix mtr = new Matrix();
                        mtr.postRotate(targetRotation);
                        mtr.postScale(ratio, ratio);
                        Bitmap targetBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, srcWidth,
                                srcHeight, mtr, true);

                        result.add(saveBitmap(targetBitmap, compressFormat, FileUtils.getExternalCachePath(
                                source.getContext())).getPath());
                    } else {
                        result.add(saveBitmap(sourceBitmap, compressFormat,
                                FileUtils.getExternalCachePath(source.getContext())).getPath());
                    }
                } catch (OutOfMemoryError e) {
                    // A page that runs out of memory is logged and skipped, so the result can hold
                    // fewer paths than there are pages.
                    Logger.warnWithThrowable("doConvert", "catch OutOfMemoryError", e);
                }

            }

        }

        return result;
    }

    private Orientation getOrientation(int page) {
        Orientation result = Orientation.PORTRAIT;

        PointF pageSize = FileFormatUtils.getPageSize(filePath, page, context);

        // Only a page that is strictly wider than it is tall counts as landscape, so a square page
        // stays PORTRAIT.
        if (pageSize.x > pageSize.y) {
            result = Orientation.LANDSCAPE;
        }

        return result;
    }

    /**
     * Adds no behaviour of its own to ConvertJob; it exists so that createTask has a Runnable to
     * submit.
     */
    private static class ConvertTask extends ConvertJob implements Runnable {

        ConvertTask(ConvertRequest request, BitmapConverter converter) {
            super(request, converter);
        }
    }

    private enum Orientation {
        /**
         * Each constant's degrees are applied only to a page whose orientation differs from the
         * first page's.
         */
        PORTRAIT(90), LANDSCAPE(270);

        private int degrees;

        private Orientation(int d) {
            degrees = d;
        }

        public int getDegrees() {
            return degrees;
        }
    }
}
