/*
 * Lists the choices of a setting dialog by feeding an observable list of MenuItemCellViewModel
 * into a SettingValueDialogAdapter. The adapter is built lazily on the first setItems call, kept,
 * and refreshed each time, while the constructors only forward to ListView.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.MenuItemCellViewModel;

import javax.annotation.Nonnull;

import settingvalue.SettingValueDialogAdapter;

/**
 * 設定画面の設定ダイアログのリスト表示用カスタムListView
 */
public class SettingValueDialogListView extends ListView {

    /**
     * リストアダプタ
     */
    private SettingValueDialogAdapter adapter;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public SettingValueDialogListView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     */
    public SettingValueDialogListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     * @param defStyle スタイル設定
     */
    public SettingValueDialogListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * リストアイテムセッタ
     *
     */
    public void setItems(@Nonnull ObservableList<MenuItemCellViewModel> items) {
        // Only the first call creates and attaches the adapter. The list passed on later calls is
        // not given to it.
        if (adapter == null) {
            adapter = new SettingValueDialogAdapter(super.getContext(), items);
            setAdapter(adapter);
        }
        // The notification makes the ListView re-read the adapter's item count and rebuild visible
        // rows.
        adapter.notifyDataSetChanged();
    }
}
