/*
 * Lays out the album list with an adapter built from an observable list of folder item view
 * models. The adapter is created on the first setItems call and reused after that. Layout is also
 * guarded: while the adapter's item count differs from the count the ListView last recorded,
 * layoutChildren logs the mismatch and returns without placing rows.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.FolderItemViewModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import adapter.AlbumListAdapter;

/**
 * アルバムリスト画面の一覧表示の拡張カスタムListView
 */
public class AlbumListFragmentListView extends ListView {

    /**
     * ロガー
     */
    private static final Logger logger = LoggerFactory.getLogger(AlbumListFragmentListView.class);

    /**
     * リストアダプタ
     */
    private AlbumListAdapter adapter;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public AlbumListFragmentListView(final Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     */
    public AlbumListFragmentListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     * @param defStyle スタイル設定
     */
    public AlbumListFragmentListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 子要素レイアウト
     * リストアダプタ側のアイテム数とListViewのアイテム数が異なる場合はレイアウトをスキップする
     */
    @Override
    protected void layoutChildren() {
        // ListView throws an IllegalStateException if it lays out an adapter whose count changed
        // without a notification, and skipping here avoids that. Example: the adapter holds 5
        // items but the view still records 4, so layout is skipped until notifyDataSetChanged
        // brings both counts to 5. With no adapter set, layout always proceeds.
        if (adapter != null && adapter.getCount() != getCount()) {
            logger.info("AlbumListFragmentListView#layoutChildren - Number of items in Adapter is different from number of items in ListView.");
            return;
        }
        super.layoutChildren();
    }

    /**
     * リストアイテムセッタ
     *
     * @param items リストアイテム
     */
    public void setItems(ObservableList<FolderItemViewModel> items) {
        // Only the first call creates and attaches the adapter. The list passed on any later call
        // is not given to it, so those calls only refresh the existing adapter.
        if (adapter == null) {
            adapter = new AlbumListAdapter(super.getContext(), items);
            setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }
}
