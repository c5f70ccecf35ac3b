/*
 * Backs the network setting screen for IWB devices: admin password, network password, office host
 * and optional WiDi direct-connection fields are bound to observables and turned into connections
 * and an authentication. navigate must run first. Its initViews finds the widgets that
 * loadNetworkInfo, onResetRequested and the checkbox commands use, then the fields are filled from
 * a device search result or from the setting object. getConnections builds one connection from the
 * current fields, and performAuth connects with the admin password and, when a network password is
 * configured, checks that too. release writes the screen back into the setting, and the reset
 * event clears passwords and reloads from it.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.app.Activity;
import android.os.Bundle;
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
import com.velralio.mobilesdk.DocumentInfo;
import com.velralio.mobilesdk.HostName;
import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.mobilesdk.WifiNetworkConfig;
import com.velralio.mobilesdk.WifiNetworkConfig.EncryptionType;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.iwb.job.IwbJobClient;
import com.velralio.smartdeviceconnector.model.iwb.job.JobCallback;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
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
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IwbNetworkSettingViewModel extends DeviceAuthViewModel {

    private static final Logger LOG = LoggerFactory.getLogger(IwbNetworkSettingViewModel.class);

    /**
     * Maximum lengths handed to InputFilters.createFiltersWithMaxLength in setupInputFilters, one
     * for each edit text it configures.
     */
    private static final int HOST_MAX_LENGTH = 127;
    private static final int ADMIN_PASSWORD_MAX_LENGTH = 20;
    private static final int WIDI_SSID_MAX_LENGTH = 32;
    private static final int WIDI_PASSWORD_MAX_LENGTH = 63;

    private static final int VIEW_INVISIBLE = 4;
    private static final int VIEW_GONE = 8;

    /**
     * ARGB colors for the WiDi controls, chosen by setWidiEnabledState: black with alpha 0x4C (76
     * of 255, about 30% opacity) when WiDi is off, opaque black when it is on.
     */
    private static final int DISABLED_TEXT_COLOR = 0x4C000000;
    private static final int BLACK_COLOR = 0xFF000000;

    public IntegerObservable bindAdminAuthAreaVisibility = new IntegerObservable(View.VISIBLE);
    public StringObservable bindAdminPasswordText = new StringObservable();
    public BooleanObservable bindAdminPasswordDisplayCheckBox = new BooleanObservable();
    /**
     * args[0] carries the checkbox state: checked switches the admin password field to visible
     * text, unchecked switches it back to masked input.
     */
    public Command bindOnClickDisplayAdminPasswordCheckBox = new Command() {

        @Override
        public void Invoke(View view, Object... args) {
            boolean isChecked = (boolean) args[0];
            if (isChecked) {
                adminPasswordEdit.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                adminPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    };

    public IntegerObservable bindNetworkAuthAreaVisibility = new IntegerObservable(View.VISIBLE);
    /**
     * Publishes the current network password under the DEFAULT bundle key with the item-click
     * event; the password is never held in an observable, only in networkPassword and this bundle.
     */
    public Command bindOnClickNetworkPassword = new Command() {

        @Override
        public void Invoke(View view, Object... args) {
            Bundle bundle = new Bundle();
            bundle.putString(Keys.BundleKey.DEFAULT.name(), networkPassword);
            eventAggregator.publish(Keys.EventName.ON_ITEM_CLICKED_KEY.name(), null, bundle);
        }
    };

    public StringObservable bindOfficeIpText = new StringObservable();
    public BooleanObservable bindWidiEnabledCheckBox = new BooleanObservable(false);
    /**
     * Writes the WiDi toggle into the setting at once, unlike the other fields, which reach the
     * setting only in release, then enables or greys the dependent controls.
     */
    public Command bindOnClickWidiEnabledCheckBox = new Command() {

        @Override
        public void Invoke(View view, Object... args) {
            boolean isEnabled = (boolean) args[0];
            setting.setValue(ViewModelKeys.WidiNetworkSetting.WIDI_ENABLED.getKey(), isEnabled);
            setWidiEnabledState(isEnabled);
        }
    };
    public StringObservable bindWidiSsidText = new StringObservable();
    public IntegerObservable bindWidiSsidTextColor = new IntegerObservable(BLACK_COLOR);
    public BooleanObservable bindWidiSsidTextEnabled = new BooleanObservable();
    public IntegerObservable bindWidiSecuritySpinnerSelectedPosition = new IntegerObservable();
    public IntegerObservable bindWidiSecuritySpinnerColor = new IntegerObservable(BLACK_COLOR);
    public BooleanObservable bindWidiSecuritySpinnerEnabled = new BooleanObservable();
    public StringObservable bindWidiPasswordText = new StringObservable();
    public IntegerObservable bindWidiPasswordTextColor = new IntegerObservable(BLACK_COLOR);
    public BooleanObservable bindWidiPasswordTextEnabled = new BooleanObservable();
    public BooleanObservable bindWidiPasswordDisplayCheckBox = new BooleanObservable();
    public BooleanObservable bindWidiPasswordDisplayCheckBoxEnabled = new BooleanObservable();
    /**
     * Same visible/masked toggle as the admin password checkbox, applied to the WiDi password
     * field.
     */
    public Command bindOnClickDisplayWidiPasswordCheckBox = new Command() {

        @Override
        public void Invoke(View view, Object... args) {
            boolean isChecked = (boolean) args[0];
            if (isChecked) {
                widiPasswordEdit.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                widiPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    };

    /**
     * UIコントロールのマッピング
     */
    private Spinner securitySpinner = null;
    /**
     * These widgets stay null until initViews runs from navigate, so the display commands and
     * onResetRequested must not fire before it.
     */
    private EditText adminPasswordEdit = null;
    private EditText widiPasswordEdit = null;
    /**
     * 保存済みのWIDIパスワード
     */
    private String widiPassword = null;

    /**
     * Shows only whether a network password is set, never the password itself; updatePasswordHint
     * changes its text and alpha.
     */
    private TextView passwordHintView = null;

    /**
     * ネットワークパスワード
     */
    private String networkPassword = null;

    /**
     * パラメータとして設定する内容
     */
    private SettingInterface setting = SettingFactory.createSetting(SettingType.IWB_NFC_WRITE, null);

    /**
     * コンストラクタ
     *
     * @param aggregator EventAggregator
     */
    public IwbNetworkSettingViewModel(EventAggregator aggregator) {
        // DeviceType.IWB fixes the kind of device the base class works with.
        super(aggregator, DeviceSearch.DeviceType.IWB);
    }

    /**
     * Acts only on the error event whose index is the reset confirmation message; after clearing
     * and reloading the fields it publishes DONE_RESET.
     */
    @Override
    @Subscribe
    public void onReset(app.events.ErrorEvent error) {
        if (error.getIndex() == AppResources.StringIds.reset_confirm_message) {
            onResetRequested();
            eventAggregator.publish(Keys.EventName.DONE_RESET.name(), null, null);
        }
    }

    /**
     * Takes the text of a confirmed value-input dialog as the new network password and refreshes
     * the hint; an empty text makes the hint read not set.
     */
    @Subscribe
    public void onPasswordUpdated(app.events.ValueInputDialogOnClickOkEvent event) {
        ValueInputViewModel model = (ValueInputViewModel) event.getViewModel();
        // ネットワークパスワードを更新
        networkPassword = model.getValueText();
        updatePasswordHint(networkPassword);
    }

    @Override
    String getAddress() {
        return networkPassword;
    }

    /**
     * Builds exactly one connection. With WiDi unchecked it is LOCAL_NETWORK to the office host;
     * with it checked it is DEVICE_DIRECT to the same host plus a Wi-Fi config. The declared
     * IllegalArgumentException is left to the caller.
     */
    @Override
    List<NetworkConnection> getConnections() throws IllegalArgumentException {
        List<NetworkConnection> connections = new ArrayList<>();
        if (!bindWidiEnabledCheckBox.get()) {
            HostName network = HostName.create(bindOfficeIpText.get());
            NetworkConnection conn = NetworkConnection.create(NetworkConnection.ConnectionType.LOCAL_NETWORK, network);
            connections.add(conn);
        } else {
            HostName network = HostName.create(bindOfficeIpText.get());

            // An empty field means keep the saved password: with a saved password and a blank
            // field the saved one is sent, while any typed text replaces it.
            String password = TextUtils.isEmpty(bindWidiPasswordText.get()) ? widiPassword : bindWidiPasswordText.get();

            // The spinner position selects the encryption type through SECURITY_TYPE_MAP: 0 is
            // NONE, 1 WEP, 2 WPA.
            WifiNetworkConfig wifi = WifiNetworkConfig.create(
                    bindWidiSsidText.get(),
                    SECURITY_TYPE_MAP.get(bindWidiSecuritySpinnerSelectedPosition.get()),
                    password);
            NetworkConnection conn = NetworkConnection.createWithWifi(
                    NetworkConnection.ConnectionType.DEVICE_DIRECT, network, wifi);
            connections.add(conn);
        }
        return connections;
    }

    /**
     * Two stages. The client first connects to the office host with the admin password, and a
     * cancel there reports HAS_NO_AUTHORITY. If the settings say a network password is set,
     * fetchDetail then checks it: success authenticates, cancel reports INVALID_PASSWORD.
     * Otherwise the connect alone authenticates. The host comes from the office field, not from
     * the connection argument.
     */
    @Override
    void performAuth(NetworkConnection connection, final AuthListener listener) {
        final IwbJobClient client = new IwbJobClient(bindOfficeIpText.get());
        client.connect(bindAdminPasswordText.get(), new JobCallback() {

            @Override
            public void onSuccess() {
                if (getSettings().isNetworkPasswordSet()) {
                    client.fetchDetail(networkPassword, new JobCallback() {
                        @Override
                        public void onSuccess() {
                            // reconnectIfNeeded runs at start, success and cancel of the password
                            // check, always before the listener is told the outcome.
                            client.reconnectIfNeeded();
                            listener.onAuthenticated();
                        }

                        @Override
                        public void onCancel() {
                            client.reconnectIfNeeded();
                            listener.onAuthFailed(AuthListener.AuthError.INVALID_PASSWORD);
                        }

                        @Override
                        public void onStart() {
                            client.reconnectIfNeeded();
                        }

                        @Override
                        public void onFinish(boolean detached) {
                        }
                    });
                } else {
                    listener.onAuthenticated();
                }
            }

            @Override
            public void onCancel() {
                listener.onAuthFailed(AuthListener.AuthError.HAS_NO_AUTHORITY);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(boolean detached) {
            }
        });
    }

    @Override
    int authErrorId(AuthListener.AuthError err) {
        return 0;
    }

    @Override
    void navigate(Activity activity, DeviceSearch result) {
        // initViews must come first because loadNetworkInfo writes hints and text into the widgets
        // it finds.
        initViews(activity);
        loadNetworkInfo(result);
    }

    @Override
    void onResetRequested() {
        // Clears both passwords and masks both password fields, then resets the setting and
        // reloads every field from it. WiDi state, host, SSID and security therefore return to the
        // setting's reset values.
        bindAdminPasswordText.set("");
        bindAdminPasswordDisplayCheckBox.set(false);
        adminPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        networkPassword = "";
        updatePasswordHint(networkPassword);

        bindWidiPasswordText.set("");
        bindWidiPasswordDisplayCheckBox.set(false);
        widiPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        setting.reset();
        loadSettingsFromModel();
    }

    // 画面情報の反映
    @Override
    void release() {
        // Copies the screen into the setting so loadNetworkInfo or loadSettingsFromModel can
        // restore it later; security is stored as the spinner position, not as an EncryptionType.
        setting.setValue(ViewModelKeys.WidiNetworkSetting.OFFICE_IP.getKey(), bindOfficeIpText.get());
        setting.setValue(ViewModelKeys.WidiNetworkSetting.WIDI_ENABLED.getKey(), isWidiEnabled());
        setting.setValue(ViewModelKeys.WidiNetworkSetting.WIDI_SSID.getKey(), bindWidiSsidText.get());
        setting.setValue(ViewModelKeys.WidiNetworkSetting.WIDI_SECURITY.getKey(),
                bindWidiSecuritySpinnerSelectedPosition.get());
        setting.setValue(ViewModelKeys.WidiNetworkSetting.NETWORK_PASSWORD.getKey(), networkPassword);
        // A blank WiDi password field stores the previously saved password, matching
        // getConnections, so leaving the field empty does not erase it.
        if (!TextUtils.isEmpty(bindWidiPasswordText.get())) {
            setting.setValue(ViewModelKeys.WidiNetworkSetting.WIDI_PASSWORD.getKey(), bindWidiPasswordText.get());
        } else {
            setting.setValue(ViewModelKeys.WidiNetworkSetting.WIDI_PASSWORD.getKey(), widiPassword);
        }
    }

    /**
     * Spinner position to encryption type; the order has to match the widi_security_types entries
     * shown by the spinner.
     */
    private static final SparseArray<EncryptionType> SECURITY_TYPE_MAP = new SparseArray<EncryptionType>() {
        {
            put(0, EncryptionType.NONE);
            put(1, EncryptionType.WEP);
            put(2, EncryptionType.WPA);
        }
    };

    /**
     * 各Viewを初期化する
     *
     * @param activity Activity
     */
    private void initViews(Activity activity) {
        // The spinner entries come from the widi_security_types array, so their positions are what
        // SECURITY_TYPE_MAP and the stored WIDI_SECURITY value refer to.
        securitySpinner = (Spinner) activity.findViewById(AppResources.IdIds.widi_security_spinner);
        String[] array = activity.getResources().getStringArray(AppResources.ArrayIds.widi_security_types);
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, array);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        securitySpinner.setAdapter(adapter);

        adminPasswordEdit = (EditText) activity.findViewById(AppResources.IdIds.admin_password_edit_text);
        passwordHintView = (TextView) activity.findViewById(AppResources.IdIds.network_password_text);

        widiPasswordEdit = (EditText) activity.findViewById(AppResources.IdIds.widi_password_edit_text);
        // setupInputFilters uses adminPasswordEdit and widiPasswordEdit, so it must stay after
        // these lookups.
        setupInputFilters(activity);

        TextHelper.disableTextSelectionMenu(adminPasswordEdit);
        TextHelper.disableTextSelectionMenu(passwordHintView);
    }

    /**
     * Reads the checkbox without unboxing a null: an unset observable counts as disabled.
     */
    private boolean isWidiEnabled() {
        Boolean value = bindWidiEnabledCheckBox.get();
        return value != null ? value : false;
    }

    /**
     * 入力チェック用InputFilteresの設定を行う
     *
     * @param activity Activity
     */
    private void setupInputFilters(Activity activity) {
        // The office IP and SSID fields are looked up only to attach filters; their text reaches
        // the model through the bound observables.
        EditText hostText = (EditText) activity.findViewById(AppResources.IdIds.office_ip_edit_text);
        EditText ssidText = (EditText) activity.findViewById(AppResources.IdIds.widi_ssid_edit_text);

        // Admin password, SSID and WiDi password accept ASCII input, while the host field uses the
        // IP/host filter.
        InputFilter[] adminPasswordFilters = InputFilters.createFiltersWithMaxLength(InputFilterType.ASCII, ADMIN_PASSWORD_MAX_LENGTH);
        adminPasswordEdit.setFilters(adminPasswordFilters);

        InputFilter[] hostFilters =
                InputFilters.createFiltersWithMaxLength(InputFilterType.IP_HOST, HOST_MAX_LENGTH);
        hostText.setFilters(hostFilters);

        InputFilter[] ssidFilters = InputFilters.createFiltersWithMaxLength(InputFilterType.ASCII, WIDI_SSID_MAX_LENGTH);
        ssidText.setFilters(ssidFilters);

        InputFilter[] widiPasswordFilters = InputFilters.createFiltersWithMaxLength(InputFilterType.ASCII, WIDI_PASSWORD_MAX_LENGTH);
        widiPasswordEdit.setFilters(widiPasswordFilters);

        TextHelper.disableTextSelectionMenu(widiPasswordEdit);
    }

    private void updatePasswordHint(String password) {
        // Null or empty shows the not-set text at half opacity; anything else shows the set text
        // at full opacity.
        if (TextUtils.isEmpty(password)) {
            passwordHintView.setText(AppResources.StringIds.network_password_not_set);
            passwordHintView.setAlpha(0.5f);
        } else {
            passwordHintView.setText(AppResources.StringIds.network_password_set);
            passwordHintView.setAlpha(1.0f);
        }
    }

    /**
     * The four WiDi controls are switched together; the WiDi checkbox itself is not affected.
     */
    private void setWidiControlsEnabled(boolean isEnabled) {
        bindWidiSsidTextEnabled.set(isEnabled);
        bindWidiSecuritySpinnerEnabled.set(isEnabled);
        bindWidiPasswordTextEnabled.set(isEnabled);
        bindWidiPasswordDisplayCheckBoxEnabled.set(isEnabled);
    }

    private void setWidiTextColor(int color) {
        bindWidiSsidTextColor.set(color);
        bindWidiSecuritySpinnerColor.set(color);
        bindWidiPasswordTextColor.set(color);
    }

    private void loadNetworkInfo(DeviceSearch result) {
        // Each entry clears the admin password and takes the network password from the setting. A
        // search result then fills the fields from its connections; without one, every field comes
        // from the setting.
        bindAdminPasswordText.set("");
        bindAdminPasswordDisplayCheckBox.set(false);

        networkPassword = (String) setting.getValue(ViewModelKeys.WidiNetworkSetting.NETWORK_PASSWORD.getKey());
        updatePasswordHint(networkPassword);

        if (result != null) {
            applyConnections(result);
        } else {
            loadSettingsFromModel();
        }
    }

    private void applyConnections(DeviceSearch result) {
        final List<NetworkConnection> connections = result.getConnections();
        // With no connections only the setting's network password is applied, and the other fields
        // keep whatever they held.
        if (connections == null) {
            return;
        }
        DocumentInfo info = new DocumentInfo(result);
        {
            String passWord = info.getFileName();
            if (passWord != null) {
                networkPassword = passWord;
                updatePasswordHint(networkPassword);
            }
        }

        // Connections are applied in order, so a later entry's host overwrites an earlier one. A
        // DEVICE_DIRECT entry turns WiDi on, while a LOCAL_NETWORK entry sets the host and leaves
        // WiDi as it was.
        for (NetworkConnection connection : connections) {
            HostName hostName = connection.getNetwork();
            WifiNetworkConfig config = connection.getWifi();
            switch (connection.getConnectionType()) {
                case DEVICE_DIRECT:
                    bindWidiEnabledCheckBox.set(true);
                    setWidiEnabledState(true);
                    bindOfficeIpText.set(hostName.getHostName());
                    if (config != null) {
                        bindWidiSsidText.set(config.getSsid());
                        EncryptionType type = config.getEncryptionType();
                        // ANY has no spinner entry of its own, so it falls back to NONE's ordinal;
                        // other types use their ordinal directly as the spinner position.
                        int position = (type != EncryptionType.ANY) ? type.ordinal() : EncryptionType.NONE.ordinal();
                        bindWidiSecuritySpinnerSelectedPosition.set(position);

                        // The saved password is kept out of the field. A hint only shows that one
                        // exists, and an empty field later reuses it.
                        widiPassword = config.getPassword();
                        if (!TextUtils.isEmpty(widiPassword)) {
                            widiPasswordEdit.setHint(AppResources.StringIds.password_saved_hint);
                        } else {
                            widiPasswordEdit.setHint(null);
                        }
                    }
                    break;
                case LOCAL_NETWORK:
                    bindOfficeIpText.set(hostName.getHostName());
                    break;
                default:
                    break;
            }
        }
    }

    private void loadSettingsFromModel() {
        // The WIDI_ENABLED value is unboxed to boolean and WIDI_SECURITY is cast to Integer, so
        // the setting must hold a non-null value of those types.
        bindOfficeIpText.set((String) setting.getValue(ViewModelKeys.WidiNetworkSetting.OFFICE_IP.getKey()));
        boolean isWidiEnabled = (boolean) setting.getValue(ViewModelKeys.WidiNetworkSetting.WIDI_ENABLED.getKey());
        bindWidiEnabledCheckBox.set(isWidiEnabled);
        setWidiEnabledState(isWidiEnabled);

        bindWidiSsidText.set((String)
                setting.getValue(ViewModelKeys.WidiNetworkSetting.WIDI_SSID.getKey()));
        bindWidiSecuritySpinnerSelectedPosition.set((Integer)
                setting.getValue(ViewModelKeys.WidiNetworkSetting.WIDI_SECURITY.getKey()));

        widiPassword = (String) setting.getValue(ViewModelKeys.WidiNetworkSetting.WIDI_PASSWORD.getKey());
        if (!TextUtils.isEmpty(widiPassword)) {
            widiPasswordEdit.setHint(AppResources.StringIds.password_saved_hint);
        } else {
            widiPasswordEdit.setHint(null);
        }
    }

    private void setWidiEnabledState(boolean isEnabled) {
        // Enabled means the SSID, security, password and show-password controls accept input and
        // draw in black; disabled greys them with DISABLED_TEXT_COLOR.
        if (isEnabled) {
            setWidiControlsEnabled(true);
            setWidiTextColor(BLACK_COLOR);
        } else {
            setWidiControlsEnabled(false);
            setWidiTextColor(DISABLED_TEXT_COLOR);
        }
    }
}
