/*
 * Holds two independently created adapters over observable lists of ConnectionItemViewModel: a
 * ConnectionListAdapter for connection methods and a ConnectionSelectListAdapter for the item
 * list. Each setter builds its adapter once and calls setAdapter at that moment, so the view shows
 * the adapter whose setter made its first call most recently.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import app.list.connection.ConnectionListAdapter;
import app.list.connection.ConnectionSelectListAdapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.ConnectionItemViewModel;

import javax.annotation.Nonnull;

/**
 * ホワイトボード選択画面のリスト表示カスタムListView
 */
public class IwbListActivityListView extends WrapHeightListView {

    /**
     * リストアダプタ
     */
    private ConnectionSelectListAdapter listAdapter;

    /**
     * 接続方法アダプタ
     */
    private ConnectionListAdapter connectionMethodAdapter;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public IwbListActivityListView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     */
    public IwbListActivityListView(Context context, AttributeSet attrs) {
        super(context,  attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     * @param defStyle スタイル設定
     */
    public IwbListActivityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 接続方法のリストアイテムセッタ
     *
     */
    public void setConnectionMethods(@Nonnull ObservableList<ConnectionItemViewModel> items) {
        // On the first call, this creates the connection method adapter and attaches it, replacing
        // any adapter that setItems attached earlier.
        if (connectionMethodAdapter == null) {
            connectionMethodAdapter = new ConnectionListAdapter(super.getContext(), items);
            setAdapter(connectionMethodAdapter);
        }
        // This refreshes only this adapter. If setItems later attached its own adapter, this one
        // is no longer what the view displays.
        connectionMethodAdapter.notifyDataSetChanged();
    }

    /**
     * リストアイテムセッタ
     *
     */
    public void setItems(@Nonnull ObservableList<ConnectionItemViewModel> items) {
        // On the first call, this creates the selection adapter and attaches it, replacing any
        // adapter that setConnectionMethods attached earlier.
        if (listAdapter == null) {
            listAdapter = new ConnectionSelectListAdapter(super.getContext(), items);
            setAdapter(listAdapter);
        }
        // Later calls skip creation, so their list is not given to the adapter. They only trigger
        // this refresh of whichever adapter this field holds.
        listAdapter.notifyDataSetChanged();
    }
}
