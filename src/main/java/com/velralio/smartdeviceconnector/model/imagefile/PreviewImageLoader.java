package com.velralio.smartdeviceconnector.model.imagefile;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.collection.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads preview pages into image views off the main thread, through a cache keyed by page position.
 */
public final class PreviewImageLoader {

    /** The screen a page is shown on. */
    public enum PreviewMode {
        PREVIEW_FILE,
        PREVIEW_FULLSCREEN,
        PREVIEW_PJS,
        PREVIEW_PRINT,
        PREVIEW_SCAN_TO_DEVICE_OR_FAX,
        PREVIEW_SCAN_TO_MAIL,
        THUMBNAIL,
    }

    /**
     * One worker thread, so pages are read one at a time, in the order they were enqueued.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Results come back through the main looper because views may only be touched on the main
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PreviewImageLoader() {
    }

    /**
     * Shows the page in the view: at once when the cache holds it, else once it is read. The view's
     * tag, where set, must still be the position when the page arrives (pager pages are reused).
     */
    public static void enqueue(final ImageView view, final String path, final int pageIndex, final int position,
            final PreviewMode mode, final Context context, final LruCache<Integer, Bitmap> cache,
            final int viewWidth, final int viewHeight) {
        if (view == null || path == null) {
            return;
        }
        // With no cache, every call reads the file again.
        Bitmap cached = cache == null ? null : cache.get(position);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = ImageFileHelper.createDisplayBitmap(path, pageIndex, context);
                // A page that cannot be read leaves the view as it was, and nothing is posted.
                if (bitmap == null) {
                    return;
                }
                if (cache != null) {
                    cache.put(position, bitmap);
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A reused pager view may belong to another position by now, so its page
                        // is dropped. A view with no Integer tag always takes the bitmap.
                        Object tag = view.getTag();
                        if (tag instanceof Integer && (Integer) tag != position) {
                            return;
                        }
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    /**
     * The scale that fits the bitmap into the view's area; 1 when either size is unknown.
     */
    public static float computeScale(Bitmap bitmap, PreviewMode mode, int viewWidth, int viewHeight) {
        // Zero or unknown sizes would divide by zero or give a meaningless scale. Example: a
        // 2000×1000 bitmap in a 500×500 view gives min(0.25, 0.5) = 0.25, so the whole bitmap
        // fits.
        if (bitmap == null || viewWidth <= 0 || viewHeight <= 0 || bitmap.getWidth() <= 0
                || bitmap.getHeight() <= 0) {
            return 1.0f;
        }
        return Math.min((float) viewWidth / bitmap.getWidth(), (float) viewHeight / bitmap.getHeight());
    }
}
