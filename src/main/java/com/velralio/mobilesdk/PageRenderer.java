/*
 * Turns a set of page images into files in three stages and runs that work as a background job
 * that can be cancelled. A subclass supplies loadSources and createTask. convert runs loadSources,
 * then the BitmapProcessor chain, then the StringListFilter chain, and each stage gets the list
 * the previous one returned. The index range, targetSize and outputPath are set through setters
 * and read by subclasses, so they need to be set before a job runs. ConvertJob calls convertToJpeg
 * on whatever thread runs it and posts the result to the main looper, where cancellation and the
 * listener are checked.
 */
package com.velralio.mobilesdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Base for image converters. A subclass supplies the source paths, optional bitmap processors
 * rewrite each image, then path filters trim the list. A null list is passed through every stage
 * and ends as onFailure in ConvertJob.
 */
abstract class PageRenderer {
    /**
     * A sample size of 1 means no downsampling, and calculateInSampleSize never returns less than
     * this.
     */
    protected static final int MIN_SAMPLE_SIZE = 1;
    /**
     * This supplies the original paths that processors receive and the Context used to find the
     * cache directory.
     */
    protected ReadDataFile source;
    private List<BitmapProcessor> bitmapFilters;
    private List<StringListFilter> pathFilters;
    protected int width;
    protected int height;
    protected int startIndex;
    protected int endIndex;
    /**
     * This class only stores the value; subclasses read it.
     */
    protected int targetSize = 200;
    protected String outputPath;

    /**
     * Either filter list may be null or empty, and that stage is then skipped. The lists are kept
     * as given, so later changes the caller makes to them affect conversion.
     */
    public PageRenderer(ReadDataFile source, int width, int height, List<BitmapProcessor> bitmapFilters, List<StringListFilter> pathFilters) {
        this.source = source;
        this.width = width;
        this.height = height;
        this.bitmapFilters = bitmapFilters;
        this.pathFilters = pathFilters;
    }

    public abstract ConvertJob createTask(ConvertRequest request);

    abstract ArrayList<String> loadSources(Bitmap.CompressFormat format);

    public ArrayList<String> convertToJpeg() {
        return convert(Bitmap.CompressFormat.JPEG);
    }

    /**
     * Order matters: the processors need decodable source files, and the path filters see the
     * paths of the processed copies.
     */
    ArrayList<String> convert(Bitmap.CompressFormat format) {
        ArrayList<String> sourcePaths = loadSources(format);
        sourcePaths = processBitmaps(sourcePaths, format);
        return applyPathFilters(sourcePaths);
    }

    private String getSourcePath(int index) {
        // This runs for each processor call, so source.getPaths() is read once per image for every
        // processor.
        List<String> sourcePaths = source.getPaths();
        if (sourcePaths == null) {
            return null;
        }
        if (sourcePaths.size() <= index) {
            return null;
        }
        return sourcePaths.get(index);
    }

    private ArrayList<String> processBitmaps(ArrayList<String> sourcePaths, Bitmap.CompressFormat format) {
        ArrayList<String> result = sourcePaths;
        if (result == null) {
            return null;
        }
        if (bitmapFilters != null && bitmapFilters.size() != 0) {
            result = new ArrayList<>();
            for (int i = 0; i < sourcePaths.size(); i++) {
                String path = sourcePaths.get(i);
                // decodeFile returns null for a file it cannot read or decode, and that null is
                // handed to the first processor unchanged.
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                for (BitmapProcessor filter : bitmapFilters) {
                    // Each processor gets the path at the same position in source.getPaths(), not
                    // the loaded path. It gets null when that list is null or shorter.
                    bitmap = filter.process(bitmap, getSourcePath(i));
                }
                // Processed copies are written to the external cache directory, not to outputPath.
                File outFile = saveBitmap(bitmap, format, FileUtils.getExternalCachePath(source.getContext()));
                // The new list keeps one entry for each input path, in the same order.
                result.add(outFile.getPath());
            }
        }

        return result;
    }

    private ArrayList<String> applyPathFilters(ArrayList<String> sourcePaths) {
        ArrayList<String> result = sourcePaths;
        if (result == null) {
            return null;
        }
        if (pathFilters != null && pathFilters.size() != 0) {
            for (StringListFilter filter : pathFilters) {
                // Each filter receives the previous filter's output and the renderer's width and
                // height. A filter that returns null passes null on, and the job reports it
                // through onFailure.
                result = filter.filterStrings(result, width, height);
            }
        }
        return result;
    }

