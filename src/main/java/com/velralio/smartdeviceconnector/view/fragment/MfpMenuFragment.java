/*
 * Hosts the MFP job menu as a child page. A JobMethodMenuViewModel is bound to the inflated
 * layout, and the events it raises reach onEvent, which turns them into activity launches,
 * progress and error dialogs, or device connection calls. Menu item clicks go through
 * ACTIVITY_CLASSES to a target activity. The device-info item is instead sent to NFC, QR or BLE
 * reading, depending on flags in the event bundle. QR, BLE and Bluetooth-enable results return
 * through onActivityResult and lead to ConnectionActivity; a successful connection asks the view
 * model to wake the MFP. The connectionState field spans two later onResume calls, so the
 * reconnect runs on the second resume after a successful connection, not the first.
 */
package com.velralio.smartdeviceconnector.view.fragment;

import static app.event.EventName.CHANGE_VISIBILITY_ADD_FILE_BUTTON;
import static app.event.ExtraKey.DEVICE_TYPE;
import static app.event.ExtraKey.IS_BLE;
import static app.event.ExtraKey.IS_NFC;
import static app.event.ExtraKey.IS_QR;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.velralio.mobilesdk.DeviceConnector.ConnectionTarget;
import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.mobilesdk.DeviceSearch.DeviceType;
import com.velralio.mobilesdk.DocumentInfo;
import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.mobilesdk.PortSettings;
import com.velralio.smartdeviceconnector.AppResources.LayoutIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.ByteUtils;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.databinding.TopMenuLayoutBinding;
import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger.FlurryEventType;
import com.velralio.smartdeviceconnector.flurry.FlurryRegistry.EventCategory;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedKey;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedOption;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedValue;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.ActivityLauncher;
import com.velralio.smartdeviceconnector.model.util.DeviceConnector;
import com.velralio.smartdeviceconnector.model.util.HostUriFactory;
import com.velralio.smartdeviceconnector.view.activity.AuthSettingActivity;
import com.velralio.smartdeviceconnector.view.activity.BleReadConnectionDataForWimActivity;
import com.velralio.smartdeviceconnector.view.activity.ConnectionActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpCopySettingActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpDetailedInfoActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpFaxSettingActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpListActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpScanSettingActivity;
import com.velralio.smartdeviceconnector.view.activity.NfcReadForWIMActivity;
import com.velralio.smartdeviceconnector.view.activity.PrintServerListActivity;
import com.velralio.smartdeviceconnector.view.activity.ProgramListActivity;
import com.velralio.smartdeviceconnector.view.activity.QRcodeReadActivity;
import com.velralio.smartdeviceconnector.view.activity.StorageListActivity;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import app.event.EventListener;
import app.event.EventName;
import com.velralio.smartdeviceconnector.viewmodel.JobMethodMenuViewModel;
import com.velralio.smartdeviceconnector.viewmodel.item.ServiceMenuItem;

import gueei.binding.labs.EventAggregator;

import java.util.EnumMap;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import settings.FeatureFlag;
import org.slf4j.LoggerFactory;

/**
 * Fragment showing the MFP menu.
 *
 */
public class MfpMenuFragment extends Fragment implements EventListener, ChildFragmentController {

    /** Request code for QR code reader to connect to MFP. (0x006C) */
    private static final int REQUEST_QR_READ = 108;

    /** Request code for connection activity. (0x006D) */
    private static final int REQUEST_CONNECTION = 109;

    /**
     * Request code for BLE read activity. (0x006E)
     */
    private static final int REQUEST_BLE_READ = 110;
    /**
     * Request code for BLE enable activity. (0x006F)
     */
    private static final int REQUEST_BLUETOOTH_ENABLE = 111;

    /** Extra key telling the started activity that it is launched for result. */
    private static final String EXTRA_ACTIVITY_FOR_RESULT = "ActivityForResult";

    /**
     * Connection state to MFP.
     *
     */
    protected enum ConnectionState {

        /** The state is not changed. */
        NOT_CHANGED,
        /** Connected to MFP. */
        CONNECTED_TO_MFP,
        /** Need to return a specific connection state. */
        NEED_TO_RETURN
    }

    /** Logger */
    private static final Logger LOG = LoggerFactory.getLogger(MfpMenuFragment.class);

    /** ViewModel for this fragment. */
    private JobMethodMenuViewModel viewModel = null;



    /** Connection state. */
    private ConnectionState connectionState = ConnectionState.NOT_CHANGED;

    /**
     * Register listeners.
     */
    private void registerListeners() {
        LOG.trace("register() - start");

        // The view model exists only after onCreateView, so calls made before then do nothing
        // instead of failing.
        if (viewModel != null) {
            viewModel.register();
        }

        LOG.trace("register() - end");
    }

