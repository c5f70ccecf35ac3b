/*
 * Fetches one thumbnail page of a fax job in the background, decoded to the given width and
 * height, and hands it to the callback. A shared LruCache is checked first and filled after a
 * fresh decode, so repeated requests for a page skip the device. The jobKey rides along as the
 * response's extra so the receiver can match the image to its job.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.fax;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.collection.LruCache;

import com.velralio.smartdeviceconnector.model.imagefile.ImageFileHelper;
import jp.co.velralio.ssdk.sample.function.fax.FaxJob;
import jp.co.velralio.ssdk.sample.function.fax.ThumbnailFetcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("ALL")
class FaxJobGetImageTask extends AsyncTask<Integer, Void, FaxThumbnailResponse> {
	
	private final static Logger LOG = LoggerFactory.getLogger(FaxJobGetImageTask.class);
	private String jobId = null;
	private FaxJobCallback callback = null;
	private ThumbnailFetcher faxJobWrapper = null;
	private int width;
	private int height;
	private LruCache<Integer, Bitmap> bitmapCache;

	private Object jobKey = null;

	FaxJobGetImageTask(String jobId, FaxJobCallback callback, FaxJob faxJob, Object jobKey, LruCache<Integer, Bitmap> bitmapCache, int width, int height) {
		this.jobId = jobId;
		this.callback = callback;
		if (faxJob != null) {
			this.faxJobWrapper = new ThumbnailFetcher(faxJob);
		}
		this.jobKey = jobKey;
		this.bitmapCache = bitmapCache;
		this.width = width;
		this.height = height;
	}

	@Override
	protected FaxThumbnailResponse doInBackground(Integer... params) {
		LOG.trace("doInBackground(Integer) - start");

		// Only the first execute argument is read, as the page index.
		Integer pageIndex = params[0];

		FaxThumbnailResponse response = new FaxThumbnailResponse();
		response.setExtra(jobKey);
		
		
		if (bitmapCache != null) {
			// Each cache read and write is locked because several tasks may share the cache; keys
			// are page indexes alone, so one cache must hold pages of a single job.
			synchronized (bitmapCache) {
				Bitmap cache = bitmapCache.get(pageIndex);
				if (cache != null) {
				response.setBitmap(cache);
					LOG.trace("doInBackground(Integer) - end");
					return response;
				}
			}
		}

		// With no job, the response carries the extra but no bitmap.
		if (faxJobWrapper == null) {
			LOG.trace("doInBackground(Integer) - end");
			return response;
		}

		byte[] byteArray = faxJobWrapper.getThumbnailByteArray(pageIndex);
		int rotation = faxJobWrapper.getRotation();
		Bitmap bitmap = ImageFileHelper.createBitmapFromBytes(byteArray,	rotation, width, height);

		response.setBitmap(bitmap);
		// A failed decode is not cached, so a later request for that page goes to the device
		// again.
		if (bitmapCache != null && bitmap != null) {
			synchronized (bitmapCache) {
				bitmapCache.put(pageIndex, bitmap);
			}
		}

		LOG.trace("doInBackground(Integer) - end");
		return response;
	}

	@Override
	protected void onPostExecute(FaxThumbnailResponse response) {
		LOG.trace("onPostExecute(FaxJobGetImageResponse) - start");
		callback.onImageReceived(jobId, response);
		LOG.trace("onPostExecute(FaxJobGetImageResponse) - end");
	}
}
