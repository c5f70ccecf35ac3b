package settingkey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.OptionItemViewModel;

import javax.annotation.Nonnull;

/**
 * The rows of a setting list: each setting's name and, where it shows one, its current value.
 */
public class SettingKeyAdapter extends BaseAdapter {

    private final ObservableList<OptionItemViewModel> items;
    private final LayoutInflater inflater;

    public SettingKeyAdapter(@Nonnull Context context, @Nonnull ObservableList<OptionItemViewModel> items) {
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
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        OptionItemViewModel item = items.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.header.get());
        TextView value = view.findViewById(android.R.id.text2);
        value.setText(item.valueText.get());
        value.setVisibility(item.valueVisibility.get());
        return view;
    }
}
