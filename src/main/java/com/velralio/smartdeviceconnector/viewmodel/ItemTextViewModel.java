/*
 * Turns a described item's string resource ids into bindable title and detail text, and copies its
 * category value into iconRes.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.velralio.smartdeviceconnector.viewmodel.item.DescribedItem;

public class ItemTextViewModel {
    
    public ObservableField<String> titleText = new ObservableField<String>();
    public ObservableField<String> detailText = new ObservableField<String>();
    public ObservableInt iconRes = new ObservableInt();
    
    /**
     * The strings are resolved once through the given context.
     */
    ItemTextViewModel(Context context, DescribedItem menuItem) {
        this.titleText.set(context.getString(menuItem.getDescriptionId()));
        this.detailText.set(context.getString(menuItem.getLabelResId()));
        this.iconRes.set(menuItem.getCategory());
    }
    

}
