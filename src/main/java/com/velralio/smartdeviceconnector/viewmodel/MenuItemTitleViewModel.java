/*
 * Wraps a ResourceItem and exposes its label as an observable title for data binding. The label is
 * resolved from the item's string resource id with the given context.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;

import androidx.databinding.ObservableField;

import com.velralio.smartdeviceconnector.viewmodel.item.ResourceItem;

import javax.annotation.Nonnull;

public class MenuItemTitleViewModel {
	public ObservableField<String> title = new ObservableField<>();

	private ResourceItem item;

	public MenuItemTitleViewModel(@Nonnull ResourceItem item, @Nonnull Context context) {
		this.item = item;
		// The title is set only here, so it keeps the string resolved at construction.
		this.title.set(context.getString(item.getLabelResId()));
	}
	
	public ResourceItem getItem() {
		return item;
	}
	
}
