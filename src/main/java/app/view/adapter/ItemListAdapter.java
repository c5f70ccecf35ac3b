/*
 * Feeds an observable list of HeaderViewModel items to an Android list view, reading the count and
 * items straight from that list and building each row by inflating image_text_item and binding its
 * item.
 */
package app.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.databinding.ImageTextItemBinding;
import com.velralio.smartdeviceconnector.viewmodel.HeaderViewModel;

import javax.annotation.Nonnull;

public class ItemListAdapter extends BaseAdapter {

    ///////////////////////////////////////////////////////////
    // Field
    ///////////////////////////////////////////////////////////
    private ObservableList<HeaderViewModel> items;

    /**
     * Created lazily on the first getView call from the parent's context, then reused for later
     * rows.
     */
    private LayoutInflater inflater;

    ///////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////
    public ItemListAdapter(@Nonnull Context context, @Nonnull ObservableList<HeaderViewModel> items) {
        // Stores the caller's list itself, not a copy, so getCount and getView always read its
        // current contents.
        this.items = items;
    }

    ///////////////////////////////////////////////////////////
    // Method
    ///////////////////////////////////////////////////////////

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
        // The row id is just the position, so the third row has id 2.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Needs a non-null parent, since the inflater comes from its context.
        if (this.inflater == null) {
            this.inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Passes attachToParent false because the list view adds the returned row itself.
        ImageTextItemBinding binding = DataBindingUtil.inflate(this.inflater, R.layout.image_text_item, parent, false);
        binding.setViewModel(this.items.get(position));
        return binding.getRoot();
    }
}
