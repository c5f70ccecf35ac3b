/*
 * Feeds a ListView from an ObservableList of ItemTextViewModel. Each row is a new data-binding
 * layout from AppResources.LayoutIds.progress_panel, bound to the item at its position. The count
 * and items are read straight from the list, and the ids are the positions.
 */
package versionupmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.databinding.ProgressPanelBinding;
import com.velralio.smartdeviceconnector.viewmodel.ItemTextViewModel;

import javax.annotation.Nonnull;

/**
 * The rows of the version-up guidance: what is new, each with its icon, title and description.
 */
public class VersionUpMenuListAdapter extends BaseAdapter {

    private final ObservableList<ItemTextViewModel> items;
    private final LayoutInflater inflater;

    public VersionUpMenuListAdapter(@Nonnull Context context, @Nonnull ObservableList<ItemTextViewModel> items) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates and binds a new row; the ListView adds it
        // to parent, not this call.
        ProgressPanelBinding binding = DataBindingUtil.inflate(inflater, AppResources.LayoutIds.progress_panel, parent, false);
        binding.setViewModel(items.get(position));
        // Applies the binding at once, so the returned row already shows the view model's values
        // when it is measured.
        binding.executePendingBindings();
        return binding.getRoot();
    }
}
