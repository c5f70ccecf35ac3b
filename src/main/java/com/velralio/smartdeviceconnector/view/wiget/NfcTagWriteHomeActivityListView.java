/*
 * Shows the NFC tag writing list by feeding an observable list of ItemViewModel into a
 * ContextListAdapter. The adapter is built on the first setItems call and kept, and each call ends
 * by notifying it that the data changed.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.ItemViewModel;

import app.list.contextbinding.ContextListAdapter;

/**
 * NFCタグ書込み画面のリスト表示カスタムListView
 */
public class NfcTagWriteHomeActivityListView extends ListView {

    /**
     * リストアダプタ
     */
    private ContextListAdapter adapter;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public NfcTagWriteHomeActivityListView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     */
    public NfcTagWriteHomeActivityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     * @param defStyle スタイル設定
     */
    public NfcTagWriteHomeActivityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * リストアイテムセッタ
     *
     */
    public void setItems(ObservableList<ItemViewModel> items) {
        // The first call creates and attaches the adapter. Later calls do not pass their list to
        // it and only refresh it.
        if (adapter == null) {
            adapter = new ContextListAdapter(super.getContext(), items);
            setAdapter(adapter);
        }
        // This runs on every call so the view re-queries the adapter's rows.
        adapter.notifyDataSetChanged();
    }
}
