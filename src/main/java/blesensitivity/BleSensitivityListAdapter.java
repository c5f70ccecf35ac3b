package blesensitivity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.viewmodel.ActionItemViewModel;

import javax.annotation.Nonnull;

/**
 * The rows of the Bluetooth sensitivity setting: each level's title and description; tapping a
 * row measures at that level (its progress shows meanwhile, with a cancel button).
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ActionItemViewModel item = items.get(position);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(24, 16, 24, 16);
        TextView title = new TextView(context);
        title.setText(item.title.get());
        row.addView(title);
        TextView description = new TextView(context);
        description.setText(item.description.get());
        row.addView(description);
        ProgressBar progress = new ProgressBar(context);
        progress.setVisibility(item.visibility.get());
        row.addView(progress);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setVisibility(item.visibility.get());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.cancel();
                notifyDataSetChanged();
            }
        });
        row.addView(cancel);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.confirm();
                notifyDataSetChanged();
            }
        });
        return row;
    }
}
