/*
 * Feeds an AdapterView one data-bound row per PrintServerItemViewModel from the caller's
 * ObservableList, held by reference with no change listener. Unlike the menu adapters, it builds
 * its LayoutInflater lazily from the first parent's context. It also inflates
 * adapter_print_server_list_item on every getView call.
 */
package printserverlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.databinding.AdapterPrintServerListItemBinding;
import com.velralio.smartdeviceconnector.viewmodel.PrintServerItemViewModel;

import javax.annotation.Nonnull;

/**
 * The rows of the print server list (PrintServerListActivityListView): one
 * adapter_print_server_list_item bound to each PrintServerItemViewModel.
 */
public class PrintServerListAdapter extends BaseAdapter {

    private final ObservableList<PrintServerItemViewModel> items;
    /**
     * Not final, because it is created on the first getView call rather than in the constructor.
     */
    private LayoutInflater inflater;

    public PrintServerListAdapter(@Nonnull Context context, @Nonnull ObservableList<PrintServerItemViewModel> items) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Created once from the first parent's context and kept for all later calls.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        AdapterPrintServerListItemBinding binding = DataBindingUtil.inflate(inflater, R.layout.adapter_print_server_list_item, parent, false);
        // No executePendingBindings follows, so the view model's values reach the row views on the
        // binding's next scheduled pass.
        binding.setViewModel(items.get(position));
        return binding.getRoot();
    }
}
