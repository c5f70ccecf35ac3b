/*
 * Supplies a ViewPager with a fixed number of zoomable photo pages. Each page is inflated from the
 * photo_page layout when needed and removed when the pager drops it. instantiateItem caps zoom at
 * MAX_SCALE and makes a tap on the photo post a ShutdownEvent. It then tags the PhotoView with its
 * position and posts it with that position on the event bus; the adapter sets no picture itself.
 * The page view is the object returned to the pager, so isViewFromObject compares by identity.
 */
package com.velralio.smartdeviceconnector.viewmodel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.events.BusProvider;
import app.events.ShutdownEvent;
import app.events.ViewSelectionEvent;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 画像表示用のViewPagerアダプタ。
 */
public class PhotoPagerAdapter extends PagerAdapter {

	// //////////////////////////////////////////////////////////////////////
	// 定数
	// //////////////////////////////////////////////////////////////////////

	/** 拡大率の最大値 */
	private static final float MAX_SCALE = 2.0f;
	/** ロガー */
	private static final Logger logger = LoggerFactory.getLogger(PhotoPagerAdapter.class);

	// //////////////////////////////////////////////////////////////////////
	// フィールド
	// //////////////////////////////////////////////////////////////////////

    // ViewPager内のページ数
    private int pageCount;

	// ビューインフレータ
	private LayoutInflater inflater = null;

	// //////////////////////////////////////////////////////////////////////
	// コンストラクタ
	// //////////////////////////////////////////////////////////////////////
	/**
	 * コンストラクタ。<br>
     * 表示する画像ファイルの数を指定する。
	 *
     * @param   pageCount ページ数
	 */
	public PhotoPagerAdapter(int pageCount) {
        // Assigned only here, so the page count is fixed for the adapter's life; zero gives an
        // empty pager.
        this.pageCount = pageCount;

		inflater = (LayoutInflater) MyApplication.getAppContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	// //////////////////////////////////////////////////////////////////////
	// メソッド(オーバーライド用)
	// //////////////////////////////////////////////////////////////////////
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		logger.trace("destroyItem(ViewGroup, int, Object) - start");

		container.removeView((View) object);

		logger.trace("destroyItem(ViewGroup, int, Object) - end");
	}

	@Override
	public int getCount() {
        return pageCount;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		logger.trace("instantiateItem(ViewGroup, int) - start");

		// Inflating without a root drops the root's layout_* attributes; the pager lays the page
		// out once it is added.
		RelativeLayout view = (RelativeLayout) inflater.inflate(
				AppResources.LayoutIds.photo_page, null);
		PhotoView photoView = (PhotoView) view.findViewById(AppResources.IdIds.preview_image);
        // With 2.0f, a pinch can enlarge the photo to at most twice its base scale.
        photoView.setMaximumScale(MAX_SCALE);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            /**
             * ImageViewのタップ時の処理。
             */
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                logger.trace("$OnPhotoTapListener.onPhotoTap(View, float, float) - start");
                // The tap coordinates are not used, so a tap anywhere inside the photo has the
                // same effect.
                BusProvider.getBus().post(new ShutdownEvent());

                logger.trace("$OnPhotoTapListener.onPhotoTap(View, float, float) - end");
            }
        });
		photoView.setTag(position);
        // Posting hands the view and its position to bus subscribers; nothing in this adapter
        // loads an image into it.
        BusProvider.getBus().post(new ViewSelectionEvent(position, photoView));

		container.addView(view);

		logger.trace("instantiateItem(ViewGroup, int) - end");
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		logger.trace("isViewFromObject(View, Object) - start");
		boolean result;

		result = view == object;

		logger.trace("isViewFromObject(View, Object) - end");
		return result;
	}

}
