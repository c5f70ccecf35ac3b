/*
 * Shows an observable list of item view models in a ListView, one platform single-line row per
 * item holding that item's text.
 */
package backuprestore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.ItemViewModel;

import javax.annotation.Nonnull;

/**
 * The rows of the backup and restore screen: each item's text (backup, restore ...).
 */
public class BackupRestoreListAdapter extends BaseAdapter {

    private final ObservableList<ItemViewModel> items;
    private final LayoutInflater inflater;

    public BackupRestoreListAdapter(@Nonnull Context context, @Nonnull ObservableList<ItemViewModel> items) {
        this.items = items;
        // The inflater is made once from the context given at construction and reused for every
        // new row.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count is read from the live list at each call, so it follows the list's current
        // size.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is passed in and inflates a new one only otherwise. The
        // text is set on every call, so a reused row never keeps an earlier item's text.
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(items.get(position).text.get());
        return view;
    }
}
