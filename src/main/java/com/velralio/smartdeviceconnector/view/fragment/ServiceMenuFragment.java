/*
 * Runs the whiteboard page of the home screen by reacting to events from its IwbViewModel, which
 * receives this fragment as its listener. A click on the whiteboard opens the whiteboard list. A
 * menu item click picks an activity by its CaptureMode. A capture first connects to the chosen
 * board, and onActivityResult then starts the capture screen only after a successful connection.
 * On resume the view model refreshes the method text and the page registers with HomeActivity.
 * When the page is shown, showChild hides the add-file button.
 */
package com.velralio.smartdeviceconnector.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.smartdeviceconnector.ByteUtils;
import com.velralio.smartdeviceconnector.AppResources.LayoutIds;
import com.velralio.smartdeviceconnector.databinding.TopMenuIwbFragmentBinding;
import com.velralio.smartdeviceconnector.model.iwb.register.IwbDeviceRegister;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.DeviceInfoConverter;
import com.velralio.smartdeviceconnector.view.activity.ConnectionActivity;
import com.velralio.smartdeviceconnector.view.activity.HomeActivity;
import com.velralio.smartdeviceconnector.view.activity.IwbCaptureNfcReadActivity;
import com.velralio.smartdeviceconnector.view.activity.IwbListActivity;
import com.velralio.smartdeviceconnector.view.activity.StorageListActivity;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.IwbViewModel;
import com.velralio.smartdeviceconnector.viewmodel.item.CaptureMode;

import app.event.EventListener;
import app.event.EventName;
import app.event.ExtraKey;

import gueei.binding.labs.EventAggregator;

import java.util.EnumMap;

import settings.PjsSettingKey;

/**
 * The whiteboard page of the home screen: the whiteboard to use (tapping it lists the whiteboards),
 * sending a file to it and capturing its contents.
 */
public class ServiceMenuFragment extends Fragment implements EventListener, ChildFragmentController {

    /**
     * Only PROJECT and CAPTURE are mapped, so any other mode, or data that is not a CaptureMode,
     * gets null and starts nothing. The CAPTURE entry is never launched directly from a click:
     * onActivityResult uses it only after the connection succeeds.
     */
    private static final EnumMap<CaptureMode, Class<?>> activityByMode = new EnumMap<CaptureMode, Class<?>>(CaptureMode.class) {
        {
            put(CaptureMode.PROJECT, StorageListActivity.class);
            put(CaptureMode.CAPTURE, IwbCaptureNfcReadActivity.class);
        }
    };

    /** Request code of the connection to the chosen whiteboard, after which the capture starts. */
    private static final int REQUEST_CONNECT_CAPTURE = 11;

    /**
     * Created in onCreateView, which the fragment lifecycle runs before onResume, so onResume can
     * use it without a null check.
     */
    private IwbViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new IwbViewModel(this);
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        TopMenuIwbFragmentBinding binding = DataBindingUtil.inflate(inflater, LayoutIds.top_menu_iwb_fragment, container, false);
        binding.setViewModel(viewModel);
        viewModel.bindView(binding.getRoot());
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the stored method again on every resume, so a whiteboard chosen on another screen
        // shows up when the user returns.
        viewModel.refreshMethodDisplay();
        ((HomeActivity) getActivity()).registerShowHideListener(this);
    }

    @Override
    public void onEvent(EventName eventName, Object data, Bundle bundle) {
        switch (eventName) {
            case ON_CLICK_IWB:
                startActivity(new Intent(getActivity(), IwbListActivity.class));
                break;
            case ON_ITEM_CLICKED_MEMU_LIST_ITME:
                Class<?> activityClass = activityByMode.get(data);
                // CAPTURE is checked before the map lookup, so a capture always goes through
                // connectToChosenWhiteboard and never straight to its activity.
                if (data == CaptureMode.CAPTURE) {
                    connectToChosenWhiteboard();
                } else if (activityClass != null) {
                    Intent intent = new Intent(getActivity(), activityClass);
                    // Extras are copied only when the bundle holds something, so an empty or null
                    // bundle starts the activity with no extras.
                    if (bundle != null && !bundle.isEmpty()) {
                        intent.putExtras(bundle);
                    }
                    startActivity(intent);
                }
                break;
            case OCCURED_ERROR:
                // This case expects a non-null bundle that carries the error string id, because
                // getInt is called on the bundle directly.
                DialogHelper.showErrorDialog(getActivity().getSupportFragmentManager(),
                        bundle.getInt(ExtraKey.ERROR_STRING_ID.name()));
                break;
            default:
                break;
        }
    }

    /**
     * Connects to the chosen whiteboard as its send does (IwbSendViewModel.executeJob): the capture
     * then reads that board. With no whiteboard chosen, nothing starts.
     */
    private void connectToChosenWhiteboard() {
        // Passing null to createSetting reads the whiteboard method that is currently stored.
        SettingInterface method = SettingFactory.createSetting(SettingType.IWB_METHOD, null);
        // equals is called on the constant, so a null stored method fails the test instead of
        // throwing. Methods other than DEVICE, such as NFC or QR, start no connection.
        if (JobMethodAttribute.DEVICE.getValue().equals(method.getValue(PjsSettingKey.METHOD_TYPE.getKey()))) {
            DeviceSearch board = DeviceInfoConverter.convertToDeviceInfo(DeviceSearch.DeviceType.IWB,
                    IwbDeviceRegister.getDeviceInfo((Long) method.getValue(PjsSettingKey.ID.getKey())));
            // the home screen hands the result, by its high byte, to the page shown
            ConnectionActivity.start(getActivity(), ByteUtils.setHighByte(REQUEST_CONNECT_CAPTURE), board, JobMethodAttribute.DEVICE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed connection gives a result other than RESULT_OK, and the page then
        // stays as it is.
        if (requestCode == REQUEST_CONNECT_CAPTURE && resultCode == Activity.RESULT_OK) {
            startActivity(new Intent(getActivity(), activityByMode.get(CaptureMode.CAPTURE)));
        }
    }

    @Override
    public void showChild() {
        // Publishes GONE through the activity's EventAggregator, so whichever view listens for
        // CHANGE_VISIBILITY_ADD_FILE_BUTTON hides the button.
        EventAggregator.getInstance(getActivity()).publish(EventName.CHANGE_VISIBILITY_ADD_FILE_BUTTON.name(), View.GONE, null);
    }

    @Override
    public void navigateBack() {
    }
}
