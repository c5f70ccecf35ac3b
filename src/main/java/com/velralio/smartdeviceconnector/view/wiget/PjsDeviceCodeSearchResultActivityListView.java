/*
 * Lists projector device code search results by feeding an observable list of
 * PjsSearchResultItemViewModel into an ItemAdapter. The adapter is built on the first setItems
 * call and reused, with every call ending in a data-changed notification.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.PjsSearchResultItemViewModel;

import javax.annotation.Nonnull;

import ui.adapter.ItemAdapter;

/**
 * プロジェクターのデバイスコード検索結果画面のリスト表示カスタムListView
 */
public class PjsDeviceCodeSearchResultActivityListView extends ListView {

    /**
     * リストアダプタ
     */
    private ItemAdapter adapter;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public PjsDeviceCodeSearchResultActivityListView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     */
    public PjsDeviceCodeSearchResultActivityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     * @param defStyle スタイル設定
     */
    public PjsDeviceCodeSearchResultActivityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * リストアイテムセッタ
     *
     */
    public void setItems(@Nonnull ObservableList<PjsSearchResultItemViewModel> items) {
        // Only the first call constructs and attaches the adapter. The list argument of later
        // calls is not forwarded to it.
        if (adapter == null) {
            adapter = new ItemAdapter(super.getContext(), items);
            setAdapter(adapter);
        }
        // This runs whether or not the adapter was just created, so the view always redraws from
        // the adapter's current data.
        adapter.notifyDataSetChanged();
    }
}
