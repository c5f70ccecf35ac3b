/*
 * Feeds a list widget from an observable list of folder item view models, which is held by
 * reference rather than copied. getCount and getItem read that list directly. getView inflates the
 * image_text row only when no recycled view is offered, then binds the item at that position to
 * the row.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.databinding.ImageTextBinding;
import com.velralio.smartdeviceconnector.viewmodel.FolderItemViewModel;

import javax.annotation.Nonnull;

/**
 * FolderItemViewModelのリストを表示するアダプタ
 *
 */
public class AlbumListAdapter extends BaseAdapter {

    /** コンテキスト */
    private Context context;
    /** 表示するアイテムのリスト */
    private ObservableList<FolderItemViewModel> items;
    /** Viewを膨らませるオブジェクト */
    private LayoutInflater inflater;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param items 表示するアイテムのリスト
     */
    public AlbumListAdapter(@Nonnull Context context, @Nonnull ObservableList<FolderItemViewModel> items) {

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
        // The id is the position, so an item's id shifts when earlier items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // attachToRoot is false because the list attaches the row itself; parent is still
            // passed so the row's layout parameters are resolved.
            convertView = inflater.inflate(AppResources.LayoutIds.image_text, parent, false);
        }

        ImageTextBinding binding = DataBindingUtil.bind(convertView);
        // Setting the view model on every call is what rebinds a recycled row to this position's
        // item.
        binding.setViewModel(items.get(position));

        return convertView;
    }
}
