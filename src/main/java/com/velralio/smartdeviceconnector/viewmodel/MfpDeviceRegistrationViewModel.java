/*
 * Finds devices to register. When a print server name is given, it searches that server with the
 * entered settings. Otherwise it first sends a wake-up request to a directly connected device at a
 * fixed address and searches only after the device answers. Control runs from attachButton or
 * refresh through requestWakeUp and startDiscovery to a DiscoveryController, which reports back
 * through onDiscoveryResult. That result adds a device, reports an error or, in broadcast mode,
 * retries once as a broadcast. Each list row calls onJobMethodChanged to toggle its selection, and
 * confirmSelection publishes the selected JSON strings. attachButton has to run before any result
 * arrives, because showError uses the attached button.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import app.events.EventBus;

import com.velralio.mobilesdk.HostName;
import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.mobilesdk.PortSettings;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.flurry.ErrorParams;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.flurry.FlurryRegistry;
import com.velralio.smartdeviceconnector.model.mfp.discovery.DiscoveryController;
import com.velralio.smartdeviceconnector.model.mfp.discovery.MfpDiscoveryListener;
import com.velralio.smartdeviceconnector.model.mfp.discovery.MfpDeviceInfo;
import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.DeviceCapability;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrinterModelMatcher;
import com.velralio.smartdeviceconnector.model.mfp.service.wakeup.WakeupJobType;
import com.velralio.smartdeviceconnector.model.mfp.service.wakeup.WakeupManager;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintColorAttribute;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.listener.JobEventListener;

import gueei.binding.labs.EventAggregator;

import java.util.ArrayList;
import java.util.EnumMap;

import javax.annotation.Nonnull;

import app.event.BundleKey;
import app.event.EventName;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.DeviceInfoKey;

/**
 * View model for the device discovery screen. Discovery starts from attachButton or refresh,
 * either directly for a print server or after a wake-up request, and each result is mirrored into
 * deviceItems, deviceJsonList and selectedDevices.
 */
public class MfpDeviceRegistrationViewModel implements MfpDiscoveryListener, JobEventListener {

    private static final Logger logger = LoggerFactory.getLogger(MfpDeviceRegistrationViewModel.class);

    /**
     * Starts as the constructor's type. startDiscovery changes it to IP_DISCOVERY for the first
     * broadcast-mode pass, and the fallback sets it back to BROADCAST_DISCOVERY, so it always
     * names the pass currently running.
     */
    private DiscoveryController.DiscoveryType discoveryMode = null;
    private EventAggregator eventAggregator;
    /**
     * In broadcast mode this is overwritten with defaultIpAddress before the first pass, so the
     * entered address is not used in that mode.
     */
    private String ipAddress = null;
    private String printServerName = null;
    private String shareName = null;
    private String userName = null;
    private String password = null;
    private String domain = null;
    /**
     * Stays null until attachButton. resetState checks for null, but showError does not.
     */
    private Button actionButton = null;
    private boolean secure = false;
    /**
     * Cleared once the broadcast fallback starts, so a second IP failure in the same run is
     * reported instead of retried.
     */
    private boolean broadcastMode = false;
    private boolean initialBroadcastMode = false;
    /**
     * Replaced on every requestWakeUp, so cancel and unlock always reach the most recent wake-up
     * request.
     */
    private WakeupManager wakeUpController;
    /**
     * Replaced on every startDiscovery, including the fallback pass, so stop only reaches the
     * latest run.
     */
    private DiscoveryController discoveryTask;
    /**
     * Holds JSON strings equal to entries of deviceJsonList. Entries are matched by string
     * equality, so updateDeviceJson must replace both copies together.
     */
    private ArrayList<String> selectedDevices = new ArrayList<>();
    /**
     * Indexed by the device id given to each MfpDeviceItem (deviceCount at creation), so it must
     * stay in step with deviceItems.
     */
    private ArrayList<String> deviceJsonList = new ArrayList<>();

