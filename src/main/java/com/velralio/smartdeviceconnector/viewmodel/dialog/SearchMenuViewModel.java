/*
 * Search dialog for one storage entry: on OK it reads the typed text from the event's view model
 * and asks the parent file list view model to search that entry with it.
 */
package com.velralio.smartdeviceconnector.viewmodel.dialog;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;
import com.velralio.smartdeviceconnector.viewmodel.FileNameViewModel;

import app.events.DataEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Choose search menu event handler
 *
 */
public class SearchMenuViewModel extends DialogViewModel {

    private static final Logger logger = LoggerFactory.getLogger(SearchMenuViewModel.class);

    /** Target StorageEntry */
    private StorageEntry storageEntry = null;

    /**
     * Create view model for search menu
     *
     * @param fileListViewModel Parent view model
     * @param storageEntry      Target file/folder
     */
    protected SearchMenuViewModel(FileListViewModel fileListViewModel, StorageEntry storageEntry) {
        super(fileListViewModel);
        logger.trace("SearchMenuViewModel(FileListFragmentViewModel, StorageEntry) - start");
        // Kept for onInputOk and stored as given, with no null check.
        this.storageEntry = storageEntry;
        logger.trace("SearchMenuViewModel(FileListFragmentViewModel, StorageEntry) - end");
    }

    @Override
    public String getFileName() {
        // Returns an empty string, unlike the backup dialog, which returns a date-based name.
        return "";
    }

	@Override
    public DialogType getDialogType() {
        return DialogType.SEARCH_MENU;
    }

    @Override
    public Integer getOkButtonResId() {
        return AppResources.StringIds.L6;
    }

    @Override
    public void onInputOk(DataEvent event) {
        logger.trace("subscribe(ValueInputDialogOnClickOkEvent) - start");

        // The event's view model must be a FileNameViewModel; its getFileName() holds the search
        // text, which is passed on unchanged together with the stored entry.
        String fileName = ((FileNameViewModel)event.getViewModel()).getFileName();
        fileListViewModel.searchFile(storageEntry, fileName);

        logger.trace("subscribe(ValueInputDialogOnClickOkEvent) - end");
	}
}
