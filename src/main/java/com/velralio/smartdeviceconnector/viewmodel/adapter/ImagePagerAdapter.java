/*
 * Supplies a ViewPager with a fixed number of image pages. Each page is inflated from the
 * image_page layout when the pager asks for it and removed when the pager drops it. The adapter
 * puts no picture into a page: instantiateItem tags the preview ImageView with its position and
 * posts it with that position on the event bus, so the image comes from whoever handles that
 * event. The page view itself is the object returned to the pager, so isViewFromObject is a plain
 * identity test.
 */
package com.velralio.smartdeviceconnector.viewmodel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.events.BusProvider;
import app.events.ViewSelectionEvent;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 画像表示用のViewPagerアダプタ。
 */
public class ImagePagerAdapter extends PagerAdapter {

	// //////////////////////////////////////////////////////////////////////
	// 定数
	// //////////////////////////////////////////////////////////////////////

	/** ロガー */
	private static final Logger logger = LoggerFactory.getLogger(ImagePagerAdapter.class);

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
	 * コンストラクタ。
	 *
     * @param   pageCount ページ数
	 */
	public ImagePagerAdapter(int pageCount) {
        // The count is assigned only here, so the pager shows exactly this many pages; zero gives
        // an empty pager.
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

		// The object is the RelativeLayout returned by instantiateItem, so it can be removed
		// directly as a View.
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

		// Inflating with a null root drops the layout_* attributes of the page's root element; the
		// pager lays the page out once it is added to the container.
		RelativeLayout view = (RelativeLayout) inflater.inflate(
				AppResources.LayoutIds.image_page, null);
        ImageView imageView = (ImageView) view.findViewById(AppResources.IdIds.preview_image);
        // The tag lets anyone who receives the view through the event tell which page position it
        // was built for.
        imageView.setTag(position);
        BusProvider.getBus().post(new ViewSelectionEvent(position, imageView));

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
