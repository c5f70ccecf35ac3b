/*
 * Keeps two independently created adapters over observable lists of PjsListItemViewModel: a
 * CustomRadioItemAdapter set through setConnectionMethods and a PrintSettingsItemAdapter set
 * through setItems. Each setter builds its adapter once and calls setAdapter only then, so the
 * view shows the adapter whose setter made its first call most recently.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import printsetting.PrintSettingsItemAdapter;
import printsetting.CustomRadioItemAdapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel;

import javax.annotation.Nonnull;

/**
 * PJS選択画面のリスト表示カスタムListView
 */
public class PjsListActivityListView extends WrapHeightListView {

    /**
     * リストアダプタ
     */
    private PrintSettingsItemAdapter listAdapter;

    /**
     * 接続方法アダプタ
     */
    private CustomRadioItemAdapter connectionMethodAdapter;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public PjsListActivityListView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     */
    public PjsListActivityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     * @param defStyle スタイル設定
     */
    public PjsListActivityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 接続方法のリストアイテムセッタ
     *
     */
    public void setConnectionMethods(@Nonnull ObservableList<PjsListItemViewModel> items) {
        // On the first call, this creates the radio item adapter and attaches it, replacing any
        // adapter that setItems attached before.
        if (connectionMethodAdapter == null) {
            connectionMethodAdapter = new CustomRadioItemAdapter(super.getContext(), items);
            setAdapter(connectionMethodAdapter);
        }
        // This refreshes only this adapter. If setItems attached its adapter later, this one is no
        // longer the one displayed.
        connectionMethodAdapter.notifyDataSetChanged();
    }

    /**
     * リストアイテムセッタ
     *
     */
    public void setItems(@Nonnull ObservableList<PjsListItemViewModel> items) {
        // On the first call, this creates the print settings adapter and attaches it, replacing
        // any adapter that setConnectionMethods attached before.
        if (listAdapter == null) {
            listAdapter = new PrintSettingsItemAdapter(super.getContext(), items);
            setAdapter(listAdapter);
        }
        // Later calls do not hand their list to the adapter and only trigger this refresh.
        listAdapter.notifyDataSetChanged();
    }
}
