package blesensitivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.databinding.RadioSelectionBinding;
import com.velralio.smartdeviceconnector.viewmodel.ActionItemViewModel;

import javax.annotation.Nonnull;

/**
 * The rows of the Bluetooth sensitivity setting: each level's radio button and title; tapping a
 * row chooses that level, and the chosen one shows the button that asks for the change.
 */
public class BleSensitivityListAdapter extends BaseAdapter {

    private final ObservableList<ActionItemViewModel> items;
    private final Context context;

    public BleSensitivityListAdapter(@Nonnull Context context, @Nonnull ObservableList<ActionItemViewModel> items) {
        this.items = items;
        this.context = context;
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
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // the row of the radio selection layout (SelectableItemBinding): a tap on it confirms the
        // level, its button (shown on the chosen level) asks for the change
        RadioSelectionBinding row = RadioSelectionBinding.inflate(LayoutInflater.from(context), parent, false);
        // convertView is ignored, so every call inflates a fresh binding and each returned row is
        // bound to this one item only.
        row.setViewModel(items.get(position));
        // Applies the binding at once so the row shows this item before the list measures and
        // draws it.
        row.executePendingBindings();
        return row.getRoot();
    }
}
