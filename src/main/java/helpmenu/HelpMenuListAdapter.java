/*
 * Feeds the help menu list from an observable list of item view models. Each row is a freshly
 * inflated switch-text layout bound to the item at its position.
 */
package helpmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.databinding.SwitchTextBinding;
import com.velralio.smartdeviceconnector.viewmodel.AboutItemViewModel;

import javax.annotation.Nonnull;

/**
 * The rows of the help menu: each item's title, with the version or the usage statistics switch.
 */
public class HelpMenuListAdapter extends BaseAdapter {

    private final ObservableList<AboutItemViewModel> items;
    private final LayoutInflater inflater;

    public HelpMenuListAdapter(@Nonnull Context context, @Nonnull ObservableList<AboutItemViewModel> items) {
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

    /**
     * The position serves as the id, so an id names a row only until the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new binding on every call. executePendingBindings applies the view model's values
     * at once rather than on the next frame, so the returned row is already filled when the list
     * measures and draws it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwitchTextBinding binding = DataBindingUtil.inflate(inflater, AppResources.LayoutIds.switchText, parent, false);
        binding.setViewModel(items.get(position));
        binding.executePendingBindings();
        return binding.getRoot();
    }
}
