/*
 * Lists MFP login authentication settings by wrapping an observable list of MenuItemTitleViewModel
 * in an ObservableListAdapter. The adapter is created on the first setItems call and reused, with
 * a data-changed notification sent on every call.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.MenuItemTitleViewModel;

import javax.annotation.Nonnull;

import app.list.observable.ObservableListAdapter;

/**
 * MFPログイン認証設定画面のリスト表示カスタムListView
 */
public class MfpLoginAuthSettingActivityListView extends ListView {

    /**
     * リストアダプタ
     */
    private ObservableListAdapter adapter;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public MfpLoginAuthSettingActivityListView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     */
    public MfpLoginAuthSettingActivityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     * @param defStyle スタイル設定
     */
    public MfpLoginAuthSettingActivityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * リストアイテムセッタ
     *
     */
    public void setItems(@Nonnull ObservableList<MenuItemTitleViewModel> items) {
        // Only the first call creates and attaches the adapter. The items of later calls are not
        // handed to it.
        if (adapter == null) {
            adapter = new ObservableListAdapter(super.getContext(), items);
            setAdapter(adapter);
        }
        // This runs every time, so the ListView re-reads the count and redraws rows even when no
        // new adapter was made.
        adapter.notifyDataSetChanged();
    }
}
