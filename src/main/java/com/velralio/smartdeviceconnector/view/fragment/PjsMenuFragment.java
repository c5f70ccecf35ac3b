/*
 * Hosts the PJS menu as a child page. Events from a PjsMenuViewModel reach onEvent, which turns
 * them into activity launches, dialogs and a broadcast device code search. Based on the event
 * bundle, the device-info item leads to one of five routes: a device selection dialog, NFC
 * reading, QR reading, ConnectionActivity or the detail screen. QR, connection and code-search
 * results return through onActivityResult. A successful connection opens the device web page built
 * by the view model; a code search opens the page of a single found device or lists several
 * devices for selection. The flags isViewShown and isResumed gate listener registration, and
 * connectionState delays a reconnect until a later resume.
 */
package com.velralio.smartdeviceconnector.view.fragment;

import static app.event.EventName.CHANGE_VISIBILITY_ADD_FILE_BUTTON;
import static app.event.ExtraKey.DEVICE_CODE;
import static app.event.ExtraKey.DEVICE_ID;
import static app.event.ExtraKey.DEVICE_ID_LIST;
import static app.event.ExtraKey.DEVICE_INFO_LIST_JSON;
import static app.event.ExtraKey.DEVICE_TYPE;
import static app.event.ExtraKey.ERROR_STRING_ID;
import static app.event.ExtraKey.IP_HOST;
import static app.event.ExtraKey.IS_NFC;
import static app.event.ExtraKey.IS_QR;

import android.app.Activity;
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
import com.velralio.smartdeviceconnector.AppResources.LayoutIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.ByteUtils;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.databinding.TopMenuPjsBinding;
import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger.FlurryEventType;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedOption;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.ActivityLauncher;
import com.velralio.smartdeviceconnector.model.util.DeviceConnector;
import com.velralio.smartdeviceconnector.model.util.HostUriFactory;
import com.velralio.smartdeviceconnector.view.activity.ConnectionActivity;
import com.velralio.smartdeviceconnector.view.activity.HomeActivity;
import com.velralio.smartdeviceconnector.view.activity.NfcReadForWIMActivity;
import com.velralio.smartdeviceconnector.view.activity.PjsDetailedInfoActivity;
import com.velralio.smartdeviceconnector.view.activity.PjsDeviceCodeSearchActivity;
import com.velralio.smartdeviceconnector.view.activity.PjsListActivity;
import com.velralio.smartdeviceconnector.view.activity.QRcodeReadActivity;
import com.velralio.smartdeviceconnector.view.activity.StorageListActivity;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import app.event.EventListener;
import app.event.EventName;
import com.velralio.smartdeviceconnector.viewmodel.PjsMenuViewModel;
import com.velralio.smartdeviceconnector.viewmodel.filter.InputFilterType;
import com.velralio.smartdeviceconnector.viewmodel.item.InfoItem;

import gueei.binding.labs.EventAggregator;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment showing the PJS menu.
 *
 */
public class PjsMenuFragment extends Fragment implements EventListener, ChildFragmentController {

    /** Request code for QR code reader to connect to PJS. (0x0070) */
    private static final int REQUEST_QR_READ = 112;

    /** Request code for connection activity. (0x0071) */
    private static final int REQUEST_CONNECTION = 113;

    /** Request code for start PJS search activity. (0x0072) */
    private static final int REQUEST_DEVICE_CODE_SEARCH = 114;

    /** Extra key telling the started activity that it is launched for result. */
    private static final String EXTRA_ACTIVITY_FOR_RESULT = "ActivityForResult";

    /** Broadcast address used for the device code search. */
    private static final String BROADCAST_IP = "255.255.255.255";

    /**
     * The code length for device code
     */
    private static final int CODE_LENGTH = 4;

    /**
     * Connection state to PJS.
     *
     */
    protected enum ConnectionState {

        /** The state is not changed. */
        NOT_CHANGED,
        /** Connected to PJS. */
        CONNECTED_TO_PJS,
        /** Need to return a specific connection state. */
        NEED_TO_RETURN
    }

    /** Logger */
    private static final Logger LOG = LoggerFactory.getLogger(MfpMenuFragment.class);

    /** ViewModel for this fragment. */
    private PjsMenuViewModel viewModel = null;

    /** flag of visibility for the view. */
    private boolean isViewShown = false;

    /** flag of resume state for the view. */
    private boolean isResumed = false;

    /** Connection state. */
    private ConnectionState connectionState = ConnectionState.NOT_CHANGED;

