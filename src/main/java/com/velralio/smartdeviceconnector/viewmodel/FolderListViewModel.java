/*
 * Builds the list of file-destination headers for a folder menu and passes a tapped entry on to
 * other screens as an event. The constructor chooses the destinations by platform level and wraps
 * each one in a HeaderViewModel. onItemClick maps the list position back to its header's resource
 * item and publishes that item through the event aggregator.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.databinding.ObservableArrayList;

import com.velralio.smartdeviceconnector.viewmodel.item.FileDestinationItem;
import com.velralio.smartdeviceconnector.viewmodel.item.ResourceItem;

import app.event.EventName;

import gueei.binding.labs.EventAggregator;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FolderListViewModel {
    private static final Logger LOGGER = LoggerFactory.getLogger(HomePagerViewModel.class);

    public ObservableArrayList<HeaderViewModel> items = new ObservableArrayList<HeaderViewModel>();
    private EventAggregator eventAggregator;

    public FolderListViewModel(@Nonnull EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
        FileDestinationItem[] destinations;
        // If android API Level >= 29(android 10)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            destinations = new FileDestinationItem[] {FileDestinationItem.FILES_APP_FOLDER,
                    FileDestinationItem.FILES_DEVICE_FOLDER_SINGLE, FileDestinationItem.FILES_DEVICE_FOLDER_MULTI};
        } else {
            destinations = new FileDestinationItem[] {FileDestinationItem.FILES_APP_FOLDER,
                    FileDestinationItem.FILES_DEVICE_FOLDER};
        }

        // Headers are added in array order, so the app folder is always list position 0.
        for (FileDestinationItem destination : destinations) {
            items.add(new HeaderViewModel(destination));
        }
    }

    /**
     * Binding event : OnItemClick. Publishes the clicked item.
     *
     * @param parent list view
     * @param view clicked view
     * @param position clicked position
     * @param id clicked row id
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Gets ResourceItem from ListView.
        HeaderViewModel selected = (HeaderViewModel) parent.getItemAtPosition(position);
        // The cast relies on the list adapter being backed by the HeaderViewModel entries in
        // items.
        ResourceItem item = selected.getItem();

        Bundle bundle = new Bundle();
        // The resource item itself is the event payload; the bundle is left empty.
        eventAggregator.publish(EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME.name(), item, bundle);
    }
}
