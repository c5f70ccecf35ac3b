package com.velralio.smartdeviceconnector.viewmodel.dialog;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.view.fragment.FileListFragment;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;
import com.velralio.smartdeviceconnector.viewmodel.ValueInputViewModel;
import app.events.DataEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks for the password of an encrypted PDF that was downloaded to be previewed; the preview goes on
 * when the PDF opens with it, else the invalid password error shows.
 */
public class InputPasswordViewModel extends DialogViewModel {

    private static final Logger logger = LoggerFactory.getLogger(InputPasswordViewModel.class);

    /** The encrypted file */
    private StorageEntry storageEntry = null;

    protected InputPasswordViewModel(FileListViewModel fileListViewModel, StorageEntry storageEntry) {
        super(fileListViewModel);
        this.storageEntry = storageEntry;
    }

    @Override
    public DialogType getDialogType() {
        return DialogType.INPUT_PASSWORD;
    }

    @Override
    public StorageEntry getStorageEntry() {
        return storageEntry;
    }

    @Override
    public Integer getOkButtonResId() {
        return StringIds.dialog_pdf_password;
    }

    @Override
    public Integer getMessageResId() {
        return R.string.src_password_hint;
    }

    @Override
    public void onInputOk(DataEvent event) {
        logger.trace("subscribe(ValueInputDialogOnClickOkEvent) - start");

        // setPreviewPath keeps the password that isPreviewable hands to the PDF check.
        fileListViewModel.setPreviewPath(((ValueInputViewModel) event.getViewModel()).getValueText());
        if (fileListViewModel.isPreviewable()) {
            fileListViewModel.post(FileListFragment.FragmentEvent.REQUEST_PREVIEW);
        } else {
            fileListViewModel.showError(DialogType.INVALID_PDF_PASSWORD_ERROR);
        }

        logger.trace("subscribe(ValueInputDialogOnClickOkEvent) - end");
    }
}
