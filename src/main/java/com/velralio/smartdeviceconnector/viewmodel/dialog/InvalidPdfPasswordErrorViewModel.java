package com.velralio.smartdeviceconnector.viewmodel.dialog;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;

/**
 * Error dialog shown when the PDF password is wrong. It only supplies the type and the shared error title.
 */
public class InvalidPdfPasswordErrorViewModel extends DialogViewModel {

    protected InvalidPdfPasswordErrorViewModel(FileListViewModel fileListViewModel) {
        super(fileListViewModel);
    }

    @Override
    public DialogType getDialogType() {
        // InputPasswordViewModel passes this type to showError when the typed password does not
        // open the PDF.
        return DialogType.INVALID_PDF_PASSWORD_ERROR;
    }

    @Override
    public Integer getTitleResId() {
        // This is the same title every error dialog here uses.
        return StringIds.errorTitle;
    }
}
