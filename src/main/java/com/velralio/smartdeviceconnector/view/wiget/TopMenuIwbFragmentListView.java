/*
 * Shows IconItemViewModel rows in a ListView through an IwbMenuListAdapter. setItems creates and
 * installs the adapter on its first call, and each call then tells the adapter its data changed so
 * the rows redraw.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.IconItemViewModel;

import iwbmenu.IwbMenuListAdapter;

import javax.annotation.Nonnull;

public class TopMenuIwbFragmentListView extends ListView {
    private IwbMenuListAdapter adapter;

    public TopMenuIwbFragmentListView(Context context) {
        super(context);
    }

    public TopMenuIwbFragmentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopMenuIwbFragmentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setItems(@Nonnull ObservableList<IconItemViewModel> items) {
        // The adapter is built once, over the first list given. A different list passed later is
        // not bound; the first list is simply refreshed again.
        if(adapter==null) {
            adapter = new IwbMenuListAdapter(super.getContext(), items);
            this.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }
}
