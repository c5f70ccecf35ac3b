/*
 * Runs on FileEntryAdapter's thread pool to fetch one entry's thumbnail. It asks the storage
 * service to download the entry into the app cache directory, then blocks until ThumbnailCallback
 * counts down its latch, so each loader occupies a worker for the whole download.
 */
package com.velralio.smartdeviceconnector.viewmodel.adapter;

import android.widget.ImageView;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel.ItemViewModel;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

class ThumbnailLoader implements Runnable {
    final FileEntryAdapter adapter;

    final String path;

    final ImageView thumbnail;

    final ItemViewModel item;

    ThumbnailLoader(final FileEntryAdapter adapter, final String path, final ImageView thumbnail,
            final ItemViewModel item) {
        this.adapter = adapter;
        this.path = path;
        this.thumbnail = thumbnail;
        this.item = item;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Skips the download if the ImageView was rebound to another path while this task waited
        // in the queue.
        if (!this.path.equals(this.thumbnail.getTag())) {
            return;
        }
        // A count of one, released by whichever callback outcome arrives.
        CountDownLatch count = new CountDownLatch(1);
        StorageService.CommandListener callback = new ThumbnailCallback(this, count);
        ArrayList<String> entryPathList = new ArrayList<String>();
        entryPathList.add(this.item.getEntry().getPath());
        adapter.storageService.downloadEntries(entryPathList, AppConstants.getCacheDirPath(), callback);
        // An interrupt ends the wait and is only logged.
        try {
            count.await();
        } catch (InterruptedException e) {
            FileEntryAdapter.LOG.warn("$Runnable.run()", e);
        }
    }
}
