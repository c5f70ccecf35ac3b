/*
 * Feeds a list widget one ImageView per entry of a PreviewInfo list, reusing a recycled view when
 * one is given. The adapter uses the list only for its size and styles each view itself. It sets
 * no picture; instead it posts each view with its position on the event bus for a handler to fill.
 * getItem and getItemId give null and 0 for every row.
 */
package com.velralio.smartdeviceconnector.viewmodel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.events.BusProvider;
import app.events.ViewPositionEvent;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewInfo;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 画像一覧用アダプタ
 */
public class ImageThumbnailAdapter extends BaseAdapter {

    // //////////////////////////////////////////////////////////////////////
    // 定数
    // //////////////////////////////////////////////////////////////////////
	/** ロガー */
	private static Logger logger = LoggerFactory.getLogger(ImageThumbnailAdapter.class);
	/** 表示する画像情報のリスト */
    private ArrayList<PreviewInfo> images;

	// //////////////////////////////////////////////////////////////////////
	// コンストラクタ
	// //////////////////////////////////////////////////////////////////////

	/**
	 * コンストラクタ。
	 *
	 * @param images
	 *            表示する画像情報のリスト
	 */
	public ImageThumbnailAdapter(ArrayList<PreviewInfo> images) {
		// The list is held by reference, so when its owner changes it, getCount follows.
		// notifyDataSetChanged must still be called for the widget to notice.
		this.images = images;
	}

	// //////////////////////////////////////////////////////////////////////
	// メソッド
	// //////////////////////////////////////////////////////////////////////

	@Override
	public int getCount() {
		logger.trace("getCount() - start");

		logger.trace("getCount() - end");
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		logger.trace("getItem(int) - start");

		logger.trace("getItem(int) - end");
		return null;
	}

	@Override
	public long getItemId(int position) {
		logger.trace("getItemId(int) - start");

		logger.trace("getItemId(int) - end");
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		logger.trace("getView(int, View, ViewGroup) - start");
		ImageView imageView = null;
		View view = null;
		// Only a null convertView creates a new view. A recycled one is taken to be an ImageView
		// made here, and every property below is set again, so nothing from its earlier row,
		// including the position tag, remains.
		if (convertView == null) {
			imageView = new ImageView(MyApplication.getAppContext());
			view = (View) imageView;
		} else {
			view = convertView;
			imageView = (ImageView) view;
		}
		imageView.setBackgroundResource(AppResources.DrawableIds.thumbnail_background);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setTag(position);
		BusProvider.getBus().post(new ViewPositionEvent(position, imageView));

		logger.trace("getView(int, View, ViewGroup) - end");
		return view;
	}
}
