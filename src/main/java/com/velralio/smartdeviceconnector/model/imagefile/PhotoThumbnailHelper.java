/*
 * Decodes image files into thumbnail-sized bitmaps, scaled against a square of 100
 * density-independent pixels, and frees the bitmaps and lists that callers hold. Callers share one
 * instance from getInstance. decodeScaledBitmap and calculateScale read the display density from
 * the given Context. getSelectPhotoInfo keeps its last PhotoInfo in a field, which is the only
 * state the instance holds.
 */
package com.velralio.smartdeviceconnector.model.imagefile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.os.Build;

import com.velralio.mobilesdk.BitmapOptionsUtils;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhotoThumbnailHelper {
	private static final Logger logger = LoggerFactory.getLogger(PhotoThumbnailHelper.class);

	private static PhotoThumbnailHelper instance = new PhotoThumbnailHelper();

	private PhotoInfo photoInfo;

	public static LinkedList<String> getExtensions() {
		logger.trace("getExtens() - start");
		LinkedList<String> dataList = new LinkedList<String>();
		dataList.add("JPEG");
		dataList.add("JPG");
		logger.trace("getExtens() - end");
		return dataList;
	}

	public static PhotoThumbnailHelper getInstance() {
		logger.trace("getInstance() - start");
		logger.trace("getInstance() - end");
		return instance;
	}

	public void destroyImages(List<PhotoInfo> listImageFile) {
		logger.trace("destroyImage(List) - start");
		// bitmapをdestroyする
		if (listImageFile.size() > 0) {
			for (PhotoInfo photoInfo : listImageFile) {
				// Each recycled bitmap is set to null, so a second call skips it instead of
				// recycling it twice.
				if (null != photoInfo.bitmap) {
					photoInfo.bitmap.recycle();
					photoInfo.bitmap = null;
				}
			}

			System.gc();
		}
		logger.trace("destroyImage(List) - end");
	}

	public void destroyLists(List<?>... lists) {
		logger.trace("destroyList(List) - start");
		if (lists.length > 0) {
			for (List<?> list : lists) {
				if (list != null) {
					list.clear();
				}
			}

			System.gc();
		}
		logger.trace("destroyList(List) - end");
	}

	public Bitmap decodeScaledBitmap(String path, Context context) {
		logger.trace("getDrawable(String, Context) - start");

		Bitmap result = null;

		// bitmapをdecordする
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int width = opts.outWidth;
			int height = opts.outHeight;
			float sc = context.getResources().getDisplayMetrics().density;
			// viewSize is 100 dp in pixels, rounded: at density 2.0 it is 200, and at 1.5 it is
			// 150.
			int viewSize = (int) (100 * sc + 0.5f);
			int sampleSize = 1;
			if (viewSize < width || viewSize < height) {
				// The exponent is log2(longest side / viewSize) rounded to the nearest integer, so
				// the sample size is a power of two: a 4000x3000 image at viewSize 200 gives
				// log2(20) ≈ 4.32, which rounds to 4, a sample size of 16 and a bitmap of about
				// 250x187.
				sampleSize = (int) Math.pow(2.0,
						(int) Math.round(Math.log(viewSize / (double) Math.max(width, height)) / Math.log(0.5)));
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sampleSize;
			// outColorSpace is filled only by the bounds-only decode above, which is why this
			// check comes after it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				//Android8以上のOSではIDが-1のColorSpaceが設定されている場合はNamed.SRGBを設定する
				if (null != opts.outColorSpace && opts.outColorSpace.getId() == -1) {
					BitmapOptionsUtils.setPreferredColorSpace(opts, ColorSpace.get(ColorSpace.Named.SRGB));
				}
			}

			Bitmap bitmap = BitmapFactory.decodeFile(path, opts);

			result = bitmap;
		} catch (java.lang.OutOfMemoryError e) {
			logger.warn("getDrawable(String, Context)", e);
			logger.trace("getDrawable(String, Context) - end");
			return null;
		}

		logger.trace("getDrawable(String, Context) - end");
		return result;
	}

	public float calculateScale(int width, int height, Context context) {
		logger.trace("getScale(int, int, Context) - start");
		float scale = 1f;

		try {
			float sc = context.getResources().getDisplayMetrics().density;
			int viewSize = (int) (100 * sc + 0.5f);
			// Images that fit within viewSize keep scale 1, so they are never enlarged; otherwise
			// the smaller ratio wins, e.g. 400x200 at viewSize 200 gives 0.5.
			if (viewSize < width || viewSize < height) {
				float scaleW = (float) viewSize / (float) width;
				float scaleH = (float) viewSize / (float) height;

				scale = scaleW <= scaleH ? scaleW : scaleH;
			}
		} catch (Exception e) {
			logger.warn("getScale(int, int, Context)", e);
		}

		logger.trace("getScale(int, int, Context) - end");
		return scale;
	}

	public PhotoInfo getSelectPhotoInfo(String path, Context context) {
		logger.trace("getSelectPhotoInfo(String, Context) - start");
		// For an empty or null path the field is returned unchanged: the PhotoInfo of the last
		// valid call, or null if there was none.
		if (!"".equals(path) && null != path) {
			PhotoInfo photoInfo = new PhotoInfo();

			photoInfo.sampleSize = 4;
			this.photoInfo = photoInfo;
		}
		logger.trace("getSelectPhotoInfo(String, Context) - end");
		return photoInfo;
	}

	public static class PhotoInfo {
		public int sampleSize;
		public Bitmap bitmap;
	}

}
