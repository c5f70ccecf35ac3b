/*
 * Keeps two independently created adapters over observable lists of JobMethodItemViewModel: a
 * JobListAdapter set through setConnectionMethods and a PrinterListAdapter set through setItems.
 * Each setter builds its adapter once and calls setAdapter at that point, so the view shows the
 * adapter whose setter ran its first call last.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import ui.adapter.viewmodel3.PrinterListAdapter;
import ui.adapter.viewmodel3.JobListAdapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.JobMethodItemViewModel;

import javax.annotation.Nonnull;

/**
 * MFP選択画面のリスト表示用カスタムListView
 */
public class MfpListActivityListView extends WrapHeightListView {

    /**
     * リストアダプタ
     */
    private PrinterListAdapter listAdapter;

    /**
     * 接続方法アダプタ
     */
    private JobListAdapter connectionMethodAdapter;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public MfpListActivityListView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     */
    public MfpListActivityListView(Context context, AttributeSet attrs) {
        super(context,  attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     * @param defStyle スタイル設定
     */
    public MfpListActivityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 接続方法のリストアイテムセッタ
     *
     */
    public void setConnectionMethods(@Nonnull ObservableList<JobMethodItemViewModel> items) {
        // On the first call, this builds the job adapter and attaches it, replacing any adapter
        // that setItems attached before.
        if (connectionMethodAdapter == null) {
            connectionMethodAdapter = new JobListAdapter(super.getContext(), items);
            setAdapter(connectionMethodAdapter);
        }
        // This refreshes only this adapter, which may no longer be attached if setItems attached
        // its adapter afterwards.
        connectionMethodAdapter.notifyDataSetChanged();
    }

    /**
     * リストアイテムセッタ
     *
     */
    public void setItems(@Nonnull ObservableList<JobMethodItemViewModel> items) {
        // On the first call, this builds the printer adapter and attaches it, replacing any
        // adapter that setConnectionMethods attached before.
        if (listAdapter == null) {
            listAdapter = new PrinterListAdapter(super.getContext(), items);
            setAdapter(listAdapter);
        }
        // Later calls do not pass their list to the adapter. They only trigger this refresh of the
        // adapter held in this field.
        listAdapter.notifyDataSetChanged();
    }
}