    /**
     * register listeners.
     */
    private void notifyViewShown() {
        // Called from showChild, so registration happens when the page is shown while already
        // resumed. onResume sets isResumed and passes this fragment to
        // HomeActivity.registerShowHideListener instead of calling this method.
        if (isViewShown && isResumed && viewModel != null) {
            // visible page
            viewModel.register();
        }
    }

    /**
     * unregister listeners.
     */
    private void notifyViewHidden() {
        // Unregisters as soon as either flag is false. navigateBack clears isViewShown and onPause
        // clears isResumed before calling this.
        if (!isViewShown || !isResumed) {
            // hide visible page
            if (viewModel != null) {
                viewModel.unregister();
            }
        }
    }

    @Override
    public void navigateBack() {
        isViewShown = false;
        notifyViewHidden();
    }

    /**
     * ACTIVITY_CLASSES
     */
    private static final EnumMap<InfoItem, Class<?>> ACTIVITY_CLASSES = new EnumMap<InfoItem, Class<?>>(InfoItem.class) {
        {
            // DEVICE_INFO maps to NfcReadForWIMActivity, which launchActivity uses to choose
            // between the selection, NFC, QR, connection and detail routes. An item missing from
            // the map yields null, and nothing starts.
            put(InfoItem.PROJECCT, StorageListActivity.class);
            put(InfoItem.DEVICE_INFO, NfcReadForWIMActivity.class);
        }
    };

    /**
     * Start next activity with some parameters.
     *
     * @param activityClass Target activity class.
     */
    private void launchActivity(Class<?> activityClass, @Nonnull Bundle bundle) {
        if (activityClass == null) {
            return;
        }
        Context context = MyApplication.getInstance().getApplicationContext();

        Intent intent = new Intent(context, activityClass);
        // Bundle extras are copied to the first intent; the selection, QR and connection routes
        // below never use this intent.
        if (!bundle.isEmpty()) {
            intent.putExtras(bundle);
        }
        // Branch order decides the route. A DEVICE_ID_LIST key shows the selection dialog first,
        // then the IS_NFC and IS_QR flags are tested. Next, a missing DEVICE_ID starts
        // ConnectionActivity, whose result opens the web page. Only a bundle with DEVICE_ID
        // reaches PjsDetailedInfoActivity, with the bundle attached.
        if (activityClass.equals(NfcReadForWIMActivity.class)) {
            if (bundle.containsKey(DEVICE_ID_LIST.name())) {
                showWimSelectDialog(bundle);
                return;
            } else if (bundle.getBoolean(IS_NFC.name(), false)) {
                // Read the device with NFC.
                intent = new Intent(context, NfcReadForWIMActivity.class);
                // The intent was replaced, so the bundle extras copied above are not sent with the
                // NFC read; only the device type is.
                intent.putExtra(DEVICE_TYPE.name(), DeviceType.PJS);
            } else if (bundle.getBoolean(IS_QR.name(), false)) {
                // Read the device with a QR code.
                intent = new Intent(context, QRcodeReadActivity.class);
                intent.putExtra(EXTRA_ACTIVITY_FOR_RESULT, true);
                intent.putExtra(DEVICE_TYPE.name(), DeviceType.PJS);
                getActivity().startActivityForResult(intent, ByteUtils.setHighByte(REQUEST_QR_READ));
                return;
            } else if (!bundle.containsKey(DEVICE_ID.name())) {
                // No device is given: start the connection activity.
                ConnectionActivity.startFromFragment(this, ByteUtils.setHighByte(REQUEST_CONNECTION),
                        ((MyApplication) getActivity().getApplication()).getSessionHandle(), JobMethodAttribute.DEVICE);
                return;
            } else {
                intent = new Intent(context, PjsDetailedInfoActivity.class);
                intent.putExtras(bundle);
            }
        }
        startActivity(intent);
    }

    private void showDeviceCodeInputDialog(String deviceCode) {
        // Shows a code input prefilled with deviceCode. After the HALF_WIDTH_NUMBER filter,
        // CODE_LENGTH (4) is passed for both length arguments.
        DialogHelper.showInputPasswordDialog(getActivity().getSupportFragmentManager(),
                StringIds.INPUT_DEVICE_CODE_TITLE,
                getString(StringIds.INPUT_DEVICE_CODE_HINT),
                deviceCode,
                true, false, false, false, false,
                InputFilterType.HALF_WIDTH_NUMBER, CODE_LENGTH, CODE_LENGTH);
    }

