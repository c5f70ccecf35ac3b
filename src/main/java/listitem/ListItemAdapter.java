/*
 * Shows each DeviceItemViewModel6 of an observable list as one row. Count, item and id all come
 * straight from the list and the position. getView inflates a ListItemBinding3 row and hands it
 * the item at that position as its view model, using an inflater taken from the first parent it
 * sees.
 */
package listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.databinding.ListItemBinding3;
import com.velralio.smartdeviceconnector.viewmodel.DeviceItemViewModel6;

import javax.annotation.Nonnull;

/**
 * アイテムを表示するための、カスタマイズされたAdapterです。
 */
public class ListItemAdapter extends BaseAdapter {

    /**
     * 新しいListItemAdapterを生成します。
     * 
     * @param context
     *            コンテキスト
     * @param items
     *            表示するアイテムのリスト
     */
    public ListItemAdapter(@Nonnull Context context, @Nonnull ObservableList<DeviceItemViewModel6> items) {
        super();
        // The list is kept by reference, so count and items follow its current contents; nothing
        // here registers for its change callbacks.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions are not range-checked here; the list's own get rejects bad ones, which for a
        // List means an IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable: after item 0 is removed, the former
        // item 1 reports id 0.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Fetched once from the parent's context and reused for every later row.
        if (inflater == null) {
            inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // convertView is not reused, so each call inflates a new row; attachToRoot is false
        // because the list view adds the returned view itself.
        final ListItemBinding3 binding = DataBindingUtil
                .inflate(inflater, AppResources.LayoutIds.list_item3, parent, false);
        binding.setViewModel(items.get(position));
        return binding.getRoot();
    }

    /** 表示するアイテムのリスト */
    private ObservableList<DeviceItemViewModel6> items;

    /** LayoutInflater */
    private LayoutInflater inflater;

}
