/*
 * Shows the QR code print list by wrapping an observable list of ItemViewModel in a
 * QrcodePrintHomeAdapter. The adapter is created on the first setItems call and reused, and each
 * call notifies it so the rows are redrawn.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.ItemViewModel;

import qrcodeprinthome.QrcodePrintHomeAdapter;

/**
 * QRコード印刷画面用のリスト表示カスタムListView
 */
public class QrcodePrintHomeActivityListView extends ListView {

    /**
     * カスタムアダプタ
     */
    private QrcodePrintHomeAdapter adapter;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public QrcodePrintHomeActivityListView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     */
    public QrcodePrintHomeActivityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     * @param defStyle スタイル設定
     */
    public QrcodePrintHomeActivityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * リストアイテムセッタ
     *
     */
    public void setItems(ObservableList<ItemViewModel> items) {
        // Creation and setAdapter happen only once. Later calls do not pass their list to the
        // adapter.
        if (adapter == null) {
            adapter = new QrcodePrintHomeAdapter(super.getContext(), items);
            setAdapter(adapter);
        }
        // This runs on every call, so the view re-queries the adapter's count and rows.
        adapter.notifyDataSetChanged();
    }
}