    protected File saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, String outputPath) {
        return FileSaver.saveBitmap(bitmap, format, outputPath);
    }

    /**
     * The range is inclusive, so the unset default 0..0 still counts 1.
     */
    public int getCount() {
        // For example, setRange(2, 4) gives 3.
        return endIndex - startIndex + 1;
    }

    /**
     * Non-positive bounds are ignored as a pair. An end below start is raised to start, e.g. (5,
     * 3) gives 5..5.
     */
    public void setRange(int start, int end) {
        // Because a zero start is rejected, the lowest start that can be set is 1, and once
        // changed the range cannot go back to 0..0.
        if (start > 0 && end > 0) {
            startIndex = start;
            endIndex = end >= start ? end : start;
        }
    }

    /**
     * Returns the largest power of two strictly below 1/scale, or 1 when scale is at least 1. For
     * example, 0.3 gives 2, and 0.25 also gives 2 because the comparison is strict.
     */
    protected int calculateInSampleSize(float scale) {
        int inSampleSize = 1;

        // For scale 0.3: at i=0 the test 0.3 < 1 holds and the size is 1; at i=1 the test 0.3 <
        // 0.5 holds and the size becomes 2; at i=2 the test 0.3 < 0.25 fails and the loop stops.
        for (int i = 0; scale < (1.0 / Math.pow(2, i)); i++) {
            inSampleSize = (int) Math.pow(2, i);
        }

        return inSampleSize;
    }

    /**
     * Fit-inside ratio capped at 1, so images are never enlarged. For example, 4000x3000 into
     * 200x200 gives min(0.05, 0.0667) = 0.05. Because the test is negated, NaN also yields 1.0.
     */
    protected float calculateScale(int width, int height, int targetWidth, int targetHeight) {
        float scaleWidth = (float) targetWidth / width;
        float scaleHeight = (float) targetHeight / height;
        float scale = Math.min(scaleWidth, scaleHeight);

        return !(scale < 1.0f) ? 1.0f : scale;
    }

    public void setTargetSize(int targetSize) {
        this.targetSize = targetSize;
    }

    /**
     * The directory is created before the path is stored, so deleteOutput removes everything
     * placed under it.
     */
    public void setOutputPath(String outputPath) {
        FileUtils.ensureDirectory(outputPath);
        this.outputPath = outputPath;
    }

    public void deleteOutput() {
        // This acts on the last path given to setOutputPath, which is null until that setter is
        // called.
        FileUtils.deleteRecursively(this.outputPath);
    }

    /**
     * One of these is called at most once per job, on the main thread. Neither is called if cancel
     * runs before the posted result does.
     */
    public interface ConvertRequest {
        void onSuccess(ArrayList<String> fileList);

        void onFailure();
    }

    /**
     * Converts on the thread that calls run and delivers the result through the main looper.
     */
    public abstract static class ConvertJob implements Runnable {
        protected ConvertRequest listener;
        /**
         * cancel and isCancelled both hold this object's lock for it. It is written on any thread
         * and read on the main thread.
         */
        private boolean cancelled = false;
        /**
         * The code that submits the job sets this. cancel can interrupt the task only if the
         * future was set before cancel ran.
         */
        private Future future;
        private PageRenderer task;
        protected Handler mainHandler;

        ConvertJob(ConvertRequest listener, PageRenderer task) {
            this.listener = listener;
            this.task = task;
            // The handler is bound to the main looper no matter which thread builds the job, so
            // results always arrive on the main thread.
            mainHandler = new Handler(Looper.getMainLooper());
        }

        /**
         * The flag is set first, so a result that is already posted is dropped even when the
         * future has finished.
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

        @Override
        public void run() {
            // The conversion runs even when cancel has already been called, because the flag is
            // read only after it finishes.
            final ArrayList<String> results = task.convertToJpeg();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // This is checked on the main thread after conversion. Cancelling does not
                    // undo work already done, but it does suppress the callback.
                    if (isCancelled()) {
                        return;
                    }

                    // Copying the listener to a local keeps the null check and the call on the
                    // same value.
                    ConvertRequest l = listener;
                    if (l == null) {
                        return;
                    }

                    // Null is the only failure signal; an empty list counts as success.
                    if (results == null) {
                        l.onFailure();
                    } else {
                        l.onSuccess(results);
                    }
                }
            });
        }
    }
}
