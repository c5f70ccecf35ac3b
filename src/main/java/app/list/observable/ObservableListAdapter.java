/*
 * Shows an observable list of menu item title view models, binding each row to a text view layout.
 * The constructor keeps only the list. The inflater is fetched from the parent's context on the
 * first getView call and then cached. Each getView inflates a new binding, sets the item at that
 * position as its view model and returns the binding's root view.
 */
package app.list.observable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.databinding.TextViewBinding;
import com.velralio.smartdeviceconnector.viewmodel.MenuItemTitleViewModel;

import javax.annotation.Nonnull;

public class ObservableListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ObservableList<MenuItemTitleViewModel> items;

    public ObservableListAdapter(@Nonnull Context context,
                                 @Nonnull ObservableList<MenuItemTitleViewModel> items) {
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
        // The position serves as the id, so ids follow slots, not items, and shift when items are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent's context is used here because the constructor stores none, so the inflater
        // exists only after the first row is requested.
        if (inflater == null) {
            inflater = (LayoutInflater) parent.getContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // A new row is inflated on every call and convertView is never read, so each returned view
        // is bound once to one position.
        TextViewBinding binding = DataBindingUtil.inflate(inflater,
                AppResources.LayoutIds.textView,
                parent,
                false);

        binding.setViewModel(items.get(position));
        return binding.getRoot();
    }
}
