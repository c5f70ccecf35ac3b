/*
 * Keeps the home menu's bound texts and flags up to date and handles its clicks. refresh fills the
 * MFP, PJS and IWB method texts from their stored method settings, then the Wi-Fi SSID, and last
 * the per-service enabled flags, which can overwrite a method text with "not available". Each
 * device click builds the matching registration view model only to count its available methods.
 * With none it sends OCCURED_ERROR with a string id, and otherwise it sends that device's click
 * event to the ViewListener. Data flows from the settings and the customize settings into the
 * observables, and events flow out only through the listener.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.customize.CustomizeSettings;
import com.velralio.smartdeviceconnector.model.pjs.register.DeviceRegistry;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.viewmodel.customize.CustomizeItemMapper;

import gueei.binding.Command;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.event.BundleKey;
import app.event.EventName;
import app.event.ViewListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.ServiceSetting;
import settings.DeviceInfoKey;
import settings.PjsSettingKey;

/**
 * Menu view model showing, for each device type (MFP, PJS, IWB), its chosen connection method and
 * whether it is enabled, plus the current Wi-Fi SSID.
 */
public class HomeMenuViewModel {

	/** Logger */
    private final static Logger LOGGER = LoggerFactory.getLogger(HomePagerViewModel.class);

	/**
	 * Method texts bound to the view; refresh sets them, and a disabled service shows "not
	 * available" instead.
	 */
	public StringObservable bindMfpMethod = new StringObservable();
	public StringObservable bindPjsMethod = new StringObservable();
	public StringObservable bindIwbMethod = new StringObservable();
	public StringObservable bindWifiSsidText = new StringObservable();
	/**
	 * The enabled flags start as true and are set again by updateEnabledState on every refresh.
	 */
	public BooleanObservable bindEnabledMfp = new BooleanObservable(true);
	public BooleanObservable bindEnabledPjs = new BooleanObservable(true);
	public BooleanObservable bindEnabledIwb = new BooleanObservable(true);

	/**
	 * Every command calls this directly, so the listener must be non-null before any click.
	 */
	private ViewListener listener;

	// bind on click listener
    public Command bindOnClickMfp = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
        	LOGGER.trace("$Command.Invoke(View, Object) - start");
        	// A registration view model is built only to count the available job methods. With
        	// none, an error string id is sent instead of navigating.
        	DeviceRegistrationViewModel model = new DeviceRegistrationViewModel(null);
        	// An empty method list sends the error and returns, so ON_CLICK_MFP is never sent and
        	// the end trace is not logged.
        	if (model.getJobMethods().size() == 0) {
        		// Regist MFP is 0.
            	Bundle bundle = new Bundle();
            	bundle.putInt(BundleKey.ERROR_STRING_ID.name(), R.string.error_no_available_method);
            	listener.onEvent(EventName.OCCURED_ERROR, null, bundle);
        		return;
        	}

