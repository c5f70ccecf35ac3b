/*
 * Turns each ConnectionItemViewModel in an observable list into a list row inflated from a
 * data-binding layout, binding the model so the layout reads its values. The list is kept by
 * reference, so size and lookups follow whatever the caller has put in it.
 */
package app.list.connection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.databinding.AdapterIwbConnectMethodListItemBinding;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.viewmodel.ConnectionItemViewModel;

import javax.annotation.Nonnull;

/*
 * Connection item list adapter class
 */

public class ConnectionListAdapter extends BaseAdapter {

    /** Inflater */
    private LayoutInflater inflater;

    /** ConnectionItem list */
    private ObservableList<ConnectionItemViewModel> items;

    /**
     * constructor
     * @param context Context
     * @param items ConnectionItem List
     */
    public ConnectionListAdapter(@Nonnull Context context,
                        @Nonnull ObservableList<ConnectionItemViewModel> items) {
        // Only the list is kept; the context parameter is not used here.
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
        // Positional ids: after an insert or removal the same id points to a different item.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Obtained from the parent on the first getView call and reused for every later row.
        if (inflater == null) {
            inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // Inflates a fresh row per call without using the view argument; attachToRoot false lets
        // the parent provide layout parameters without adding the view.
        AdapterIwbConnectMethodListItemBinding binding = DataBindingUtil.inflate(inflater,
                AppResources.LayoutIds.radioItem,
                parent,
                false);

        binding.setViewModel(items.get(position));

        return binding.getRoot();
    }
}