    /**
     * Used both for the wake-up connection and as the target of the first broadcast-mode pass.
     */
    private final static String defaultIpAddress = "192.168.20.1";
    /**
     * エラーとしてユーザに通知するメッセージと文字列リソースIDのマッピング
     */
    private final EnumMap<MfpDiscoveryListener.DiscoveryError, Integer> errorMessageIds =
            new EnumMap<MfpDiscoveryListener.DiscoveryError, Integer>(MfpDiscoveryListener.DiscoveryError.class){
                {
                    // showError unboxes the value looked up here, so an error code missing from
                    // this map, or a null code, throws NullPointerException.
                    put(MfpDiscoveryListener.DiscoveryError.DEVICE_NOT_FOUND, AppResources.StringIds.error_device_not_found);
                    put(MfpDiscoveryListener.DiscoveryError.UNAVAILABLE_SSDK, AppResources.StringIds.error_unavailable_ssdk);
                    // NOT_PRINT_SERVER and PRINT_SERVER_NOT_FOUND share the same message here.
                    // showError replaces the latter with an IPP-specific message during IPP server
                    // discovery.
                    put(MfpDiscoveryListener.DiscoveryError.NOT_PRINT_SERVER, AppResources.StringIds.error_print_server);
                    put(MfpDiscoveryListener.DiscoveryError.INVALID_SHARE_NAME, AppResources.StringIds.error_invalid_share_name);
                    put(MfpDiscoveryListener.DiscoveryError.PRINT_SERVER_NOT_FOUND, AppResources.StringIds.error_print_server);
                    put(MfpDiscoveryListener.DiscoveryError.SERVER_AUTHENTICATION_ERROR, AppResources.StringIds.error_server_authentication);
                }
            };

    // --- View ---
    public ObservableArrayList<MfpDeviceItem> deviceItems = new ObservableArrayList<>();
    /**
     * Driven by updateCount, so it follows the number of selected devices rather than the number
     * found.
     */
    public ObservableBoolean hasItems = new ObservableBoolean(false);
    public ObservableField<String> title = new ObservableField<>();
    public ObservableField<String> subtitle = new ObservableField<>();
    public ObservableInt listVisibility = new ObservableInt(View.VISIBLE);
    /**
     * Progress and cancel start visible because discovery begins as soon as the button is
     * attached. showError hides them once a device has been found.
     */
    public ObservableInt progressVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt cancelVisibility = new ObservableInt(View.VISIBLE);
    public ObservableField<String> statusMessage = new ObservableField<>();
    public ObservableInt statusVisibility = new ObservableInt(View.GONE);
    public ObservableField<String> errorMessage = new ObservableField<>();
    public ObservableInt errorVisibility = new ObservableInt(View.GONE);
    /**
     * Counts devices added since the last resetState. It is both the id handed to the next
     * MfpDeviceItem and the test showError uses to choose between the error view and the found
     * count.
     */
    private long deviceCount = 0;

    /**
     * Only stores the settings; no discovery starts until attachButton is called.
     */
    public MfpDeviceRegistrationViewModel(@Nonnull EventAggregator eventAggregator, @Nonnull DiscoveryController.DiscoveryType discoveryType,
                                  @Nonnull String ipAddress, @Nonnull String printServerName, @Nonnull String shareName,
                                  @Nonnull String user, @Nonnull String password, @Nonnull String domain, boolean secureFlg) {

        this.eventAggregator = eventAggregator;
        discoveryMode = discoveryType;
        this.ipAddress = ipAddress;
        this.printServerName = printServerName;
        this.shareName = shareName;
        this.userName = user;
        this.password = password;
        this.domain = domain;
        this.secure = secureFlg;

        // Starts the title and subtitle at zero before any device is found.
        updateCount(0);
        // The status text starts at zero but stays hidden, because statusVisibility starts as
        // GONE.
        statusMessage.set(TextUtil.getFormattedString(AppResources.StringIds.discovered_device_count, 0));

        // When true, the first pass is an IP discovery of the default address, and a failure falls
        // back to a real broadcast discovery.
        broadcastMode = (discoveryType == DiscoveryController.DiscoveryType.BROADCAST_DISCOVERY);
        // Kept apart from broadcastMode so refresh can restore the fallback after an earlier run
        // cleared it.
        initialBroadcastMode = broadcastMode;
    }


