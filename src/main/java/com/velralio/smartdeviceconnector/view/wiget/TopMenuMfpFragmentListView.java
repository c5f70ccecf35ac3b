/*
 * Displays ModeItemViewModel rows in a ListView. On the first setItems call it wraps the
 * observable list in an MfpMenuListAdapter and sets it. Each call then signals a data change on
 * that adapter to redraw the rows.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.ModeItemViewModel;

import mfpmenu.MfpMenuListAdapter;

import javax.annotation.Nonnull;

public class TopMenuMfpFragmentListView extends ListView {
    private MfpMenuListAdapter adapter;

    public TopMenuMfpFragmentListView(Context context) {
        super(context);
    }

    public TopMenuMfpFragmentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopMenuMfpFragmentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setItems(@Nonnull ObservableList<ModeItemViewModel> items) {
        // Only the first call creates the adapter and binds the list. Any later call reuses that
        // adapter and ignores its own list argument apart from the refresh.
        if(adapter==null) {
            adapter = new MfpMenuListAdapter(super.getContext(), items);
            this.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }
}
