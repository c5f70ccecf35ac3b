package com.velralio.smartdeviceconnector.model.mfp.job.fax;

import android.graphics.Bitmap;

/**
 * SSDKのレスポンスを内包する
 */
public class FaxThumbnailResponse extends FaxJobResponse {

	/**
	 * Both fields stay null until set; extra is the caller's object passed back unchanged.
	 */
	private Bitmap bitmap = null;
	private Object extra = null;

	/**
	 * @return bitmap
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * @param bitmap セットする bitmap
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * @return extra
	 */
	public Object getExtra() {
		return extra;
	}

	/**
	 * @param extra セットする extra
	 */
	public void setExtra(Object extra) {
		this.extra = extra;
	}
}