    /**
     * Unlocks the device at the default address on ports 53080 and 53443, then starts discovery
     * once that succeeds. If the connection cannot be built, the not-found error is shown instead.
     */
    private void requestWakeUp() {
        // Any IllegalArgumentException raised while building the connection or starting the
        // wake-up is caught below and shown as the not-found error.
        try {
            String deviceAddress = defaultIpAddress;
            HostName hostName = HostName.create(deviceAddress);
            String deviceHttpPort = "53080";
            String deviceHttpsPort = "53443";
            // The port strings are parsed here, giving 53080 for HTTP and 53443 for HTTPS, the
            // same pair the first broadcast-mode pass uses.
            PortSettings portSettings = PortSettings.create(Integer.parseInt(deviceHttpPort),
                    Integer.parseInt(deviceHttpsPort),
                    false);
            // The connection is of type DEVICE_DIRECT to the default address, with null as the
            // last argument.
            NetworkConnection connection = NetworkConnection.build(NetworkConnection.ConnectionType.DEVICE_DIRECT,
                    hostName,
                    portSettings,
                    null);

            // create the WakeupController with the hostname & port information of our MFP device
            wakeUpController = new WakeupManager(connection);
            // Discovery only starts from onCompleted. A cancelled wake-up leaves the screen
            // showing progress.
            wakeUpController.startWakeupTask(WakeupJobType.REGISTER, new WakeupManager.WakeupHandler() {
                @Override
                public void onCompleted() {
                    // can now continue with application flow...
                    startDiscovery();
                }

                @Override
                public void onFailed() {
                    // handle failure to wake up ...
                    showError(MfpDiscoveryListener.DiscoveryError.DEVICE_NOT_FOUND);
                }

                @Override
                public void onCancelled() {
                    // wakeup was cancelled ...
                }
            });

        } catch (IllegalArgumentException ex) {
            // The exception is only logged here; the user sees the generic not-found error.
            logger.warn("requestMfpWakeUp() IllegalArgumentException. " + ex.getMessage());
            ex.printStackTrace();
            // wakeup failed
            showError(MfpDiscoveryListener.DiscoveryError.DEVICE_NOT_FOUND);

        }
    }

    /**
     * Returns the lists and counters to empty so that device ids restart at 0 and line up with the
     * new deviceJsonList indices.
     */
    private void resetState() {
        // View の状態を初期化
        listVisibility.set(View.VISIBLE);
        progressVisibility.set(View.VISIBLE);
        cancelVisibility.set(View.VISIBLE);
        statusVisibility.set(View.GONE);
        errorVisibility.set(View.GONE);

        // The items, the counter and both JSON lists are cleared together. If any were kept, new
        // device ids would point at the wrong JSON entries.
        deviceItems.clear();
        deviceCount = 0;
        deviceJsonList.clear();
        selectedDevices.clear();
        // The button is known only after attachButton. It stays hidden until the next showError
        // makes it visible again.
        if (actionButton != null) {
            actionButton.setVisibility(View.GONE);
        }
        // Resets the title and subtitle to a count of 0 for the new run.
        updateCount(0);
    }

    /**
     * Sets the item's icons from the device capabilities. A null caps is treated as an empty
     * capability set, but a null item is rejected.
     */
    private void applyCapabilities(DeviceCapability caps, MfpDeviceItem item, String modelName) {

        if (item == null) {
            throw new IllegalArgumentException();
        }

        if (caps == null) {
            caps = new DeviceCapability();
        }

        // Printer support drives the input-code icon, scan drives the QR icon, fax drives the NFC
        // icon and copy drives the IP icon.
        boolean isPrinter = caps.isPrinterAvailable();
        item.setInputCodeVisibility(isPrinter);
        item.setQrVisibility(caps.isScanAvailable());
        item.setNfcVisibility(caps.isFaxAvailable());
        item.setIpVisibility(caps.isCopyAvailable());

        // A known model hides both icons, whatever its printer colour support.
        if (PrinterModelMatcher.isKnownModel(modelName)) {
            item.setSelectedVisibility(false);
            item.setWifiVisibility(false);

        } else if (isPrinter) {
            // A colour printer shows the selected icon, and a black-only printer shows the wifi
            // icon instead.
            boolean isColor = caps.getPrinterCapability().getColorPrintModes().contains(PrintColorAttribute.COLOR);
            // For example, a non-matching printer whose colour modes include COLOR gets selected
            // visible and wifi hidden; a black-only printer gets the reverse.
            item.setSelectedVisibility(isColor);
            item.setWifiVisibility(!isColor);

        } else {
            item.setSelectedVisibility(false);
            item.setWifiVisibility(false);
        }
    }

