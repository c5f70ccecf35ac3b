/*
 * Lists backup and restore entries by wrapping an observable list of ItemViewModel in a
 * BackupRestoreListAdapter. The adapter is created on the first setItems call and kept in a field,
 * while the three constructors only forward to ListView.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.ItemViewModel;

import javax.annotation.Nonnull;

import backuprestore.BackupRestoreListAdapter;

/**
 * バックアップ/リストア設定画面のリスト表示用カスタムビュー
 */
public class BackupRestoreActivityListView extends ListView {

    /**
     * リストアダプタ
     */
    private BackupRestoreListAdapter adapter;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public BackupRestoreActivityListView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     */
    public BackupRestoreActivityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     * @param defStyle スタイル設定
     */
    public BackupRestoreActivityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * リストアイテムセッタ
     *
     */
    public void setItems(@Nonnull ObservableList<ItemViewModel> items) {
        // Only the first call builds and attaches the adapter. Later calls do not hand their list
        // to it and only trigger a refresh.
        if (adapter == null) {
            adapter = new BackupRestoreListAdapter(super.getContext(), items);
            setAdapter(adapter);
        }
        // This runs on every call, including the first, so the ListView re-reads the adapter's
        // count and rows.
        adapter.notifyDataSetChanged();
    }
}
