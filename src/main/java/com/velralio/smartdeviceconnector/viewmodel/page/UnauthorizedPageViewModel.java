/*
 * Backs the page model of type UNAUTHORIZED, exposing observables that bound views read and a
 * command for the sign-in button. onStart reads the storage type from the shared FileListViewModel
 * and fills in the background and the two texts. The button posts a LOGIN event through that same
 * view model.
 */
package com.velralio.smartdeviceconnector.viewmodel.page;

import android.graphics.Color;
import android.view.View;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.customize.CustomizeSettings;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.util.StorageServiceMappings;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.view.fragment.FileListFragment;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;
import com.velralio.smartdeviceconnector.viewmodel.item.CloudStorageType;

import gueei.binding.Command;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnauthorizedPageViewModel extends PageViewModel {

    private static final Logger logger = LoggerFactory.getLogger(UnauthorizedPageViewModel.class);

    public StringObservable bindSigninDescriptionText = new StringObservable();
    public StringObservable bindDisableText = new StringObservable();
    /**
     * Clicking sign-in does no work here; it only posts FragmentEvent.LOGIN through
     * fileListViewModel.
     */
    public Command bindOnSigninButtonClicked = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            logger.trace("bindOnSigninButtonClicked.Invoke(View, Object...) - start");

            fileListViewModel.post(FileListFragment.FragmentEvent.LOGIN);

            logger.trace("bindOnSigninButtonClicked.Invoke(View, Object...) - end");
        }
    };

    /**
     * Holds either a color int or whatever getDrawable returns, which is why it is an untyped
     * ObjectObservable.
     */
    public ObjectObservable bindBackground = new ObjectObservable();

    /**
     * The FileListViewModel passed in is handed to the superclass, and onStart and the sign-in
     * command later reach it as fileListViewModel.
     */
    protected UnauthorizedPageViewModel(FileListViewModel fileListViewModel) {
        super(fileListViewModel);
    }

    @Override
    public PageType getPageType() {
        return PageType.UNAUTHORIZED;
    }

    @Override
    public Integer getHeaderIconId() {
        return R.layout.unauthorized_page;
    }

    @Override
    public void onStart() {
        logger.trace("onStart() - start");

        StorageService.StorageType storageType = fileListViewModel.getStorageService().getStorageType();
        // Local storage gets a plain white background. Both texts keep their current values
        // because the method returns before setting them.
        if (!storageType.isRemote()) {
            bindBackground.set(Color.parseColor("#ffffff"));
            return;
        }

        // A remote type with no matching CloudStorageType falls back the same way: white
        // background, texts untouched.
        CloudStorageType cloudStorageType = CloudStorageType.findByService(storageType);
        if (cloudStorageType == null) {
            bindBackground.set(Color.parseColor("#ffffff"));
            return;
        }
        bindBackground.set(getDrawable(cloudStorageType.getCategory()));
        bindSigninDescriptionText.set(getString(cloudStorageType.getLabelResId()));

        // The disable text template depends on whether the customize settings are loaded; either
        // template gets the storage's name string as its one argument. For example, a remote type
        // with settings not loaded uses unauthorized_disable_text.
        CustomizeSettings customizeSettings = MyApplication.getInstance().getCustomizeSettings();
        int storageNameResId = StorageServiceMappings.getStorageNameResId(storageType);
        bindDisableText.set(TextUtil.getFormattedString(
                customizeSettings.isLoaded() ? R.string.unauthorized_disable_text_customized
                        : R.string.unauthorized_disable_text,
                getString(storageNameResId))
        );

        logger.trace("onStart() - end");
    }
}
