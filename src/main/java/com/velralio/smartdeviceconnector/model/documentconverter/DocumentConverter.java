/*
 * Base for converters that turn a document source into page image files in outputDir. convert()
 * runs the subclass's doConvert, then the decorators on each page, then the filters on the whole
 * path list. A null from doConvert means failure and reaches callers as null. Each subclass's
 * startAsync submits a ConvertJob, which runs convert() off the main thread and posts onSuccess or
 * onError to the main looper. The page range, output directory and resolution are read during
 * conversion, so set them before starting.
 */
package com.velralio.smartdeviceconnector.model.documentconverter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.model.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DocumentConverter {

    private static final Logger LOG = LoggerFactory.getLogger(DocumentConverter.class);
    private static final int DEFAULT_QUALITY = 100;
    /**
     * Upper bound for calculateScale: pages are shrunk to fit but never enlarged.
     */
    protected static final int DEFAULT_SCALE = 1;

    /**
     * Defaults to the app cache directory path; saveBitmap and cleanTempFiles both use this
     * directory.
     */
    protected String outputDir;
    protected DocumentSource data;
    protected int resolution = 200;
    protected int maxWidth;
    protected int maxHeight;
    protected int startPage;
    protected int endPage;

    private List<BitmapDecorator> decorators;
    private List<ImageFilter> filters;

    public DocumentConverter(DocumentSource data, int maxWidth, int maxHeight,
                              List<BitmapDecorator> decorators, List<ImageFilter> filters) {

        this.data = data;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.decorators = decorators;
        this.filters = filters;
        this.outputDir = AppConstants.getCacheDirPath();
    }

    public abstract ConvertJob startAsync(ConvertCallback callback);
    abstract ArrayList<String> doConvert(Bitmap.CompressFormat format);

    /**
     * Synchronous conversion to JPEG; ConvertJob.run uses this form.
     */
    public ArrayList<String> convert() {
        return convert(Bitmap.CompressFormat.JPEG);
    }

    ArrayList<String> convert(Bitmap.CompressFormat format) {
        // Order matters: decorators see each page with its source path, and filters then get the
        // decorated paths; a null result from doConvert passes through both as null.
        return applyFilters(applyDecorators(doConvert(format), format));
    }

    private ArrayList<String> applyFilters(ArrayList<String> bitmapPaths) {
        if (bitmapPaths == null) {
            return null;
        }

        if (filters == null || filters.size() == 0) {
            return bitmapPaths;
        }

        // Each filter receives the previous filter's output, so list order matters.
        for (ImageFilter filter : filters) {
            bitmapPaths = filter.applyFilter(bitmapPaths, maxWidth, maxHeight);
        }
        return bitmapPaths;
    }

    /**
     * Decodes each page back from disk, runs the decorators in list order with the source file at
     * the same index, and saves the result as a new file. The undecorated files stay in outputDir
     * until cleanTempFiles.
     */
    private ArrayList<String> applyDecorators(ArrayList<String> bitmapPaths, Bitmap.CompressFormat format) {
        if (bitmapPaths == null) {
            return null;
        }

        if (decorators == null || decorators.size() == 0) {
            return bitmapPaths;
        }

        ArrayList<String> decoratedBitmapPaths = new ArrayList<>();

        for (int i = 0; i < bitmapPaths.size(); i++) {
            Bitmap bitmap = BitmapFactory.decodeFile(bitmapPaths.get(i));
            for (BitmapDecorator sd : decorators) {
                bitmap = sd.decorate(bitmap, getSourcePath(i));
            }
            decoratedBitmapPaths.add(saveBitmap(bitmap, format).getPath());
        }
        return decoratedBitmapPaths;
    }

    /**
     * Index-aligned lookup into the source's files, returning null when the list is null or the
     * index is past its end. For example, one source file and three pages gives pages 1 and 2
     * (zero-based) a null path.
     */
    private String getSourcePath(int i) {
        final String sourcePath;
        final ArrayList<String> sourcePaths = data.getFiles();
        if (sourcePaths == null) {
            sourcePath = null;
        } else if (sourcePaths.size() <= i) {
            sourcePath = null;
        } else {
            sourcePath = sourcePaths.get(i);
        }

        return sourcePath;
    }

    /**
     * Deletes outputDir and everything under it; unless setOutputDir was called, that is the cache
     * directory path itself.
     */
    public void cleanTempFiles() {
        FileUtils.deleteRecursively(outputDir);
    }

    /**
     * Inclusive range: pages 3 to 5 count as 3.
     */
    public int getPageCount() {
        return endPage - startPage + 1;
    }

    protected File saveBitmap(Bitmap bitmapPage, Bitmap.CompressFormat format) {
        return FileSaver.saveBitmap(bitmapPage, outputDir, format);
    }

    /**
     * Returns the largest power of two strictly below 1/scale, or 1 when scale is 0.5 or more.
     * Traced for 0.3: result 1 at i=0, 2 at i=1, and the loop stops at 1/4, so 2. A scale of 0.25
     * also gives 2 because the test is strict.
     */
    protected int calculateSampleSize(float scale) {
        LOG.trace("calculateScale(float) - start");
        int result = 1;
        int i = 0;
        while (scale < 1.0 / Math.pow(2, i) ) {
            result = (int) Math.pow(2, i);
            ++i;
        }
        LOG.trace("calculateScale(float) - end");
        return result;
    }

    /**
     * Fit-inside scale: the smaller of the two axis ratios, capped at 1. For example, 4000x3000
     * into 2000x2000 gives min(0.5, 0.667) = 0.5, while 800x600 into the same box gives 1.
     */
    protected float calculateScale(int width, int height, int boxWidth, int boxHeight) {
        LOG.trace("calculateScale(int, int, int, int) - start");
        final float result;
        float targetScaleWidth = (float) boxWidth / width;
        float targetScaleHeight = (float) boxHeight / height;
        float targetScale = Math.min(targetScaleWidth, targetScaleHeight);
        if (DEFAULT_SCALE > targetScale) {
            result = targetScale;
        } else {
            result = DEFAULT_SCALE;
        }
        LOG.trace("calculateScale(int, int, int, int) - end");
        return result;
    }

    public interface ConvertCallback {
        void onSuccess(ArrayList<String> bitmapPaths);
        void onError();
    }

    /**
     * Ignored unless both pages are positive; an end before the start is raised to the start, so
     * (5, 3) becomes pages 5 to 5.
     */
    public void setPageRange(int startPage, int endPage) {
        if (startPage > 0 && endPage > 0) {
            this.startPage = startPage;
            this.endPage = endPage < startPage ? startPage : endPage;
        }
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    /**
     * Creates the directory before storing it, so later saves have somewhere to write.
     */
    public void setOutputDir(String outputDir) {
        FileUtils.createDirectory(outputDir);
        this.outputDir = outputDir;
    }

    /**
     * Runnable submitted by each subclass's startAsync; it keeps the Future so cancel can
     * interrupt the worker thread.
     */
    public static abstract class ConvertJob implements Runnable {

        private boolean cancelled = false;
        private Future future;

        protected ConvertCallback callback;
        private DocumentConverter converter;

        protected Handler handler;

        ConvertJob(ConvertCallback callback, DocumentConverter converter) {
            this.callback = callback;
            this.converter = converter;
            handler = new Handler(Looper.getMainLooper());
        }

        /**
         * Sets the flag even if setFuture has not run yet; the flag alone suppresses the posted
         * callback.
         */
        public synchronized void cancel() {
            cancelled = true;
            if (future != null) {
                future.cancel(true);
            }
        }

        synchronized boolean isCancelled() {
            return cancelled;
        }

        void setFuture(Future future) {
            this.future = future;
        }

        /**
         * Runs on the executor thread and posts the outcome to the main looper. The cancel flag is
         * checked only there, just before the callback is delivered.
         */
        @Override
        public void run() {
            final ArrayList<String> paths = converter.convert();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isCancelled()) {
                        return;
                    }
                    if (callback != null) {
                        // Null from convert() is the failure signal; an empty list still counts as
                        // success.
                        if (paths == null) {
                            callback.onError();
                        } else {
                            callback.onSuccess(paths);
                        }
                    }
                }
            });
        }
    }
}
