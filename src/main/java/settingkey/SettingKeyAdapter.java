package settingkey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.databinding.Observable;
import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.OptionItemViewModel;

import javax.annotation.Nonnull;

/**
 * The rows of a setting list: each setting's name and, where it shows one, its current value.
 */
public class SettingKeyAdapter extends BaseAdapter {

    private final ObservableList<OptionItemViewModel> items;
    private final LayoutInflater inflater;
    /** A shown row's value changed: the rows are drawn again, as bound rows follow their view model. */
    private final Observable.OnPropertyChangedCallback redraw = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            notifyDataSetChanged();
        }
    };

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
        // A recycled row is reused; both text lines and the second line's visibility are set again
        // below, so nothing from the previous item stays.
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        OptionItemViewModel item = items.get(position);
        // Each shown item calls redraw when its value or its message changes, so the row shows the
        // new text without the caller resetting the list.
        item.valueText.addOnPropertyChangedCallback(redraw);
        item.errorMessage.addOnPropertyChangedCallback(redraw);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.header.get());
        TextView value = view.findViewById(android.R.id.text2);
        // a chosen value shows in the value group; a typed one (the number of copies) as the row's message
        boolean chosen = item.valueGroupVisibility.get() == View.VISIBLE;
        value.setText(chosen ? item.valueText.get() : item.errorMessage.get());
        // With the value group hidden, the second line follows errorVisibility, so a row without a
        // message can hide its second line.
        value.setVisibility(chosen ? View.VISIBLE : item.errorVisibility.get());
        return view;
    }
}
