/*
 * Feeds a ListView from an ObservableList of ItemViewModel: the count and items come straight from
 * the list, and each row is a new data-binding layout bound to the item at its position. The
 * adapter adds no callback to the list, so changes to it show only when notifyDataSetChanged is
 * called.
 */
package qrcodesettingtype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.databinding.StringViewBinding;
import com.velralio.smartdeviceconnector.viewmodel.ItemViewModel;

import javax.annotation.Nonnull;

/**
 * The rows of the QR code print setting type selection: each way of choosing the device, by its text.
 */
public class QrcodePrintSettingTypeSelectionAdapter extends BaseAdapter {

    private final ObservableList<ItemViewModel> items;
    private final LayoutInflater inflater;

    public QrcodePrintSettingTypeSelectionAdapter(@Nonnull Context context, @Nonnull ObservableList<ItemViewModel> items) {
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
        // convertView is not reused, so every call inflates a new binding; attachToRoot false
        // leaves adding the row to the ListView.
        StringViewBinding binding = DataBindingUtil.inflate(inflater,
                R.layout.adapter_qrcode_print_setting_type_selection_list_item, parent, false);
        binding.setViewModel(items.get(position));
        // Binds now rather than on the next frame, so the row already holds its text when the
        // ListView measures it.
        binding.executePendingBindings();
        return binding.getRoot();
    }
}
