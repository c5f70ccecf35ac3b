/*
 * Produces a single blank page image for sources with nothing to render. startAsync submits a job
 * to this instance's own single-thread executor, so its jobs run one at a time in submission
 * order. The base ConvertJob then calls convert(), which runs doConvert and then the shared
 * decorator and filter steps.
 */
package com.velralio.smartdeviceconnector.model.documentconverter;

import android.graphics.Bitmap;

import com.velralio.smartdeviceconnector.model.imagefile.ImageFileHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class BlankPageConverter extends DocumentConverter {

    private static final Logger LOG = LoggerFactory.getLogger(BlankPageConverter.class);

    private static class BlankPageConvertJob extends DocumentConverter.ConvertJob {
        BlankPageConvertJob(ConvertCallback callback, BlankPageConverter converter) {
            super(callback, converter);
        }
    }

    /**
     * Shared by every startAsync call on this instance, unlike the converters that build a new
     * executor for each call.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    BlankPageConverter(DocumentSource data, int maxWidth, int maxHeight, List<BitmapDecorator> decorators,
                       List<ImageFilter> filters) {
        super(data, maxWidth, maxHeight, decorators, filters);
    }

    @Override
    public ConvertJob startAsync(ConvertCallback callback) {
        ConvertJob job = new BlankPageConvertJob(callback, this);
        Future future = executor.submit(job);
        job.setFuture(future);
        return job;
    }

    @Override
    ArrayList<String> doConvert(Bitmap.CompressFormat format) {
        ArrayList<String> bitmapPages = new ArrayList<>();
        try {
            // The page size ignores maxWidth and maxHeight; only the filters, if any, receive that
            // box.
            Bitmap page = ImageFileHelper.createBlankBitmap(595, 842);
            bitmapPages.add(saveBitmap(page, format).getPath());
        } catch (OutOfMemoryError e) {
            // Out of memory yields an empty list rather than null, so callers do not get the null
            // that signals an error.
            LOG.warn("doConvert()", e);
            return bitmapPages;
        }
        return bitmapPages;
    }
}