    // --- DiscoveryController ---

    private void startDiscovery() {

        // The list is left as it is, so devices already found stay visible during the broadcast
        // fallback.
        progressVisibility.set(View.VISIBLE);
        cancelVisibility.set(View.VISIBLE);
        statusVisibility.set(View.GONE);
        errorVisibility.set(View.GONE);

        // Ports are kept as strings because DiscoveryController takes them that way.
        String httpPort;
        String httpsPort;

        // The first pass of broadcast mode targets the default address on 53080/53443. Other modes
        // use the entered address on 80/443.
        if (broadcastMode) {
            // These writes change the fields themselves, so onDiscoveryResult sees IP_DISCOVERY
            // and unlocks the woken device when this pass ends.
            discoveryMode = DiscoveryController.DiscoveryType.IP_DISCOVERY;
            ipAddress = defaultIpAddress;
            httpPort = "53080";
            httpsPort = "53443";
        } else {
            // A print server search or a later broadcast pass uses the standard ports 80 and 443.
            httpPort = "80";
            httpsPort = "443";
        }


        // The user name, password, domain and secure flag from the constructor are passed on
        // unchanged for every pass.
        discoveryTask = new DiscoveryController(discoveryMode,
                ipAddress,
                printServerName,
                shareName,
                userName,
                password,
                httpPort,
                httpsPort,
                domain,
                secure);
        // The listener is set before the search starts, so no result can arrive before this object
        // is registered.
        discoveryTask.setDiscoveryListener(this);
        discoveryTask.startDiscovery();
    }

    /**
     * Progress counts are ignored; the screen only changes on final results.
     */
    @Override
    public void onDiscoveryProgress(DiscoveryResult result, long count) {
    }
    /**
     * errorCode is only read for the server and IP results. The broadcast failure cases always use
     * DEVICE_NOT_FOUND.
     */
    @Override
    public void onDiscoveryResult(DiscoveryResult result,
                                  ArrayList<MfpDeviceInfo> mfpDeviceInfoList,
                                  DiscoveryError errorCode) {

        // Unlock the woken device once IP discovery has finished
        if(!hasPrintServerName()&& discoveryMode == DiscoveryController.DiscoveryType.IP_DISCOVERY && result != DiscoveryResult.USER_CANCEL){
            // Only runs when wakeUpController was created, which means no print server name. A
            // user cancel skips this call because cancelDiscovery already unlocks.
            wakeUpController.requestUnlock();
        }
        // handle discovery results...
        switch (result) {
            // Only the first device in the list is added, so the list must not be empty on any
            // success result.
            case BROADCAST_DISCOVERY_SUCCESS:
                // success!
                addDevice(mfpDeviceInfoList.get(0));
                // Unlike the server and IP success cases, no showError call follows, so the status
                // area and the action button are not updated here.
                break;
            case BROADCAST_DISCOVERY_FAILED:
                showError(DiscoveryError.DEVICE_NOT_FOUND);
                break;
            case BROADCAST_TIME_OUT:
                // A timeout is reported the same way as a failed broadcast.
                showError(DiscoveryError.DEVICE_NOT_FOUND);
                break;

            case SERVER_DISCOVERY_SUCCESS:
                // success!
                addDevice(mfpDeviceInfoList.get(0));
                // With a device added, deviceCount is above 0, so this shows the found count
                // instead of an error.
                showError(errorCode);
                break;

            case SERVER_DISCOVERY_FAILED:
                // With no device found, the code is looked up in errorMessageIds. A code missing
                // from that map throws.
                showError(errorCode);
                break;

            case IP_DISCOVERY_SUCCESS:
                // success!
                addDevice(mfpDeviceInfoList.get(0));
                showError(errorCode);
                break;

            // The fallback happens only once. Clearing broadcastMode makes the next pass a real
            // broadcast that does not reuse the default-address settings.
            case IP_DISCOVERY_FAILED:
                // unicast discovery failed
                if (broadcastMode) {
                    // fall back to broadcast discovery
                    broadcastMode = false;
                    // The next pass runs with broadcastMode false, so startDiscovery keeps
                    // BROADCAST_DISCOVERY and the standard ports. ipAddress still holds the
                    // default address.
                    discoveryMode = DiscoveryController.DiscoveryType.BROADCAST_DISCOVERY;
                    startDiscovery();
                } else {
                    showError(errorCode);
                }
                break;
            // Nothing is shown, so the screen keeps its progress state. cancelDiscovery has
            // already stopped the task.
            case USER_CANCEL:
                // canceled by user...
                break;

            // Any other result, including ones not listed here, leaves the screen unchanged.
            default:
                break;
        }
    }

