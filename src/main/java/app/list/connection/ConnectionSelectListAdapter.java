/*
 * Supplies list rows for ConnectionItemViewModel entries through the itemSelect layout constant,
 * not the one ConnectionListAdapter uses, binding one view model per row. It holds the caller's
 * observable list by reference and creates its inflater on the first getView.
 */
package app.list.connection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.databinding.ItemSelectBinding;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.viewmodel.ConnectionItemViewModel;

import javax.annotation.Nonnull;

/*
 * Connection item select list adapter class
 */
public class ConnectionSelectListAdapter extends BaseAdapter {
  /** Inflater */
  private LayoutInflater inflater;

  /** ConnectionItem list */
  private ObservableList<ConnectionItemViewModel> items;

  /**
   * constructor
   *
   * @param context Context
   * @param items   ConnectionItem List
   */
  public ConnectionSelectListAdapter(@Nonnull Context context,
                         @Nonnull ObservableList<ConnectionItemViewModel> items) {
    this.items = items;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    // Throws IndexOutOfBoundsException for a position outside zero to getCount() minus one, as
    // List.get does.
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View view, ViewGroup parent) {
    // Null until the first row is requested; the parent's context provides it.
    if (inflater == null) {
      inflater = (LayoutInflater) parent.getContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // A new binding per call, so the view argument is dropped; leaving it unattached lets the list
    // view add it.
    ItemSelectBinding binding = DataBindingUtil.inflate(inflater,
      AppResources.LayoutIds.itemSelect,
      parent,
      false);

    binding.setViewModel(items.get(position));

    return binding.getRoot();
  }
}
