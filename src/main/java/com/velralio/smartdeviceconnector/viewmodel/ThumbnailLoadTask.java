/*
 * Shows a thumbnail in a PhotoView after a short pause. doInBackground sleeps 10 ms off the UI
 * thread, and then onPostExecute, which AsyncTask runs on the UI thread, sets the bitmap and
 * applies the scale. The view, bitmap and scale are all fixed in the constructor.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.co.senab.photoview.PhotoView;

/**
 * サムネイル画像を表示する{@link AsyncTask}です。
 *
 */
class ThumbnailLoadTask extends AsyncTask<Void, Void, Void> {

	/**
	 * ロガー
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(ThumbnailLoadTask.class);

	/**
	 * サムネイルを表示するViewです。
	 */
	private PhotoView photoView;

	/**
	 * サムネイル画像データです。
	 */
	private Bitmap bitmap;

	/**
	 * サムネイルの倍率です。
	 */
	private float scale;

	/**
	 * コンストラクタ
	 * @param photoView サムネイルを表示するView
	 * @param bitmap サムネイルの画像デーた
	 * @param scale サムネイルの倍率
	 */
	public ThumbnailLoadTask(PhotoView photoView, Bitmap bitmap, float scale) {
		super();
		this.photoView = photoView;
		this.bitmap = bitmap;
		this.scale = scale;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	protected Void doInBackground(Void... params) {
		LOGGER.trace("doInBackground(Void) - start");

		// 表示前に少しだけ待つ
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			// An interrupt only cuts the pause short; the image is still shown in onPostExecute.
			LOGGER.warn("doInBackground(Void) - exception ignored", e); //$NON-NLS-1$
		}

		LOGGER.trace("doInBackground(Void) - end");

		return null;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	protected void onPostExecute(Void result) {
		LOGGER.trace("onPostExecute(Void) - start");

		this.photoView.setImageBitmap(this.bitmap);
		// The same value is used as both the minimum and the current scale, so the thumbnail
		// cannot be zoomed out below the size it opens at.
		this.photoView.setMinimumScale(this.scale);
		this.photoView.setScale(this.scale);

		LOGGER.trace("onPostExecute(Void) - end");
	}
}