    @Override
    public void onJobMethodChanged(JobMethodAttribute attribute, long device_id, boolean enabled) {
        // device_id is the index that addDevice assigned, so an id outside deviceJsonList throws
        // IndexOutOfBoundsException.
        String deviceInfo = deviceJsonList.get((int)device_id);
        if( !enabled) {
            // -1 marks that no equal entry was found, so disabling a device that is not selected
            // does nothing.
            int nPos = -1;
            int i = 0;
            // Removes only the first equal entry, so a JSON string that appears twice stays
            // selected once.
            for(int nCount = selectedDevices.size(); i < nCount; ++i) {
                if(selectedDevices.get(i).equals(deviceInfo)) {
                    nPos = i;
                    break;
                }
            }
            if(nPos >= 0) {
                selectedDevices.remove(nPos);
            }
        } else {
            // Enabling appends without checking, so enabling the same device twice adds two equal
            // entries and raises the count by two.
            selectedDevices.add(deviceInfo);
        }
        // The title and subtitle show the selected count. For example, 3 found with 1 unchecked
        // shows 2.
        updateCount(selectedDevices.size());
    }

    /**
     * Job ids play no part in discovery, so this is empty.
     */
    @Override
    public void onJobIdChanged(long jobId) {
        // DiscoveryViewModelには使わない
    }

    /**
     * wakeUpController is only set when requestWakeUp ran, so it is used only when no print server
     * name is set.
     */
    public void cancelDiscovery() {

        // Cancels and unlocks only on the wake-up path. A print server search has no wake-up to
        // undo.
        if (!hasPrintServerName()) {
            // Unlock the device when we are done...
            wakeUpController.cancel();
            wakeUpController.requestUnlock();
        }
        // Null until the first startDiscovery, for example when cancel is pressed while the
        // wake-up is still pending.
        if (discoveryTask != null) {
            discoveryTask.stop();
        }


    }

    // deviceInfoを返す
    public String getDeviceJson(long device_id) {
        // Uses the same ids as onJobMethodChanged; an id outside the list throws
        // IndexOutOfBoundsException.
        return deviceJsonList.get((int)device_id);
    }

    // 印刷サーバー登録か否か
    public boolean hasPrintServerName(){
        // Both null and "" count as no print server, which selects the wake-up path.
        return !TextUtils.isEmpty(printServerName);
    }
    // okを押したら選択したリストを送信
    public void confirmSelection() {
        // The selected JSON strings go out in selection order under DEVICE_INFO_LIST_JSON, with no
        // source object.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(BundleKey.DEVICE_INFO_LIST_JSON.name(),selectedDevices);
        eventAggregator.publish(EventName.ON_CLICK_OK_BUTTON.name(), null, bundle);
    }


