/*
 * Backs the settings page for a PJS device's admin password, office IP or host name, and WiDi
 * direct connection (SSID, security type and password). navigate must be called first:
 * initializeView looks up the spinner and password fields and applies input filters, then
 * selectViewMode fills the bound values either from a found device's connections or from the
 * PJS_NFC_WRITE setting. getConnections turns the bound values into one NetworkConnection.
 * performAuth checks the device's admin authentication property and, when it is on, sends the
 * entered admin password. release writes the values back to the setting, and in both
 * getConnections and release an empty WiDi password field falls back to savedWidiPassword.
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
import android.widget.TextView;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.mobilesdk.HostName;
import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.mobilesdk.WifiNetworkConfig;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.AppResources.ArrayIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.AppResources.IdIds;
import com.velralio.smartdeviceconnector.model.pjs.job.GetPropertyListener;
import com.velralio.smartdeviceconnector.model.pjs.job.PjsRequests;
import com.velralio.smartdeviceconnector.model.pjs.job.PutPropertyListener;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;
import com.velralio.smartdeviceconnector.model.util.TextHelper;
import com.velralio.smartdeviceconnector.viewmodel.filter.InputFilterType;
import com.velralio.smartdeviceconnector.viewmodel.filter.InputFilters;
import com.squareup.otto.Subscribe;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Viewmodel for PJS device WiFi settings page
 */
public class PjsWidiSettingViewModel extends DeviceAuthViewModel {

    private static final Logger LOGGER = LoggerFactory.getLogger(PjsWidiSettingViewModel.class);

    /**
     * Length limits applied in setInputFilters, each paired with a character filter: alphanumeric
     * admin password up to 32, IP or host up to 127, ASCII SSID up to 32 and ASCII WiDi password
     * up to 63.
     */
    private static final int MAX_LENGTH_ALNUM = 32;

    private static final int MAX_LENGTH_IP_HOST = 127;

    private static final int MAX_LENGTH_PASSWORD = 63;

    private static final int MAX_LENGTH_ASCII = 32;

    /**
     * Text colours for the WiDi items: opaque black while WiDi is enabled, and the translucent
     * black below while it is disabled.
     */
    private static final int COLOR_BLACK = 0xFF000000;

    private static final int COLOR_DISABLED = 0x4C000000;

    /**
     * Property name read from and written to the device in performAuth; the on and off strings are
     * the values it is compared with and set to.
     */
    private static final String ADMIN_AUTH_KEY = "admin_authentification";

    private static final String ON_VALUE = "on";

    private static final String OFF_VALUE = "off";

    /**
     * show/hide view for Admin authentication password
     */
    public IntegerObservable bindAdminAuthAreaVisibility = new IntegerObservable(View.VISIBLE);

    /**
     * Bind text to admin password
     */
    public StringObservable bindAdminPasswordText = new StringObservable();

    /**
     * Bind checked status of admin password display check box
     */
    public BooleanObservable bindAdminPasswordDisplayCheckBox = new BooleanObservable();

