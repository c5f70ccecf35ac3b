/*
 * Shows folder entries from an observable list of HeaderViewModel through a HeaderListAdapter. The
 * adapter is made on the first setItems call and then reused, and every call ends with a
 * data-changed notification so the view redraws.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.HeaderViewModel;

import javax.annotation.Nonnull;

import app.list.header.HeaderListAdapter;

/**
 * 本体フォルダ選択画面アイテム表示用カスタムListView
 */
public class LocalFolderListActivityListView extends ListView {

    /**
     * リストアダプタ
     */
    private HeaderListAdapter adapter;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public LocalFolderListActivityListView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     */
    public LocalFolderListActivityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     * @param defStyle スタイル設定
     */
    public LocalFolderListActivityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * リストアイテムセッタ
     *
     */
    public void setItems(@Nonnull ObservableList<HeaderViewModel> items) {
        // Creation and setAdapter happen only once. Any list passed on later calls is not given to
        // the adapter.
        if (adapter == null) {
            adapter = new HeaderListAdapter(super.getContext(), items);
            setAdapter(adapter);
        }
        // The view re-reads item count and rows from the adapter on every call, including the
        // first.
        adapter.notifyDataSetChanged();
    }
}
