/*
 * Page shown while disconnected, with no commands or list of its own: on start it only empties the
 * shared entry adapter.
 */
package com.velralio.smartdeviceconnector.viewmodel.page;

import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A view model for the disconnected page.
 */
public class DisconnectPageViewModel extends PageViewModel {
    private static final Logger logger = LoggerFactory.getLogger(DisconnectPageViewModel.class);

    protected DisconnectPageViewModel(FileListViewModel viewModel) {
        super(viewModel);
    }

    @Override
    public PageType getPageType() {
        return PageType.DISCONNECT;
    }

    @Override
    public void onStart() {
        logger.trace("onStart() - start");

        // Clearing here keeps entries from the previous page from staying listed while
        // disconnected.
        entryAdapter.clearItems();

        logger.trace("onStart() - end");
    }
}
