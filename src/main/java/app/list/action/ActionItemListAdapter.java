/*
 * Shows each ActionItemViewModel of a caller-owned observable list as one list row, built from a
 * data-binding layout with that view model bound to it. Count, item and row lookups all read the
 * list held by reference, so they reflect its contents at the moment of each call.
 */
package app.list.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.databinding.RadioSelectionBinding;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.viewmodel.ActionItemViewModel;

import javax.annotation.Nonnull;

/*
 * Action item list adapter class
 */

public class ActionItemListAdapter extends BaseAdapter {

    /** Inflater */
    private LayoutInflater inflater;

    /** Actionitem list */
    private ObservableList<ActionItemViewModel> items;

    /**
     * Constructor
     * @param context Context
     * @param items ActionItem List
     */
    public ActionItemListAdapter(@Nonnull Context context,
                        @Nonnull ObservableList<ActionItemViewModel> items) {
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
        // Ids are just positions, so an id tracks a slot rather than a view model and shifts when
        // items move.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Taken once from the first parent's context, because the constructor's context is not
        // stored.
        if (inflater == null) {
            inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        // With attachToRoot false the parent only supplies layout parameters and the list view
        // attaches the row itself. A new row is inflated on every call, and the passed-in view is
        // replaced.
        RadioSelectionBinding binding = DataBindingUtil.inflate(inflater,
                AppResources.LayoutIds.radioSelection,
                parent,
                false);

        binding.setViewModel(items.get(position));

        view = binding.getRoot();

        return view;
    }
}
