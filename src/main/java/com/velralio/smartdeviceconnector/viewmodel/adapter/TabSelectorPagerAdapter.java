/*
 * Shows a row of menu items as ViewPager pages, each with an optional label and icon. A tap on
 * either one moves the given ViewPager to that page. The item passed as selected at construction
 * is drawn at full opacity with its own icon. All other items are dimmed to 0.3 and take their
 * icon from ThumbnailPageTransformer's map. indexOf and getItemAt translate between positions and
 * items, and getItemPosition returns POSITION_NONE so notifyDataSetChanged rebuilds every page.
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
import androidx.viewpager.widget.ViewPager;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.listener.ThumbnailPageTransformer;

import java.util.ArrayList;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * タブ切り替え用のViewPagerアダプタ
 */
public class TabSelectorPagerAdapter extends PagerAdapter {

	// //////////////////////////////////////////////////////////////////////
	// 定数
	// //////////////////////////////////////////////////////////////////////
	/** 全面表示 */
	private final static float FULL_ALPHA = 1.0f;
	/** 半透明表示 */
	private final static float DIMMED_ALPHA = 0.3f;
	/** ロガー */
	private static final Logger logger = LoggerFactory
			.getLogger(TabSelectorPagerAdapter.class);
	// //////////////////////////////////////////////////////////////////////
	// フィールド
	// //////////////////////////////////////////////////////////////////////
	// アプリケーションのコンテキスト
	private Context context = MyApplication.getAppContext();

	// ビューインフレータ
	private LayoutInflater inflater = null;

	// 選択項目のリスト
	private ArrayList<NavigationMenuItem> items = null;

	// 選択中の項目
	private NavigationMenuItem selectedItem;

	// ページ項目のレイアウト
	private int layoutRes;

	// ViewPager参照
	private ViewPager viewPager;

	// //////////////////////////////////////////////////////////////////////
	// コンストラクタ
	// //////////////////////////////////////////////////////////////////////

	/**
	 * 指定したレイアウト・指定項目一覧で画面を表示するコンストラクタ
	 *
	 * @param layoutRes
	 *            画面項目のレイアウト
	 * @param selectedItem
	 *            初期表示の項目
	 * @param items
	 *            選択肢一覧
	 * @param viewPager
	 *            ViewPager参照
	 */
	public TabSelectorPagerAdapter(int layoutRes, NavigationMenuItem selectedItem, ArrayList<NavigationMenuItem> items,
			ViewPager viewPager) {
		// context is set by its field initializer, which runs before this constructor body, so it
		// is ready here.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutRes = layoutRes;
		// Assigned only here, so the highlighted item stays the same for the life of this adapter,
		// whatever page the pager shows.
		this.selectedItem = selectedItem;
		this.items = items;
		this.viewPager = viewPager;
	}

	// //////////////////////////////////////////////////////////////////////
	// メソッド
	// //////////////////////////////////////////////////////////////////////

	/**
	 * 指定位置にある項目を取得する。
	 *
	 * @param position
	 *            位置
	 * @return 指定位置にある項目
	 */
	public NavigationMenuItem getItemAt(int position) {
		return items.get(position);
	}

	/**
	 * 指定項目の位置を取得する。
	 *
	 * @param menuItem
	 *            項目
	 * @return 位置
	 */
	public int indexOf(NavigationMenuItem menuItem) {
		// Items are compared by identity, which for enum constants is equality. If the item is
		// absent, the loop runs to the end and returns items.size(). For [A, B, C], indexOf(C) is
		// 2, and a missing item gives 3, which is not a valid position.
		int index = 0;

		Iterator<NavigationMenuItem> iterator = items.iterator();
		while (iterator.hasNext()) {
			NavigationMenuItem item = iterator.next();
			if (item == menuItem) {
				break;
			}
			index++;
		}

		return index;
	}

	// //////////////////////////////////////////////////////////////////////
	// メソッド(オーバーライド用)
	// //////////////////////////////////////////////////////////////////////
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The layout's root must be a RelativeLayout. label_text and icon_image are each optional,
		// since both are null-checked.
		RelativeLayout view = (RelativeLayout) inflater
				.inflate(layoutRes, null);
		NavigationMenuItem item = items.get(position);
		{
			TextView textView = (TextView) view.findViewById(AppResources.IdIds.label_text);
			if (textView != null) {
				textView.setText(item.getLabelResId());
				if (selectedItem != items.get(position)) {
					textView.setAlpha(DIMMED_ALPHA);
				} else {
					textView.setAlpha(FULL_ALPHA);
				}
				textView.setOnClickListener(new PageClickListener(position));
			}
		}
		{
			ImageView imageView = (ImageView) view.findViewById(AppResources.IdIds.icon_image);
			if (imageView != null) {
				if (selectedItem != items.get(position)) {
					// Unselected pages show the image mapped from the item's category, while the
					// selected page uses the category value itself as a drawable resource id.
					imageView.setImageResource(ThumbnailPageTransformer.imageResourceMap.get(item.getCategory()));
				} else {
					imageView.setImageResource(item.getCategory());
				}
				// The icon is tagged with the item's category rather than its position.
				imageView.setTag(item.getCategory());
				imageView.setOnClickListener(new PageClickListener(position));
				// The content description repeats the label text, so the icon is still described
				// when the layout has no label view.
				imageView.setContentDescription(context.getString(item.getLabelResId()));
			}
		}
		container.addView(view);

		return view;
	}

	@Override
	public int getItemPosition(Object object) {
		int posion;

		// Returning POSITION_NONE for every page makes each notifyDataSetChanged destroy and
		// re-inflate all pages, so changes to items are picked up.
		posion = POSITION_NONE;

		return posion;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		boolean result;

		result = view == object;

		return result;
	}

	// //////////////////////////////////////////////////////////////////////
	// クラス
	// //////////////////////////////////////////////////////////////////////

	/**
	 * 項目をクリックされた時の処理。
	 */
	private class PageClickListener implements View.OnClickListener {
		// 項目の位置
		private int position;

		/**
		 * 指定された位置に移動するリスナ。
		 *
		 * @param position
		 *            項目の位置
		 */
		public PageClickListener(int position) {
			// The position is fixed when the page is inflated; a change to items takes effect only
			// through the rebuild that notifyDataSetChanged triggers.
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			viewPager.setCurrentItem(position);
		}
	}
}
