/*
 * Backs a detail screen for one device, either an MFP or a server entry that has a share name,
 * through public observables that the layout binds to. initialize loads the device's JSON, either
 * from MfpRegistry by ID or from a JSON string in the bundle, caches the host and port values, and
 * fills the bindings; whether a share name is present decides which of the two layouts gets
 * filled. User edits end up in the observables and in loginPassword, and saveDeviceInfo writes
 * them back into that same JSON object. Commands and the wake-up task reach the screen only by
 * publishing named events on the EventAggregator, while a new password arrives on the bus between
 * onResume and onPause.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.events.EventBus;
import app.events.ValueInputDialogOnClickOkEvent;
import app.event.BundleKey;
import app.event.EventName;
import settings.DeviceInfoKey;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.customize.CustomizeSettings;
import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.DeviceCapability;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrinterModelMatcher;
import com.velralio.smartdeviceconnector.model.mfp.register.MfpRegistry;
import com.velralio.smartdeviceconnector.model.mfp.service.wakeup.WakeupJobType;
import com.velralio.smartdeviceconnector.model.mfp.service.wakeup.WakeupManager;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintColorAttribute;
import com.velralio.smartdeviceconnector.model.util.DeviceInfoConverter;
import com.velralio.smartdeviceconnector.model.util.HostUriFactory;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;
import com.velralio.smartdeviceconnector.model.util.TextHelper;
import com.velralio.smartdeviceconnector.view.dialog.DialogManager.DialogArgumentKey;
import com.velralio.smartdeviceconnector.viewmodel.customize.CustomizeItemMapper;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.item.ServiceMenuItem;
import com.squareup.otto.Subscribe;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MfpDetailViewModel {
    private static final Logger logger = LoggerFactory.getLogger(MfpDetailViewModel.class);

    /**
     * MFP section bindings; bindDeviceInfo hides the whole section with bindMfpDetailVisibility
     * when the device has a share name.
     */
    public IntegerObservable bindMfpDetailVisibility = new IntegerObservable(View.VISIBLE);
    public StringObservable bindDeviceNameText = new StringObservable();
    public StringObservable bindModelNameText = new StringObservable();
    public StringObservable bindMfpIpHostText = new StringObservable();
    public StringObservable bindLocationText = new StringObservable();
    public StringObservable bindSslEnabledText = new StringObservable();

    /**
     * Server section bindings; the IPP URL row starts hidden, and in IPP mode bindDeviceInfo swaps
     * it in for the host, share and domain rows.
     */
    public IntegerObservable bindServerDetailVisibility = new IntegerObservable(View.VISIBLE);
    public StringObservable bindServerNameText = new StringObservable();
    public IntegerObservable bindIppServerUrlVisibility = new IntegerObservable(View.GONE);
    public StringObservable bindIppServerUrlText = new StringObservable();
    public IntegerObservable bindServerIpHostVisibility = new IntegerObservable(View.VISIBLE);
    public StringObservable bindServerIpHostText = new StringObservable();
    public IntegerObservable bindShareNameVisibility = new IntegerObservable(View.VISIBLE);
    public StringObservable bindShareNameText = new StringObservable();
    public IntegerObservable bindDomainNameVisibility = new IntegerObservable(View.VISIBLE);
    public StringObservable bindDomainNameText = new StringObservable();
    public StringObservable bindLoginUserNameText = new StringObservable();

    /**
     * All function icons start GONE, and only bindCapabilityIcons turns them on, so a device
     * without capability data shows none of them.
     */
    public IntegerObservable bindFunctionLayoutVisibility = new IntegerObservable(View.GONE);
    public IntegerObservable bindPrintFunctionIconVisibility = new IntegerObservable(View.GONE);
    public IntegerObservable bindScanFunctionIconVisibility = new IntegerObservable(View.GONE);
    public IntegerObservable bindFaxFunctionIconVisibility = new IntegerObservable(View.GONE);
    public IntegerObservable bindCopyFunctionIconVisibility = new IntegerObservable(View.GONE);
    public IntegerObservable bindBlackAndWhiteFunctionIconVisibility = new IntegerObservable(View.GONE);
    public IntegerObservable bindColorFunctionIconVisibility = new IntegerObservable(View.GONE);

    /**
     * Sends the current password, not a placeholder, so whatever edits it can start from the
     * stored value; the new value comes back later through onValueInputOk.
     */
    public Command bindOnClickLoginPassword = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            logger.trace("$Command.Invoke(View, Object) - start");

            Bundle bundle = new Bundle();
            bundle.putString(BundleKey.DEFAULT.name(), loginPassword);
            eventAggregator.publish(EventName.ON_ITEM_CLICKED_KEY.name(), null, bundle);

            logger.trace("$Command.Invoke(View, Object) - end");
        }
    };

    public BooleanObservable bindPdfDirectSwitchChecked = new BooleanObservable();
    public IntegerObservable bindPdfDirectLayoutVisibility = new IntegerObservable(View.GONE);
    public Command bindOnClickPdfDirectSwitch = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            logger.trace("$Command.Invoke(View, Object) - start");

            logger.trace("$Command.Invoke(View, Object) - end");
        }
    };

    /**
     * Starts visible; bindDeviceInfo hides it for share-name devices and, for MFPs, when the
     * customize settings already offer the device-info entry elsewhere.
     */
    public IntegerObservable bindWimVisibility = new IntegerObservable(View.VISIBLE);
    public Command bindOnClickWim = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            // The qualified MfpDetailViewModel.this is needed because the local variable shadows
            // the deviceInfo field; the JSON is turned into an MFP-typed DeviceSearch and sent as
            // the event payload.
            DeviceSearch deviceInfo = DeviceInfoConverter.convertToDeviceInfo(DeviceSearch.DeviceType.MFP, MfpDetailViewModel.this.deviceInfo);
            eventAggregator.publish(EventName.REQUEST_SHOW_DEVICE_INFO.name(), deviceInfo, null);
        }
    };

    /**
     * Outgoing channel for every UI request this class makes: dialogs, errors, navigation and
     * device-info display.
     */
    private EventAggregator eventAggregator;

    public MfpDetailViewModel(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    /**
     * The JSON that initialize loads and saveDeviceInfo edits in place; getDeviceInfoJson
     * serializes it, so it reflects saved edits even when nothing is written to the registry.
     */
    private JSONObject deviceInfo;
    private boolean hasShareName;
    /**
     * Keeps its default of 0 when the screen was opened from a JSON string, and that 0 is what
     * stops saveDeviceInfo from writing to MfpRegistry.
     */
    private long deviceId;
    private TextView passwordView;
    private String loginPassword;

    /**
     * Must run before any other method, since every getter, binding and save reads deviceInfo. The
     * DEVICE_ID key takes precedence over DEVICE_INFO_JSON.
     */
    public void initialize(Bundle bundle, TextView passwordView) {
        if (bundle.containsKey(BundleKey.DEVICE_ID.name())) {
            deviceId = bundle.getLong(BundleKey.DEVICE_ID.name(), 0);
            deviceInfo = MfpRegistry.getDeviceInfo(deviceId);
        } else {
            String deviceInfoJson = bundle.getString(BundleKey.DEVICE_INFO_JSON.name());
            deviceInfo = JsonUtils.parse(deviceInfoJson);
        }
        // Stored before bindDeviceInfo runs, because that call updates the password label through
        // this view.
        this.passwordView = passwordView;

        ipHost = JsonUtils.getString(deviceInfo, DeviceInfoKey.IP_HOST.getKey());
        sslEnabled = JsonUtils.getBoolean(deviceInfo, DeviceInfoKey.SSL.getKey());
        httpPort = JsonUtils.getString(deviceInfo, DeviceInfoKey.HTTP_PORT_NUMBER.getKey());
        // A missing or empty port falls back to the standard HTTP port, so buildMfpUri always has
        // a port to use.
        if (TextUtils.isEmpty(httpPort)) {
            httpPort = "80";
        }
        httpsPort = JsonUtils.getString(deviceInfo, DeviceInfoKey.HTTPS_PORT_NUMBER.getKey());
        if (TextUtils.isEmpty(httpsPort)) {
            httpsPort = "443";
        }

        // This single flag picks the server layout over the MFP layout both here and in
        // saveDeviceInfo.
        hasShareName = JsonUtils.hasValue(deviceInfo, DeviceInfoKey.SHARE_NAME.getKey());
        bindDeviceInfo();
    }

    public long getDeviceId() {
        return deviceId;
    }
    public String getDeviceInfoJson() {
        return deviceInfo.toString();
    }
    public String getDeviceName() {
        return JsonUtils.getString(deviceInfo, DeviceInfoKey.NAME.getKey());
    }
    private void bindDeviceInfo() {
        // Server entry. The display name falls back to the share name when DEVICE_NAME is empty;
        // for example, an empty name with share name "docs" shows "docs".
        if (hasShareName) {
            String loginUser = JsonUtils.getString(deviceInfo, DeviceInfoKey.SHARE_NAME.getKey());
            String serverName = JsonUtils.getString(deviceInfo, DeviceInfoKey.DEVICE_NAME.getKey());
            if (TextUtils.isEmpty(serverName)) {
                serverName = loginUser;
            }
            bindServerNameText.set(serverName);
            bindServerIpHostText.set(ipHost);
            bindShareNameText.set(loginUser);
            bindDomainNameText.set(JsonUtils.getString(deviceInfo, DeviceInfoKey.DOMAIN_NAME.getKey()));
            bindLoginUserNameText.set(JsonUtils.getString(deviceInfo, DeviceInfoKey.LOGIN_USER_NAME.getKey()));

            TextHelper.disableTextSelectionMenu(passwordView);

            // Held in a field rather than a binding so that onValueInputOk can replace it and
            // saveDeviceInfo can persist it.
            loginPassword = JsonUtils.getString(deviceInfo, DeviceInfoKey.LOGIN_PASSWORD.getKey());
            updatePasswordView(loginPassword);
            bindPdfDirectSwitchChecked.set(JsonUtils.getBoolean(deviceInfo, DeviceInfoKey.PDF_DIRECT.getKey()));

            boolean useIpp = JsonUtils.getBoolean(deviceInfo, DeviceInfoKey.USE_IPP.getKey());
            // In IPP mode, the URL row replaces the host, share and domain rows; otherwise those
            // rows keep their initial VISIBLE state.
            if (useIpp) {
                bindIppServerUrlText.set(JsonUtils.getString(deviceInfo, DeviceInfoKey.IPP_SERVER_URL.getKey()));
                bindIppServerUrlVisibility.set(View.VISIBLE);
                bindServerIpHostVisibility.set(View.GONE);
                bindShareNameVisibility.set(View.GONE);
                bindDomainNameVisibility.set(View.GONE);
            }
            bindMfpDetailVisibility.set(View.GONE);
            bindWimVisibility.set(View.GONE);
        } else {
            // MFP entry. The device name falls back to the model name when no custom name is
            // stored, the same fallback that saveDeviceInfo applies.
            String modelName = JsonUtils.getString(deviceInfo, DeviceInfoKey.NAME.getKey());
            bindModelNameText.set(modelName);
            bindMfpIpHostText.set(ipHost);
            bindLocationText.set(JsonUtils.getString(deviceInfo, DeviceInfoKey.LOCATION.getKey()));
            int sslLabelId = sslEnabled ? StringIds.ssl_enabled : StringIds.ssl_disabled;
            bindSslEnabledText.set(MyApplication.getAppContext().getString(sslLabelId));

            String deviceName = JsonUtils.getString(deviceInfo, DeviceInfoKey.DEVICE_NAME.getKey());
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = modelName;
            }
            bindDeviceNameText.set(deviceName);
            bindPdfDirectSwitchChecked.set(JsonUtils.getBoolean(deviceInfo, DeviceInfoKey.PDF_DIRECT.getKey()));

            // The PDF-direct row is shown only when the device's PDL list passes
            // isPdfDirectAvailable.
            int pdfDirectLayoutVisibility = isPdfDirectAvailable() ? View.VISIBLE : View.GONE;
            bindPdfDirectLayoutVisibility.set(pdfDirectLayoutVisibility);

            bindServerDetailVisibility.set(View.GONE);
            bindCapabilityIcons();

            // カスタマイズ設定からMainMenuItemおよびServiceMenuItemの一覧を取得
            CustomizeSettings customizeSettings = MyApplication.getInstance().getCustomizeSettings();
            List<NavigationMenuItem> mainMenuItems = CustomizeItemMapper.getServiceItems(customizeSettings, false);
            List<ServiceMenuItem> serviceMenuItems = CustomizeItemMapper.getFunctionItems(customizeSettings, false);

            // Either the MFP_PRINTER main menu item or the DEVICE_INFO service item is enough to
            // hide the device-info entry on this screen.
            if (mainMenuItems.contains(NavigationMenuItem.MFP_PRINTER)
                    || serviceMenuItems.contains(ServiceMenuItem.DEVICE_INFO)) {
                bindWimVisibility.set(View.GONE);
            }
        }
    }

    /**
     * Returns true as soon as any entry in PDL_LIST equals 0. A missing list, an empty list, or an
     * entry that can't be read as an int makes it return false; the last case is logged.
     */
    private boolean isPdfDirectAvailable() {
        try {
            JSONArray pdlConfigs = JsonUtils.getJsonArray(deviceInfo, DeviceInfoKey.PDL_LIST.getKey());
            if (pdlConfigs != null) {
                for (int i = 0; i < pdlConfigs.length(); i++) {
                    if (pdlConfigs.getInt(i) == 0) {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            logger.warn("isAvailablePdfDirect() JSONException. " + e.getMessage());
        }
        return false;
    }

    private void bindCapabilityIcons() {
        // The capability is stored as a JSON string inside the device JSON and parsed here; a null
        // result hides the whole function row.
        DeviceCapability deviceCapability = JsonUtils.fromJson(JsonUtils.getString(deviceInfo, DeviceInfoKey.DEVICE_CAPABILITY.getKey()), DeviceCapability.class);
        if (deviceCapability == null) {
            bindFunctionLayoutVisibility.set(View.GONE);
        } else {
            bindFunctionLayoutVisibility.set(View.VISIBLE);
            boolean printerAvailable = deviceCapability.isPrinterAvailable();
            bindPrintFunctionIconVisibility.set(printerAvailable ? View.VISIBLE : View.GONE);
            bindScanFunctionIconVisibility.set(deviceCapability.isScanAvailable() ? View.VISIBLE : View.GONE);
            bindFaxFunctionIconVisibility.set(deviceCapability.isFaxAvailable() ? View.VISIBLE : View.GONE);
            bindCopyFunctionIconVisibility.set(deviceCapability.isCopyAvailable() ? View.VISIBLE : View.GONE);

            String modelName = JsonUtils.getString(deviceInfo, DeviceInfoKey.NAME.getKey());
            // Known models get neither color icon, whatever their capability says. The printer
            // capability is read only when printing is available, so its color modes are never
            // consulted for a device that can't print.
            if (PrinterModelMatcher.isKnownModel(modelName)) {
                bindBlackAndWhiteFunctionIconVisibility.set(View.GONE);
                bindColorFunctionIconVisibility.set(View.GONE);
            } else if (printerAvailable) {
                // Exactly one of the two color icons is shown: the color icon when COLOR is among
                // the modes, otherwise the black-and-white icon.
                boolean isColor = deviceCapability.getPrinterCapability().getColorPrintModes().contains(PrintColorAttribute.COLOR);
                bindBlackAndWhiteFunctionIconVisibility.set(isColor ? View.GONE : View.VISIBLE);
                bindColorFunctionIconVisibility.set(isColor ? View.VISIBLE : View.GONE);
            } else {
                bindBlackAndWhiteFunctionIconVisibility.set(View.GONE);
                bindColorFunctionIconVisibility.set(View.GONE);
            }
        }
    }

    /**
     * Delivered only while the instance is registered on the bus, between onResume and onPause. It
     * assumes that the event's view model is a ValueInputViewModel.
     */
    @Subscribe
    public void onValueInputOk(ValueInputDialogOnClickOkEvent event) {
        logger.trace("subscribe(ValueInputDialogOnClickOkEvent) - start");
        ValueInputViewModel viewModel = (ValueInputViewModel) event.getViewModel();
        // getValueText returns an empty string for a cleared value, so clearing the field reads as
        // "no password" in updatePasswordView and in the saved JSON.
        loginPassword = viewModel.getValueText();
        updatePasswordView(loginPassword);
        logger.trace("subscribe(ValueInputDialogOnClickOkEvent) - end");
    }

    /**
     * The password text itself is never shown: the label only says whether one is set, and the
     * not-set state is dimmed to half opacity.
     */
    private void updatePasswordView(String password) {
        boolean isPasswordSet = !TextUtils.isEmpty(password);
        if (!isPasswordSet) {
            passwordView.setText(StringIds.password_not_set);
            passwordView.setAlpha(0.5f);
        } else {
            passwordView.setText(StringIds.password_set);
            passwordView.setAlpha(1.0f);
        }
    }

    /* ============================================
     * SAVE DATA
     */
    public void saveDeviceInfo() {
        // Only the server layout writes the password, because only that layout loads or edits it.
        // In both branches an empty edited name falls back to the share name or the model name, so
        // DEVICE_NAME is not saved empty unless that fallback is empty too.
        if (hasShareName) {
            StringObservable nameToUse = !TextUtils.isEmpty(bindServerNameText.get()) ? bindServerNameText : bindShareNameText;
            JsonUtils.putString(deviceInfo, DeviceInfoKey.DEVICE_NAME.getKey(), nameToUse.get());
            JsonUtils.putString(deviceInfo, DeviceInfoKey.LOGIN_PASSWORD.getKey(), loginPassword);
            JsonUtils.putValue(deviceInfo, DeviceInfoKey.PDF_DIRECT.getKey(), bindPdfDirectSwitchChecked.get());
        } else {
            StringObservable nameToUse = !TextUtils.isEmpty(bindDeviceNameText.get()) ? bindDeviceNameText : bindModelNameText;
            JsonUtils.putString(deviceInfo, DeviceInfoKey.DEVICE_NAME.getKey(), nameToUse.get());
            JsonUtils.putValue(deviceInfo, DeviceInfoKey.PDF_DIRECT.getKey(), bindPdfDirectSwitchChecked.get());
        }
        // With an ID of 0, the edits stay in deviceInfo only, and callers read them through
        // getDeviceInfoJson.
        if (deviceId > 0) {
            MfpRegistry.updateDevice(this.deviceId, deviceInfo);
        }
    }

    /* ============================================
     * WAKE UP SERVICE
     */
    private WakeupManager wakeUpService;
    /**
     * MFPをスリープ復帰させるためのWake up Services実行
     */
    public void requestWakeUp() {

        try {
            // The manager is kept in a field so that cancelWakeUp can reach the running task. A
            // new manager is created on every request.
            wakeUpService = new WakeupManager(MyApplication.getInstance().getScanSession());
            wakeUpService.startWakeupTask(WakeupJobType.WIM, new WakeupManager.WakeupHandler() {
                @Override
                public void onCompleted() {
                    // On success the progress dialog is dismissed first, and then the screen is
                    // told that the MFP has resumed.
                    eventAggregator.publish(EventName.DISMISS_PROGRESS_DIALOG.name(), null, null);
                    eventAggregator.publish(EventName.ON_MFP_RESUMED.name(), null, null);
                }

                @Override
                public void onCancelled() {
                }

                @Override
                public void onFailed() {
                    // On failure the progress dialog is dismissed, and then an error dialog with a
                    // single OK button is requested.
                    Bundle bundle = new Bundle();
                    bundle.putInt(DialogArgumentKey.MESSAGE.name(), StringIds.wakeup_failed);
                    bundle.putInt(DialogArgumentKey.POSITIVE_BUTTON_TEXT.name(), StringIds.ok);
                    eventAggregator.publish(EventName.DISMISS_PROGRESS_DIALOG.name(), null, null);
                    eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
                }
            });
        } catch (IllegalArgumentException e) {
            logger.warn("requestMfpWakeUp() IllegalArgumentException. " + e.getMessage());
            e.printStackTrace();
            Bundle bundle2 = new Bundle();
            bundle2.putInt(DialogArgumentKey.MESSAGE.name(), StringIds.wakeup_failed);
            bundle2.putInt(DialogArgumentKey.POSITIVE_BUTTON_TEXT.name(), StringIds.ok);
            eventAggregator.publish(EventName.DISMISS_PROGRESS_DIALOG.name(), null, null);
            eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle2);
        }
        // The waking-up dialog is published after the task has been started, and its cancel button
        // is the path through which cancelWakeUp gets called.
        Bundle bundle3 = new Bundle();
        bundle3.putInt(DialogArgumentKey.MESSAGE.name(), StringIds.waking_up);
        bundle3.putInt(DialogArgumentKey.NEGATIVE_BUTTON_TEXT.name(), StringIds.cancel);
        eventAggregator.publish(EventName.SHOW_PROGRESS_DIALOG.name(), null, bundle3);
    }
    /**
     * Does nothing when no wake-up was ever requested.
     */
    public void cancelWakeUp() {
        if (wakeUpService != null) {
            wakeUpService.cancel();
        }
    }

    /* ============================================
     * BUILD URI
     */
    public Uri buildMfpUri() {
        // For example, with SSL on and no HTTPS port stored, the URI uses scheme "https" and port
        // "443". These values depend on initialize having run first.
        String port = sslEnabled ? httpsPort : httpPort;
        String scheme = sslEnabled ? "https" : "http";
        return HostUriFactory.buildUri(ipHost, port, scheme);
    }
    /**
     * Cached by initialize so that buildMfpUri does not have to read the JSON again.
     */
    private String ipHost;
    private String httpPort;
    private String httpsPort;
    private boolean sslEnabled;

    /* ============================================
     * Fragment Lifecycle Method
     */
    public void onResume() {
        logger.trace("onResume() - start");
        // Registering here lets onValueInputOk receive password results while the screen is in the
        // foreground; onPause must undo it.
        EventBus.getBus().register(this);
        logger.trace("onResume() - end");
    }

    public void onPause() {
        logger.trace("onPause() - start");
        EventBus.getBus().unregister(this);
        logger.trace("onPause() - end");
    }
}