    private void addDevice(final MfpDeviceInfo mfpDeviceInfo) {
        // Converted to JSON first so the stored string and the capability lookup both come from
        // the same object.
        JSONObject obj = MfpDeviceInfo.toJson(mfpDeviceInfo);
        // Every added device is saved with SSL on and not selected, whatever the discovery
        // actually reported.
        JsonUtils.putValue(obj, DeviceInfoKey.SSL.getKey(), true);
        JsonUtils.putValue(obj, DeviceInfoKey.IS_SELECTED.getKey(), false);

        // This exact string goes into both deviceJsonList and selectedDevices, so later matches by
        // equals find it.
        final String deviceInfoJson = obj.toString();

        MfpDeviceItem item;
        if(mfpDeviceInfo.isPrintServer()) {
            // An IPP print server shows its server URL and no IP address. Other print servers show
            // their IP host and domain name.
            String ipAddress = (mfpDeviceInfo.isUseIpp())?null:mfpDeviceInfo.getIpHost();
            String domainName = (mfpDeviceInfo.isUseIpp())?mfpDeviceInfo.getIppServerUrl():mfpDeviceInfo.getDomainName();
            // deviceCount is read before the increment below, so it becomes this row's id.
            item = new MfpDeviceItem(NavigationMenuItem.MFP_PRINTER, this, JobMethodAttribute.DEVICE, eventAggregator, deviceCount, true,
                    ipAddress, mfpDeviceInfo.getDeviceName(), domainName);
        } else {
            item = new MfpDeviceItem(NavigationMenuItem.MFP_PRINTER, this, JobMethodAttribute.DEVICE, eventAggregator, deviceCount, true,
                    mfpDeviceInfo.getIpHost(), mfpDeviceInfo.getDeviceName(), mfpDeviceInfo.getLocation());

            // Capability icons are applied only to devices that are not print servers.
            String capabilitiesJson = JsonUtils.getJsonValue(obj, DeviceInfoKey.DEVICE_CAPABILITY.getKey());
            // The capabilities are read back out of the device JSON rather than taken from
            // mfpDeviceInfo directly.
            DeviceCapability caps = JsonUtils.fromJsonObject(capabilitiesJson, DeviceCapability.class);
            applyCapabilities(caps, item, mfpDeviceInfo.getModelName());
        }
        // Appending the row and the JSON together keeps the two lists at the same length and
        // index.
        deviceItems.add(item);
        deviceJsonList.add(deviceInfoJson);
        // Increments after the item is built, so the ids given out are 0, 1, 2 and match the
        // deviceJsonList indices.
        deviceCount++;
        // A newly found device starts out selected, and the count shown is the number of selected
        // devices.
        selectedDevices.add(deviceInfoJson);
        updateCount(selectedDevices.size());
    }

    private void updateCount(final int nCount) {
        // Only the number is tested, so any selection above zero counts as having items.
        hasItems.set(nCount > 0);

        // Uses the application context, so this can run before any view is attached.
        Context context = MyApplication.getAppContext();
        // For example, with 2 devices this gives the title text followed by "(2)".
        title.set(context.getString(AppResources.StringIds.device_list_title) + "(" + nCount + ")");

        String fmt = context.getString(AppResources.StringIds.discovered_count_label);
        // Replaces the "$(num)" placeholder in the resource text, so "$(num) found" becomes "2
        // found".
        String text = fmt.replace("$(num)", String.valueOf(nCount));
        subtitle.set(text);

    }