    /**
     * Unregister listeners.
     */
    private void unregisterListeners() {
        LOG.trace("unregister() - start");

        if (viewModel != null) {
            viewModel.unregister();
        }

        LOG.trace("unregister() - end");

    }

    /**
     * Leaving this child page detaches the view model's listeners; showChild registers them again
     * when the page is shown.
     */
    @Override
    public void navigateBack() {
        unregisterListeners();
    }

    /**
     * ACTIVITY_CLASSES
     */
    private static final EnumMap<ServiceMenuItem, Class<?>> ACTIVITY_CLASSES = new EnumMap<ServiceMenuItem, Class<?>>(
            ServiceMenuItem.class) {
        {
            // An item with no entry here yields null from get, and launchActivity then returns
            // without starting anything. DEVICE_INFO is the only entry that launchActivity may
            // redirect to a reader activity.
            put(ServiceMenuItem.COPY, MfpCopySettingActivity.class);
            put(ServiceMenuItem.SCAN, MfpScanSettingActivity.class);
            put(ServiceMenuItem.FAX, MfpFaxSettingActivity.class);
            put(ServiceMenuItem.PRINT, StorageListActivity.class);
            put(ServiceMenuItem.PROGRAM, ProgramListActivity.class);
            put(ServiceMenuItem.AUTH, AuthSettingActivity.class);
            put(ServiceMenuItem.SETTING_PRINT_SERVER, PrintServerListActivity.class);
            put(ServiceMenuItem.DEVICE_INFO, MfpDetailedInfoActivity.class);
        }
    };

    /**
     * Start next activity with some parameters.
     *
     * @param activityClass Target activity class.
     */
    private void launchActivity(Class<?> activityClass, @Nonnull Bundle bundle) {
        // Null comes from ACTIVITY_CLASSES.get for a menu item that has no mapping.
        if (activityClass == null) {
            return;
        }
        // Intents are built against the application context rather than the hosting activity.
        Context context = MyApplication.getInstance().getApplicationContext();

        Intent intent = new Intent(context, activityClass);
        // Every bundle entry, including the IS_NFC, IS_QR and IS_BLE flags, is copied onto the
        // first intent.
        if (!bundle.isEmpty()) {
            intent.putExtras(bundle);
        }
        // Only the device-info item is redirected. The flags are tested in the order NFC, QR, BLE,
        // so if several are true the first one wins, and with none set the detail activity itself
        // starts. The NFC branch replaces the intent, so the bundle extras copied above are
        // dropped and only the device type is sent.
        if (activityClass.equals(MfpDetailedInfoActivity.class)) {
            if (bundle.getBoolean(IS_NFC.name(), false)) {
                // Read the device with NFC.
                intent = new Intent(context, NfcReadForWIMActivity.class);
                intent.putExtra(DEVICE_TYPE.name(), DeviceType.MFP);
            } else if (bundle.getBoolean(IS_QR.name(), false)) {
                // Read the device with a QR code.
                intent = new Intent(context, QRcodeReadActivity.class);
                intent.putExtra(EXTRA_ACTIVITY_FOR_RESULT, true);
                intent.putExtra(DEVICE_TYPE.name(), DeviceType.MFP);
                // Started from the hosting activity rather than the fragment, so the framework
                // delivers the result to that activity.
                getActivity().startActivityForResult(intent, ByteUtils.setHighByte(REQUEST_QR_READ));
                return;
            } else if (bundle.getBoolean(IS_BLE.name(), false)) {
                // The BLE route returns early, so neither the call-type extra nor startActivity
                // below applies to it.
                startBleRead();
                return;
            }
        }
        // Pass the call type to the started activity.
        intent.putExtra("CallNfcActivityType", 3);

        // Reached for mapped items other than DEVICE_INFO, and for DEVICE_INFO when the NFC flag
        // is set or when no flag is set.
        startActivity(intent);
    }

    private void requestBluetoothEnable() {
        // Ask the user to turn Bluetooth on.
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

        // A RESULT_OK answer that reaches onActivityResult as REQUEST_BLUETOOTH_ENABLE leads to
        // startBleRead; a refusal ends the BLE flow.
        getActivity().startActivityForResult(intent, ByteUtils.setHighByte(REQUEST_BLUETOOTH_ENABLE));
    }

    /**
     * Start BleReadConnectionDataForWimActivity.
     */
    private void startBleRead() {
        Context context = MyApplication.getInstance().getApplicationContext();
        Intent intent =
                new Intent(context, BleReadConnectionDataForWimActivity.class);
        // Called from both the device-info BLE branch and the Bluetooth-enable result. A RESULT_OK
        // answer is then turned into a connection request by onBleReadResult.
        getActivity().startActivityForResult(intent, ByteUtils.setHighByte(REQUEST_BLE_READ));
    }

