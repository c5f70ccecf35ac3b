/*
 * Confirmation dialog for a restore: OK asks the parent file list view model to start the restore,
 * and cancel does nothing beyond trace logging.
 */
package com.velralio.smartdeviceconnector.viewmodel.dialog;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;

import app.events.CountEvent;
import app.events.IndexEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Restore confirm dialog event handler
 *
 */
public class RestoreConfirmDialogViewModel extends DialogViewModel {

    private static final Logger logger = LoggerFactory.getLogger(RestoreConfirmDialogViewModel.class);

    /**
     * Create view model
     *
     * @param fileListViewModel Parent view model
     */
    protected RestoreConfirmDialogViewModel(FileListViewModel fileListViewModel) {
        super(fileListViewModel);
        logger.trace("RestoreConfirmDialogViewModel(FileListFragmentViewModel) - end");
    }

    @Override
    public DialogType getDialogType() {
        return DialogType.RESTORE_CONFIRM;
    }

    @Override
    public Integer getTitleResId() {
        // The title comes from the L1 string resource; no message text is supplied by this class.
        return AppResources.StringIds.L1;
    }

    @Override
    public Integer getOkButtonResId() {
        return 0;
    }

	@Override
	public void onCancelClick(CountEvent event) {
        logger.trace("subscribe(DialogOnClickCancelEvent) - start");
        logger.trace("subscribe(DialogOnClickCancelEvent) - end");
	}

	@Override
	public void onOkClick(IndexEvent event) {
        logger.trace("subscribe(ValueInputDialogOnClickOkEvent) - start");
        // The restore starts straight from the OK handler; unlike the traffic dialog, no
        // dismissDialog() call is made here.
        fileListViewModel.startRestore();
        logger.trace("subscribe(ValueInputDialogOnClickOkEvent) - end");
	}
}
