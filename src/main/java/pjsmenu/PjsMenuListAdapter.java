/*
 * Feeds an AdapterView one data-bound row per IconItemViewModel from the caller's ObservableList,
 * inflating adapter_top_menu_pjs_list_item through AdapterTopMenuPjsListItemBinding. The list is
 * held by reference with no change listener, so edits show only after notifyDataSetChanged. The
 * structure matches the other menu adapters; only the binding class and layout differ.
 */
package pjsmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.databinding.AdapterTopMenuPjsListItemBinding;
import com.velralio.smartdeviceconnector.viewmodel.IconItemViewModel;

import javax.annotation.Nonnull;

/**
 * The rows of the projector (PJS) menu: each row binds one IconItemViewModel (title and icon)
 * through adapter_top_menu_pjs_list_item.
 */
public class PjsMenuListAdapter extends BaseAdapter {

    private final ObservableList<IconItemViewModel> items;
    private final LayoutInflater inflater;

    public PjsMenuListAdapter(@Nonnull Context context, @Nonnull ObservableList<IconItemViewModel> items) {
        this.items = items;
        // The inflater is made once from the constructor's context and reused for every new row.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ID equals position, so an ID names a slot, not an item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterTopMenuPjsListItemBinding binding = convertView != null ? DataBindingUtil.<AdapterTopMenuPjsListItemBinding>bind(convertView)
                : DataBindingUtil.<AdapterTopMenuPjsListItemBinding>inflate(inflater, AppResources.LayoutIds.adapter_top_menu_pjs_list_item, parent, false);
        binding.setViewModel(items.get(position));
        // Forces the binding to apply immediately; otherwise a recycled row would keep the
        // previous item's values until the next binding pass.
        binding.executePendingBindings();
        return binding.getRoot();
    }
}