    /**
     * Open the MFP web page on a browser of a smart device and log the job.
     */
    private void openMfpWebPage() {
        MyApplication application =
                (MyApplication) getActivity().getApplication();

        // The scan session supplies both the port settings and the host name used for the page
        // URL.
        NetworkConnection connection = application.getScanSession();

        String protocol = "http";
        String port;
        PortSettings portSettings = connection.getPort();
        // Scheme and port come from the session's PortSettings: with HTTPS on, https and
        // getHttpsPort(); otherwise http and getHttpPort(). With no port settings, the URL falls
        // back to http on port 80.
        if (portSettings != null) {
            boolean isUseHttps = portSettings.isUseHttps();
            if (isUseHttps) {
                protocol = "https";
            }
            if (isUseHttps) {
                port = String.valueOf(portSettings.getHttpsPort());
            } else {
                port = String.valueOf(portSettings.getHttpPort());
            }
        } else {
            port = "80";
        }
        Uri uri = HostUriFactory.buildUri(connection.getNetwork().getHostName(), port, protocol);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ActivityLauncher.startActivityWithFlag(getActivity(), intent, true);

        // Analytics are recorded after the browser intent is sent. The model name is taken from a
        // DocumentInfo built on the current session handle and logged first; then the job base
        // parameters are set and the JOB event is reported.
        DocumentInfo info = new DocumentInfo(MyApplication.getInstance().getSessionHandle());
        final String modelName = info.getTitle();
        FlurryLogger.logEvent(EventCategory.JOB,
                JobStartedKey.MODEL_NAME, new JobStartedValue(modelName));
        FlurryJobParams.setJobBaseParams(SettingType.MFP_METHOD, JobStartedOption.JOB_MFP_DETAIL);
        FlurryLogger.reportEvent(FlurryEventType.JOB);

    }

    @Override
    public void onEvent(EventName viewEventName, Object eventSource, @Nonnull Bundle bundle) {
        // Null event names are ignored; the bundle is declared non-null.
        if (viewEventName == null) {
            return;
        }

        switch (viewEventName) {
        case ON_ITEM_CLICKED_MEMU_LIST_ITME:
            // eventSource is used as the map key and then cast to ServiceMenuItem for the job-flow
            // parameter, which is set even when no activity was mapped.
            launchActivity(ACTIVITY_CLASSES.get(eventSource), bundle);
            //set JobFlow
            FlurryJobParams.setJobFlowParam((ServiceMenuItem)eventSource);
            break;
        case ON_CLICK_MFP:
            startActivity(new Intent(getActivity(), MfpListActivity.class));
            break;
        case REQUEST_ENABLE_BLE:
            // Show system BLE enable dialog.
            requestBluetoothEnable();
            break;
        case SHOW_PROGRESS_DIALOG:
            DialogHelper.showProgressDialog(getActivity().getSupportFragmentManager(),
                    StringIds.PROGRESS_MESSAGE, true);
            break;
        // Both this case and the error case end by calling DeviceConnector.wakeUpAndConnect, so
        // the device connection resumes however the wait finished.
        case DISMISS_PROGRESS_DIALOG:
            DialogHelper.dismissProgressDialog(getActivity().getSupportFragmentManager());
            DeviceConnector.wakeUpAndConnect();
            break;
        case OCCURED_ERROR:
            DialogHelper.dismissProgressDialog(getActivity().getSupportFragmentManager());
            DialogHelper.showErrorDialog(getActivity().getSupportFragmentManager(),
                    StringIds.ERROR_MESSAGE);
            DeviceConnector.wakeUpAndConnect();
            break;
        // The device web page opens only on this event, after the progress dialog is closed.
        case ON_MFP_RESUMED:
            DialogHelper.dismissProgressDialog(getActivity().getSupportFragmentManager());
            openMfpWebPage();
            break;
        default:
            break;
        }
    }

