/*
 * Shows help menu rows in a ListView. The first setItems call builds a HelpMenuListAdapter over
 * the given observable list and installs it. Every call then asks that adapter to redraw its rows.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.AboutItemViewModel;

import helpmenu.HelpMenuListAdapter;

import javax.annotation.Nonnull;

public class TopMenuHelpFragmentListView extends ListView {
    private HelpMenuListAdapter adapter;

    public TopMenuHelpFragmentListView(Context context) {
        super(context);
    }

    public TopMenuHelpFragmentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopMenuHelpFragmentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setItems(@Nonnull ObservableList<AboutItemViewModel> items) {
        // Only the list passed on the first call is bound. Later calls keep that adapter and do
        // not use the list they pass; they only trigger the refresh below.
        if(adapter==null) {
            adapter = new HelpMenuListAdapter(super.getContext(), items);
            this.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }
}
