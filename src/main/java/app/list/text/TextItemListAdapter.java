/*
 * Presents each ItemViewModel of an observable list as a text row inflated from a data-binding
 * layout, with the model bound so the row shows its text. Lookups read the caller's list by
 * reference, and the inflater comes from the first parent seen in getView.
 */
package app.list.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.databinding.TextLayoutBinding;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.viewmodel.ItemViewModel;

import javax.annotation.Nonnull;

/*
 * Text item list adapter class
 */

public class TextItemListAdapter extends BaseAdapter {

    /** Inflater */
    private LayoutInflater inflater;

    /** TextItem list */
    private ObservableList<ItemViewModel> items;

    /**
     * Constructor
     * @param context Context
     * @param items TextItem List
     */
    public TextItemListAdapter(@Nonnull Context context,
                         @Nonnull ObservableList<ItemViewModel> items) {
        // Stores the list reference only; the context argument is ignored.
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
        // Positional id: reordering the list gives existing ids new items.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (inflater == null) {
            // Lazy, one-time lookup from the parent's context, reused afterwards.
            inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        // Every call builds a new row; the incoming view is overwritten below, not reused.
        // attachToRoot false leaves adding the row to the list view.
        TextLayoutBinding binding = DataBindingUtil.inflate(inflater,
                AppResources.LayoutIds.textLayout,
                parent,
                false);

        binding.setViewModel(items.get(position));

        view = binding.getRoot();

        return view;
    }
}
