/*
 * Shows setting keys by wrapping an observable list of OptionItemViewModel in a SettingKeyAdapter.
 * The adapter is made on the first setItems call and reused, and every call ends with a
 * data-changed notification.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.OptionItemViewModel;

import javax.annotation.Nonnull;

import settingkey.SettingKeyAdapter;

/**
 * 設定キーのリスト表示カスタムListView
 */
public class SettingKeyListView extends ListView {

    /**
     * カスタムアダプタ
     */
    private SettingKeyAdapter adapter;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public SettingKeyListView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     */
    public SettingKeyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     * @param defStyle スタイル設定
     */
    public SettingKeyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * リストアイテムセッタ
     *
     */
    public void setItems(@Nonnull ObservableList<OptionItemViewModel> items) {
        // The adapter is created and attached once. Later calls do not forward their list to it.
        if (adapter == null) {
            adapter = new SettingKeyAdapter(super.getContext(), items);
            setAdapter(adapter);
        }
        // This forces a redraw on every call, so the rows match the adapter's current data.
        adapter.notifyDataSetChanged();
    }
}
