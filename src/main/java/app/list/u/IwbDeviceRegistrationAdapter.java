/*
 * Renders each IwbRegistrationItemViewModel of an observable list as one row of a device-settings
 * data-binding layout, binding the model to it. The caller's list is held by reference, so
 * getCount and lookups track its current contents, and the inflater is taken from the parent on
 * the first getView.
 */
package app.list.u;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.databinding.DeviceSettingsItemBinding;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.viewmodel.IwbRegistrationItemViewModel;

import javax.annotation.Nonnull;

/*
 * IWB device registration list adapter.
 */
public class IwbDeviceRegistrationAdapter extends BaseAdapter {

    /** Inflater */
    private LayoutInflater inflater;

    /** IwbDeviceItem list */
    private ObservableList<IwbRegistrationItemViewModel> items;

    /**
     * constructor
     * @param context Context
     * @param items IwbDeviceItem List
     */
    public IwbDeviceRegistrationAdapter(@Nonnull Context context,
                 @Nonnull ObservableList<IwbRegistrationItemViewModel> items) {
        // Keeps only the list; the context passed in is not stored.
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
        // The id is the position itself, so it does not follow an item that moves.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (inflater == null) {
            // Filled once from the parent's context and reused for every later row.
            inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // A new binding is inflated on each call, not attached to parent, and the view argument is
        // never used.
        DeviceSettingsItemBinding binding = DataBindingUtil.inflate(inflater,
                AppResources.LayoutIds.deviceSettingsItem, parent, false);
        // List.get throws for a position outside zero to size minus one.
        binding.setViewModel(items.get(position));
        return binding.getRoot();
    }
}
