/*
 * Presents IconItemViewModel rows in a ListView. The first setItems call builds a
 * PjsMenuListAdapter over the list and installs it. All calls then notify that adapter so the list
 * view redraws from its data.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.IconItemViewModel;

import pjsmenu.PjsMenuListAdapter;

import javax.annotation.Nonnull;

public class TopMenuPjsFragmentListView extends ListView {
    private PjsMenuListAdapter adapter;

    public TopMenuPjsFragmentListView(Context context) {
        super(context);
    }

    public TopMenuPjsFragmentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopMenuPjsFragmentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setItems(@Nonnull ObservableList<IconItemViewModel> items) {
        // The field guards creation, so the adapter keeps the list from the first call. A list
        // handed in afterwards is not attached; only a redraw follows.
        if(adapter==null) {
            adapter = new PjsMenuListAdapter(super.getContext(), items);
            this.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }
}
