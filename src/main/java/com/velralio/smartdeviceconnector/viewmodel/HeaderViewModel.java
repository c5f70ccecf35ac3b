/*
 * Builds a header's title, subtitle and icon for a file destination, reading its label and help
 * strings from the application context into observable fields for data binding, and keeps the item
 * for callers.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.viewmodel.item.FileDestinationItem;
import com.velralio.smartdeviceconnector.viewmodel.item.ResourceItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HeaderViewModel {
	private static final Logger log = LoggerFactory.getLogger(IwbSettingItemViewModel.class);
	public ObservableField<String> title = new ObservableField<String>();
	public ObservableField<String> subtitle = new ObservableField<String>();
	public ObservableInt iconResId = new ObservableInt();
	private FileDestinationItem item;

	/**
	 * Text is resolved only in this constructor, so the fields do not follow any later change to
	 * the item.
	 */
	public HeaderViewModel(final FileDestinationItem item) {
		this.item = item;
		Context context = MyApplication.getAppContext();
		title.set((String) context.getText(item.getLabelResId()));
		subtitle.set((String) context.getText(item.getHelpResId()));
		iconResId.set(item.getCategory());
	}

	public ResourceItem getItem() {
		return item;
	}
}
