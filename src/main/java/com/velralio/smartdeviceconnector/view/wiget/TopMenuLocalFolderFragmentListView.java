/*
 * Lists HeaderViewModel rows in a ListView. setItems creates a HeaderListAdapter over the
 * observable list on its first call and attaches it. Every call, first or later, then notifies
 * that adapter so the visible rows are rebuilt.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.HeaderViewModel;

import app.list.header.HeaderListAdapter;

import javax.annotation.Nonnull;

public class TopMenuLocalFolderFragmentListView extends ListView {
    private HeaderListAdapter adapter;

    public TopMenuLocalFolderFragmentListView(Context context) {
        super(context);
    }

    public TopMenuLocalFolderFragmentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopMenuLocalFolderFragmentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setItems(@Nonnull ObservableList<HeaderViewModel> items) {
        // The adapter is created only while the field is null, so it stays tied to the list from
        // the first call. Lists passed in later calls are not read here.
        if(adapter == null) {
            adapter = new HeaderListAdapter(super.getContext(), items);
            this.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }
}
