/*
 * Builds the customize menu list and routes taps on it. The constructor reads the application's
 * customize settings, the support-feature setting and the navigation setting once. It then fills
 * the observable items list, in enum order, with each setting category that passes its display
 * rule. A tap re-reads the customize settings, so it reflects their state at click time, and
 * either publishes an error event or forwards the tapped category to the listener.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.databinding.ObservableArrayList;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.customize.CustomizeSettings;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import app.event.BundleKey;
import app.event.EventName;
import settings.ConnectionMethod;
import settings.ServiceSetting;
import com.velralio.smartdeviceconnector.viewmodel.customize.CustomizeItemMapper;
import com.velralio.smartdeviceconnector.viewmodel.item.ResourceItem;
import com.velralio.smartdeviceconnector.viewmodel.item.ServiceMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.item.SettingCategory;

import java.util.List;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomizeMenuViewModel {

	private static final Logger logger = LoggerFactory.getLogger(CustomizeMenuViewModel.class);

	private Keys.ViewListener listener;

	/**
	 * Bound list, filled only in the constructor, so later settings changes do not alter it.
	 */
	public ObservableArrayList<ItemViewModel> items = new ObservableArrayList<ItemViewModel>();

	public CustomizeMenuViewModel(@Nonnull Keys.ViewListener listener) {
		this.listener = listener;

		CustomizeSettings customizeSettings = MyApplication.getInstance().getCustomizeSettings();

		final List<SettingCategory> settingItems = CustomizeItemMapper.getSettingItems(customizeSettings, false);
		final List<JobMethodAttribute> jobMethods = CustomizeItemMapper.getJobMethods(customizeSettings, false);
		SettingInterface supportFeature = SettingFactory.createSetting(SettingType.SUPPORT_FEATURE, null);
		SettingInterface navigationSetting = CustomizeItemMapper.getSetting(customizeSettings, SettingType.NAVIGATION);

		// 表示条件を満たさない項目は一覧に追加しない
		for (SettingCategory category : SettingCategory.values()) {
			// Categories returned by getSettingItems are skipped outright, before any of the
			// per-category rules below are checked.
			if (!settingItems.contains(category)) {
				// NFC is hidden when NFC is already a job method, the support setting reports no
				// NFC, the app package matches, or none of the MFP, PJS and IWB navigation flags
				// is true. For example, with only IWB on and the other three conditions false, NFC
				// is listed.
				if (
						category == SettingCategory.NFC
						&& (jobMethods.contains(JobMethodAttribute.NFC)
						|| !(Boolean) supportFeature.getValue(ConnectionMethod.NFC.getKey())
						|| MyApplication.matchesAppPackage()
						|| !((Boolean) navigationSetting.getValue(ServiceSetting.MFP.getKey())
						|| (Boolean) navigationSetting.getValue(ServiceSetting.PJS.getKey())
						|| (Boolean) navigationSetting.getValue(ServiceSetting.IWB.getKey())))) {
					continue;

				} else if (
						category == SettingCategory.BLE_SENSITIVITY
						&& (jobMethods.contains(JobMethodAttribute.BLE)
						|| !(Boolean) supportFeature.getValue(ConnectionMethod.BLE.getKey())
						|| !((Boolean) navigationSetting.getValue(ServiceSetting.CERTIFICATION_NO_IC.getKey())
						|| (Boolean) navigationSetting.getValue(ServiceSetting.MFP.getKey())))) {
					// Reached for BLE_SENSITIVITY when BLE is already a job method, the support
					// setting reports no BLE, or neither the CERTIFICATION_NO_IC nor the MFP
					// navigation flag is true.
					continue;

				} else if (
						category == SettingCategory.QRCODE
						&& !(Boolean) navigationSetting.getValue(ServiceSetting.PJS.getKey())) {

				} else if (
						category == SettingCategory.CONNECTION
						&& !((Boolean) navigationSetting.getValue(ServiceSetting.MFP.getKey())
						|| (Boolean) navigationSetting.getValue(ServiceSetting.PJS.getKey())
						|| (Boolean) navigationSetting.getValue(ServiceSetting.IWB.getKey()))) {

				} else if (
						category == SettingCategory.OTHER
						&& !MyApplication.matchesAppPackage()) {

				} else {
					// Reached only when no earlier branch matched. The QRCODE, CONNECTION and
					// OTHER branches above have empty bodies, so a matching rule leaves that
					// category out just as continue does. QRCODE needs the PJS flag, CONNECTION
					// needs any of MFP, PJS or IWB, and OTHER needs a matching app package.
					items.add(new ItemViewModel(category));
				}
			}
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter behind parent must hold ItemViewModel instances, otherwise this cast throws.
		final ItemViewModel item = (ItemViewModel) parent.getItemAtPosition(position);
		final ResourceItem resourceItem = item.getItem();

		CustomizeSettings customizeSettings = MyApplication.getInstance().getCustomizeSettings();
		SettingInterface navigationSetting = CustomizeItemMapper.getSetting(customizeSettings, SettingType.NAVIGATION);
		final List<ServiceMenuItem> functionItems = CustomizeItemMapper.getFunctionItems(customizeSettings, false);

		Bundle data = new Bundle();
		// QRCODE is refused when the MFP navigation flag is off or PRINT is among the function
		// items. Every other category, and QRCODE when MFP is on and PRINT absent, goes to the
		// listener.
		if (resourceItem == SettingCategory.QRCODE
				&& (!(Boolean) navigationSetting.getValue(ServiceSetting.MFP.getKey())
				|| functionItems.contains(ServiceMenuItem.PRINT))) {
			// The message id depends on whether the customize settings report themselves as
			// loaded.
			data.putInt(BundleKey.ERROR_STRING_ID.name(), customizeSettings.isLoaded() ? StringIds.ERROR_MESSAGE_LOADED : StringIds.ERROR_MESSAGE_NOT_LOADED);
			listener.publishEvent(EventName.OCCURED_ERROR, null, data);

		} else {
			// Here data stays an empty Bundle, and the tapped category travels as the event's
			// object.
			listener.publishEvent(EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME, resourceItem, data);
		}
	}
}
