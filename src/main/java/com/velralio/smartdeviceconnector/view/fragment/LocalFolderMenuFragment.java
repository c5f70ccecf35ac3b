/*
 * Home-screen page for local files. A StorageSelectViewModel bound by data binding posts a
 * TransitionType on the bus. onTransition then either opens FileSelectActivity on the app's
 * storage or launches the system content picker. The picker's result returns through
 * onActivityResult and is forwarded to FunctionalMenuPreviewActivity as a send or send-multiple
 * intent in PRINT mode. The bus subscription lasts from onResume to onPause.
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

import com.squareup.otto.Subscribe;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.databinding.TopMenuLocalFolderBinding;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.view.activity.FileSelectActivity;
import com.velralio.smartdeviceconnector.view.activity.FunctionalMenuPreviewActivity;
import com.velralio.smartdeviceconnector.view.activity.HomeActivity;
import com.velralio.smartdeviceconnector.view.activity.StorageListActivity;
import com.velralio.smartdeviceconnector.viewmodel.StorageSelectViewModel;

import app.event.EventName;
import app.event.ExtraKey;

import gueei.binding.labs.EventAggregator;

/**
 * The local folder page of the home screen: files of the app's own folder, or of the device picked
 * with the system's file picker (one file, or several images), open in the print preview.
 */
public class LocalFolderMenuFragment extends Fragment implements ChildFragmentController {

    /** Where a choice on the page leads. */
    public enum TransitionType {
        /** The files of the app's own folder. */
        TRANSITION_APPLICATION,
        /** One file of the device, picked with the system's picker. */
        TRANSITION_DOCUMENT,
        /** Several images of the device, picked with the system's picker. */
        TRANSITION_DOCUMENT_MULTI,
    }

    /**
     * Matches the picker's result to this fragment in onActivityResult; both picker modes share
     * it.
     */
    private static final int REQUEST_FILE_PICKER = 42;

    private StorageSelectViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new StorageSelectViewModel(inflater.getContext());
        TopMenuLocalFolderBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_top_menu_local_folder, container, false);
        binding.setViewModel(viewModel);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on resume and leaving on pause means TransitionType posts are handled only
        // while the page is in front.
        viewModel.registerBus(this);
        ((HomeActivity) getActivity()).registerShowHideListener(this);
    }

    @Override
    public void onPause() {
        viewModel.unregisterBus(this);
        super.onPause();
    }

    @Subscribe
    public void onTransition(TransitionType type) {
        Intent intent;
        switch (type) {
            case TRANSITION_APPLICATION:
                intent = new Intent(getActivity(), FileSelectActivity.class);
                // The storage is given by its scheme string and the event type by the PRINT name.
                intent.putExtra(ExtraKey.STORAGE_TYPE.name(), StorageService.StorageType.APPLICATION.getScheme());
                intent.putExtra(ExtraKey.EVENT_TYPE.name(), StorageListActivity.PrintFunction.PRINT.name());
                startActivity(intent);
                break;
            case TRANSITION_DOCUMENT:
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/jpeg", "image/png", "application/pdf"});
                startActivityForResult(intent, REQUEST_FILE_PICKER);
                break;
            case TRANSITION_DOCUMENT_MULTI:
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Images only, more than one allowed; several picks come back as ClipData.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(intent, REQUEST_FILE_PICKER);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything but a successful return from this fragment's picker, with data, is ignored, a
        // cancelled picker included.
        if (requestCode != REQUEST_FILE_PICKER || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // the picked files open in the preview as files shared to the app do
        Intent preview = new Intent(getActivity(), FunctionalMenuPreviewActivity.class);
        // ClipData is checked first because a multi-pick returns its files there; a single pick is
        // read from getData.
        if (data.getClipData() != null) {
            preview.setAction(Intent.ACTION_SEND_MULTIPLE);
            preview.setClipData(data.getClipData());
        } else if (data.getData() != null) {
            preview.setAction(Intent.ACTION_SEND);
            preview.setData(data.getData());
        }
        // Both picker paths end in PRINT mode, as the app-folder path does.
        preview.putExtra(ExtraKey.EVENT_TYPE.name(), StorageListActivity.PrintFunction.PRINT.name());
        startActivity(preview);
    }

    @Override
    public void showChild() {
        // Hides the add-file button whenever this page comes into view.
        EventAggregator.getInstance(getActivity()).publish(EventName.CHANGE_VISIBILITY_ADD_FILE_BUTTON.name(), View.GONE, null);
    }

    @Override
    public void navigateBack() {
    }
}
