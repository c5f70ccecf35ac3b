/*
 * Binds ProgramSummary items to cells that show an icon drawable and a name label, using a view
 * holder. On first inflation a cell's image and text views are looked up once and stored as the
 * view's tag. Recycled cells read the holder back from that tag, so every view passed back in must
 * be one this adapter created. Each call is bracketed by trace log lines.
 */
package com.velralio.smartdeviceconnector.viewmodel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velralio.smartdeviceconnector.AppResources;
import program.store.ProgramSummary;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IconListAdapter extends ArrayAdapter<ProgramSummary> {

    /* logger */
    private static final Logger LOGGER = LoggerFactory.getLogger(IconListAdapter.class);
    
    private LayoutInflater inflater;

    public IconListAdapter(Context context, List<ProgramSummary> itemList) {
        // A layout id of 0 is fine here because getView is overridden and inflates its own layout,
        // so ArrayAdapter never builds views from this id.
        super(context, 0, itemList);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LOGGER.trace("getView(int, View, ViewGroup) - start");

        final IconViewHolder viewHolder;

        // When inflating, the parent is passed with attach set to false, so the cell gets layout
        // parameters from the parent while the list attaches it itself.
        if (view == null) {
            // create new view
            view = inflater.inflate(
                    AppResources.LayoutIds.iconListItem, 
                    parent, 
                    false
            );
            // set new view holder
            viewHolder = new IconViewHolder();
            viewHolder.icon = (ImageView) view.findViewById(
                    AppResources.IdIds.iconImage
            );
            viewHolder.label = (TextView) view.findViewById(
                    AppResources.IdIds.iconLabel
            );
            // Storing the holder as the tag is what allows the recycled branch to cast getTag()
            // back without another findViewById.
            view.setTag(viewHolder);
        } else {
            // recycle view
            viewHolder = (IconViewHolder) view.getTag();
        }
        
        ProgramSummary item = getItem(position);
        // apply to view item condition
        viewHolder.icon.setImageResource(item.icon);
        viewHolder.label.setText(item.name);

        LOGGER.trace("getView(int, View, ViewGroup) - end");
        return view;
    }

    // view holder
    class IconViewHolder {
        ImageView icon;
        ImageView badge;
        TextView label;
    }
}
