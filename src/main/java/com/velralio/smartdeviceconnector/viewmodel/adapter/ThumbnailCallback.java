/*
 * Receives the result of a single-entry download started by ThumbnailLoader. If the loader's
 * ImageView still shows the same path, it sets the downloaded image there. In every outcome it
 * releases the latch that the loader is blocked on.
 */
package com.velralio.smartdeviceconnector.viewmodel.adapter;

import android.graphics.Bitmap;

import com.velralio.smartdeviceconnector.model.imagefile.ImageFileHelper;
import com.velralio.smartdeviceconnector.model.storage.StorageService;

import java.io.File;
import java.util.concurrent.CountDownLatch;

class ThumbnailCallback extends StorageService.CommandListener {
    final ThumbnailLoader loader;

    final CountDownLatch latch;

    ThumbnailCallback(final ThumbnailLoader loader, final CountDownLatch latch) {
        this.loader = loader;
        this.latch = latch;
    }

    /**
     * Cancel, failure and success each count the latch down once; a missing countdown would leave
     * the loader's pool thread waiting forever.
     */
    @Override
    protected void onCanceled() {
        this.latch.countDown();
    }

    @Override
    protected void onFailure() {
        this.latch.countDown();
    }

    @Override
    protected void onSuccess() {
        // Uses only the first downloaded file, which matches the single path the loader requested;
        // a null bitmap leaves the icon unchanged.
        Bitmap bitmap = ImageFileHelper.createDisplayBitmap(((File) getFiles().get(0)).getPath(), 0,
                this.loader.adapter.context);
        if (bitmap != null) {
            // Skips setting the image if the row was rebound to another path during the download.
            if (this.loader.path.equals(this.loader.thumbnail.getTag())) {
                this.loader.thumbnail.setImageBitmap(bitmap);
            }
        }
        this.latch.countDown();
    }

}
