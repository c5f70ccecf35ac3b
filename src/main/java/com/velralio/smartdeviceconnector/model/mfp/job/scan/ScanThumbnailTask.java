/*
 * Produces a thumbnail bitmap for one scanned page in the background and passes it to the callback
 * in a ScanPage. A shared cache keyed by page number is used when one is given. A cache hit skips
 * the scanner entirely; a miss fetches the thumbnail bytes, decodes them to the requested width
 * and height, and stores the result.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.scan;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.collection.LruCache;

import com.velralio.smartdeviceconnector.model.imagefile.ImageFileHelper;

import jp.co.velralio.ssdk.sample.function.scan.ScanJob;
import jp.co.velralio.ssdk.sample.function.scan.ScanThumbnail;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ScanThumbnailTask extends AsyncTask<Integer, Void, ScanPage> {

	private static final Logger LOGGER = LoggerFactory.getLogger(ScanThumbnailTask.class);

	private String jobId;
	private ScanJobCallback listener;
	private ScanThumbnail scanner = null;
	/**
	 * Copied onto each response so the receiver can tell which request a page answers.
	 */
	private Object tag;
	private LruCache<Integer, Bitmap> bitmapCache;
	private int width;
	private int height;

	ScanThumbnailTask(String jobId, ScanJobCallback listener,
			ScanJob scanner, Object tag, LruCache<Integer, Bitmap> bitmapCache,
			int width, int height) {
		this.jobId = jobId;
		this.listener = listener;
		if (scanner != null) {
			this.scanner = new ScanThumbnail(scanner);
		}
		this.tag = tag;
		this.bitmapCache = bitmapCache;
		this.width = width;
		this.height = height;
	}

	@Override
	protected ScanPage doInBackground(Integer... params) {
		LOGGER.trace("doInBackground(Integer) - start");

		Integer p = params[0];
		// A null page number fails on unboxing here, before the cache is consulted.
		int pageCount = p;

		ScanPage response = new ScanPage();
		response.setTag(this.tag);

		if (this.bitmapCache != null) {
			// Lookup and insert each hold the cache's own monitor, but the lock is not held during
			// the decode. Two tasks for the same page can therefore both decode it, and the later
			// put replaces the earlier bitmap.
			synchronized (this.bitmapCache) {
				Bitmap cached = this.bitmapCache.get(p);
				if (cached != null) {
					response.setThumbnail(cached);
					LOGGER.trace("doInBackground(Integer) - end");
					return response;
				}
			}
		}

		// The cache is checked first, so a cached page is returned even when the task has no
		// scanner.
		if (scanner == null) {
			LOGGER.trace("doInBackground(Integer) - end");
			return response;
		}
		byte[] data = scanner.getThumbnailData(pageCount);
		String mimeType = scanner.getMimeType();
		Bitmap bitmap = ImageFileHelper.createBitmapFromBytes(data, mimeType, this.width, this.height);
		response.setThumbnail(bitmap);
		// A null bitmap is kept out of the cache because LruCache.put rejects null values; the
		// response still carries the null thumbnail.
		if (this.bitmapCache != null && bitmap != null) {
			synchronized (this.bitmapCache) {
				this.bitmapCache.put(p, bitmap);
			}
		}

		LOGGER.trace("doInBackground(Integer) - end");
		return response;
	}

	@Override
	protected void onPostExecute(ScanPage response) {
		LOGGER.trace("onPostExecute(ScanJobGetImageResponse) - start");

		// Runs on the main thread and passes the ScanPage to the listener's image handler, the
		// same one ScanImageTask uses.
		listener.onImageResponse(jobId, response);

		LOGGER.trace("onPostExecute(ScanJobGetImageResponse) - end");
	}
}
