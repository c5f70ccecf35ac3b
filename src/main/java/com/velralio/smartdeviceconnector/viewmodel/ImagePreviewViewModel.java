/*
 * Shows a swipeable preview of image pages and loads each page's bitmap on demand. setViewPager
 * turns the given paths into preview entries and installs a pager adapter sized to them. When a
 * ViewSelectionEvent arrives on the bus, a load into that event's view is enqueued through a
 * shared bitmap cache. Bus handlers only run between onResume, which registers, and onPause, which
 * unregisters and empties the cache. The preview mode comes from the event type string on the
 * launching intent.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.widget.ImageView;

import androidx.collection.LruCache;
import androidx.viewpager.widget.ViewPager;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewImageLoader;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewImageLoader.PreviewMode;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewInfo;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewInfoUtil;
import app.events.BusProvider;
import app.events.ShutdownEvent;
import app.events.ViewSelectionEvent;
import app.event.BundleKey;
import app.event.EventName;
import com.velralio.smartdeviceconnector.viewmodel.adapter.PhotoPagerAdapter;
import com.squareup.otto.Subscribe;

import gueei.binding.labs.EventAggregator;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImagePreviewViewModel {

	public enum PreviewType {
		PRINT,
		PJS,
		LF_PRINT;
	}

	private static final Logger logger = LoggerFactory.getLogger(ImagePreviewViewModel.class);

	private EventAggregator eventAggregator;

	private ViewPager viewPager = null;

	private ArrayList<String> imagePaths = null;

	/**
	 * Each entry pairs a file path with a page index, and its index in this list is the pager
	 * position.
	 */
	private ArrayList<PreviewInfo> imageFiles = null;

	private int imageWidth;

	private int imageHeight;

	/**
	 * The capacity AppConstants.CACHE_SIZE is compared against the sum of sizeOf results, so it
	 * counts kilobytes. Keys are pager positions.
	 */
	private LruCache<Integer, Bitmap> bitmapCache = new LruCache<Integer, Bitmap>(AppConstants.CACHE_SIZE) {

		@Override
		protected int sizeOf(Integer key, Bitmap value) {
			logger.trace("$LruCache<Integer,Bitmap>.sizeOf(Integer, Bitmap) - start");
			// The size is in kilobytes with integer division. For example, a 1000x1000 bitmap at 4
			// bytes per pixel is 4,000,000 bytes, giving 3906.
			int result = value.getByteCount() / 1024;
			logger.trace("$LruCache<Integer,Bitmap>.sizeOf(Integer, Bitmap) - end");
			return result;
		}
	};

	/**
	 * Stays PRINT when the intent carries no event type.
	 */
	private String eventType = PreviewType.PRINT.name();

	public void setEventAggregator(EventAggregator eventAggregator) {
		this.eventAggregator = eventAggregator;
	}

	public ImagePreviewViewModel(Activity activity) {
		String eventTypeString = activity.getIntent().getStringExtra(BundleKey.EVENT_TYPE.name());
		if (eventTypeString != null) {
			eventType = eventTypeString;
		}
	}

	public int getCurrentPosition() {
		logger.trace("getCurrentPosition() - start");

		int position = 0;
		// Returns 0 until setViewPager has been called.
		if (viewPager != null) {
			position = viewPager.getCurrentItem();
		}

		logger.trace("getCurrentPosition() - end");
		return position;
	}

	public void onPause() {
		logger.trace("onPause() - start");

		if (bitmapCache != null) {
			// Locks on the cache object, so eviction does not interleave with other code that
			// synchronizes on the same cache.
			synchronized (bitmapCache) {
				bitmapCache.evictAll();
			}
		}
		// After this, bus events stop reaching the handlers below until onResume registers again.
		BusProvider.getBus().unregister(this);
		logger.trace("onPause() - end");
	}

	public void onResume() {
		logger.trace("onResume() - start");

		BusProvider.getBus().register(this);
		logger.trace("onResume() - end");
	}

	public void setViewPager(ViewPager viewPager, ArrayList<String> paths, int position, Point imageSize) {
		logger.trace("setViewPager(ViewPager, ArrayList<String>, int, Point) - start");

		final Context context = MyApplication.getAppContext();
		this.imagePaths = paths;
		// Must run before any ViewSelectionEvent is handled, because that handler indexes into
		// imageFiles.
		this.imageFiles = PreviewInfoUtil.buildPreviewInfoList(paths, context);
		this.imageWidth = imageSize.x;
		this.imageHeight = imageSize.y;
		this.viewPager = viewPager;
		// The adapter gets the entry count, so there is one pager page per preview entry.
		PhotoPagerAdapter adapter = new PhotoPagerAdapter(this.imageFiles.size());
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);

		logger.trace("setViewPager(ViewPager, ArrayList<String>, int, Point) - end");
	}

	@Subscribe
	public void onPhotoTap(ShutdownEvent event) {
		logger.trace("subscribe(OnPhotoTapEvent) - start");

		// Turns a ShutdownEvent into a preview-item click on the event aggregator, which must
		// already be set.
		eventAggregator.publish(EventName.ON_ITEM_CLICKED_PREVIEW_ITEM.name(), null, null);

		logger.trace("subscribe(OnPhotoTapEvent) - end");
	}

	@Subscribe
	public void onViewPagerInstantiate(ViewSelectionEvent event) {
		logger.trace("subscribe(ViewPagerInstantiateEvent) - start");

		// An unknown event type string falls back to PREVIEW_PRINT, the same as PRINT.
		PreviewMode previewMode = PreviewMode.PREVIEW_PRINT;
		if (eventType.equals(PreviewType.PJS.name())) {
			previewMode = PreviewMode.PREVIEW_FULLSCREEN;
		} else if (eventType.equals(PreviewType.LF_PRINT.name())) {
			previewMode = PreviewMode.PREVIEW_FILE;
		}

		// The event's selection picks the file path and page index and also serves as the cache
		// key. The target size is the one given to setViewPager.
		PreviewImageLoader.enqueue(
				(ImageView) event.getView(),
				imageFiles.get(event.getSelection()).path,
				imageFiles.get(event.getSelection()).pageIndex,
				event.getSelection(),
				previewMode,
				MyApplication.getAppContext(),
				bitmapCache,
				imageWidth,
				imageHeight);

		logger.trace("subscribe(ViewPagerInstantiateEvent) - end");
	}
}
