/*
 * Maps each PjsRegistrationItemViewModel in an observable list to a scan-setting row. getCount,
 * getItem and getItemId answer from the list and the position alone. getView inflates a
 * ScanSettingItemBinding each time and binds the item at that position, using a LayoutInflater
 * that is looked up lazily and then kept.
 */
package scansetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.databinding.ScanSettingItemBinding;
import com.velralio.smartdeviceconnector.viewmodel.PjsRegistrationItemViewModel;

import javax.annotation.Nonnull;

/**
 * アイテムを表示するための、カスタマイズされたAdapterです。
 */
public class ScanSettingItemAdapter extends BaseAdapter {
    /**
     * 新しいScanSettingItemAdapterを生成します。
     * 
     * @param context
     *            コンテキスト
     * @param items
     *            表示するアイテムのリスト
     */
    public ScanSettingItemAdapter(@Nonnull Context context, @Nonnull ObservableList<PjsRegistrationItemViewModel> items) {
        super();
        // Held by reference rather than copied, so getCount and getView see whatever the list
        // holds at call time; no change listener is registered here.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // The list's get performs any bounds check; nothing here guards the position.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not stable keys: inserting one item at index 0 moves every existing
        // item's id up by one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the first call looks the service up through parent's context; later rows reuse the
        // stored inflater.
        if (inflater == null) {
            inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Every call inflates a new binding, leaving convertView unused; attachToRoot false keeps
        // the row detached so the list view can add it.
        final ScanSettingItemBinding binding = DataBindingUtil.inflate(inflater, AppResources.LayoutIds.scan_setting_item, parent, false);
        binding.setViewModel(items.get(position));
        return binding.getRoot();
    }

    /** 表示するアイテムのリスト */
    private ObservableList<PjsRegistrationItemViewModel> items;

    /** LayoutInflater */
    private LayoutInflater inflater;
}
