/*
 * Wraps one ResourceItem for display, exposing its label string as title and its category value as
 * the image source. Both are filled once in the constructor.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.viewmodel.item.ResourceItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IconItemViewModel {

    /* logger */
    private static final Logger LOGGER = LoggerFactory.getLogger(IconItemViewModel.class);

    public ObservableField<String> title = new ObservableField<String>();

    public ObservableInt imageSource = new ObservableInt();

    private ResourceItem item;

    /**
     * A null item leaves the item null and both title and image at their defaults.
     */
    public IconItemViewModel(ResourceItem item) {
        if (item == null) {
            return;
        }
        this.item = item;
        Context context = MyApplication.getAppContext();

        // The label is a resource id resolved through the application context, so the title
        // follows the app's locale at construction time.
        this.title.set(context.getString(item.getLabelResId()));
        // The image source is taken from the item's category value, not a separate image field.
        this.imageSource.set(item.getCategory());
    }
    
    public ResourceItem getItem() {
        return item;
    }
}