    /**
     * With no device found, this shows the mapped error and hides the list. Otherwise it shows the
     * found count and hides the progress indicator, whatever the code.
     */
    private void showError(final DiscoveryError code) {

        // Only devices added since the last reset count. A failed first pass in broadcast mode
        // never reaches here, because it falls back instead.
        if(deviceCount==0) {

            // 印刷サーバの場合専用のエラーメッセージを設定
            int messageId;
            // IPP server lookups have their own not-found message, and every other case uses
            // errorMessageIds.
            if((DiscoveryController.DiscoveryType.IPP_SERVER_DISCOVERY == discoveryMode)&&
                    (MfpDiscoveryListener.DiscoveryError.PRINT_SERVER_NOT_FOUND == code)) {
                // IPP server discovery gets its own not-found message; every other case uses the
                // table above.
                messageId = AppResources.StringIds.error_ipp_server_not_found;
            } else {
                messageId = errorMessageIds.get(code);
            }

            // エラー時
            errorMessage.set(TextUtil.getFormattedString(messageId));

            // The list is hidden only while nothing has been found, so a later success shows the
            // status instead.
            listVisibility.set(View.GONE);
            errorVisibility.set(View.VISIBLE);

            // Logs the shown message id as an error event and then reports it, once each time an
            // error is displayed.
            FlurryLogger.logEvent(FlurryRegistry.EventCategory.ERROR, ErrorParams.ErrorKey.MESSAGE,
                    new ErrorParams.ResourceStringValue(messageId));
            FlurryLogger.reportEvent(FlurryLogger.FlurryEventType.ERROR);

        } else {
            // デバイスを発見しているなら、ステータスメッセージを表示
            statusMessage.set(TextUtil.getFormattedString(AppResources.StringIds.discovered_device_count, deviceCount));
            // Once a device is found, progress and cancel are hidden because the search is over.
            progressVisibility.set(View.GONE);
            cancelVisibility.set(View.GONE);
            statusVisibility.set(View.VISIBLE);
        }
        // actionButton is set only in attachButton, so this must not run before the button is
        // attached.
        actionButton.setVisibility(View.VISIBLE);
    }

    // --- DataBinding ---

    public void attachButton(@Nonnull Button button) {
        // Stored before discovery starts, because any result path ends in showError, which uses
        // the button.
        actionButton = button;

        // Printserverなら入力情報を元に発見処理を開始、さもなくばwakeup処理を開始する
        if(hasPrintServerName()) {
            startDiscovery();
        } else {
            requestWakeUp();
        }
    }

    public void unregisterEvents() {
        // Pairs with registerEvents; both use the shared EventBus instance.
        EventBus.getBus().unregister(this);
    }

    public void refresh() {
        // Puts back the fallback flag that an earlier broadcast run cleared, using the mode the
        // screen was created with.
        broadcastMode = initialBroadcastMode;
        // resetState runs after the flag is restored and before discovery, so the new run starts
        // with empty lists and ids from 0.
        resetState();
        // Printserverなら入力情報を元に発見処理を開始、さもなくばwakeup処理を開始する
        if(hasPrintServerName()) {
            startDiscovery();
        } else {
            requestWakeUp();
        }

    }

    public void registerEvents() {
        // Registers with the shared EventBus; it must be balanced by unregisterEvents.
        EventBus.getBus().register(this);
    }

    /**
     * Replaces the stored JSON for one device. Ids outside the list are ignored, and the matching
     * selected entry, if there is one, is updated as well.
     */
    public void updateDeviceJson(long device_id, String deviceInfo){

        // An id equal to or above the size returns without a change. A negative id passes this
        // check and makes set throw.
        if(deviceJsonList==null||deviceJsonList.size()<=device_id){
            return;
        }

        // set returns the old string, which is used below to find its copy in selectedDevices.
        String oldDeviceInfo = deviceJsonList.set((int)device_id, deviceInfo);

        // The new JSON is parsed to refresh the row, so it has to be valid device info.
        MfpDeviceInfo info = MfpDeviceInfo.fromJson(JsonUtils.parseJson(deviceInfo));
        // Uses the same IPP rule as addDevice: the server URL when IPP is used, otherwise the
        // domain name.
        String domainName = (info.isUseIpp())?info.getIppServerUrl():info.getDomainName();

        MfpDeviceItem item = deviceItems.get((int)device_id);
        // Only the name and the location text change. The row's address and icons stay as they
        // were when added.
        item.setNameAndLocation(info.getDeviceName(),domainName);

        for (int i = 0; i < selectedDevices.size(); i++) {
            // Matching the old string finds the selected copy. If the device was unchecked, no
            // entry matches and the selection stays unchanged.
            if (selectedDevices.get(i).equals(oldDeviceInfo)) {
                selectedDevices.set(i,deviceInfo);
                break;
            }
        }
    }

}
