/*
 * Wraps a ResourceItem for data binding and exposes its label string, resolved through the
 * application context, in text. index is never set by this class.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.viewmodel.item.ResourceItem;

/**
 * リソースのアイテムを保持するクラスです
 *
 */
public class ItemViewModel {

    public ObservableField<String> text = new ObservableField<String>();
    public ObservableInt index = new ObservableInt();

    private ResourceItem item;

    /**
     * With a null item, text stays empty and getItem returns null.
     */
    public ItemViewModel(ResourceItem item) {
        if (item == null) {
            return;
        }
        this.item = item;
        Context context = MyApplication.getAppContext();
        text.set(context.getString(item.getLabelResId()));
    }

    public ResourceItem getItem() {
        return item;
    }
}