    @Override
    public void showChild() {
        // Each time the page is shown, listeners are registered again and the add-file button is
        // hidden through the event aggregator.
        registerListeners();

        EventAggregator eventAggregator = EventAggregator.getInstance(getActivity());
        eventAggregator.publish(CHANGE_VISIBILITY_ADD_FILE_BUTTON.name(), View.GONE, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LOG.info("onActivityResult - requestCode is " + requestCode +
                ". resultCode is " + resultCode + '.');

        // Request codes not listed here fall through to default and are ignored.
        switch (requestCode) {
        case REQUEST_QR_READ:
            onQrReadResult(resultCode, data);
            break;
        case REQUEST_CONNECTION:
            onConnectionResult(resultCode);
            break;
        case REQUEST_BLE_READ:
            onBleReadResult(resultCode, data);
            break;
        case REQUEST_BLUETOOTH_ENABLE:
            onBluetoothEnableResult(resultCode);
            break;
        default:
            break;
        }
    }

    /**
     * Processing when a result of the QR read.
     *
     * @param resultCode Result code
     * @param data Data
     */
    private void onQrReadResult(int resultCode, Intent data) {
        // A cancelled or failed scan changes nothing; the data intent is not read.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        DeviceSearch sessionHandle =
                ((MyApplication) getActivity().getApplication()).getSessionHandle();

        // The PRIORITY_GUEST value of the connection setting picks the target: true restricts the
        // connection to DEVICE_DIRECT, and false allows ANY.
        Boolean isRestrict = (Boolean) SettingFactory.createSetting(SettingType.CONNECTION_SETTING, null)
                .getValue(FeatureFlag.PRIORITY_GUEST.getKey());
        ConnectionTarget connectionTarget =
                isRestrict ? ConnectionTarget.DEVICE_DIRECT : ConnectionTarget.ANY;

        ConnectionActivity.startFromFragmentWithTargets(this, ByteUtils.setHighByte(REQUEST_CONNECTION),
                sessionHandle, JobMethodAttribute.QR, connectionTarget);
    }

    /**
     * Processing when a result of the BLE read.
     * @param resultCode resultCode.
     * @param data Data.
     */
    private void onBleReadResult(int resultCode, Intent data) {
        // Follows the same path as the QR result: on RESULT_OK, the connection activity starts
        // with the same target choice, and its answer comes back as REQUEST_CONNECTION.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        DeviceSearch sessionHandle =
                ((MyApplication) getActivity().getApplication()).getSessionHandle();

        Boolean isRestrict = (Boolean) SettingFactory.createSetting(SettingType.CONNECTION_SETTING, null)
                .getValue(FeatureFlag.PRIORITY_GUEST.getKey());
        ConnectionTarget connectionTarget =
                isRestrict ? ConnectionTarget.DEVICE_DIRECT : ConnectionTarget.ANY;
        ConnectionActivity.startFromFragmentWithTargets(this, ByteUtils.setHighByte(REQUEST_CONNECTION),
                sessionHandle, JobMethodAttribute.QR, connectionTarget);
    }

    /**
     * Processing when a result of the Connection.
     *
     * @param resultCode result
     */
    private void onConnectionResult(int resultCode) {
        // On failure, the device connector reconnects and connectionState stays as it was, so
        // onResume does nothing extra.
        if (resultCode != Activity.RESULT_OK) {
            DeviceConnector.connect();
            return;
        }

        // Set connection state to connected to MFP.
        connectionState = ConnectionState.CONNECTED_TO_MFP;

        // The state is set before the wake-up request, so the next onResume advances it to
        // NEED_TO_RETURN.
        viewModel.requestMfpWakeup();

        LOG.trace("onActivityResultConnection(int) - end");
    }

    /**
     * Processing when a result of the Bluetooth enable request.
     * @param resultCode resultCode.
     */
    private void onBluetoothEnableResult(int resultCode) {
        // check BLE enable result
        if (resultCode == Activity.RESULT_OK) {
            // Any other result, such as the user declining, ends the BLE flow without a message.
            startBleRead();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // The view model receives this fragment; until this assignment, the register, unregister
        // and state calls have no target.
        viewModel = new JobMethodMenuViewModel(this);
        TopMenuLayoutBinding binding =
                DataBindingUtil.inflate(inflater, LayoutIds.MFP_MENU_LAYOUT, container, false);
        binding.setViewModel(viewModel);

        // attachView gets the same root view that is returned to the framework.
        viewModel.attachView(binding.getRoot());

        return binding.getRoot();
    }

    @Override
    public void onPause() {
        // Listeners are removed on every pause and added back in onResume.
        unregisterListeners();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The menu is refreshed before listeners are registered again.
        viewModel.refreshMenu();

        registerListeners();

        // Two-step state: the first resume after a successful connection only advances to
        // NEED_TO_RETURN. The second resume calls wakeUpAndConnect and resets the state to
        // NOT_CHANGED, and in NOT_CHANGED nothing happens.
        switch (connectionState) {
        case CONNECTED_TO_MFP:
            connectionState = ConnectionState.NEED_TO_RETURN;
            break;
        case NEED_TO_RETURN:
            DeviceConnector.wakeUpAndConnect();
            connectionState = ConnectionState.NOT_CHANGED;
            break;
        case NOT_CHANGED:
            // Do nothing.
        default:
            break;
        }
    }

}
