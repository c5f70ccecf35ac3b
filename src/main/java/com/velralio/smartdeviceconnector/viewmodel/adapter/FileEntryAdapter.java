/*
 * Binds a list of file entries to row views: checkbox, icon, name, size, date, link mark and
 * accessibility text. Thumbnails load in the background. getView tags each icon ImageView with its
 * entry path, and loadThumbnail gives a ThumbnailLoader to a three-thread pool. That loader checks
 * the tag before downloading, and its ThumbnailCallback checks it again before setting the image,
 * so a recycled row does not show another entry's picture. Every change to the entries or to
 * checkbox visibility calls notifyDataSetChanged so the list redraws.
 */
package com.velralio.smartdeviceconnector.viewmodel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velralio.smartdeviceconnector.AppResources.LayoutIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.AppResources.IdIds;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel.ItemViewModel;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileEntryAdapter extends BaseAdapter {
    /**
     * Selectable rows are drawn fully opaque; other rows use DISABLED_ALPHA, which is half
     * opacity.
     */
    private static final float FULL_ALPHA = 1.0f;
    private static final float DISABLED_ALPHA = 0.5f;
    static Logger LOG = LoggerFactory.getLogger(FileEntryAdapter.class);
    Context context;
    StorageService storageService;
    private ArrayList<ItemViewModel> entries;
    private LayoutInflater inflater;
    /**
     * Shared by every row; it stays GONE until setCheckBoxVisibility changes it.
     */
    private int checkBoxVisibility;
    /**
     * Three workers, and each ThumbnailLoader blocks its worker until the download callback fires.
     * So at most three thumbnail downloads run at once, and any further loaders wait in the queue.
     */
    private ExecutorService executor;

    /**
     * Instantiates a new file entry adapter.
     *
     * @param context
     * the context
     */

    public FileEntryAdapter(Context context, StorageService storageService) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entries = new ArrayList<ItemViewModel>();
        this.checkBoxVisibility = View.GONE;
        executor = Executors.newFixedThreadPool(3);
        this.storageService = storageService;
    }

    /**
     * The path comes from the view's tag, which getView has just set to the entry path.
     */
    private void loadThumbnail(ItemViewModel viewModel, ImageView imageView) {
        String path = (String) imageView.getTag();
        executor.submit(new ThumbnailLoader(this, path, imageView, viewModel));
    }

    /**
     * Adds the entry.
     *
     * @param fileItem
     * FileItem
     */

    public void addEntry(ItemViewModel fileItem) {
        this.entries.add(fileItem);
        this.notifyDataSetChanged();
    }

    /**
     * Sets the check box visibility.
     *
     * @param visibility
     * the new check box visibility
     */

    public void setCheckBoxVisibility(int visibility) {
        this.checkBoxVisibility = visibility;
        this.notifyDataSetChanged();
    }

    /**
     * Clear entries.
     *
     * @precondition None
     * @postcondition None
     */

    public void clearEntries() {
        this.entries.clear();
        this.notifyDataSetChanged();
    }

    /** The page view models call addEntry under this name. */
    public void addItem(ItemViewModel fileItem) {
        addEntry(fileItem);
    }

    /** The page view models call clearEntries under this name. */
    public void clearItems() {
        clearEntries();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */

    @Override
    public int getCount() {
        return this.entries.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */

    @Override
    public Object getItem(int position) {
        return this.entries.get(position);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they identify a slot in the list, not a particular entry.
        return position;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LOG.trace("getView(int, View, ViewGroup) - start");

        if (convertView == null) {
            convertView = this.inflater.inflate(LayoutIds.FILE_LIST_ITEM, null);
        }

        ItemViewModel itemViewModel = (ItemViewModel) getItem(position);
        CheckBox check = ((CheckBox) convertView.findViewById(IdIds.CHECK_BOX));
        check.setVisibility(this.checkBoxVisibility);
        // This item's listener is installed before setChecked. If a recycled checkbox changes
        // state, the callback therefore goes to this item with its own value, not to the item the
        // view showed before.
        check.setOnCheckedChangeListener(new CheckedChangeListener(itemViewModel));
        check.setChecked(itemViewModel.isChecked());

        ImageView thumbnail = (ImageView) convertView.findViewById(IdIds.ICON);
        String path = itemViewModel.getEntry().getPath();
        Object tag = thumbnail.getTag();
        // The tag records which path the ImageView currently shows. Only when the row now holds a
        // different path is the icon reset and a load queued, so rebinding the same entry does not
        // start its download again.
        if (!path.equals(tag)) {
            thumbnail.setImageDrawable(itemViewModel.getIcon());
            thumbnail.setTag(path);
            // Entry types the storage service cannot make thumbnails for keep the item's icon.
            if (storageService.canLoadThumbnail(itemViewModel.getEntry().getType())) {
                loadThumbnail(itemViewModel, thumbnail);
            }
        }

        ((TextView) convertView.findViewById(IdIds.NAME)).setText(itemViewModel.getName());
        ((TextView) convertView.findViewById(IdIds.SIZE)).setText(itemViewModel.getSizeText());
        ((TextView) convertView.findViewById(IdIds.DATE)).setText(itemViewModel.getDateText());

        // Non-selectable rows are dimmed, their checkbox is disabled, and the row is hidden from
        // accessibility services.
        if (itemViewModel.isSelectable()) {
            convertView.setAlpha(FULL_ALPHA);
            check.setEnabled(true);
            convertView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        } else {
            convertView.setAlpha(DISABLED_ALPHA);
            check.setEnabled(false);
            convertView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        // shortcutMark
        ImageView shortcutMark = (ImageView) convertView.findViewById(IdIds.SHORTCUT_MARK);
        shortcutMark.setVisibility(itemViewModel.hasLink() ? View.VISIBLE : View.GONE);

        // アクセシビリティ機能
        String itemText = itemViewModel.getName();
        // The selected-item wording is used only when checkboxes are shown and this one is
        // checked; otherwise the plain name is read out.
        if ((checkBoxVisibility == View.VISIBLE) && (check.isChecked())) {
            itemText = TextUtil.getFormattedString(StringIds.SELECTED_ITEM_DESCRIPTION, itemViewModel.getName());
        }
        convertView.setContentDescription(itemText);

        LOG.trace("getView(int, View, ViewGroup) - end");

        return (View) convertView;
    }

    /**
     * Forwards each checkbox toggle to the single item the listener was created for.
     */
    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private ItemViewModel entry;

        /**
         * Instantiates a new checked change listener.
         *
         * @param entry
         * the entry
         */
        public CheckedChangeListener(ItemViewModel entry) {
            this.entry = entry;
        }

        /**
         * On checked change.
         *
         * @param buttonView
         *            the button view
         * @param isChecked
         *            the is checked
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            this.entry.onCheckedChange(isChecked);
        }

    }

}
