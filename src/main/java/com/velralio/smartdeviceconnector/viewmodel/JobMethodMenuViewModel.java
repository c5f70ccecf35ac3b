/*
 * Builds the service menu and the header for the job method currently stored under the MFP_METHOD
 * setting (NFC, QR, a registered device or BLE), and turns user actions into ViewListener events.
 * refreshMenu runs from the constructor and on demand. It fills bindMenuItems, sets the title and
 * icon, narrows the list by device capability, and sets the header's content description once
 * attachView has supplied a view. Clicks and MFP actions report to the listener with a Bundle of
 * details. requestMfpWakeup starts a wakeup task that onWakeupEvent can cancel, but those bus
 * events arrive only between register and unregister.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import app.events.BusProvider;
import app.events.CountEvent;

import com.velralio.mobilesdk.SdkHelper;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.mfp.discovery.MfpDeviceInfo;
import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.DeviceCapability;
import com.velralio.smartdeviceconnector.model.mfp.service.wakeup.WakeupJobType;
import com.velralio.smartdeviceconnector.model.mfp.service.wakeup.WakeupManager;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.view.activity.StorageListActivity;
import com.velralio.smartdeviceconnector.viewmodel.customize.CustomizeItemMapper;
import com.velralio.smartdeviceconnector.viewmodel.item.ServiceMenuItem;
import com.squareup.otto.Subscribe;

import gueei.binding.observables.ObjectObservable;

import java.util.Iterator;
import java.util.List;

import javax.annotation.Nonnull;

import app.event.BundleKey;
import app.event.EventName;
import app.event.ViewListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.DeviceConnectionSetting;

public class JobMethodMenuViewModel {

	private static final Logger logger = LoggerFactory.getLogger(HomePagerViewModel.class);

	public ObservableField<String> bindMethodName = new ObservableField<String>();

	public ObservableInt bindMethodImage = new ObservableInt();

	public ObjectObservable bindClickedItem = new ObjectObservable();

	public ObservableArrayList<ModeItemViewModel> bindMenuItems = new ObservableArrayList<ModeItemViewModel>();

	private ViewListener eventHandler;

	private View rootView;

	private WakeupManager wakeupController;

	public JobMethodMenuViewModel(@Nonnull ViewListener listener) {
		eventHandler = listener;

		refreshMenu();
	}

	private void removeUnsupportedItems(JobMethodAttribute type) {
		// Only a registered device has a capability record to check, so every other method keeps
		// the full list.
		if (!JobMethodAttribute.DEVICE.equals(type)) {
			return;
		}

		// Device details are rebuilt from the stored setting; a null capability means nothing is
		// known, so no item is removed.
		MfpDeviceInfo deviceInfo = MfpDeviceInfo.createFromSettings(SettingType.MFP_METHOD);
		DeviceCapability capability = deviceInfo.getCapability();
		if (capability == null) {
			return;
		}

		// Removal goes through the iterator because removing from the list inside a for-each loop
		// would throw ConcurrentModificationException.
		Iterator<ModeItemViewModel> iterator = bindMenuItems.iterator();
		while (iterator.hasNext()) {
			ModeItemViewModel item = iterator.next();
			// Each menu entry is assumed to wrap a ServiceMenuItem; only COPY, FAX and SCAN depend
			// on capability, and all others are kept.
			ServiceMenuItem serviceMenuItem = (ServiceMenuItem) item.getItem();
			switch (serviceMenuItem) {
				case COPY:
					if (!capability.isCopyAvailable()) {
						iterator.remove();
					}
					break;
				case FAX:
					if (!capability.isFaxAvailable()) {
						iterator.remove();
					}
					break;
				case SCAN:
					if (!capability.isScanAvailable()) {
						iterator.remove();
					}
					break;
				default:
					break;
			}
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The clicked row's view model is taken from the adapter by position, and its wrapped
		// ServiceMenuItem decides which extras go in the bundle.
		ModeItemViewModel viewModel = (ModeItemViewModel) parent.getItemAtPosition(position);
		ServiceMenuItem selectedItem = (ServiceMenuItem) viewModel.getItem();

		Bundle data = new Bundle();
		switch (selectedItem) {
			case DEVICE_INFO:
				SettingInterface setting = SettingFactory.createSetting(SettingType.MFP_METHOD, null);
				// The device info screen needs to know how the device was chosen: a registered
				// device passes its stored ID, and NFC, QR and BLE each pass their own boolean
				// flag.
				if (setting.getValue(DeviceConnectionSetting.METHOD_TYPE.getKey()).equals(
						JobMethodAttribute.DEVICE.getValue())) {

					long deviceId = (long) setting.getValue(DeviceConnectionSetting.ID.getKey());
					data.putLong(BundleKey.DEVICE_ID.name(), deviceId);
				} else if (setting.getValue(DeviceConnectionSetting.METHOD_TYPE.getKey()).equals(
						JobMethodAttribute.NFC.getValue())) {

					data.putBoolean(BundleKey.IS_NFC.name(), true);
				} else if (setting.getValue(DeviceConnectionSetting.METHOD_TYPE.getKey()).equals(
						JobMethodAttribute.QR.getValue())) {

					data.putBoolean(BundleKey.IS_QR.name(), true);
				} else if (setting.getValue(DeviceConnectionSetting.METHOD_TYPE.getKey()).equals(
						JobMethodAttribute.BLE.getValue())) {

					// BLE
					boolean isBLEEnabled = SdkHelper.isPrinterAvailable(MyApplication.getAppContext());
					// When SdkHelper reports no available printer, the listener is asked to enable
					// BLE and the click event is not sent.
					if (!isBLEEnabled) {
						eventHandler.notifyEvent(EventName.REQUEST_ENABLE_BLE, null, null);
						return;
					}

					data.putBoolean(BundleKey.IS_BLE.name(), true);
				} else {
					// An unrecognised method type returns without any event, so the click has no
					// effect.
					return;
				}
				break;
			case PRINT:
				// Print opens storage listing with the PRINT function named in EVENT_TYPE; items
				// without a case send an empty bundle.
				data.putString(BundleKey.EVENT_TYPE.name(),StorageListActivity.PrintFunction.PRINT.name());
				break;
			default:
				break;
		}

		eventHandler.notifyEvent(EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME, selectedItem, data);
	}

	public void onMfpClick() {
		DeviceRegistrationViewModel deviceRegistrationViewModel = new DeviceRegistrationViewModel(null);
		Bundle data = new Bundle();
		// A temporary DeviceRegistrationViewModel is built only to count registered job methods;
		// with none, an error carrying a string resource ID is sent instead of ON_CLICK_MFP.
		if (deviceRegistrationViewModel.getJobMethods().size() == 0) {
			data.putInt(BundleKey.ERROR_STRING_ID.name(), R.string.F5);
			eventHandler.notifyEvent(EventName.OCCURED_ERROR, null, data);
		} else {
			eventHandler.notifyEvent(EventName.ON_CLICK_MFP, null, data);
		}
	}

	public void register() {
		logger.trace("register() - start");
		// The bus's IllegalArgumentException is dropped, so a repeated call does not crash the
		// caller.
		try {
			BusProvider.getBus().register(this);
		} catch (IllegalArgumentException e) {
			//ignore
		}
		logger.trace("register() - end");
	}

	public void requestMfpWakeup() {
		try {
			MyApplication application = MyApplication.getInstance();
			// A new WakeupManager on the application's scan session replaces any earlier one, and
			// onWakeupEvent cancels whichever is stored here.
			wakeupController = new WakeupManager(application.getScanSession());
			wakeupController.startWakeupTask(WakeupJobType.WIM,
					new WakeupManager.WakeupHandler() {
						@Override
						public void onCompleted() {
							// Each task outcome maps to one event: completion resumes the MFP
							// flow, cancellation only dismisses the progress dialog, and failure
							// reports a generic error.
							eventHandler.notifyEvent(EventName.ON_MFP_RESUMED, null, null);
						}

						@Override
						public void onCancelled() {
							eventHandler.notifyEvent(EventName.DISMISS_PROGRESS_DIALOG, null, null);
						}

						@Override
						public void onFailed() {
							eventHandler.notifyEvent(EventName.OCCURED_ERROR, null, null);
						}
					});
		}catch (IllegalArgumentException e) {
			logger.warn("requestMfpWakeup() IllegalArgumentException. "+e.getMessage());
			e.printStackTrace();
			eventHandler.notifyEvent(EventName.OCCURED_ERROR, null, null);
			return;
		}
		// The progress dialog is shown only once the wakeup task has been started.
		eventHandler.notifyEvent(EventName.SHOW_PROGRESS_DIALOG, null, null);
	}

	public void attachView(View view) {
		if (view == null) {
			return;
		}

		// Only this child view is kept; refreshMenu sets its content description, so the
		// constructor's first refresh, which runs before attachView, leaves it untouched.
		rootView = view.findViewById(R.id.D4);
	}

	@SuppressWarnings("unused")
	@Subscribe
	public void onWakeupEvent(CountEvent event) {
		// The event's count holds a string resource ID used as an operation code; only R.string.b2
		// cancels the wakeup started by requestMfpWakeup.
		int operation = event.getCount();
		switch (operation) {
			case R.string.b2:
				wakeupController.cancel();
				break;
			default:
				break;
		}
	}

	public void unregister() {
		logger.trace("unregister() - start");
		try {
			// Unregistering an object the bus does not hold raises IllegalArgumentException, which
			// is swallowed like in register.
			BusProvider.getBus().unregister(this);
		} catch (IllegalArgumentException e) {
			//ignore
		}
		logger.trace("unregister() - end");
	}

	public void refreshMenu() {
		bindMenuItems.clear();
		// FUNCTION_ITEM
		List<ServiceMenuItem> items = CustomizeItemMapper.getFunctionItems(MyApplication.getInstance().getCustomizeSettings(), false);
		// The list follows the enum's declaration order, and any item named in the customize
		// settings' function items is left out.
		for (ServiceMenuItem MenuItem : ServiceMenuItem.values()) {
			if(items.contains(MenuItem) == false) {
				bindMenuItems.add(new ModeItemViewModel(MenuItem));
			}
		}

		// JOB_METHOD
		SettingInterface setting = SettingFactory.createSetting(SettingType.MFP_METHOD, null);
		// The raw stored method type is compared by equals against each JobMethodAttribute value,
		// both here and in the accessibility block below.
		Object type = setting.getValue(DeviceConnectionSetting.METHOD_TYPE.getKey());

		// TITLE
		ObservableField<String> field = bindMethodName;
		ObservableInt image = bindMethodImage;
		int resID = 0;
		String text = null;
		Context context = MyApplication.getAppContext();
		if (type.equals(JobMethodAttribute.NFC.getValue())) {
			resID = R.drawable.Fb;
			text = context.getString(R.string.Ua);
		} else if (type.equals(JobMethodAttribute.QR.getValue())) {
			resID = R.drawable.Jb;
			text = context.getString(R.string.Wa);
		} else if (type.equals(JobMethodAttribute.DEVICE.getValue())) {
			resID = R.drawable.Mb;

			String location = (String) setting.getValue(DeviceConnectionSetting.LOCATION.getKey());
			if (TextUtils.isEmpty(location)) {
				text = (String) setting.getValue(DeviceConnectionSetting.NAME.getKey());
			} else {
				// With a location the title joins the name and location, so name "MFP-A" and
				// location "3F" give "MFP-A(3F)"; an empty location gives "MFP-A".
				text = setting.getValue(DeviceConnectionSetting.NAME.getKey()) + "(" + location + ")";
			}
		} else if (type.equals(JobMethodAttribute.BLE.getValue())) {
			resID = R.drawable.Eb;
			text = context.getString(R.string.V1);
		}else{
			// An unknown method gets no icon (0) and a fallback string, and that text also feeds
			// the fallback accessibility description.
			resID = 0;
			text = context.getString(R.string.yc);
		}
		field.set(text);
		image.set(resID);

		// SERVER_ITEM
		for (ModeItemViewModel itemViewModel : bindMenuItems) {
			// Only PRINT entries recompute their server visibility, once per refresh on freshly
			// created items.
			if (itemViewModel.getItem() == ServiceMenuItem.PRINT) {
				itemViewModel.updateServerVisibility();
			}
		}

		// Capability filtering runs after the list is complete, and only a DEVICE type removes
		// anything.
		removeUnsupportedItems(JobMethodAttribute.stringOf((String) type));

		// Update Accessibility
		if (rootView != null) {
			String accessibilityStr = "";
			if (type.equals(JobMethodAttribute.QR.getValue())) {
				accessibilityStr = context.getString(R.string.Xa);
			} else if (type.equals(JobMethodAttribute.BLE.getValue())) {
				accessibilityStr = context.getString(R.string.Ia);
			} else if (type.equals(JobMethodAttribute.NFC.getValue())) {
				accessibilityStr = context.getString(R.string.Va);
			} else if (type.equals(JobMethodAttribute.DEVICE.getValue())) {
				String mfpName = (String) setting.getValue(DeviceConnectionSetting.NAME.getKey());
				// An empty device name falls back to the same string the title uses for an unknown
				// method before it is formatted into the description.
				if (TextUtils.isEmpty(mfpName)) {
					mfpName = context.getString(R.string.yc);
				}
				accessibilityStr = context.getString(R.string.Ka, mfpName);
			} else {
				accessibilityStr = TextUtil.joinWithPeriods(context.getString(R.string.c2), text);
			}
			rootView.setContentDescription(accessibilityStr);
		}
	}
}
