/*
 * Lists the local storage destinations the user can pick and turns a pick into a
 * LocalFolderMenuFragment transition posted on an Otto bus. On Android Q and later, the device
 * folder is offered as separate single and multi entries; earlier versions get a single
 * device-folder entry. Only objects registered through registerBus on this same instance receive
 * the posted transition.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.velralio.smartdeviceconnector.view.fragment.LocalFolderMenuFragment;
import com.velralio.smartdeviceconnector.viewmodel.item.FileDestinationItem;

import androidx.databinding.ObservableArrayList;

import com.squareup.otto.Bus;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ストレージ選択ViewModel
 */
public class StorageSelectViewModel {

    private static final Logger logger = LoggerFactory.getLogger(StorageSelectViewModel.class);

    public ObservableArrayList<HeaderViewModel> items = new ObservableArrayList<>();

    private Context context = null;
    /**
     * Each instance has its own bus, so posts never reach objects registered elsewhere. Otto's
     * default Bus requires register, unregister and post to run on the main thread.
     */
    private Bus bus = new Bus();

    public StorageSelectViewModel(@Nonnull final Context context) {
        // The application context is kept rather than the passed one.
        this.context = context.getApplicationContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            items.add(new HeaderViewModel(FileDestinationItem.FILES_APP_FOLDER));
            items.add(new HeaderViewModel(FileDestinationItem.FILES_DEVICE_FOLDER_SINGLE));
            items.add(new HeaderViewModel(FileDestinationItem.FILES_DEVICE_FOLDER_MULTI));
        } else {
            items.add(new HeaderViewModel(FileDestinationItem.FILES_APP_FOLDER));
            items.add(new HeaderViewModel(FileDestinationItem.FILES_DEVICE_FOLDER));
        }

    }
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HeaderViewModel headerViewModel = (HeaderViewModel) parent.getItemAtPosition(position);
        FileDestinationItem fileDestinationItem = (FileDestinationItem) headerViewModel.getItem();
        // The single-folder entry and the pre-Q device-folder entry both lead to the same document
        // transition.
        switch (fileDestinationItem) {
            case FILES_APP_FOLDER:
                postTransition(LocalFolderMenuFragment.TransitionType.TRANSITION_APPLICATION);
                break;
            case FILES_DEVICE_FOLDER_SINGLE:
            case FILES_DEVICE_FOLDER:
                postTransition(LocalFolderMenuFragment.TransitionType.TRANSITION_DOCUMENT);
                break;
            case FILES_DEVICE_FOLDER_MULTI:
                postTransition(LocalFolderMenuFragment.TransitionType.TRANSITION_DOCUMENT_MULTI);
                break;
            default:
                break;
        }
    }

    public void postTransition(LocalFolderMenuFragment.TransitionType transitionType) {
        bus.post(transitionType);
    }

    public void registerBus(Object object) {
        try {
            bus.register(object);
        } catch (IllegalArgumentException e) {
            logger.error("register(Object) - warn", e);
        }
    }

    public void unregisterBus(Object object) {
        try {
            // Unregistering an object that was never registered throws IllegalArgumentException in
            // Otto, which is logged here and ignored.
            bus.unregister(object);
        } catch (IllegalArgumentException e) {
            logger.error("unregister(Object) - warn", e);
        }
    }
}
