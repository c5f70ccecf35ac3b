/*
 * Adapts a list of File objects into list rows that show each file's name, its size in short form
 * followed by a comma, and its last-modified date and time. A recycled row from the list is reused
 * as is. Otherwise a new row is inflated from the file-list item layout. Either way, all three
 * text views are refilled from the file at that position.
 */
package com.velralio.smartdeviceconnector.viewmodel.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velralio.smartdeviceconnector.AppResources;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * Class that defines each element in file list view
 */
public class FileListAdapter extends ArrayAdapter<File> {

    /**
     * The layout ID of file list item
     */
    private static final int itemLayoutId = AppResources.LayoutIds.fileListItem;

    /**
     * The layout inflater obtained from the context
     */
    private LayoutInflater inflater;
    
    /**
     * Kept for Formatter.formatShortFileSize in getView, which needs a Context to format the byte
     * count.
     */
    private Context context;

    /**
     * Constructor.
     *
     * @param context context
     * @param itemList file list
     */
    public FileListAdapter(Context context, List<File> itemList) {
        // The list is handed to ArrayAdapter, and getItem(position) in getView reads from it.
        super(context, itemLayoutId, itemList);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids follow positions rather than files when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = view;
        if (v == null) {
            // Only inflated when no recycled row is offered; a reused row keeps its old text until
            // the setText calls below overwrite it.
            v = inflater.inflate(AppResources.LayoutIds.fileListItem, null);
        }

        File file = getItem(position);

        // item name
        TextView nameView = (TextView) v.findViewById(AppResources.IdIds.itemName);
        nameView.setText(file.getName());

        // size and time
        String size = Formatter.formatShortFileSize(context, file.length()) + ", ";
        // The trailing ", " in the size text separates it from the date, which goes in its own
        // view.
        TextView sizeView = (TextView) v.findViewById(AppResources.IdIds.itemSize);
        sizeView.setText(size);
        Date date = new Date(file.lastModified());
        TextView timeView = (TextView) v.findViewById(AppResources.IdIds.itemDate);
        // Formats with the default locale's default date and time styles; lastModified gives 0
        // (the epoch) when the file is missing.
        timeView.setText(DateFormat.getDateTimeInstance().format(date));

        return v;
    }
}
