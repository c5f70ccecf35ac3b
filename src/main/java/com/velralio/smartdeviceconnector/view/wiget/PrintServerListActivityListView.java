/*
 * Lists print servers by feeding an observable list of PrintServerItemViewModel into a
 * PrintServerListAdapter. The adapter is built lazily on the first setItems call, stored, and
 * refreshed on every call, while the constructors only forward to ListView.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.PrintServerItemViewModel;

import javax.annotation.Nonnull;

import printserverlist.PrintServerListAdapter;

/**
 * プリントサーバ選択画面のリスト表示カスタムListView
 */
public class PrintServerListActivityListView extends ListView {

    /**
     * リストアダプタ
     */
    private PrintServerListAdapter adapter;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public PrintServerListActivityListView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     */
    public PrintServerListActivityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     * @param defStyle スタイル設定
     */
    public PrintServerListActivityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * リストアイテムセッタ
     *
     */
    public void setItems(@Nonnull ObservableList<PrintServerItemViewModel> items) {
        // Only the first call creates and attaches the adapter. The items passed on later calls
        // are not forwarded to it.
        if (adapter == null) {
            adapter = new PrintServerListAdapter(super.getContext(), items);
            setAdapter(adapter);
        }
        // The refresh makes the ListView re-read the adapter and redraw its rows.
        adapter.notifyDataSetChanged();
    }
}
