/*
 * Shows an ObservableList of MenuItemCellViewModel in a single-choice ListView. getView reuses or
 * inflates a CheckedTextView row and copies the item's title, description, checked state and
 * selectability into it. Values are read once per call and no callback is added, so changes show
 * only when the rows are drawn again.
 */
package settingvalue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.MenuItemCellViewModel;

import javax.annotation.Nonnull;

/**
 * The rows of a setting's value list: each value's title, checked when it is the current one,
 * dimmed when it cannot be chosen.
 */
public class SettingValueDialogAdapter extends BaseAdapter {

    /** Alpha of a value that cannot be chosen. */
    private static final float DISABLED_ALPHA = 0.3f;

    private final ObservableList<MenuItemCellViewModel> items;
    private final LayoutInflater inflater;

    public SettingValueDialogAdapter(@Nonnull Context context, @Nonnull ObservableList<MenuItemCellViewModel> items) {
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
        // The cast holds because simple_list_item_single_choice has a CheckedTextView as its root,
        // and convertView is one of this adapter's own rows.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        MenuItemCellViewModel item = items.get(position);
        view.setText(item.titleText.get());
        view.setContentDescription(item.descriptionText.get());
        view.setChecked(item.isChecked());
        // Alpha is set on every call, back to 1 as well, because a reused row would otherwise keep
        // the dimming of the value it showed before. It only changes the look; isEnabled keeps
        // BaseAdapter's default of true.
        view.setAlpha(item.isSelectable() ? 1f : DISABLED_ALPHA);
        return view;
    }
}
