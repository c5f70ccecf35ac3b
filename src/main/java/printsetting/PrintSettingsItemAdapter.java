/*
 * Renders each PjsListItemViewModel of an observable list as a print-settings row. Size, item and
 * id come from the list and the position. getView inflates a PrintSettingsItemBinding for every
 * call and sets the item at that position as its view model. The LayoutInflater is obtained from
 * the first parent passed in and cached.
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
import com.velralio.smartdeviceconnector.databinding.PrintSettingsItemBinding;
import com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel;

import javax.annotation.Nonnull;

/**
 * アイテムを表示するための、カスタマイズされたAdapterです。
 */
public class PrintSettingsItemAdapter extends BaseAdapter {
    /**
     * 新しいPrintSettingsItemAdapterを生成します。
     * 
     * @param context
     *            コンテキスト
     * @param items
     *            表示するアイテムのリスト
     */
    public PrintSettingsItemAdapter(@Nonnull Context context, @Nonnull ObservableList<PjsListItemViewModel> items) {
        super();
        // Only the reference is kept, so any later change to the list changes what getCount and
        // getView return; nothing here observes the list.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // The position is passed through unchecked, so a bad index fails in the list's get.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move with the items: removing item 0 gives the
        // old item 1 id 0.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Resolved from parent's context on the first call only; every later call reuses the
        // cached inflater.
        if (inflater == null) {
            inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // convertView is not reused, so each call inflates a new binding; attachToRoot is false
        // because the list view adds the returned view to parent itself.
        final PrintSettingsItemBinding binding = DataBindingUtil
                .inflate(inflater, AppResources.LayoutIds.print_settings_item, parent, false);
        binding.setViewModel(items.get(position));
        return binding.getRoot();
    }

    /** 表示するアイテムのリスト */
    private ObservableList<PjsListItemViewModel> items;

    /** LayoutInflater */
    private LayoutInflater inflater;
}
