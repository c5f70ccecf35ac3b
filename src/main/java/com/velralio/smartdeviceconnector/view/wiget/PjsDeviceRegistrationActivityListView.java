/*
 * Shows projector registration rows by wrapping an observable list of PjsRegistrationItemViewModel
 * in a ScanSettingItemAdapter. The adapter is made on the first setItems call, kept in a field,
 * and notified of changes on every call.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.PjsRegistrationItemViewModel;

import javax.annotation.Nonnull;

import scansetting.ScanSettingItemAdapter;

/**
 * PJS登録画面のリスト表示カスタムListView
 */
public class PjsDeviceRegistrationActivityListView extends ListView {

    /**
     * リストアダプタ
     */
    private ScanSettingItemAdapter adapter;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public PjsDeviceRegistrationActivityListView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     */
    public PjsDeviceRegistrationActivityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     * @param defStyle スタイル設定
     */
    public PjsDeviceRegistrationActivityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * リストアイテムセッタ
     *
     */
    public void setItems(@Nonnull ObservableList<PjsRegistrationItemViewModel> items) {
        // The adapter is created and attached only once. Later calls leave it bound to the first
        // list it received.
        if (adapter == null) {
            adapter = new ScanSettingItemAdapter(super.getContext(), items);
            setAdapter(adapter);
        }
        // Every call, the first included, makes the ListView re-query the adapter's count and
        // rows.
        adapter.notifyDataSetChanged();
    }
}
