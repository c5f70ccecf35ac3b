/*
 * Lets a list widget show an observable list of search-result view models. The count and each item
 * are read straight from the list, and a row's id is its position. Each row view is inflated
 * through data binding and bound to the view model at that position.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.databinding.ItemRadioBinding;
import com.velralio.smartdeviceconnector.viewmodel.PjsSearchResultItemViewModel;

import javax.annotation.Nonnull;

/**
 * Shows each PjsSearchResultItemViewModel as a radio-style row built through data binding.
 */
public class ItemAdapter extends BaseAdapter {

    private ObservableList<PjsSearchResultItemViewModel> items;
    /**
     * Created lazily from the parent's context on the first getView call, then reused for later
     * rows.
     */
    private LayoutInflater inflater;

    public ItemAdapter(@Nonnull Context context,
                       @Nonnull ObservableList<PjsSearchResultItemViewModel> items) {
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
        // Because ids are positions, an item's id shifts whenever an earlier item is inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // A new binding is inflated on every call, and false leaves attaching the root to the list
        // widget.
        ItemRadioBinding dataBinding = DataBindingUtil.inflate(
                inflater, AppResources.LayoutIds.ITEM_RADIO, parent, false);
        dataBinding.setViewModel(items.get(position));
        return dataBinding.getRoot();
    }

}
