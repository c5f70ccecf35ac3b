/*
 * Shows ItemViewModel rows in a ListView with a ContextListAdapter. setItems builds the adapter
 * over the observable list on its first call and sets it on the view. Each call then notifies the
 * adapter so the rows redraw.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.ItemViewModel;

import app.list.contextbinding.ContextListAdapter;

import javax.annotation.Nonnull;

public class TopMenuSettingFragmentListView extends ListView {
    private ContextListAdapter adapter;

    public TopMenuSettingFragmentListView(Context context) {
        super(context);
    }

    public TopMenuSettingFragmentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopMenuSettingFragmentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setItems(@Nonnull ObservableList<ItemViewModel> items) {
        // Only the first call's list reaches the adapter. Later calls skip this block and go
        // straight to the refresh, leaving their list unused.
        if (adapter==null) {
            adapter = new ContextListAdapter(super.getContext(), items);
            this.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }
}
