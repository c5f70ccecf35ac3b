/*
 * Adapts an observable list of icon view models to a list view. The count and the items are read
 * straight from the list, and each row is inflated and bound to its view model.
 */
package storagelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.databinding.ImageItemBinding;
import com.velralio.smartdeviceconnector.viewmodel.IconItemViewModel;

import javax.annotation.Nonnull;

/**
 * The rows of the main menu of sources to print from: each source's icon and name.
 */
public class StorageListAdapter extends BaseAdapter {

    private final ObservableList<IconItemViewModel> items;
    private final LayoutInflater inflater;

    /**
     * Keeps the caller's list itself, so getCount and getItem always reflect its current contents.
     * The inflater comes from the given context.
     */
    public StorageListAdapter(@Nonnull Context context, @Nonnull ObservableList<IconItemViewModel> items) {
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
        // The position doubles as the id, so a row's id changes when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so every call inflates a new row. The row is inflated
        // against parent without being attached to it. executePendingBindings applies the view
        // model before the row is returned instead of waiting for the next frame.
        ImageItemBinding binding = DataBindingUtil.inflate(inflater, AppResources.LayoutIds.imageItemLayout, parent, false);
        binding.setViewModel(items.get(position));
        binding.executePendingBindings();
        return binding.getRoot();
    }
}