        	listener.onEvent(EventName.ON_CLICK_MFP,  null, null);
        	LOGGER.trace("$Command.Invoke(View, Object) - end");
        }
    };

	// bind on click listener
    public Command bindOnClickPjs = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
        	LOGGER.trace("$Command.Invoke(View, Object) - start");
    		// Same check as the MFP command, but it counts through
    		// PjsDeviceRegisterViewModel.getAvailableJobMethods.
    		PjsDeviceRegisterViewModel model = new PjsDeviceRegisterViewModel(null);
    		if (model.getAvailableJobMethods().size() == 0) {
    			// Regist PJS is 0.
    			Bundle bundle = new Bundle();
    			bundle.putInt(BundleKey.ERROR_STRING_ID.name(), R.string.error_no_available_method);
    			listener.onEvent(EventName.OCCURED_ERROR, null, bundle);
    			return;
    		}

    		listener.onEvent(EventName.ON_CLICK_PJS, null, null);

        	LOGGER.trace("$Command.Invoke(View, Object) - end");
        }
    };

	// bind on click listener
    public Command bindOnClickIwb = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
        	LOGGER.trace("$Command.Invoke(View, Object) - start");
    		// Same check again, counting through IwbDeviceRegisterViewModel.getAvailableMethods.
    		IwbDeviceRegisterViewModel model = new IwbDeviceRegisterViewModel(null);
    		if (model.getAvailableMethods().size() == 0) {
    			// Regist IWB is 0.
    			Bundle bundle = new Bundle();
    			bundle.putInt(BundleKey.ERROR_STRING_ID.name(), R.string.error_no_available_method);
    			listener.onEvent(EventName.OCCURED_ERROR, null, bundle);
    			return;
    		}

    		listener.onEvent(EventName.ON_CLICK_IWB, null, null);

        	LOGGER.trace("$Command.Invoke(View, Object) - end");
        }
    };

	// bind on click listener
    public Command bindOnClickGuidanceTrigger = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
        	LOGGER.trace("$Command.Invoke(View, Object) - start");
        	// The guidance button has no precondition and always forwards its event.
        	listener.onEvent(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON,  null, null);
        	LOGGER.trace("$Command.Invoke(View, Object) - end");
        }
    };

	// constructor
	public HomeMenuViewModel(final ViewListener listener) {

		this.listener = listener;

		// Bindings are filled at construction time. Call refresh again after settings change.
		refresh();
	}

	/**
	 * Decides whether each of MFP, PJS and IWB is enabled. The source is the loaded customize
	 * settings if there are any, and the navigation setting otherwise. A disabled service's method
	 * text is then replaced with "not available".
	 */
	private void updateEnabledState(Context context) {
        final CustomizeSettings settings = MyApplication.getInstance().getCustomizeSettings();
		SettingInterface navigationSetting = CustomizeItemMapper.getSetting(settings, SettingType.NAVIGATION);
		// The false argument is passed through to getServices, and the list it returns is read
		// below as the services to disable.
		List<ServiceSetting> valueList = CustomizeItemMapper.getServices(settings, false);

		// Links each device type to its enabled flag. The loop below sets each flag on every
		// refresh.
		final Map<ServiceSetting, BooleanObservable> enabledMap = new HashMap<ServiceSetting, BooleanObservable>() {{
			put(ServiceSetting.MFP, bindEnabledMfp);
			put(ServiceSetting.PJS, bindEnabledPjs);
			put(ServiceSetting.IWB, bindEnabledIwb);
		}};

		// Lets the loop find the method text of a disabled service through the same key it uses
		// for the enabled flag.
		Map<ServiceSetting, StringObservable> methodMap = new HashMap<ServiceSetting, StringObservable>() {{
			put(ServiceSetting.MFP, bindMfpMethod);
			put(ServiceSetting.PJS, bindPjsMethod);
			put(ServiceSetting.IWB, bindIwbMethod);
		}};

		String notAvailableStr = context.getString(R.string.not_available);

		Boolean enabled;
		// HashMap order does not matter here, since each key only touches its own flag and text.
		// For example, with customize settings loaded and a list of only PJS, MFP and IWB stay
		// enabled while PJS is disabled and shows "not available".
		for (Map.Entry<ServiceSetting, BooleanObservable> entry : enabledMap.entrySet()) {
			ServiceSetting key = entry.getKey();
			// Loaded customize settings take precedence. A service listed by getServices is
			// disabled. Otherwise the navigation setting's boolean for that key decides.
			if (settings.isLoaded()) {
				// services in the list are disabled
				enabled = !valueList.contains(key);
			} else {
				// A null value here fails on unboxing at the !enabled check.
				enabled = (Boolean) navigationSetting.getValue(key.getKey());
			}
			entry.getValue().set(enabled);
			if (!enabled) {
				// A disabled service shows "not available" in place of its method text. This runs
				// after the update*Method calls so that it overrides them.
				methodMap.get(key).set(notAvailableStr);
			}
		}
	}

	/**
	 * Only NFC, QR and DEVICE are recognised for the whiteboard, so a stored BLE or
	 * INPUT_DEVICE_CODE method shows "none".
	 */
	private void updateIwbMethod(Context context) {
        final SettingInterface iwbSetting = SettingFactory.createSetting(SettingType.IWB_METHOD, null);
        final Object type = iwbSetting.getValue(PjsSettingKey.METHOD_TYPE.getKey());

        String str = "";
        // type must not be null, since equals is called on it. The DEVICE branch shows the stored
        // device name, and any unknown value shows "none".
        if (type.equals(JobMethodAttribute.NFC.getValue())) {
        	str = context.getString(R.string.method_nfc);
        } else if (type.equals(JobMethodAttribute.QR.getValue())) {
        	str = context.getString(R.string.method_qr);
        } else if (type.equals(JobMethodAttribute.DEVICE.getValue())) {
    		// The DEVICE text is the name held in the method setting itself, and a missing name
    		// binds null.
    		str = (String) iwbSetting.getValue(PjsSettingKey.NAME.getKey());
        } else {
        	str = context.getString(R.string.method_none);
        }

    	bindIwbMethod.set(str);
	}

	/**
	 * Same mapping as for the whiteboard, plus BLE. type must not be null here either, because
	 * equals is called on it.
	 */
	private void updateMfpMethod(Context context) {
        final SettingInterface mfpSetting = SettingFactory.createSetting(SettingType.MFP_METHOD, null);
        final Object type = mfpSetting.getValue(PjsSettingKey.METHOD_TYPE.getKey());

        String str = "";
        if (type.equals(JobMethodAttribute.NFC.getValue())) {
        	str = context.getString(R.string.method_nfc);
        } else if (type.equals(JobMethodAttribute.QR.getValue())) {
        	str = context.getString(R.string.method_qr);
        } else if (type.equals(JobMethodAttribute.DEVICE.getValue())) {
    		str = (String) mfpSetting.getValue(PjsSettingKey.NAME.getKey());
        } else if (type.equals(JobMethodAttribute.BLE.getValue())) {
        	str = context.getString(R.string.method_ble);
        } else {
        	str = context.getString(R.string.method_none);
        }

    	bindMfpMethod.set(str);
	}

	/**
	 * The PJS mapping adds INPUT_DEVICE_CODE. For DEVICE the text comes from the registry's list
	 * of selected devices, not from the method setting.
	 */
	private void updatePjsMethod(Context context) {
        final SettingInterface pjsSetting = SettingFactory.createSetting(SettingType.PJS_METHOD, null);
        final Object type = pjsSetting.getValue(PjsSettingKey.METHOD_TYPE.getKey());

        String str = "";
        if (type.equals(JobMethodAttribute.NFC.getValue())) {
        	str = context.getString(R.string.method_nfc);
        } else if (type.equals(JobMethodAttribute.QR.getValue())) {
        	str = context.getString(R.string.method_qr);
        } else if (type.equals(JobMethodAttribute.DEVICE.getValue())) {
        	ArrayList<JSONObject> deviceInfoList = DeviceRegistry.getSelectedDeviceInfos();
			try {
		        int size = deviceInfoList.size();
		        // With several selected devices, a formatted count is shown. With exactly one, its
		        // name is shown.
		        if (size > 1) {
				    // For example, three selected devices give the selected_device_count string
				    // formatted with 3.
				    str = TextUtil.getFormattedString(R.string.selected_device_count, size);
		        } else if (size == 1) {
		        	String deviceName = null;
		        	// only one
		        	if (deviceInfoList.get(0).has(DeviceInfoKey.DEVICE_NAME.getKey())) {
		        		deviceName = deviceInfoList.get(0).getString(DeviceInfoKey.DEVICE_NAME.getKey());
		        	}
		        	// Falls back to the NAME field when DEVICE_NAME is absent or empty. An empty
		        	// list skips this branch and shows an empty name.
		        	if (TextUtils.isEmpty(deviceName)) {
		        		// getString throws JSONException when NAME is also missing, and the catch
		        		// below then binds an empty string.
		        		deviceName = deviceInfoList.get(0).getString(DeviceInfoKey.NAME.getKey());
		        	}
		        	str = deviceName;
		        }
			} catch (JSONException e) {
				// A JSON failure is logged and leaves the PJS method text empty, not "none".
				LOGGER.warn("updateView()", e);
				str = "";
			}
        } else if (type.equals(JobMethodAttribute.INPUT_DEVICE_CODE.getValue())) {
        	str = context.getString(R.string.method_input_device_code);
        } else {
        	str = context.getString(R.string.method_none);
        }

    	bindPjsMethod.set(str);
	}

	/**
	 * Two early returns show "not connected": when Wi-Fi is switched off, and when it is on but
	 * has no network.
	 */
	private void updateWifiSsid(Context context) {
		String str;
		// get Wi-Fi ssid
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().
														getSystemService(Context.WIFI_SERVICE);

	    // The application context is used for the system service, which keeps the manager from
	    // holding a shorter-lived context.
	    if (!wifiManager.isWifiEnabled()) {
	        // no wi-fi
	    	str = context.getString(R.string.wifi_not_connected);
			bindWifiSsidText.set(str);
	    	LOGGER.trace("updateView() - end");
	        return;
	    }

	    WifiInfo wifiInfo = wifiManager.getConnectionInfo();

	    // A negative network id means Wi-Fi is on but not associated with a network.
	    if (wifiInfo.getNetworkId() < 0) {
	        // no wi-fi
	    	str = context.getString(R.string.wifi_not_connected);
			bindWifiSsidText.set(str);
	    	LOGGER.trace("updateView() - end");
	        return;
	    }


	    // getSSID returns the name as the platform reports it, which is usually wrapped in double
	    // quotes. The name is bound without any change.
	    str = wifiInfo.getSSID();
		bindWifiSsidText.set(str);
	}

    /**
     * Order matters: the method texts are set first, then updateEnabledState overwrites those of
     * disabled services.
     */
    public void refresh() {
    	LOGGER.trace("updateView() - start");

    	// The application context is used here because refresh runs from the constructor, where no
    	// view or activity is passed in.
    	Context context = MyApplication.getAppContext();

    	// 1.update MFP service type
    	updateMfpMethod(context);

        // 2. update PJS service type
        updatePjsMethod(context);

        // 3. update IWB service type
        updateIwbMethod(context);

        // 4. update Ssid
        updateWifiSsid(context);

        // 5. update enabled setting
        updateEnabledState(context);

    	LOGGER.trace("updateView() - end");
    }
}
