/*
 * Lists mail server type choices by wrapping an observable list of ItemViewModel in a
 * ViewModelListAdapter. The adapter is built lazily on the first setItems call and kept for the
 * life of the view, and each call notifies it so the rows are redrawn.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.ItemViewModel;

import javax.annotation.Nonnull;

import ui.adapter.viewmodel.ViewModelListAdapter;

/**
 * メールアカウント登録のメールサーバタイプ選択画面のカスタムListView
 */
public class MailAccountTypeSelectionActivityListView extends ListView {

    /**
     * リストアダプタ
     */
    private ViewModelListAdapter adapter;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public MailAccountTypeSelectionActivityListView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     */
    public MailAccountTypeSelectionActivityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     * @param defStyle スタイル設定
     */
    public MailAccountTypeSelectionActivityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * リストアイテムセッタ
     *
     */
    public void setItems(@Nonnull ObservableList<ItemViewModel> items) {
        // Only the first call constructs and attaches the adapter. The argument of later calls is
        // not forwarded to it.
        if (adapter == null) {
            adapter = new ViewModelListAdapter(super.getContext(), items);
            setAdapter(adapter);
        }
        // This forces the ListView to refresh from the adapter whether it was just created or
        // already existed.
        adapter.notifyDataSetChanged();
    }
}
