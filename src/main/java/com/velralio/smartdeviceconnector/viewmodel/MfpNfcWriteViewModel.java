/*
 * Backs a screen that edits an MFP's office-network and direct Wi-Fi connection settings, with
 * optional admin sign-in, through gueei binding observables and commands. navigate first looks up
 * the views and installs input filters, then fills the fields either from a found device's
 * connections or from the saved MFP_NFC_WRITE setting. getConnections turns the current field
 * values back into NetworkConnection objects, performAuth checks the admin user through
 * UserAuthTask, and release writes the fields back into the setting. The saved direct Wi-Fi
 * password is kept in widiPassword rather than shown in its field, and is used whenever that field
 * is left blank.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.app.Activity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.mobilesdk.DeviceSearch.DeviceType;
import com.velralio.mobilesdk.HostName;
import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.mobilesdk.NetworkConnection.ConnectionType;
import com.velralio.mobilesdk.PortSettings;
import com.velralio.mobilesdk.WifiNetworkConfig;
import com.velralio.mobilesdk.WifiNetworkConfig.EncryptionType;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.mfp.service.userauthrequest.UserAuthCallback;
import com.velralio.smartdeviceconnector.model.mfp.service.userauthrequest.UserAuthTask;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.util.DeviceConnector;
import com.velralio.smartdeviceconnector.model.util.TextHelper;
import app.event.EventName;
import app.events.IndexEvent;
import settings.WidiDeviceSetting;
import com.velralio.smartdeviceconnector.viewmodel.filter.InputFilterType;
import com.velralio.smartdeviceconnector.viewmodel.filter.InputFilters;
import com.squareup.otto.Subscribe;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MfpNfcWriteViewModel extends DeviceAuthViewModel {

	/**
	 * Limit for the admin user name and password, which share one ASCII filter array.
	 */
	private static final int MAX_LENGTH_ASCII = 128;

	/**
	 * Length limit for the office host or address field.
	 */
	private static final int MAX_LENGTH_IP_HOST = 127;

	private static final int MAX_LENGTH_IP_ADDRESS = 15;

	/**
	 * 63 characters is the WPA passphrase maximum; the same limit applies whatever security type
	 * is chosen.
	 */
	private static final int MAX_LENGTH_PASSWORD = 63;

	/**
	 * An 802.11 SSID is at most 32 bytes.
	 */
	private static final int MAX_LENGTH_SSID = 32;

	/**
	 * Five digits hold any port number up to 65535.
	 */
	private static final int MAX_LENGTH_PORT = 5;

	private static final int COLOR_BLACK = 0xFF000000;

	/**
	 * Black with alpha 0x4C (76 of 255), so disabled direct Wi-Fi fields are drawn in a
	 * translucent gray.
	 */
	private static final int COLOR_GRAY = 0x4C000000;

	private static final Logger LOGGER = LoggerFactory.getLogger(MfpNfcWriteViewModel.class);

	/**
	 * Set to GONE in initializeView when needsAuthentication() is false; nothing in this class
	 * sets it back to VISIBLE.
	 */
	public IntegerObservable bindAdminAuthAreaVisibility = new IntegerObservable(View.VISIBLE);

	public StringObservable bindAdminUserText = new StringObservable();

	public StringObservable bindAdminPasswordText = new StringObservable();

	public BooleanObservable bindAdminPasswordDisplayCheckBox = new BooleanObservable();

	/**
	 * args[0] is the new checkbox state; both branches keep TYPE_CLASS_TEXT, so the field stays a
	 * text field and only the masking changes.
	 */
	public Command bindOnClickDisplayAdminPasswordCheckBox = new Command() {

		@Override
		public void Invoke(View view, Object... args) {
			Boolean visible = (Boolean) args[0];
			if (visible) {
				adminPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
			} else {
				adminPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}
		}
	};

	public StringObservable bindOfficeIpText = new StringObservable();

	public BooleanObservable bindSslEnabledCheckBox = new BooleanObservable();

	public BooleanObservable bindWidiEnabledCheckBox = new BooleanObservable(false);

	/**
	 * Stores the new state in the setting right away, not only in release, and then enables or
	 * grays out the direct Wi-Fi fields to match.
	 */
	public Command bindOnClickWidiEnabledCheckBox = new Command() {

		@Override
		public void Invoke(View view, Object... args) {
			Boolean checked = (Boolean) args[0];
			boolean value = checked.booleanValue();
			setting.setValue(WidiDeviceSetting.WIDI_ENABLED.getKey(), checked);
			updateWidiItemsView(value);
		}
	};

	public StringObservable bindWidiSsidText = new StringObservable();

	public IntegerObservable bindWidiSsidTextColor = new IntegerObservable(COLOR_BLACK);

	public BooleanObservable bindWidiSsidTextEnabled = new BooleanObservable();

	/**
	 * Spinner position; getConnections maps it to an EncryptionType through SECURITY_TYPES.
	 */
	public IntegerObservable bindWidiSecuritySpinnerSelectedPosition = new IntegerObservable();

	public IntegerObservable bindWidiSecuritySpinnerColor = new IntegerObservable(COLOR_BLACK);

	public BooleanObservable bindWidiSecuritySpinnerEnabled = new BooleanObservable();

	public StringObservable bindWidiPasswordText = new StringObservable();

	public IntegerObservable bindWidiPasswordTextColor = new IntegerObservable(COLOR_BLACK);

	public BooleanObservable bindWidiPasswordTextEnabled = new BooleanObservable();

	public BooleanObservable bindWidiPasswordDisplayCheckBox = new BooleanObservable();

	public BooleanObservable bindWidiPasswordDisplayCheckBoxEnabled = new BooleanObservable();

	/**
	 * Same masked or visible switch as the admin password command, applied to the direct Wi-Fi
	 * password field.
	 */
	public Command bindOnClickDisplayWidiPasswordCheckBox = new Command() {

		@Override
		public void Invoke(View view, Object... args) {
			Boolean visible = (Boolean) args[0];
			if (visible) {
				widiPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
			} else {
				widiPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}
		}
	};

	public StringObservable bindWidiIpText = new StringObservable();

	public IntegerObservable bindWidiIpTextColor = new IntegerObservable(COLOR_BLACK);

	public BooleanObservable bindWidiIpTextEnabled = new BooleanObservable();

	public StringObservable bindWidiHttpPortText = new StringObservable();

	public IntegerObservable bindWidiHttpPortTextColor = new IntegerObservable(COLOR_BLACK);

	public BooleanObservable bindWidiHttpPortTextEnabled = new BooleanObservable();

	public StringObservable bindWidiHttpsPortText = new StringObservable();

	public IntegerObservable bindWidiHttpsPortTextColor = new IntegerObservable(COLOR_BLACK);

	public BooleanObservable bindWidiHttpsPortTextEnabled = new BooleanObservable();

	/**
	 * These view references stay null until initializeView runs, so anything that touches the
	 * spinner or the password fields needs navigate to have been called first.
	 */
	private Spinner securitySpinner = null;

	private EditText adminPasswordEdit = null;

	private EditText widiPasswordEdit = null;

	/**
	 * Saved direct Wi-Fi password, never put into the field itself; the field shows a hint
	 * instead, and an empty field means keep this value.
	 */
	private String widiPassword = null;

	/**
	 * Holds the persisted values that updateViewFromSetting reads and that release and the Wi-Fi
	 * checkbox command write.
	 */
	private SettingInterface setting = SettingFactory.createSetting(SettingType.MFP_NFC_WRITE, null);

	// Spinner position to encryption type
	private static final SparseArray<EncryptionType> SECURITY_TYPES = new SparseArray<EncryptionType>() {

		{
			// Positions must line up with the entries of the spinner's widi_security_types array;
			// a position without an entry makes get return null.
			put(0, EncryptionType.NONE);
			put(1, EncryptionType.WEP);
			put(2, EncryptionType.WPA);
		}
	};

	/**
	 * Passes DeviceType.MFP to the base class.
	 */
	public MfpNfcWriteViewModel(EventAggregator eventAggregator) {
		super(eventAggregator, DeviceType.MFP);
	}

	private void initializeView(Activity activity) {
		LOGGER.trace("initializeView(Activity) - start");

		// The spinner's adapter is built here from the string array rather than through binding.
		securitySpinner = (Spinner) activity.findViewById(AppResources.IdIds.widi_security_spinner);
		String[] items = activity.getResources().getStringArray(AppResources.ArrayIds.widi_security_types);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		securitySpinner.setAdapter(adapter);

		adminPasswordEdit = (EditText) activity.findViewById(AppResources.IdIds.admin_password_edit);
		widiPasswordEdit = (EditText) activity.findViewById(AppResources.IdIds.widi_password_edit);

		// Runs after the password fields are looked up, because setInputFilters uses
		// adminPasswordEdit and widiPasswordEdit.
		setInputFilters(activity);

		// Hide the admin area when no admin authentication is required
		if (!needsAuthentication()) {
			bindAdminAuthAreaVisibility.set(View.GONE);
		}
		LOGGER.trace("initializeView(Activity) - end");
	}

	/**
	 * Treats an unset checkbox value (null) as false, so release never stores null for it.
	 */
	private boolean isSslEnabled() {
		Boolean b = bindSslEnabledCheckBox.get();
		return b != null ? b : false;
	}

	private boolean isWidiEnabled() {
		Boolean b = bindWidiEnabledCheckBox.get();
		return b != null ? b : false;
	}

	/**
	 * Each filter array pairs a character-class filter with a maximum length; the HTTP and HTTPS
	 * port fields share one array.
	 */
	private void setInputFilters(Activity activity) {
		LOGGER.trace("setInputFileter(Activity) - start");

		EditText adminUserEdit = (EditText) activity.findViewById(AppResources.IdIds.admin_user_edit);
		EditText officeIpEdit = (EditText) activity.findViewById(AppResources.IdIds.office_ip_edit);
		EditText widiIpEdit = (EditText) activity.findViewById(AppResources.IdIds.widi_ip_edit);
		EditText widiSsidEdit = (EditText) activity.findViewById(AppResources.IdIds.widi_ssid_edit);
		EditText widiHttpPortEdit = (EditText) activity.findViewById(AppResources.IdIds.widi_http_port_edit);
		EditText widiHttpsPortEdit = (EditText) activity.findViewById(AppResources.IdIds.widi_https_port_edit);

		InputFilter[] authInputFilters = InputFilters.createFiltersWithMaxLength(InputFilterType.ASCII, MAX_LENGTH_ASCII);
		adminUserEdit.setFilters(authInputFilters);
		adminPasswordEdit.setFilters(authInputFilters);
		TextHelper.disableTextSelectionMenu(adminPasswordEdit);

		InputFilter[] officeIpInputFileter = InputFilters.createFiltersWithMaxLength(InputFilterType.IP_HOST, MAX_LENGTH_IP_HOST);
		officeIpEdit.setFilters(officeIpInputFileter);

		InputFilter[] widIpInputFileter = InputFilters.createFiltersWithMaxLength(InputFilterType.IP_ADDRESS, MAX_LENGTH_IP_ADDRESS);
		widiIpEdit.setFilters(widIpInputFileter);

		InputFilter[] ssidInputFileter = InputFilters.createFiltersWithMaxLength(InputFilterType.ASCII, MAX_LENGTH_SSID);
		widiSsidEdit.setFilters(ssidInputFileter);

		InputFilter[] textInputFilter = InputFilters.createFiltersWithMaxLength(InputFilterType.ASCII, MAX_LENGTH_PASSWORD);
		widiPasswordEdit.setFilters(textInputFilter);
		TextHelper.disableTextSelectionMenu(widiPasswordEdit);

		InputFilter[] portInputFileter = InputFilters.createFiltersWithMaxLength(InputFilterType.PORT_NUMBER, MAX_LENGTH_PORT);
		widiHttpPortEdit.setFilters(portInputFileter);
		widiHttpsPortEdit.setFilters(portInputFileter);

		LOGGER.trace("setInputFileter(Activity) - end");
	}

	/**
	 * Toggles every direct Wi-Fi input, including the password display checkbox; the Wi-Fi enable
	 * checkbox itself is not among them.
	 */
	private void setWidiItemsEnabled(boolean enable) {
		LOGGER.trace("setWidiItemsEnabled(boolean) - start");

		bindWidiSsidTextEnabled.set(enable);
		bindWidiSecuritySpinnerEnabled.set(enable);
		bindWidiPasswordTextEnabled.set(enable);
		bindWidiPasswordDisplayCheckBoxEnabled.set(enable);
		bindWidiIpTextEnabled.set(enable);
		bindWidiHttpPortTextEnabled.set(enable);
		bindWidiHttpsPortTextEnabled.set(enable);

		LOGGER.trace("setWidiItemsEnabled(boolean) - end");
	}

	/**
	 * The password display checkbox has no color observable, so it is not recolored here.
	 */
	private void setWidiItemsTextColor(int color) {
		LOGGER.trace("setWidiItemsTextColor(int) - start");

		bindWidiSsidTextColor.set(color);
		bindWidiSecuritySpinnerColor.set(color);
		bindWidiPasswordTextColor.set(color);
		bindWidiIpTextColor.set(color);
		bindWidiHttpPortTextColor.set(color);
		bindWidiHttpsPortTextColor.set(color);

		LOGGER.trace("setWidiItemsTextColor(int) - end");
	}

	/**
	 * Empties the admin fields and turns both password display checkboxes off before filling the
	 * rest. A found device takes priority; with no device the form shows the saved setting.
	 */
	private void selectViewMode(Activity activity, DeviceSearch device) {
		LOGGER.trace("selectViewMode(String) - start");

		bindAdminUserText.set("");
		bindAdminPasswordText.set("");
		bindAdminPasswordDisplayCheckBox.set(false);
		bindWidiPasswordDisplayCheckBox.set(false);

		if (device != null) {
			applyConnections(device);
		} else {
			updateViewFromSetting();
		}

		LOGGER.trace("selectViewMode(String) - end");
	}

	/**
	 * Fills fields from each of the device's connections. A null list leaves the fields unchanged,
	 * and connection types other than LOCAL_NETWORK and DEVICE_DIRECT are ignored. Both handled
	 * types set the SSL checkbox, so when both carry ports the later one in the list decides.
	 */
	private void applyConnections(DeviceSearch device) {
		List<NetworkConnection> list = device.getConnections();

		if (list == null) {
			return;
		}

		for (NetworkConnection nc : list) {
			HostName hostName = nc.getNetwork();
			PortSettings port = nc.getPort();
			WifiNetworkConfig wifi = nc.getWifi();

			switch (nc.getConnectionType()) {
				case LOCAL_NETWORK:
					bindOfficeIpText.set(hostName.getHostName());
					if (port != null) {
						bindSslEnabledCheckBox.set(port.isUseHttps());
					}
					break;

				case DEVICE_DIRECT:
					bindWidiEnabledCheckBox.set(true);
					updateWidiItemsView(true);
					bindWidiIpText.set(hostName.getHostName());
					if (port != null) {
						bindSslEnabledCheckBox.set(port.isUseHttps());
						bindWidiHttpPortText.set(String.valueOf(port.getHttpPort()));
						bindWidiHttpsPortText.set(String.valueOf(port.getHttpsPort()));
					}
					if (wifi != null) {
						bindWidiSsidText.set(wifi.getSsid());
						EncryptionType type = wifi.getEncryptionType();
						// The spinner position comes from the enum ordinal, with ANY shown as
						// NONE.
						bindWidiSecuritySpinnerSelectedPosition
								.set(type != EncryptionType.ANY ? type.ordinal() : EncryptionType.NONE.ordinal());
						// The device's password is kept aside and only signaled through the hint,
						// so the field itself stays empty.
						widiPassword = wifi.getPassword();
						if (!TextUtils.isEmpty(widiPassword)) {
							widiPasswordEdit.setHint(AppResources.StringIds.saved_password_hint);
						} else {
							widiPasswordEdit.setHint(null);
						}
					}
					break;
			}
		}
	}

	/**
	 * Reads every field back from the setting. Values are cast directly, so each key must hold the
	 * type used here, and WIDI_ENABLED must not be null because it is unboxed.
	 */
	private void updateViewFromSetting() {
		LOGGER.trace("updateViewFromSetting() - start");

		bindOfficeIpText.set((String) setting.getValue(WidiDeviceSetting.OFFICE_IP.getKey()));
		bindSslEnabledCheckBox.set((Boolean) setting.getValue(WidiDeviceSetting.SSL_ENABLED.getKey()));
		Boolean widiEnabled = (Boolean) setting.getValue(WidiDeviceSetting.WIDI_ENABLED.getKey());
		boolean value = widiEnabled.booleanValue();
		bindWidiEnabledCheckBox.set(widiEnabled);
		updateWidiItemsView(value);
		bindWidiSsidText.set((String) setting.getValue(WidiDeviceSetting.WIDI_SSID.getKey()));
		bindWidiSecuritySpinnerSelectedPosition.set((Integer) setting.getValue(WidiDeviceSetting.WIDI_SECURITY.getKey()));
		String text = (String) setting.getValue(WidiDeviceSetting.WIDI_PASSWORD.getKey());
		if (!TextUtils.isEmpty(text)) {
			widiPasswordEdit.setHint(AppResources.StringIds.saved_password_hint);
		} else {
			widiPasswordEdit.setHint(null);
		}
		// Stored after the hint is chosen, so a blank password field later falls back to this
		// saved text in getConnections and release.
		widiPassword = text;
		bindWidiIpText.set((String) setting.getValue(WidiDeviceSetting.WIDI_IP.getKey()));
		bindWidiHttpPortText.set((String) setting.getValue(WidiDeviceSetting.WIDI_HTTP_PORT.getKey()));
		bindWidiHttpsPortText.set((String) setting.getValue(WidiDeviceSetting.WIDI_HTTPS_PORT.getKey()));

		LOGGER.trace("updateViewFromSetting() - end");
	}

	/**
	 * Enabled fields are drawn in COLOR_BLACK and disabled ones in COLOR_GRAY.
	 */
	private void updateWidiItemsView(boolean enable) {
		LOGGER.trace("updateWidiItemsView(boolean) - start");

		if (enable) {
			setWidiItemsEnabled(true);
			setWidiItemsTextColor(COLOR_BLACK);
		} else {
			setWidiItemsEnabled(false);
			setWidiItemsTextColor(COLOR_GRAY);
		}

		LOGGER.trace("updateWidiItemsView(boolean) - end");
	}

	/**
	 * The event's index is a string resource ID. reset clears the form and then announces
	 * DONE_RESET, close asks for the activity to finish, and any other ID is ignored.
	 */
	@Subscribe
	public void onReset(IndexEvent event) {
		if (event.getIndex() == AppResources.StringIds.reset) {
			onResetRequested();
			eventAggregator.publish(EventName.DONE_RESET.name(), null, null);
		} else if (event.getIndex() == AppResources.StringIds.close) {
			eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, null);
		}
	}

	@Override
	void performAuth(NetworkConnection connection, final AuthListener listener) {

		new UserAuthTask(connection.getNetwork().getHostName(), bindAdminUserText.get(), bindAdminPasswordText.get(), new UserAuthCallback() {

			@Override
			public void onAuthResult(boolean success, String failedMessage) {
				if (success) {
					listener.onAuthenticated();
				} else {
					listener.onAuthFailed(AuthListener.AuthError.HAS_NO_AUTHORITY);
				}

			}
		}).execute();
	}

	@Override
	int authErrorId(AuthListener.AuthError error) {
		return 0;
	}

	@Override
	String getAddress() {
		return null;
	}

	/**
	 * Builds up to two connections: LOCAL_NETWORK when the office address is non-empty, and
	 * DEVICE_DIRECT when the Wi-Fi checkbox is checked. For example, a filled office IP plus Wi-Fi
	 * on with ports "80" and "443" gives two entries, while an empty office IP with Wi-Fi off
	 * gives an empty list. Empty or non-numeric port text makes Integer.parseInt throw
	 * NumberFormatException, which is an IllegalArgumentException.
	 */
	@Override
	List<NetworkConnection> getConnections() throws IllegalArgumentException {
		List<NetworkConnection> networkConnectionList = new ArrayList<NetworkConnection>();
		if (!TextUtils.isEmpty(bindOfficeIpText.get())) {
			HostName hostName = HostName.create(bindOfficeIpText.get());
			NetworkConnection networkConnection = NetworkConnection.createWithPort(ConnectionType.LOCAL_NETWORK, hostName, PortSettings.createDefault(bindSslEnabledCheckBox.get()));
			networkConnectionList.add(networkConnection);
		}
		if (bindWidiEnabledCheckBox.get()) {
			HostName hostName = HostName.create(bindWidiIpText.get());
			PortSettings portSettings = PortSettings.create(Integer.parseInt(bindWidiHttpPortText.get()), Integer.parseInt(bindWidiHttpsPortText.get()), bindSslEnabledCheckBox.get());
			// A blank password field means keep the saved password: typed "abc" is used as is,
			// while empty text falls back to widiPassword.
			String password = TextUtils.isEmpty(bindWidiPasswordText.get()) ? widiPassword : bindWidiPasswordText.get();
			WifiNetworkConfig wifiNetworkConfig = WifiNetworkConfig.create(bindWidiSsidText.get(), SECURITY_TYPES.get(bindWidiSecuritySpinnerSelectedPosition.get()), password);
			NetworkConnection networkConnection = NetworkConnection.build(ConnectionType.DEVICE_DIRECT, hostName, portSettings, wifiNetworkConfig);
			networkConnectionList.add(networkConnection);
		}
		return networkConnectionList;
	}

	@Override
	void navigate(Activity activity, DeviceSearch device) {
		initializeView(activity);
		selectViewMode(activity, device);
	}

	@Override
	void onResetRequested() {
		bindAdminUserText.set("");
		bindAdminPasswordText.set("");
		bindAdminPasswordDisplayCheckBox.set(false);
		adminPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		bindWidiPasswordText.set("");
		bindWidiPasswordDisplayCheckBox.set(false);
		widiPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

		setting.reset();
		updateViewFromSetting();
		widiPassword = "";
	}

	@Override
	protected void clearCredentials(NetworkConnection networkConnection) {
		DeviceConnector.wakeUpAndConnectTo(networkConnection);
	}

	@Override
	void release() {
		LOGGER.trace("setCurrentValueToSetting() - start");

		setting.setValue(WidiDeviceSetting.OFFICE_IP.getKey(), bindOfficeIpText.get());
		setting.setValue(WidiDeviceSetting.SSL_ENABLED.getKey(), isSslEnabled());
		setting.setValue(WidiDeviceSetting.WIDI_ENABLED.getKey(), isWidiEnabled());
		setting.setValue(WidiDeviceSetting.WIDI_SSID.getKey(), bindWidiSsidText.get());
		setting.setValue(WidiDeviceSetting.WIDI_SECURITY.getKey(), bindWidiSecuritySpinnerSelectedPosition.get());
		setting.setValue(WidiDeviceSetting.WIDI_IP.getKey(), bindWidiIpText.get());
		if (!TextUtils.isEmpty(bindWidiPasswordText.get())) {
			setting.setValue(WidiDeviceSetting.WIDI_PASSWORD.getKey(), bindWidiPasswordText.get());
		} else {
			setting.setValue(WidiDeviceSetting.WIDI_PASSWORD.getKey(), widiPassword);
		}
		setting.setValue(WidiDeviceSetting.WIDI_HTTP_PORT.getKey(), bindWidiHttpPortText.get());
		setting.setValue(WidiDeviceSetting.WIDI_HTTPS_PORT.getKey(), bindWidiHttpsPortText.get());

		LOGGER.trace("setCurrentValueToSetting() - end");
	}
}