    /**
     * Switch the input type of the admin password when its display check box is clicked
     */
    public Command bindOnClickDisplayAdminPasswordCheckBox = new Command() {

        @Override
        public void Invoke(View view, Object... args) {
            LOGGER.trace("$Command.Invoke(View, Object) - start");

            // args[0] carries the check box state: checked shows the admin password as visible
            // text, and unchecked masks it again. adminPasswordEditText is only set by
            // initializeView, so navigate must have run first.
            if ((Boolean) args[0]) {
                adminPasswordEditText.setInputType(
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                adminPasswordEditText.setInputType(
                        InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }

            LOGGER.trace("$Command.Invoke(View, Object) - end");
        }
    };

    /**
     * Bind text to Office IP Address/Host Name
     */
    public StringObservable bindOfficeIpText = new StringObservable();

    /**
     * Bind check status of WiDi enabled check box
     */
    public BooleanObservable bindWidiEnabledCheckBox = new BooleanObservable(false);

    /**
     * Execute event when WiDi enabled check box is reversed
     */
    public Command bindOnClickWidiEnabledCheckBox = new Command() {

        @Override
        public void Invoke(View view, Object... args) {
            LOGGER.trace("$Command.Invoke(View, Object) - start");

            // The new state is written to the setting at once rather than only in release, and the
            // SSID, security, password and display check box are enabled or greyed out to match.
            boolean isWidiEnabled = (boolean) args[0];
            setting.setValue(settings.WidiSetting.WIDI_ENABLED.getKey(), Boolean.valueOf(isWidiEnabled));
            updateWidiItemsView(isWidiEnabled);

            LOGGER.trace("$Command.Invoke(View, Object) - end");
        }
    };

    /**
     * Bind text to WiDi SSID
     */
    public StringObservable bindWidiSsidText = new StringObservable();

    /**
     * Bind color text to WiDi SSID
     */
    public IntegerObservable bindWidiSsidTextColor = new IntegerObservable(COLOR_BLACK);

    /**
     * Bind enabled status of SSID EditText
     */
    public BooleanObservable bindWidiSsidTextEnabled = new BooleanObservable();

    /**
     * Bind selected position of Security spinner
     */
    public IntegerObservable bindWidiSecuritySpinnerSelectedPosition = new IntegerObservable();

    /**
     * Bind color text to Security spinner
     */
    public IntegerObservable bindWidiSecuritySpinnerColor = new IntegerObservable(COLOR_BLACK);

    /**
     * Bind enabled status of Security spinner
     */
    public BooleanObservable bindWidiSecuritySpinnerEnabled = new BooleanObservable();

    /**
     * Bind text to WiDi Password
     */
    public StringObservable bindWidiPasswordText = new StringObservable();

    /**
     * Bind color text to WiDi password
     */
    public IntegerObservable bindWidiPasswordTextColor = new IntegerObservable(COLOR_BLACK);

    /**
     * Bind enabled status of Password EditText
     */
    public BooleanObservable bindWidiPasswordTextEnabled = new BooleanObservable();

    /**
     * Bind checked status of WiDi password display check box
     */
    public BooleanObservable bindWidiPasswordDisplayCheckBox = new BooleanObservable();

    /**
     * Bind enabled status of password display CheckBox
     */
    public BooleanObservable bindWidiPasswordDisplayCheckBoxEnabled = new BooleanObservable();

    /**
     * Switch the input type of the WiDi password when its display check box is clicked
     */
    public Command bindOnClickDisplayWidiPasswordCheckBox = new Command() {

        @Override
        public void Invoke(View view, Object... args) {
            // Same switch as the admin password check box, applied to the WiDi password field.
            if ((Boolean) args[0]) {
                widiPasswordEditText.setInputType(
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                widiPasswordEditText.setInputType(
                        InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
        }
    };

    /**
     * Maps spinner positions to encryption types for getConnections: 0 is NONE, 1 is WEP and 2 is
     * WPA, and SparseArray.get returns null for any other position.
     */
    private static final SparseArray<WifiNetworkConfig.EncryptionType> SECURITY_TYPE_MAP =
            new SparseArray<WifiNetworkConfig.EncryptionType>() {{
                put(0, WifiNetworkConfig.EncryptionType.NONE);
                put(1, WifiNetworkConfig.EncryptionType.WEP);
                put(2, WifiNetworkConfig.EncryptionType.WPA);
            }};

    private Spinner securitySpinner = null;

    private EditText adminPasswordEditText = null;

    private EditText widiPasswordEditText = null;

    /**
     * Password loaded from the device or the setting. It is kept apart from the visible field,
     * which stays empty and shows a hint, and it is used whenever the user leaves that field
     * empty.
     */
    private String savedWidiPassword = null;

    /**
     * The stored settings the page falls back to, resets and saves into in release.
     */
    private SettingInterface setting =
            SettingFactory.create(SettingType.PJS_NFC_WRITE, null);

    public PjsWidiSettingViewModel(EventAggregator eventAggregator) {
        super(eventAggregator, DeviceSearch.DeviceType.PJS);
    }

    private void initializeView(Activity activity) {
        LOGGER.trace("initializeView(Activity) - start");

        // The spinner entries come from the widi_security_types array, and the selected position
        // is the value SECURITY_TYPE_MAP and the WIDI_SECURITY setting work with.
        this.securitySpinner = (Spinner) activity.findViewById(IdIds.widi_security_spinner);
        String[] array = activity.getResources().getStringArray(ArrayIds.widi_security_types);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, array);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        securitySpinner.setAdapter(adapter);

        this.adminPasswordEditText = (EditText) activity.findViewById(IdIds.admin_password_edit_text);
        this.widiPasswordEditText = (EditText) activity.findViewById(IdIds.widi_password_edit_text);

        // The filters need the EditText fields found above, so they are applied last.
        setInputFilters(activity);

        LOGGER.trace("initializeView(Activity) - end");
    }

    private boolean isWidiEnabled() {
        Boolean isEnabled = this.bindWidiEnabledCheckBox.get();
        // An unset check box counts as disabled, so release stores false rather than null.
        return isEnabled != null ? isEnabled : false;
    }

    private void setInputFilters(Activity activity) {
        LOGGER.trace("setInputFileter(Activity) - start");

        TextView officeIpAddrTextView = (EditText) activity.findViewById(IdIds.office_ip_edit_text);
        TextView widiSsidTextView = (EditText) activity.findViewById(IdIds.widi_ssid_edit_text);

        // Both password fields also lose the text selection menu, through
        // TextHelper.disableTextSelectionMenu.
        this.adminPasswordEditText.setFilters(InputFilters.createFiltersWithMaxLength(InputFilterType.ALNUM, MAX_LENGTH_ALNUM));
        TextHelper.disableTextSelectionMenu(this.adminPasswordEditText);

        officeIpAddrTextView.setFilters(InputFilters.createFiltersWithMaxLength(InputFilterType.IP_HOST, MAX_LENGTH_IP_HOST));

        widiSsidTextView.setFilters(InputFilters.createFiltersWithMaxLength(InputFilterType.ASCII, MAX_LENGTH_ASCII));

        InputFilter[] passwordFilter = InputFilters.createFiltersWithMaxLength(InputFilterType.ASCII, MAX_LENGTH_PASSWORD);
        this.widiPasswordEditText.setFilters(passwordFilter);
        TextHelper.disableTextSelectionMenu(this.widiPasswordEditText);

        LOGGER.trace("setInputFileter(Activity) - end");
    }

    private void setWidiItemsEnabled(boolean isEnabled) {
        LOGGER.trace("setWidiItemsEnabled(boolean) - start");

        this.bindWidiSsidTextEnabled.set(isEnabled);
        this.bindWidiSecuritySpinnerEnabled.set(isEnabled);
        this.bindWidiPasswordTextEnabled.set(isEnabled);
        // The password display check box follows the same enabled state as the three input items.
        this.bindWidiPasswordDisplayCheckBoxEnabled.set(isEnabled);

        LOGGER.trace("setWidiItemsEnabled(boolean) - end");
    }

    private void setWidiItemsTextColor(int color) {
        LOGGER.trace("setWidiItemsTextColor(int) - start");

        this.bindWidiSsidTextColor.set(color);
        this.bindWidiSecuritySpinnerColor.set(color);
        this.bindWidiPasswordTextColor.set(color);

        LOGGER.trace("setWidiItemsTextColor(int) - end");
    }

    private void selectViewMode(DeviceSearch deviceSearch) {
        LOGGER.trace("selectViewMode(String) - start");

        // The admin password is cleared and unchecked each time the page is entered, whichever
        // source fills the rest.
        this.bindAdminPasswordText.set("");
        this.bindAdminPasswordDisplayCheckBox.set(false);

        // A found device's connections take priority; without one, the stored setting fills the
        // view.
        if (deviceSearch != null) {
            applyConnections(deviceSearch);
        } else {
            updateViewFromSetting();
        }

        LOGGER.trace("selectViewMode(String) - end");
    }

    private void applyConnections(DeviceSearch deviceSearch) {
        List<NetworkConnection> connections = deviceSearch.getConnections();
        // With no connection list, the bound values keep whatever they already held.
        if (connections == null) {
            return;
        }

        for (NetworkConnection connection : connections) {
            HostName hostName = connection.getNetwork();
            WifiNetworkConfig wifiNetworkConfig = connection.getWifi();
            // LOCAL_NETWORK only sets the office host, while DEVICE_DIRECT also turns WiDi on and
            // copies the Wi-Fi config; if both types appear, the later one in the list decides the
            // office host.
            switch (connection.getConnectionType()) {
                case LOCAL_NETWORK:
                    bindOfficeIpText.set(hostName.getHostName());
                    break;
                case DEVICE_DIRECT:
                    bindWidiEnabledCheckBox.set(true);
                    updateWidiItemsView(true);

                    bindOfficeIpText.set(hostName.getHostName());

                    if (wifiNetworkConfig != null) {
                        bindWidiSsidText.set(wifiNetworkConfig.getSsid());
                        WifiNetworkConfig.EncryptionType encType = wifiNetworkConfig.getEncryptionType();
                        int securityPosition;
                        // SECURITY_TYPE_MAP has no entry for ANY, so ANY is shown as NONE; other
                        // types use their enum ordinal as the spinner position.
                        if (encType == WifiNetworkConfig.EncryptionType.ANY) {
                            securityPosition = WifiNetworkConfig.EncryptionType.NONE.ordinal();
                        } else {
                            securityPosition = encType.ordinal();
                        }
                        bindWidiSecuritySpinnerSelectedPosition.set(securityPosition);

                        // The saved password is not put into the field; the hint shows that one
                        // exists, and a field left empty later means it is reused.
                        savedWidiPassword = wifiNetworkConfig.getPassword();
                        if (!TextUtils.isEmpty(savedWidiPassword)) {
                            widiPasswordEditText.setHint(StringIds.saved_password_hint);
                        } else {
                            widiPasswordEditText.setHint(null);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void updateViewFromSetting() {
        LOGGER.trace("updateViewFromSetting() - start");

        // Values are cast to their stored types; WIDI_ENABLED is unboxed, so the setting must hold
        // a Boolean under that key.
        this.bindOfficeIpText.set((String) setting.getValue(settings.WidiSetting.OFFICE_IP.getKey()));
        boolean isWidiEnabled = (Boolean) setting.getValue(settings.WidiSetting.WIDI_ENABLED.getKey());
        bindWidiEnabledCheckBox.set(isWidiEnabled);
        updateWidiItemsView(isWidiEnabled);
        this.bindWidiSsidText.set((String) setting.getValue(settings.WidiSetting.WIDI_SSID.getKey()));
        // WIDI_SECURITY holds the spinner position that release wrote, not an encryption type.
        this.bindWidiSecuritySpinnerSelectedPosition.set((Integer) setting.getValue(settings.WidiSetting.WIDI_SECURITY.getKey()));

        // Same hint handling as for a found device: a stored password keeps the field empty and
        // shows saved_password_hint.
        savedWidiPassword = (String) setting.getValue(settings.WidiSetting.WIDI_PASSWORD.getKey());
        if (!TextUtils.isEmpty(savedWidiPassword)) {
            widiPasswordEditText.setHint(StringIds.saved_password_hint);
        } else {
            widiPasswordEditText.setHint(null);
        }

        LOGGER.trace("updateViewFromSetting() - end");
    }

    private void updateWidiItemsView(boolean isWidiEnabled) {
        LOGGER.trace("updateWidiItemsView(boolean) - start");

        // Enabled items get black text and disabled ones the translucent colour; for example,
        // unchecking WiDi greys out the SSID, security and password items.
        if (isWidiEnabled) {
            setWidiItemsEnabled(true);
            setWidiItemsTextColor(COLOR_BLACK);
        } else {
            setWidiItemsEnabled(false);
            setWidiItemsTextColor(COLOR_DISABLED);
        }

        LOGGER.trace("updateWidiItemsView(boolean) - end");
    }

    @Subscribe
    @Override
    public void onReset(app.events.ErrorEvent event) {
        // Only the reset_setting event triggers a reset, and DONE_RESET is published after the
        // fields and the setting have been restored.
        if (event.getIndex() == StringIds.reset_setting) {
            onResetRequested();
            eventAggregator.publish(Keys.EventName.DONE_RESET.name(), null, null);
        }
    }

    @Override
    void performAuth(NetworkConnection connection, final AuthListener authListener) {
        // Authentication starts by reading the device's properties from its host name; the last
        // argument is passed as null.
        PjsRequests.getProperty(connection.getNetwork().getHostName(),
                new GetPropertyListener() {
                    @Override
                    public void onPropertyReceived(boolean success, JSONObject json, String ipAddress, String deviceName, HashMap<String, Object> attributes) {
                        // A failed read is reported as HAS_NO_AUTHORITY before any password is
                        // sent.
                        if (!success) {
                            // do not have authority
                            authListener.onAuthFailed(AuthListener.AuthError.HAS_NO_AUTHORITY);
                            return;
                        }

                        String admin_authentification = JsonUtils.getStringValue(json, ADMIN_AUTH_KEY);
                        // A missing property or the off value means no admin password is required,
                        // so the connection counts as authenticated.
                        if (admin_authentification == null || OFF_VALUE.equals(admin_authentification)) {
                            // admin authentication is not on or property is not found
                            authListener.onAuthenticated();
                            return;
                        }

                        // do authenticate
                        JSONObject putJson = new JSONObject();
                        // Sends the property set to on together with the entered admin password; a
                        // successful write leads to onAuthenticated, and a failed one is reported
                        // as INVALID_PASSWORD.
                        JsonUtils.putValue(putJson, ADMIN_AUTH_KEY, ON_VALUE);
                        PjsRequests.putProperty(MyApplication.getAppContext(), ipAddress, bindAdminPasswordText.get(),
                                putJson, new PutPropertyListener() {
                                    @Override
                                    public void onPropertyPut(boolean success, String ipAddress, String deviceName) {
                                        if (success) {
                                            authListener.onAuthenticated();
                                        } else {
                                            authListener.onAuthFailed(AuthListener.AuthError.INVALID_PASSWORD);
                                        }
                                    }
                                });
                    }
                }, null
        );
    }

    @Override
    int authErrorId(AuthListener.AuthError error) {
        return 0;
    }

    @Override
    String getAddress() {
        return null;
    }

    @Override
    void navigate(Activity activity, DeviceSearch deviceSearch) {
        // initializeView must run before selectViewMode, because filling the view sets hints on
        // the password field that initializeView finds.
        initializeView(activity);
        selectViewMode(deviceSearch);
    }

    @Override
    void onResetRequested() {
        // Both password fields are cleared and masked before the setting is reset and reread, so
        // the view shows the setting's reset values.
        this.bindAdminPasswordText.set("");
        this.bindAdminPasswordDisplayCheckBox.set(false);
        this.adminPasswordEditText.setInputType(
                InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        this.bindWidiPasswordText.set("");
        this.bindWidiPasswordDisplayCheckBox.set(false);
        this.widiPasswordEditText.setInputType(
                InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        this.setting.reset();
        updateViewFromSetting();
    }

    @Override
    List<NetworkConnection> getConnections() throws IllegalArgumentException {
        // The list holds exactly one connection, whose type depends on the WiDi check box.
        List<NetworkConnection> connectionList = new ArrayList<>();

        // With WiDi off, only a LOCAL_NETWORK connection to the office host is built; with it on,
        // a DEVICE_DIRECT connection also carries the SSID, the mapped security type and the
        // password.
        if (!bindWidiEnabledCheckBox.get()) {
            HostName hostName = HostName.create(bindOfficeIpText.get());
            connectionList.add(NetworkConnection.create(NetworkConnection.ConnectionType.LOCAL_NETWORK, hostName));
        } else {
            HostName hostName = HostName.create(bindOfficeIpText.get());
            // An empty password field falls back to savedWidiPassword, so a saved password is sent
            // unchanged when the field is left blank.
            WifiNetworkConfig wifiNetworkConfig = WifiNetworkConfig.create(
                    bindWidiSsidText.get(),
                    SECURITY_TYPE_MAP.get(bindWidiSecuritySpinnerSelectedPosition.get()),
                    TextUtils.isEmpty(bindWidiPasswordText.get()) ? savedWidiPassword : bindWidiPasswordText.get());
            connectionList.add(NetworkConnection.createWithWifi(NetworkConnection.ConnectionType.DEVICE_DIRECT, hostName, wifiNetworkConfig));
        }
        return connectionList;
    }

    @Override
    void release() {
        LOGGER.trace("setCurrentValueToSetting() - start");

        // Saves the current bound values into the setting, which updateViewFromSetting reads on
        // the next visit that has no found device.
        setting.setValue(settings.WidiSetting.OFFICE_IP.getKey(), this.bindOfficeIpText.get());
        setting.setValue(settings.WidiSetting.WIDI_ENABLED.getKey(), isWidiEnabled());
        setting.setValue(settings.WidiSetting.WIDI_SSID.getKey(), this.bindWidiSsidText.get());
        setting.setValue(settings.WidiSetting.WIDI_SECURITY.getKey(), this.bindWidiSecuritySpinnerSelectedPosition.get());
        // A typed password replaces the saved one, while an empty field stores savedWidiPassword,
        // so leaving the field blank does not erase the stored password.
        if (!TextUtils.isEmpty(this.bindWidiPasswordText.get())) {
            setting.setValue(settings.WidiSetting.WIDI_PASSWORD.getKey(), this.bindWidiPasswordText.get());
        } else {
            setting.setValue(settings.WidiSetting.WIDI_PASSWORD.getKey(), savedWidiPassword);
        }

        LOGGER.trace("setCurrentValueToSetting() - end");
    }
}
