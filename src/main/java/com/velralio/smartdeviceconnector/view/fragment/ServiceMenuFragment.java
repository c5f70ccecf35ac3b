package com.velralio.smartdeviceconnector.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.velralio.smartdeviceconnector.AppResources.LayoutIds;
import com.velralio.smartdeviceconnector.databinding.TopMenuIwbFragmentBinding;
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

/**
 * The whiteboard page of the home screen: the whiteboard to use (tapping it lists the whiteboards),
 * sending a file to it and capturing its contents.
 */
public class ServiceMenuFragment extends Fragment implements EventListener, ChildFragmentController {

    private static final EnumMap<CaptureMode, Class<?>> activityByMode = new EnumMap<CaptureMode, Class<?>>(CaptureMode.class) {
        {
            put(CaptureMode.PROJECT, StorageListActivity.class);
            put(CaptureMode.CAPTURE, IwbCaptureNfcReadActivity.class);
        }
    };

    private IwbViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new IwbViewModel(this);
        TopMenuIwbFragmentBinding binding = DataBindingUtil.inflate(inflater, LayoutIds.top_menu_iwb_fragment, container, false);
        binding.setViewModel(viewModel);
        viewModel.bindView(binding.getRoot());
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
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
                if (activityClass != null) {
                    Intent intent = new Intent(getActivity(), activityClass);
                    if (bundle != null && !bundle.isEmpty()) {
                        intent.putExtras(bundle);
                    }
                    startActivity(intent);
                }
                break;
            case OCCURED_ERROR:
                DialogHelper.showErrorDialog(getActivity().getSupportFragmentManager(),
                        bundle.getInt(ExtraKey.ERROR_STRING_ID.name()));
                break;
            default:
                break;
        }
    }

    @Override
    public void showChild() {
        EventAggregator.getInstance(getActivity()).publish(EventName.CHANGE_VISIBILITY_ADD_FILE_BUTTON.name(), View.GONE, null);
    }

    @Override
    public void navigateBack() {
    }
}
