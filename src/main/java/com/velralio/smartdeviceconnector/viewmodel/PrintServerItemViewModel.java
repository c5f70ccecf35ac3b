/*
 * Holds the bindable state of one list row, a registered device or a job method entry, and turns
 * taps into calls on the JobEventListener or events on the EventAggregator. The constructor picks
 * the label image and which of the check and BLE controls show from the JobMethodAttribute. It
 * hides the host or address line when that value is missing. The selected field mirrors the
 * checked observable, while the separate enabled observable gates toggleSelected. toggleSelected
 * and requestDelete hand the row's method and device id to the listener, which decides what
 * changes in the stored settings.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.listener.JobEventListener;

import gueei.binding.labs.EventAggregator;

import java.util.HashMap;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import app.event.BundleKey;
import app.event.EventName;
import org.slf4j.LoggerFactory;

/**
 * Row view model for one device or connection method; the method decides the icon and the kind of
 * check mark.
 */
public class PrintServerItemViewModel {
	private static final Logger log = LoggerFactory
			.getLogger(PrintServerItemViewModel.class);

	/**
	 * Only these three menu types have an icon; any other type passed with DEVICE would unbox a
	 * null.
	 */
	private static final HashMap<NavigationMenuItem, Integer> labelIdByType = new HashMap<NavigationMenuItem, Integer>() {
		{
			put(NavigationMenuItem.MFP_PRINTER,
					AppResources.DrawableIds.ic_mfp_printer);
			put(NavigationMenuItem.PJS,
					AppResources.DrawableIds.ic_pjs);
			put(NavigationMenuItem.IWB,
					AppResources.DrawableIds.ic_iwb);
		}
	};
	/**
	 * Mirrors selected, and both are changed together in setSelected and toggleSelected.
	 */
	public ObservableBoolean checked = new ObservableBoolean();
	public ObservableInt labelResId = new ObservableInt();
	public ObservableField<String> hostText = new ObservableField<String>();
	public ObservableInt hostVisibility = new ObservableInt();
	public ObservableField<String> nameText = new ObservableField<String>();
	public ObservableField<String> addressText = new ObservableField<String>();
	public ObservableInt addressVisibility = new ObservableInt();
	public ObservableInt checkVisibility = new ObservableInt();
	/**
	 * Starts true and is changed only by setEnabled. It does not touch selected or checked, so a
	 * disabled row can still show as checked.
	 */
	public ObservableBoolean enabled = new ObservableBoolean(true);
	public ObservableInt bleVisibility = new ObservableInt(View.GONE);
	public ObservableInt nfcVisibility = new ObservableInt(View.GONE);
	public ObservableInt qrVisibility = new ObservableInt(View.GONE);
	public ObservableInt inputCodeVisibility = new ObservableInt(View.GONE);
	public ObservableInt deleteVisibility = new ObservableInt(View.GONE);
	public ObservableInt infoVisibility = new ObservableInt(View.GONE);
	public ObservableInt sensitivityVisibility = new ObservableInt(View.GONE);
	private NavigationMenuItem type;
	private long deviceId;
	private JobEventListener listener;
	private JobMethodAttribute method;
	private String ipHost = null;
	private EventAggregator eventAggregator;
	/**
	 * The row's own copy of the check state, which the list view model reads through isSelected.
	 */
	private boolean selected = false;



	public long getDeviceId() {
		return deviceId;
	}

	public JobMethodAttribute getMethod() {
		return method;
	}

	public boolean isSelected() {
		return selected;
	}