    private void startDeviceCodeSearch(Bundle data) {
        Context context = getActivity().getApplicationContext();

        Intent intent = new Intent(context, PjsDeviceCodeSearchActivity.class);
        // The event's own bundle gets IP_HOST set to BROADCAST_IP and is then passed whole as
        // extras, so the search targets the broadcast address.
        data.putString(IP_HOST.name(), BROADCAST_IP);
        intent.putExtras(data);
        // The result is handled by onDeviceCodeSearchResult when REQUEST_DEVICE_CODE_SEARCH comes
        // back to onActivityResult.
        getActivity().startActivityForResult(intent, ByteUtils.setHighByte(REQUEST_DEVICE_CODE_SEARCH));
    }

    /**
     * Open the PJS page on a browser of a smart device after the connection.
     */
    private void onPjsConnectionResult(int resultCode) {
        // Only a successful connection sets CONNECTED_TO_PJS and opens the page. A failure returns
        // with the state unchanged and makes no reconnect call.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Set connection state to connected to PJS.
        connectionState = ConnectionState.CONNECTED_TO_PJS;

        MyApplication application = (MyApplication) getActivity().getApplication();

        // The view model builds the device URI from the scan session; the browser is launched
        // first, and the PJS job analytics are reported after it.
        Uri uri = viewModel.buildPrinterUri(application.getScanSession());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ActivityLauncher.startActivityWithFlag(getActivity(), intent, true);

        FlurryJobParams.setJobBaseParams(SettingType.PJS_METHOD, JobStartedOption.JOB_PJS_DETAIL);
        FlurryLogger.reportEvent(FlurryEventType.JOB);
    }

    /**
     * Processing when a result of the QR read.
     *
     * @param resultCode result
     * @param data intent
     */
    private void onQrReadResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        DeviceSearch sessionHandle = ((MyApplication) getActivity().getApplication()).getSessionHandle();

        // The PRIORITY_GUEST value of the connection setting picks the target: true restricts the
        // connection to DEVICE_DIRECT, and false allows ANY.
        Boolean isRestrict = (Boolean) SettingFactory.createSetting(SettingType.CONNECTION_SETTING, null)
                .getValue(settings.FeatureFlag.PRIORITY_GUEST.getKey());
        ConnectionTarget connectionTarget = isRestrict ? ConnectionTarget.DEVICE_DIRECT : ConnectionTarget.ANY;

