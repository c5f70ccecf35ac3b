package pjsmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.viewmodel.MenuItemViewModel;

import javax.annotation.Nonnull;

/**
 * The rows of the projector (PJS) menu: each item's label.
 */
public class PjsMenuListAdapter extends BaseAdapter {

    private final ObservableList<MenuItemViewModel> items;
    private final LayoutInflater inflater;

    public PjsMenuListAdapter(@Nonnull Context context, @Nonnull ObservableList<MenuItemViewModel> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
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
        View view = convertView != null ? convertView
                : inflater.inflate(AppResources.LayoutIds.adapter_top_menu_pjs_list_item, parent, false);
        ((TextView) view.findViewById(AppResources.IdIds.menu_item_title)).setText(items.get(position).getLabel());
        return view;
    }
}
