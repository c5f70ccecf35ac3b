/*
 * Page behaviour for choosing a destination folder. Only folders are flagged and clickable, so the
 * user walks the tree and then confirms the folder currently shown. The create button opens the
 * create menu, and the select button calls sendFolderResponse, which posts RESPONSE_FOLDER unless
 * a subclass such as the return page overrides it. Lifecycle matches the file-select page: onStart
 * resets the shared header and requests the current folder, onUpdate rebuilds the adapter, and
 * onFinish hides the header.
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

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A view model for the screen that select a folder.
 */
public class FolderSelectPageViewModel extends PageViewModel {
    private static final Logger logger = LoggerFactory.getLogger(FolderSelectPageViewModel.class);

    public Command bindOnFolderCreateButtonClicked = new Command() {
        // Passes null as the entry because creating a folder has no clicked item to act on.
        @Override
        public void Invoke(View v, Object... args) {
            logger.trace("bindOnFolderCreateButtonClicked.Invoke(View, Object...) - start");

            //フォルダ作成メニューを表示
            fileListViewModel.showMenu(DialogViewModel.DialogType.CREATE_MENU, null);
            
            logger.trace("bindOnFolderCreateButtonClicked.Invoke(View, Object...) - end");
        }
    };
    
    public Command bindOnFolderSelectButtonClicked = new Command() {
        @Override
        public void Invoke(View v, Object... args) {
            logger.trace("bindOnFolderSelectButtonClicked.Invoke(View, Object...) - start");
            
            // Goes through the overridable hook, so subclasses change only what confirmation does;
            // no folder argument is passed.
            sendFolderResponse();
            
            logger.trace("bindOnFolderSelectButtonClicked.Invoke(View, Object...) - end");
        }
    };

    /**
     * Null until the constructor replaces it with the FileListViewModel's observable.
     */
    private IntegerObservable bindFileListHeaderVisibility = null;
    
    private StringObservable bindFileListHeaderText = null;

    protected FolderSelectPageViewModel(FileListViewModel viewModel) {
        super(viewModel);

        logger.trace("FolderSelectPageViewModel(FileListFragmentViewModel) - start");

        // Aliased from the FileListViewModel, so header changes reach the shared view.
        bindFileListHeaderVisibility = viewModel.bindFileListHeaderVisibility;
        bindFileListHeaderText = viewModel.bindFileListHeaderText; 

        logger.trace("FolderSelectPageViewModel(FileListFragmentViewModel) - end");
    }

    @Override
    public Integer getIconId() {
        return AppResources.LayoutIds.folder_select_icon;
    }

    @Override
    public Integer getSecondaryIconId() {
        return AppResources.LayoutIds.folder_select_secondary_icon;
    }

    @Override
    public PageType getPageType() {
        return PageType.FOLDER_SELECT;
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

        // The shared header would otherwise stay visible on the next page.
        bindFileListHeaderVisibility.set(View.GONE);

        logger.trace("onFinish() - end");
    }

    @Override
    public void onItemClicked(StorageEntry entry) {
        logger.trace("onItemClicked(StorageEntry) - start");

        // Clicks on files do nothing; only folders navigate.
        if (entry.getType() == FileTypeMapper.FileType.FOLDER) {
            //フォルダが選択されたらフォルダに遷移
            fileListViewModel.listenFolder(entry);
        }
        
        logger.trace("onItemClicked(StorageEntry) - end");
    }
    
    @Override
    public void onItemLongClick(StorageEntry fileInfo) {
        logger.trace("onItemLongClick(StorageEntry) - start");
        
        // A long press still opens the file menu for files and folders alike, except on DOCUMENT
        // storage.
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
        // The text is set once here, so onUpdate only toggles the header's visibility.
        bindFileListHeaderText.set(getString(AppResources.StringIds.empty_folder_message));

        // Requests the current folder; the adapter itself is filled in onUpdate.
        fileListViewModel.listenFolder(fileListViewModel.getCurrentFolder());
        logger.trace("onStart() - end");
    }

    @Override
    public void onUpdate() {
        logger.trace("onUpdate() - start");

        entryAdapter.clearItems();

        List<StorageEntry> items = fileListViewModel.getFolderItems();
        
        // An empty folder shows the header; this still lets the user confirm that folder.
        bindFileListHeaderVisibility.set(items.isEmpty() ? View.VISIBLE : View.GONE);

        for (StorageEntry item : items) {
            // Only folders get a true flag; files are listed, but with false.
            final FileListViewModel.ItemViewModel newItem = fileListViewModel.createItemViewModel(
                    item,
                    item.getType() == FileTypeMapper.FileType.FOLDER);
            entryAdapter.addItem(newItem);
        }
        
        // Only the action bar is refreshed, matching the file-select page.
        fileListViewModel.post(FileListFragment.FragmentEvent.REFRESH__ACTIONBAR);

        logger.trace("onUpdate() - end");
    }
    
    /**
     * Send selected folder path.
     */
    protected void sendFolderResponse(){
        // The default response; the return page overrides it to show an options dialog instead.
        fileListViewModel.post(FileListFragment.FragmentEvent.RESPONSE_FOLDER);
    }

}
