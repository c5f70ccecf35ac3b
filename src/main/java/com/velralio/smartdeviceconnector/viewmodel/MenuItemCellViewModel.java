/*
 * Holds the display state of one menu row. The constructor derives the title, icon, background
 * color, accessibility text and checked state from the ResourceItem. setChecked and isChecked keep
 * the checked flag encoded as a checkbox drawable id in checkedState.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.graphics.Color;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.viewmodel.item.ResourceItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MenuItemCellViewModel {
    @SuppressWarnings("unused")
    private static final Logger LOG = LoggerFactory.getLogger(MenuItemCellViewModel.class);

    private ResourceItem item;
    private boolean selectable;

    public ObservableInt checkedState = new ObservableInt();
    public ObservableInt iconResId = new ObservableInt();
    public ObservableField<String> titleText = new ObservableField<String>();
    public ObservableInt backgroundColor = new ObservableInt();
    public ObservableField<String> descriptionText = new ObservableField<String>();

    /**
     * A null item returns at once, leaving item null and every observable at its default of 0 or
     * null, so getItem then returns null.
     */
    public MenuItemCellViewModel(ResourceItem item, boolean tag, boolean selectable) {
        if (item == null) {

            return;
        }

        this.item = item;
        Context context = MyApplication.getInstance().getApplicationContext();
        titleText.set(context.getString(this.item.getLabelResId()));
        // The icon id is taken from the item's category value.
        iconResId.set(this.item.getCategory());

        this.selectable = selectable;
        // Selectable rows get opaque black; other rows get black with an alpha byte of 0x4c, which
        // makes it partly transparent.
        if (selectable) {
            backgroundColor.set(Color.BLACK);
        } else {
            backgroundColor.set(0x4c000000);
        }

        setChecked(tag);

        // アクセシビリティ機能
        descriptionText.set(TextUtil.getMappedString(this.item.getLabelResId()));
    }

    public ResourceItem getItem() {
        return this.item;
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    /**
     * No separate boolean is kept; the row counts as checked only when checkedState holds the
     * CHECKBOX_ON drawable id.
     */
    public boolean isChecked() {
        if (this.checkedState.get() == DrawableIds.CHECKBOX_ON) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the drawable id to display rather than a boolean, so a binding can show checkedState
     * directly and isChecked can decode it.
     */
    public void setChecked(boolean tag) {
        if (tag) {
            this.checkedState.set(DrawableIds.CHECKBOX_ON);
        } else {
            this.checkedState.set(DrawableIds.CHECKBOX_OFF);
        }
    }

}
