/*
 * Feeds an AdapterView one data-bound row per ModeItemViewModel, reading the count and items
 * directly from the caller's ObservableList. The list is kept by reference without a listener, so
 * callers must call notifyDataSetChanged after changing it. Unlike the icon-menu adapters, a new
 * row is inflated through the generated AdapterTopMenuMfpListItemBinding.inflate rather than a
 * layout ID.
 */
package mfpmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.databinding.AdapterTopMenuMfpListItemBinding;
import com.velralio.smartdeviceconnector.viewmodel.ModeItemViewModel;

import javax.annotation.Nonnull;

/**
 * The rows of the MFP menu (copy, scan, fax, print ...): each row binds one ModeItemViewModel
 * (title, icon, description, server icon) through adapter_top_menu_mfp_list_item.
 */
public class MfpMenuListAdapter extends BaseAdapter {

    private final ObservableList<ModeItemViewModel> items;
    private final LayoutInflater inflater;

    public MfpMenuListAdapter(@Nonnull Context context, @Nonnull ObservableList<ModeItemViewModel> items) {
        this.items = items;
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
        // Position is the row ID, so IDs are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The only rows this adapter returns come from this one layout, so a recycled convertView
        // carries this binding type and is rebound rather than re-inflated.
        AdapterTopMenuMfpListItemBinding binding = convertView != null ? DataBindingUtil.<AdapterTopMenuMfpListItemBinding>bind(convertView)
                : AdapterTopMenuMfpListItemBinding.inflate(inflater, parent, false);
        binding.setViewModel(items.get(position));
        // Pushes the values now, so the row is current before it is returned.
        binding.executePendingBindings();
        return binding.getRoot();
    }
}
