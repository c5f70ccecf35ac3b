/*
 * Shows an observable list of item view models in an adapter-backed list, binding each row to a
 * simple text layout. The inflater is taken from the constructor's context. getView reuses a
 * recycled row when one is given, and otherwise inflates one. It then binds the row to the item at
 * that position.
 */
package app.list.contextbinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.databinding.SimpleTextBinding;
import com.velralio.smartdeviceconnector.viewmodel.ItemViewModel;

import javax.annotation.Nonnull;

public class ContextListAdapter extends BaseAdapter {

    /**
     * Fetched once in the constructor and shared by every getView call.
     */
    private LayoutInflater inflater;
    private Context context;
    private ObservableList<ItemViewModel> items;

    public ContextListAdapter(@Nonnull Context context,
                              @Nonnull ObservableList<ItemViewModel> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The position doubles as the id, so an id names a slot rather than an item and changes
        // meaning when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(AppResources.LayoutIds.simpleText, parent, false);
        }

        // Rebinding runs on every call, not only after inflation, because a recycled row still
        // holds the view model of the position it last showed.
        SimpleTextBinding binding =
                DataBindingUtil.bind(convertView);
        binding.setViewModel(items.get(position));

        return convertView;
    }
}
