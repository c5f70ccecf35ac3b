/*
 * Adapts an observable list of item view models to a list widget. getCount and getItem read the
 * list directly, and getView inflates one data-bound row per call and gives it the item at that
 * position. The constructor keeps the caller's list reference rather than a copy, so each count
 * and row reflects the list as it stands at that call.
 */
package ui.adapter.viewmodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.databinding.TitleTextBinding;
import com.velralio.smartdeviceconnector.viewmodel.ItemViewModel;

import javax.annotation.Nonnull;

public class ViewModelListAdapter extends BaseAdapter {

    private ObservableList<ItemViewModel> items;
    /**
     * Created on the first getView from the parent's context and reused for every later row.
     */
    private LayoutInflater inflater;

    public ViewModelListAdapter(@Nonnull Context context, @Nonnull ObservableList<ItemViewModel> items) {
        this.items = items;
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
        // Ids are positions, so an item's id changes when items before it are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        TitleTextBinding binding = DataBindingUtil.inflate(inflater, AppResources.LayoutIds.titleTextItem, parent, false);
        binding.setViewModel(items.get(position));
        return binding.getRoot();
    }
}
