/*
 * Displays devices to add by wrapping an observable list of DeviceItemViewModel in an
 * ObservableVmListAdapter. The adapter is created lazily on the first setItems call, stored, and
 * notified on every call, and the constructors only forward to ListView.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.DeviceItemViewModel;

import javax.annotation.Nonnull;

import app.list.observablevm.ObservableVmListAdapter;

/**
 * PJS機器追加画面のリスト表示カスタムListView
 */
public class PjsAdditionActivityListView extends ListView {

    /**
     * リストアダプタ
     */
    private ObservableVmListAdapter adapter;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public PjsAdditionActivityListView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     */
    public PjsAdditionActivityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     * @param defStyle スタイル設定
     */
    public PjsAdditionActivityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * リストアイテムセッタ
     *
     */
    public void setItems(@Nonnull ObservableList<DeviceItemViewModel> items) {
        // Creation and attachment happen once. Lists passed on later calls are not given to the
        // adapter.
        if (adapter == null) {
            adapter = new ObservableVmListAdapter(super.getContext(), items);
            setAdapter(adapter);
        }
        // The refresh makes the ListView re-read the item count and redraw rows from the adapter.
        adapter.notifyDataSetChanged();
    }
}
