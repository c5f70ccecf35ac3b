/*
 * Builds one tutorial ViewPager page for each CopyGuidance constant, in declaration order, from
 * the tutorial_page layout. Each page shows the constant's label, an icon from getCategory and a
 * text from getImageResId. A page is removed from the container when the pager drops it, and the
 * page view itself is the object returned to the pager. getItemPosition returns POSITION_NONE, so
 * notifyDataSetChanged re-inflates every page.
 */
package com.velralio.smartdeviceconnector.viewmodel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.viewmodel.item.CopyGuidance;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TutorialPagerAdapter extends PagerAdapter {

	// //////////////////////////////////////////////////////////////////////
	// 定数
	// //////////////////////////////////////////////////////////////////////
	/** ロガー */
	private static final Logger logger = LoggerFactory.getLogger(
			TutorialPagerAdapter.class);
	private LayoutInflater inflater = null;
	private CopyGuidance[] pages;
	private int itemLayoutRes;

	// //////////////////////////////////////////////////////////////////////
	// コンストラクタ
	// //////////////////////////////////////////////////////////////////////

	public TutorialPagerAdapter() {
		inflater = (LayoutInflater) MyApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The page list is fixed at construction, and the count is the number of constants.
		pages = CopyGuidance.values();
		itemLayoutRes = AppResources.LayoutIds.tutorial_page;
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
		return pages.length;
	}

	@Override
	public int getItemPosition(Object object) {
		logger.trace("getItemPosition(Object) - start");
		int posion;

		// Nothing in pages changes after construction, so a rebuild on notifyDataSetChanged
		// redraws the same content.
		posion = POSITION_NONE;

		logger.trace("getItemPosition(Object) - end");
		return posion;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		logger.trace("instantiateItem(ViewGroup, int) - start");

		// The layout's root must be a RelativeLayout for this cast to succeed.
		RelativeLayout view = (RelativeLayout) inflater.inflate(itemLayoutRes, null);
        // position indexes the constants array directly. The three views below must all exist in
        // the layout, because they are used without null checks.
        CopyGuidance page = pages[position];

		((TextView) view.findViewById(AppResources.ViewIds.label_text)).setText(page.getLabelResId());
		MyApplication.getAppContext();
		((ImageView) view.findViewById(AppResources.ViewIds.icon_image)).setImageResource(page.getCategory());
		((TextView) view.findViewById(AppResources.ViewIds.description_text)).setText(page.getImageResId());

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
