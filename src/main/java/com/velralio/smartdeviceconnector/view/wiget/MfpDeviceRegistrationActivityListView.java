/*
 * Shows MFP devices for registration by feeding an observable list of MfpDeviceItem into a
 * DeviceListAdapter. The adapter is created on the first setItems call, stored, and refreshed on
 * every call, while the constructors only forward to ListView.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.MfpDeviceItem;

import javax.annotation.Nonnull;

import ui.adapter.viewmodel2.DeviceListAdapter;

/**
 * MFP登録画面のリスト表示用カスタムListView
 */
public class MfpDeviceRegistrationActivityListView extends ListView {

    /**
     * リストアダプタ
     */
    private DeviceListAdapter adapter;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public MfpDeviceRegistrationActivityListView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     */
    public MfpDeviceRegistrationActivityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     * @param defStyle スタイル設定
     */
    public MfpDeviceRegistrationActivityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * リストアイテムセッタ
     *
     */
    public void setItems(@Nonnull ObservableList<MfpDeviceItem> items) {
        // The adapter is created and attached only once. Later calls leave it bound to the first
        // list and only trigger the refresh.
        if (adapter == null) {
            adapter = new DeviceListAdapter(super.getContext(), items);
            setAdapter(adapter);
        }
        // After the refresh, the ListView's recorded item count matches the adapter again and rows
        // are rebuilt from it.
        adapter.notifyDataSetChanged();
    }
}
