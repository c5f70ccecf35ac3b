/*
 * Lists QR code print setting types by feeding an observable list of ItemViewModel into a
 * QrcodePrintSettingTypeSelectionAdapter. The adapter is built on the first setItems call, kept in
 * a field, and notified of data changes on every call, and the constructors add no setup.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.ItemViewModel;

import qrcodesettingtype.QrcodePrintSettingTypeSelectionAdapter;

/**
 * QRコード印刷画面用タイプ選択リスト表示カスタムListView
 */
public class QrcodePrintSettingTypeSelectionActivityListView extends ListView {

    /**
     * カスタムアダプタ
     */
    private QrcodePrintSettingTypeSelectionAdapter adapter;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public QrcodePrintSettingTypeSelectionActivityListView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     */
    public QrcodePrintSettingTypeSelectionActivityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     * @param defStyle スタイル設定
     */
    public QrcodePrintSettingTypeSelectionActivityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * リストアイテムセッタ
     *
     */
    public void setItems(ObservableList<ItemViewModel> items) {
        // Only the first call constructs and attaches the adapter. The list given on later calls
        // is not handed to it.
        if (adapter == null) {
            adapter = new QrcodePrintSettingTypeSelectionAdapter(super.getContext(), items);
            setAdapter(adapter);
        }
        // Whether the adapter is new or existing, this makes the ListView refresh its rows from
        // it.
        adapter.notifyDataSetChanged();
    }
}