        ConnectionActivity.startFromFragmentWithTargets(this, ByteUtils.setHighByte(REQUEST_CONNECTION), sessionHandle,
                JobMethodAttribute.QR, connectionTarget);
    }

    /**
     * Processing when a result of the device code search is returned.
     *
     * @param resultCode result
     * @param data intent
     */
    private void onDeviceCodeSearchResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        List<String> jsonList = null;
        Bundle extras = new Bundle();
        // If data is null, extras stays an empty Bundle. If data has no extras, extras becomes
        // null, but jsonList is then also null, so the method returns before extras is used.
        if (data != null) {
            extras = data.getExtras();
            if (extras != null) {
                jsonList = extras.getStringArrayList(DEVICE_INFO_LIST_JSON.name());
            }
        }

        // Zero results do nothing, one result opens that device's page directly, and two or more
        // show a selection dialog.
        if (jsonList == null || jsonList.size() == 0) {
            return;
        } else if (jsonList.size() == 1) {
            String json = jsonList.get(0);
            try {
                JSONObject info = new JSONObject(json);
                // The single device's IP is read from its JSON entry and opened as plain http on
                // port 80, whatever port settings the device has.
                String ip = info.getString(settings.DiscoveredDeviceSetting.IP_HOST.getKey());

                Uri uri = HostUriFactory.create(ip, "80", "http");
                Intent webPageIntent = new Intent(Intent.ACTION_VIEW, uri);

                ActivityLauncher.startActivityWithFlag(getActivity(), webPageIntent, true);
            } catch (JSONException e) {
                // A malformed entry is only printed; no page opens and no dialog is shown.
                e.printStackTrace();
            }
        } else {
            showWimSelectDialog(extras);
        }
    }

    private void showWimSelectDialog(Bundle extras) {
        List<String> nameList = new ArrayList<>();

        // Names come from one of two sources. With DEVICE_ID_LIST, each id is parsed as a long and
        // looked up through the view model; otherwise, the NAME field of each
        // DEVICE_INFO_LIST_JSON entry is read.
        if (extras.containsKey(DEVICE_ID_LIST.name())) {
            List<String> deviceIdList = extras.getStringArrayList(DEVICE_ID_LIST.name());
            for (String deviceId : deviceIdList) {
                nameList.add(viewModel.getDeviceName(Long.parseLong(deviceId)));
            }
        } else {
            List<String> jsonList = extras.getStringArrayList(DEVICE_INFO_LIST_JSON.name());
            for (String json : jsonList) {
                JSONObject info;
                try {
                    info = new JSONObject(json);
                    String name = info.getString(settings.DiscoveredDeviceSetting.NAME.getKey());
                    nameList.add(name);
                } catch (JSONException e) {
                    LOG.warn("showWimSelectDialog(Bundle)", e);
                    // One unparsable JSON entry cancels the whole dialog, not just that entry.
                    return;
                }
            }
        }

        // The names keep the order of the source list when handed to the selection dialog.
        String[] names = nameList.toArray(new String[0]);
        DialogHelper.showSelectScanMethodDialog(getActivity().getSupportFragmentManager(), StringIds.WIM_SELECT_TITLE, names);
    }

    @Override
    public void onEvent(EventName viewEventName, Object eventSource, @Nonnull Bundle bundle) {
        if (viewEventName == null) {
            return;
        }

        switch (viewEventName) {
        case ON_ITEM_CLICKED_MEMU_LIST_ITME:
            // eventSource is used as the InfoItem key and then cast for the job-flow parameter,
            // which is set even when no activity is mapped.
            launchActivity(ACTIVITY_CLASSES.get(eventSource), bundle);
            //set JobFlow
            FlurryJobParams.setJobFlowParam((InfoItem) eventSource);
            break;
        case ON_CLICK_PJS:
            startActivity(new Intent(getActivity(), PjsListActivity.class));
            break;
        case REQUEST_INPUT_DEVICE_CODE:
            // The device code carried in the event bundle prefills the input dialog.
            showDeviceCodeInputDialog(bundle.getString(DEVICE_CODE.name()));
            break;
        case JOB_START_WITH_DEVICE_CODE:
            startDeviceCodeSearch(bundle);
            break;
        case OCCURED_ERROR:
            // The message id travels in the bundle under ERROR_STRING_ID; if the key is absent,
            // getInt yields 0.
            DialogHelper.showErrorDialog(getActivity().getSupportFragmentManager(), bundle.getInt(ERROR_STRING_ID.name()));
            break;
        default:
            break;
        }

    }

    @Override
    public void showChild() {
        // Marks the page visible before the registration check, then hides the add-file button
        // through the event aggregator.
        isViewShown = true;
        notifyViewShown();

        EventAggregator eventAggregator = EventAggregator.getInstance(getActivity());
        eventAggregator.publish(CHANGE_VISIBILITY_ADD_FILE_BUTTON.name(), View.GONE, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LOG.info("onActivityResult - requestCode is " + requestCode + ". resultCode is " + resultCode + '.');

        // Request codes not listed here are ignored.
        switch (requestCode) {
        case REQUEST_QR_READ:
            onQrReadResult(resultCode, data);
            break;
        case REQUEST_CONNECTION:
            onPjsConnectionResult(resultCode);
            break;
        case REQUEST_DEVICE_CODE_SEARCH:
            onDeviceCodeSearchResult(resultCode, data);
            break;
        default:
            break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // notifyViewShown and notifyViewHidden skip the view model until this assignment.
        viewModel = new PjsMenuViewModel(this);
        TopMenuPjsBinding binding = DataBindingUtil.inflate(inflater, LayoutIds.PJS_MENU_LAYOUT, container, false);
        binding.setViewModel(viewModel);

        return binding.getRoot();
    }

    @Override
    public void onPause() {
        // isResumed is cleared after the superclass pause, and notifyViewHidden then unregisters
        // because one flag is now false.
        super.onPause();
        isResumed = false;
        notifyViewHidden();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The view is refreshed before isResumed is set.
        viewModel.updateView();

        // The cast on the next line expects the hosting activity to be a HomeActivity.
        isResumed = true;
        ((HomeActivity) getActivity()).registerShowHideListener(this);

        // Two-step state: the first resume after a successful connection only moves to
        // NEED_TO_RETURN. The second resume calls DeviceConnector.connect and resets to
        // NOT_CHANGED, and NOT_CHANGED does nothing.
        switch (connectionState) {
        case CONNECTED_TO_PJS:
            connectionState = ConnectionState.NEED_TO_RETURN;
            break;
        case NEED_TO_RETURN:
            DeviceConnector.connect();
            connectionState = ConnectionState.NOT_CHANGED;
            break;
        case NOT_CHANGED:
            // Do nothing.
        default:
            break;
        }
    }

}
