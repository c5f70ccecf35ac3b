/*
 * Displays storage choices by wrapping an observable list of IconItemViewModel in a
 * StorageListAdapter. The adapter is created on the first setItems call, stored in a field, and
 * notified on every call so the rows stay current.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.IconItemViewModel;

import javax.annotation.Nonnull;

import storagelist.StorageListAdapter;

/**
 * ストレージ選択画面のリスト表示カスタムListView
 */
public class StorageListActivityListView extends ListView {

    /**
     * リストアダプタ
     */
    private StorageListAdapter adapter;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public StorageListActivityListView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     */
    public StorageListActivityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     * @param defStyle スタイル設定
     */
    public StorageListActivityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * リストアイテムセッタ
     *
     */
    public void setItems(@Nonnull ObservableList<IconItemViewModel> items) {
        // Creation and attachment happen only on the first call. Later calls do not hand their
        // list to the adapter.
        if (adapter == null) {
            adapter = new StorageListAdapter(super.getContext(), items);
            setAdapter(adapter);
        }
        // This runs on every call, so the view redraws from the adapter even when no new adapter
        // was made.
        adapter.notifyDataSetChanged();
    }
}
