/*
 * Proposes a date-based backup file name and, when the input is confirmed, passes the entered name
 * to the parent file list view model to start the backup; cancel does nothing beyond trace
 * logging.
 */
package com.velralio.smartdeviceconnector.viewmodel.dialog;

import android.text.format.DateFormat;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;
import com.velralio.smartdeviceconnector.viewmodel.FileNameViewModel;

import app.events.DataEvent;
import app.events.CountEvent;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Backup file name input event handler
 *
 */
public class BackupFileNameEditDialogViewModel extends DialogViewModel {

    private static final Logger logger = LoggerFactory.getLogger(BackupFileNameEditDialogViewModel.class);

    /**
     * Set once by the constructor and not changed anywhere else in this class.
     */
    private String fileName = null;

    /**
     * Create view model
     *
     * @param fileListViewModel 親の画面ビューモデル
     */
    protected BackupFileNameEditDialogViewModel(FileListViewModel fileListViewModel) {
        super(fileListViewModel);
        logger.trace("BackupFileNameEditDialogViewModel(FileListFragmentViewModel) - start");
        // File name
		Calendar cal = Calendar.getInstance();
		String format = "yyyyMMdd";
		// DateFormat.format returns a CharSequence, hence the cast; the name is the current local
		// date as a four-digit year, two-digit month and two-digit day followed by .connector, so
		// names sort in date order.
		fileName = (String)DateFormat.format(format, cal) + ".connector";
        logger.trace("BackupFileNameEditDialogViewModel(FileListFragmentViewModel) - end");
	}

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public DialogType getDialogType() {
        return DialogType.EDIT_BACKUP_FILE_NAME;
    }

    @Override
    public Integer getOkButtonResId() {
        return AppResources.StringIds.O6;
    }

	@Override
	public void onCancelClick(CountEvent event) {
        logger.trace("subscribe(DialogOnClickCancelEvent) - start");
        logger.trace("subscribe(DialogOnClickCancelEvent) - end");
	}

	@Override
	public void onInputOk(DataEvent event) {
        logger.trace("subscribe(ValueInputDialogOnClickOkEvent) - start");

        // The backup uses the name held by the event's view model, not the fileName field; that
        // view model must be a FileNameViewModel or the cast throws.
        String fileName = ((FileNameViewModel)event.getViewModel()).getFileName();
        fileListViewModel.startBackup(fileName);

        logger.trace("subscribe(ValueInputDialogOnClickOkEvent) - end");
	}
}
