/*
 * Builds one list row per HeaderViewModel from an observable list, inflating a data-binding layout
 * and setting the model on it so the row shows that header. The list is read live by reference,
 * and the inflater is created lazily from the first parent passed to getView.
 */
package app.list.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.databinding.AdapterLocalFolderListItemBinding;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.viewmodel.HeaderViewModel;

import javax.annotation.Nonnull;

/*
 * Header item list adapter class
 */

public class HeaderListAdapter extends BaseAdapter {

    /** Inflater */
    private LayoutInflater inflater;

    /** HeaderItem list */
    private ObservableList<HeaderViewModel> items;

    /**
     * constructor
     * @param context Context
     * @param items HeaderItem List
     */
    public HeaderListAdapter(@Nonnull Context context,
                        @Nonnull ObservableList<HeaderViewModel> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the HeaderViewModel typed as Object, so callers cast it back; an out-of-range
        // position throws.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it is only stable while the list order is.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Created once here because the constructor does not keep its context.
        if (inflater == null) {
            inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // Inflated fresh for each call whatever view is passed in; not attached to parent, which
        // only supplies layout parameters.
        AdapterLocalFolderListItemBinding binding = DataBindingUtil.inflate(inflater,
                AppResources.LayoutIds.imageTextItem,
                parent,
                false);

        binding.setViewModel(items.get(position));

        return binding.getRoot();
    }
}