	public PrintServerItemViewModel(
			@Nonnull  NavigationMenuItem type,
			@Nonnull  JobEventListener listener,
			@Nonnull  JobMethodAttribute method,
			@Nonnull  EventAggregator eventAggregator,
			long deviceId,
			boolean b,
			String ipHost,
			String name,
			String address
			) {
		// Parameter b is the initial selected state. It is applied first, so checked already
		// matches before the switch runs.
		setSelected(b);
		this.type = type;
		this.listener = listener;
		this.method = method;
		this.ipHost = ipHost;
		this.eventAggregator = eventAggregator;
		this.deviceId = deviceId;


		// The default branch is written first but runs only for methods not listed. It leaves
		// labelResId at 0 and checkVisibility at 0, which is View.VISIBLE.
		switch (method) {
		default:
			break;
		case QR:
			labelResId.set(
					AppResources.DrawableIds.ic_qr);
			checkVisibility.set(View.GONE);
			break;
		case NFC:
			labelResId.set(
					AppResources.DrawableIds.ic_nfc);
			checkVisibility.set(View.GONE);
			break;
		case BLE:
			labelResId.set(
					AppResources.DrawableIds.ic_ble);
			// BLE keeps the check space reserved but hidden, and shows the BLE control instead.
			checkVisibility.set(View.INVISIBLE);
			bleVisibility.set(View.VISIBLE);
			break;
		case INPUT_DEVICE_CODE:
			labelResId.set(
					AppResources.DrawableIds.ic_input_device_code);
			checkVisibility.set(View.GONE);
			break;
		case DEVICE:
			// Example: a row built with MFP_PRINTER gets ic_mfp_printer here, and the list view
			// model then replaces it through setLabelResId.
			labelResId.set(labelIdByType.get(this.type));
			checkVisibility.set(View.VISIBLE);
			break;
		}

		nameText.set(name);
		// addressText is set even when empty; the check below only decides its visibility.
		addressText.set(address);

		// A null host hides the host line, while an empty string would still show it.
		if (this.ipHost == null) {
			hostVisibility.set(View.GONE);
		}
		else {
			hostVisibility.set(View.VISIBLE);
			hostText.set(this.ipHost);
		}
		// Unlike the host check, this one also hides an empty string. An address of "" gives GONE,
		// while an ipHost of "" stays VISIBLE.
		if (TextUtils.isEmpty(address))
			addressVisibility.set(View.GONE);
		else {
			addressVisibility.set(View.VISIBLE);
			addressText.set(address);
		}
	}


	public void showDeviceInfo() {
		Bundle bundle = new Bundle();
		// For a row built with a null host, the IP_HOST entry holds null.
		bundle.putString(BundleKey.IP_HOST.name(), ipHost);
		bundle.putLong(BundleKey.DEVICE_ID.name(), deviceId);
		eventAggregator
				.publish(EventName.REQUEST_SHOW_DEVICE_INFO.name(), null, bundle);
	}


	/**
	 * Disabled rows ignore taps; NFC, QR, BLE and code-entry rows can be selected but not
	 * deselected by a tap.
	 */
	public void toggleSelected() {
		if (!enabled.get()) {
			return;
		}
		switch (method) {
		default:
			break;
		case NFC:
		case QR:
		case BLE:
		case INPUT_DEVICE_CODE:
			if (selected) {
				return;
			}
			break;
		}
		// Example: an unselected QR row tapped once becomes selected and reports true, and a
		// second tap returns at the check above and reports nothing. A DEVICE row flips both ways.
		selected = !selected;
		checked.set(selected);
		listener.onJobMethodChanged(method, deviceId, checked.get());
	}


	/** センシティビティ変更時のハンドラ */
	public void requestSensitivityChange() {
		// No bundle is sent; the receiver gets only the event name.
		eventAggregator.publish(EventName.REQUEST_CHANGE_SENSITIVITY.name(), null, null);
	}


	/**
	 * Only DEVICE rows ask the listener to delete; it always returns true, meaning the event is
	 * consumed.
	 */
	public boolean requestDelete() {
		switch (method) {
		default:
			break;
		case DEVICE:
			// The device id goes out through onJobIdChanged, which in the list view model asks for
			// a delete confirmation rather than deleting at once.
			listener.onJobIdChanged(deviceId);
			break;
		}
		return true;
	}

	public void setSelected(boolean b) {
		// Does not call the listener, so the list view model can select and clear rows from inside
		// onJobMethodChanged without calling back into itself.
		selected = b;
		checked.set(b);
	}


	public void setLabelResId(int labelResId) {
		this.labelResId.set(labelResId);
	}


	public void setEnabled(boolean b) {
		enabled.set(b);
	}


	/**
	 * Adds " (suffix)" to the host text, e.g. "host" with "x" becomes "host (x)"; empty suffixes
	 * are ignored.
	 */
	public void appendHostSuffix(String suffix) {
		if (TextUtils.isEmpty(suffix)) {
			return;
		}
		// Each call builds on the current text, so repeated calls stack one suffix after another.
		String host = hostText.get();
		host += " (" + suffix + ")";
		hostText.set(host);
	}


	public void updateNameAndAddress(String name, String address) {
		// Visibilities stay as the constructor set them. A row whose address was empty at
		// construction keeps the address hidden even after a new address arrives.
		nameText.set(name);
		addressText.set(address);
	}
}
