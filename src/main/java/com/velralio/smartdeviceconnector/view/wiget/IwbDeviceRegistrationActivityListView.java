/*
 * Displays whiteboard registration rows by wrapping an observable list of
 * IwbRegistrationItemViewModel in an IwbDeviceRegistrationAdapter. The adapter is created on the
 * first setItems call, stored in a field, and refreshed on every call, and the constructors add no
 * setup of their own.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.IwbRegistrationItemViewModel;

import javax.annotation.Nonnull;

import app.list.u.IwbDeviceRegistrationAdapter;

/**
 * ホワイトボード登録画面のリスト表示カスタムListView
 */
public class IwbDeviceRegistrationActivityListView extends ListView {

    /**
     * リストアダプタ
     */
    private IwbDeviceRegistrationAdapter adapter;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public IwbDeviceRegistrationActivityListView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     */
    public IwbDeviceRegistrationActivityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     * @param defStyle スタイル設定
     */
    public IwbDeviceRegistrationActivityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * リストアイテムセッタ
     *
     */
    public void setItems(@Nonnull ObservableList<IwbRegistrationItemViewModel> items) {
        // The first call builds the adapter from the given list and attaches it. Later calls do
        // not replace it or pass it their list.
        if (adapter == null) {
            adapter = new IwbDeviceRegistrationAdapter(super.getContext(), items);
            setAdapter(adapter);
        }
        // This is called on every setItems, so the view redraws from the adapter even when the
        // adapter already existed.
        adapter.notifyDataSetChanged();
    }
}
