/*
 * Page behaviour for choosing files, and the base that the backup-select page extends. It takes
 * the header observables from the FileListViewModel, so its header changes appear in the shared
 * view. onStart hides the header, sets the empty-folder text and requests the current folder, and
 * onUpdate rebuilds the adapter from the folder items. Clicks open folders or download supported
 * files, long presses open the file menu except on DOCUMENT storage, and the multiple button opens
 * the MULTIPLE_SELECT page.
 */
package com.velralio.smartdeviceconnector.viewmodel.page;

import android.view.View;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;
import com.velralio.smartdeviceconnector.view.fragment.FileListFragment;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;
import com.velralio.smartdeviceconnector.viewmodel.dialog.DialogViewModel;

import gueei.binding.Command;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A view model for the screen that select files.
 */
public class FileSelectPageViewModel extends PageViewModel {
    private static final Logger logger = LoggerFactory.getLogger(FileSelectPageViewModel.class);

    public Command bindOnMultipleButtonClicked = new Command() {
        @Override
        public void Invoke(View v, Object... args) {
            logger.trace("bindOnMultipleButtonClicked.Invoke(View, Object...) - start");

            // Switches this list to the MULTIPLE_SELECT page.
            fileListViewModel.openPage(PageType.MULTIPLE_SELECT);
            
            logger.trace("bindOnMultipleButtonClicked.Invoke(View, Object...) - end");
        }
    };
    
    /**
     * Protected so subclasses, such as the backup page's onUpdate, can toggle the shared header;
     * null until the constructor runs.
     */
    protected IntegerObservable bindFileListHeaderVisibility = null;
    
    protected StringObservable bindFileListHeaderText = null;

    protected FileSelectPageViewModel(FileListViewModel viewModel) {
        super(viewModel);

        logger.trace("FileSelectPageViewModel(FileListFragmentViewModel) - start");

        // Aliased from the FileListViewModel, so writes here reach the shared view.
        bindFileListHeaderVisibility = viewModel.bindFileListHeaderVisibility;
        bindFileListHeaderText = viewModel.bindFileListHeaderText; 

        logger.trace("FileSelectPageViewModel(FileListFragmentViewModel) - end");
    }

    @Override
    public Integer getSecondaryIconId() {
        return AppResources.LayoutIds.file_select_secondary_icon;
    }

    @Override
    public PageType getPageType() {
        return PageType.FILE_SELECT;
    }

    @Override
    public boolean onBack() {
        logger.trace("onBack() - start");

        // The result of backFolder is returned as the back-handled flag.
        boolean b = fileListViewModel.backFolder();

        logger.trace("onBack() - end");
        return b;
    }

    @Override
    public void onFinish() {
        logger.trace("onFinish() - start");

        // The header is shared and would otherwise stay visible on the next page.
        bindFileListHeaderVisibility.set(View.GONE);

        logger.trace("onFinish() - end");
    }

    @Override
    public void onItemClicked(StorageEntry entry) {
        logger.trace("onItemClicked(StorageEntry) - start");

        FileTypeMapper.FileType fileType = entry.getType();
        // Folders open, supported files download as a one-element list, and other files are
        // ignored.
        if (fileType == FileTypeMapper.FileType.FOLDER) {
            //フォルダが選択されたらフォルダに遷移
            fileListViewModel.listenFolder(entry);
        } else if (fileListViewModel.getStorageService().isSupportedFileType(fileType)) {
            //開けるファイル種別ならダウンロード処理を実行
            fileListViewModel.downloadFiles(Arrays.asList(entry));
        }
        
        logger.trace("onItemClicked(StorageEntry) - end");
    }
    
    @Override
    public void onItemLongClick(StorageEntry fileInfo) {
        logger.trace("onItemLongClick(StorageEntry) - start");
        
        // No file menu on a long press for DOCUMENT storage.
        if (fileListViewModel.getStorageService().getStorageType() != StorageService.StorageType.DOCUMENT) {
            fileListViewModel.showMenu(DialogViewModel.DialogType.FILE_MENU, fileInfo);
        }
        
        logger.trace("onItemLongClick(StorageEntry) - end");
    }

    @Override
    public void onStart() {
        logger.trace("onStart() - start");

        //リストのヘッダーを非表示
        bindFileListHeaderVisibility.set(View.GONE);
        // The text is set once here, so updates only toggle the header's visibility.
        bindFileListHeaderText.set(getString(AppResources.StringIds.empty_folder_message));

        fileListViewModel.listenFolder(fileListViewModel.getCurrentFolder());
        logger.trace("onStart() - end");
    }

    @Override
    public void onUpdate() {
        logger.trace("onUpdate() - start");

        entryAdapter.clearItems();

        List<StorageEntry> items = fileListViewModel.getFolderItems();

        // The header shows only for an empty folder.
        bindFileListHeaderVisibility.set(items.isEmpty() ? View.VISIBLE : View.GONE);

        for (StorageEntry item : items) {
            // The flag is true for types supported under the app filter, and for folders.
            final FileListViewModel.ItemViewModel newItem = fileListViewModel.createItemViewModel(
                    item,
                    fileListViewModel.getStorageService().isSupportedFileType(item.getType(), fileListViewModel.getAppFilter())
                            || item.getType() == FileTypeMapper.FileType.FOLDER);
            entryAdapter.addItem(newItem);
        }
        
        // Only the action bar is refreshed here, not the full page.
        fileListViewModel.post(FileListFragment.FragmentEvent.REFRESH__ACTIONBAR);

        logger.trace("onUpdate() - end");
    }
}
