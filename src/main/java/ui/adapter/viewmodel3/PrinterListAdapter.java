/*
 * Shows job-method items in a list, using the same item type and binding class as JobListAdapter
 * but the adapter_mfp_list_item layout. The count and items are read straight from the caller's
 * observable list. Each getView inflates a new bound row and sets that position's item as its view
 * model.
 */
package ui.adapter.viewmodel3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.databinding.AdapterMfpListItemBinding;
import com.velralio.smartdeviceconnector.viewmodel.JobMethodItemViewModel;

import javax.annotation.Nonnull;

/**
 * リスト項目アダプタ。
 */
public class PrinterListAdapter extends BaseAdapter {

    private ObservableList<JobMethodItemViewModel> items;
    private LayoutInflater inflater;

    /**
     * コンストラクタ。
     */
    public PrinterListAdapter(@Nonnull Context context, @Nonnull ObservableList<JobMethodItemViewModel> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the element as stored; callers cast it back to JobMethodItemViewModel.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // This layout and the radioItem layout must both produce AdapterMfpListItemBinding for the
        // two adapters to share one binding type.
        AdapterMfpListItemBinding binding = DataBindingUtil.inflate(inflater, AppResources.LayoutIds.adapter_mfp_list_item, parent, false);
        binding.setViewModel(items.get(position));
        return binding.getRoot();
    }
}
