/*
 * Lists ItemTextViewModel rows in a ListView. The first setItems call creates a
 * VersionUpMenuListAdapter over the observable list and installs it as this view's adapter. Every
 * call then notifies that adapter of a data change so the rows are redrawn.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.ItemTextViewModel;

import versionupmenu.VersionUpMenuListAdapter;

import javax.annotation.Nonnull;

public class VersionUpGuidanceActivityListView extends ListView {
    private VersionUpMenuListAdapter adapter;

    public VersionUpGuidanceActivityListView(Context context) {
        super(context);
    }

    public VersionUpGuidanceActivityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VersionUpGuidanceActivityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setItems(@Nonnull ObservableList<ItemTextViewModel> items) {
        // The adapter is created only while the field is null, binding the first list for good. A
        // list passed on any later call is not given to the adapter.
        if (adapter==null) {
            adapter = new VersionUpMenuListAdapter(super.getContext(), items);
            this.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }
}
