/*
 * Gets a PDF for a document, either from DocumentCache by file name or from
 * NspClient.convertOfficeToPdf on the first source file, and can then render that PDF to page
 * images. startConversion submits a ToPdfConvertJob whose callback carries the single PDF path,
 * and getOutputPaths wraps it in a latch to block until that callback fires. startAsync's
 * PdfConvertJob instead runs convert(). Its doConvert fetches the PDF this way and passes it to
 * whichever converter ConverterFactory creates for it.
 */
package com.velralio.smartdeviceconnector.model.documentconverter;

import android.graphics.Bitmap;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.model.nsp.CancelToken;
import com.velralio.smartdeviceconnector.model.nsp.NspClient;
import com.velralio.smartdeviceconnector.model.nsp.NspError;
import com.velralio.smartdeviceconnector.model.nsp.ResultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class PdfConverter extends DocumentConverter implements ConversionProvider {

    private static final Logger LOG = LoggerFactory.getLogger(PdfConverter.class);

    /**
     * Uses the base run: convert() followed by a posted onSuccess or onError.
     */
    private static class PdfConvertJob extends DocumentConverter.ConvertJob {
        PdfConvertJob(ConvertCallback callback, PdfConverter converter) {
            super(callback, converter);
        }
    }

    /**
     * Produces only the PDF path, through a cache lookup or a network request whose callbacks post
     * to the main looper.
     */
    private class ToPdfConvertJob extends DocumentConverter.ConvertJob {

        private CancelToken ricohRequest;

        ToPdfConvertJob(ConvertCallback callback, DocumentConverter converter) {
            super(callback, converter);
        }

        /**
         * Also cancels the outstanding request if run has already started it.
         */
        @Override
        public synchronized void cancel() {
            super.cancel();
            if (ricohRequest != null) {
                ricohRequest.cancel();
            }
        }

        @Override
        public void run() {
            // A cache hit, keyed by file name, skips the network call. It also bypasses the
            // null-callback check.
            final String cached = pdfCache.getDocument(data.getFileName());
            if (cached != null) {
                LOG.info("ToPDFConvertJob#run(), has cache.");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isCancelled()) {
                            return;
                        }
                        callback.onSuccess(new ArrayList<String>() {
                            {
                                add(cached);
                            }
                        });
                    }
                });
                return;
            }
            NspClient nspClient = new NspClient(AppConstants.BUILT_CONFIG_A, AppConstants.BUILT_CONFIG_B);

            // Only the first source file is sent.
            final String sourcePath = data.getFile(0);
            ricohRequest = nspClient.convertOfficeToPdf(sourcePath, new ResultListener() {
                @Override
                public void onData(byte[] data) {
                    // Cancel is checked before the file is saved and cached and again before
                    // posting; once posted, onSuccess runs without another check.
                    if (isCancelled()) {
                        return;
                    }
                    final File file = FileSaver.saveBytes(data, outputDir, "pdf");
                    // The cache maps the source's file name to the saved PDF path, so a later run
                    // for the same name takes the cache branch.
                    pdfCache.cacheDocument(file.getPath(), PdfConverter.this.data.getFileName());
                    if (isCancelled()) {
                        return;
                    }
                    final ArrayList<String> bitmapPages = new ArrayList<>();
                    bitmapPages.add(file.getPath());
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            callback.onSuccess(bitmapPages);
                        }

                    });
                }

                @Override
                public void onError(final NspError error) {
                    LOG.info("NSPResultHandler#error(RicohNSPError), err : " + error);
                    // A cancelled job reports nothing for errors either.
                    if (isCancelled()) {
                        return;
                    }
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            callback.onError();
                        }

                    });
                }
            });
        }

    }

    /**
     * CountDownLatch that also carries the success result; the result stays null on error.
     */
    private class ResultLatch extends CountDownLatch {
        private ArrayList<String> result;

        ResultLatch(int count) {
            super(count);
        }

        ArrayList<String> getResult() {
            return result;
        }

        void setResult(ArrayList<String> result) {
            this.result = result;
        }
    }

    private final DocumentCache pdfCache;

    /**
     * One thread serves both job types of this instance, so they run one after another in
     * submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    PdfConverter(DocumentSource data, int maxWidth, int maxHeight, List<BitmapDecorator> decorators,
                 List<ImageFilter> filters) {
        super(data, maxWidth, maxHeight, decorators, filters);
        pdfCache = DocumentCache.getInstance();
    }

    /**
     * Blocks the calling thread until the callback fires, and that callback is posted to the main
     * looper. Returns null on error or interruption.
     */
    @Override
    public ArrayList<String> getOutputPaths() {
        final ResultLatch latch = new ResultLatch(1);
        ConvertCallback callback = new ConvertCallback() {

            @Override
            public void onError() {
                latch.countDown();
            }

            @Override
            public void onSuccess(ArrayList<String> bitmapPaths) {
                latch.setResult(bitmapPaths);
                latch.countDown();
            }
        };
        startConversion(callback);
        try {
            latch.await();
        } catch (InterruptedException e) {
            LOG.error("convertToPDF(DCData)", e);
            return null;
        }
        return latch.getResult();
    }

    @Override
    public ConvertJob startConversion(final ConvertCallback callback) {
        ConvertJob job = new ToPdfConvertJob(callback, this);
        Future future = executor.submit(job);
        job.setFuture(future);
        return job;
    }

    @Override
    public ConvertJob startAsync(ConvertCallback callback) {
        ConvertJob job = new PdfConvertJob(callback, this);
        Future future = executor.submit(job);
        job.setFuture(future);
        return job;
    }

    /**
     * A null or empty PDF result is failure (null). Otherwise the PDF paths become a new
     * DocumentSource for a converter from ConverterFactory, and its doConvert is called directly.
     * Only this converter's decorators and filters then run, once, in convert().
     */
    @Override
    ArrayList<String> doConvert(Bitmap.CompressFormat format) {
        ArrayList<String> paths = getOutputPaths();
        if (paths == null || paths.isEmpty()) {
            return null;
        }
        DocumentConverter converter = ConverterFactory.create(new DocumentSource(paths), maxWidth, maxHeight, null, null);
        paths = converter.doConvert(format);
        if (paths == null || paths.isEmpty()) {
            // An empty render drops the cache entry, so the next conversion requests the PDF again
            // instead of reusing it.
            pdfCache.removeItem(data.getFileName());
        }
        return paths;
    }

}
