/*
 * Turns each PjsListItemViewModel of an observable list into a custom radio row. getCount, getItem
 * and getItemId read the list and the position directly. getView inflates a CustomRadioItemBinding
 * per call and binds the item at that position, using an inflater taken lazily from the parent's
 * context.
 */
package printsetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.databinding.CustomRadioItemBinding;
import com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel;

import javax.annotation.Nonnull;

/**
 * アイテムを表示するための、カスタマイズされたAdapterです。
 */
public class CustomRadioItemAdapter extends BaseAdapter {
    /**
     * 新しいCustomRadioItemAdapterを生成します。
     * 
     * @param context
     *            コンテキスト
     * @param items
     *            表示するアイテムのリスト
     */
    public CustomRadioItemAdapter(@Nonnull Context context, @Nonnull ObservableList<PjsListItemViewModel> items) {
        super();
        // Stored by reference, so changes to the list show up in getCount and getItem without
        // copying; no change listener is attached here.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // No range check here; an invalid position fails inside the list's own get.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids equal positions, so the same item gets a new id when earlier items are inserted
        // or removed, e.g. item 3 becomes id 2 after one removal.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Looked up only on the first call and kept in the field for the rest of the adapter's
        // life.
        if (inflater == null) {
            inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // A fresh binding is inflated every time, ignoring convertView; passing parent with
        // attachToRoot false gives the row the parent's layout params without adding it.
        final CustomRadioItemBinding binding = DataBindingUtil
                .inflate(inflater, AppResources.LayoutIds.custom_radio_item, parent, false);
        binding.setViewModel(items.get(position));
        return binding.getRoot();
    }

    /** 表示するアイテムのリスト */
    private ObservableList<PjsListItemViewModel> items;

    /** LayoutInflater */
    private LayoutInflater inflater;
}
