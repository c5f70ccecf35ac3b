/*
 * Shows BLE sensitivity choices by feeding an observable list of ActionItemViewModel into a
 * BleSensitivityListAdapter. The adapter is built on the first setItems call and reused after
 * that, and each call ends by telling it the data changed.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.ActionItemViewModel;

import javax.annotation.Nonnull;

import blesensitivity.BleSensitivityListAdapter;

/**
 * BLE感度リストのカスタムListView
 */
public class BleSensitivitySettingActivityListView extends ListView {

    /**
     * リストアダプタ
     */
    private BleSensitivityListAdapter adapter;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public BleSensitivitySettingActivityListView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     */
    public BleSensitivitySettingActivityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     * @param defStyle スタイル設定
     */
    public BleSensitivitySettingActivityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * リストアイテムセッタ
     *
     */
    public void setItems(@Nonnull ObservableList<ActionItemViewModel> items) {
        // The adapter is created and attached only once. The items argument of any later call is
        // ignored apart from the refresh below.
        if (adapter == null) {
            adapter = new BleSensitivityListAdapter(super.getContext(), items);
            setAdapter(adapter);
        }
        // This makes the ListView query the adapter again, so rows reflect the current contents of
        // the list the adapter was built with.
        adapter.notifyDataSetChanged();
    }
}
