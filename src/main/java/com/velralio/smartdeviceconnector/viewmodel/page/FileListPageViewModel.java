/*
 * Page behaviour for browsing storage folders, with every action delegated to the
 * FileListViewModel, which owns the current folder and its items. onStart hides the header and
 * guidance, sets the empty-folder text and requests the current folder. onUpdate then rebuilds the
 * adapter from the folder items, updates the folder name and the back, search and guidance
 * visibilities, and posts a page refresh. The header and guidance observables belong to the
 * FileListViewModel, so onFinish must hide them before the next page takes over.
 */
package com.velralio.smartdeviceconnector.viewmodel.page;

import android.view.View;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.log.LogMessages;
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
 * A view model for the screen that display file list.
 */
public class FileListPageViewModel extends PageViewModel {
    private static final Logger logger = LoggerFactory.getLogger(FileListPageViewModel.class);
    
    /**
     * Moves up one folder, like onBack, but drops the boolean that backFolder returns.
     */
    public Command bindOnBackButtonClicked = new Command() {
        @Override
        public void Invoke(View v, Object... args) {
            logger.trace("bindOnBackButtonClicked.Invoke(View, Object...) - start");

            fileListViewModel.backFolder();
            
            logger.trace("bindOnBackButtonClicked.Invoke(View, Object...) - end");
        }
    };
    
    /**
     * INVISIBLE keeps the button's layout space; onUpdate makes it VISIBLE only when the current
     * folder has a parent.
     */
    public IntegerObservable bindBackButtonVisibility = new IntegerObservable(View.INVISIBLE); 

    public StringObservable bindFolderNameText = new StringObservable();
    
    /**
     * Set in onUpdate: GONE when the current folder is editable, VISIBLE otherwise.
     */
    public IntegerObservable bindSearchButtonVisibility = new IntegerObservable();
    
    public Command bindOnMenuButtonClicked = new Command() {
        @Override
        public void Invoke(View v, Object... args) {
            logger.trace("bindOnMenuButtonClicked.Invoke(View, Object...) - start");

            // The folder menu targets the current folder rather than a clicked entry.
            fileListViewModel.showMenu(DialogViewModel.DialogType.FORDER_MENU, fileListViewModel.getCurrentFolder());
            
            logger.trace("bindOnMenuButtonClicked.Invoke(View, Object...) - end");
        }
    };
    
    public Command bindOnSearchButtonClicked = new Command() {
        @Override
        public void Invoke(View v, Object... args) {
            logger.trace("bindOnMenuButtonClicked.Invoke(View, Object...) - start");
            
            // Logs the start of a search operation with the storage scheme before the search menu
            // opens.
            logger.info(LogMessages.formatStart("Storage Operation, storage_type: "+fileListViewModel.getStorageService().getStorageType().getScheme()+", operation_type: search"));

            fileListViewModel.showMenu(DialogViewModel.DialogType.SEARCH_MENU, fileListViewModel.getCurrentFolder());
            
            logger.trace("bindOnMenuButtonClicked.Invoke(View, Object...) - end");
        }
    };

    /**
     * Null until the constructor replaces it with the FileListViewModel's observable.
     */
    private IntegerObservable bindFileListHeaderVisibility = null;

    private StringObservable bindFileListHeaderText = null;

    /**
     * Guidance view.
     */
    public IntegerObservable bindGuidanceAddFileVisibility = new IntegerObservable();


    protected FileListPageViewModel(FileListViewModel viewModel) {
        super(viewModel);

        logger.trace("FileListPageViewModel(FileListFragmentViewModel) - start");

        // These fields are aliased, not copied: the guidance initialiser's instance is discarded,
        // and every later set changes the observables the FileListViewModel exposes.
        bindFileListHeaderVisibility = viewModel.bindFileListHeaderVisibility;
        bindGuidanceAddFileVisibility = viewModel.bindGuidanceAddFileVisibility;
        bindFileListHeaderText = viewModel.bindFileListHeaderText;

        logger.trace("FileListPageViewModel(FileListFragmentViewModel) - end");
    }

    @Override
    public Integer getHeaderIconId() {
        // The icon is shown only for non-DOCUMENT storage whose current folder is not editable;
        // DOCUMENT storage always gets null.
        return fileListViewModel.getStorageService().getStorageType() != StorageService.StorageType.DOCUMENT
                && !fileListViewModel.isCurrentFolderEditable() ? AppResources.LayoutIds.file_list_header_icon : null;
    }

    @Override
    public Integer getSecondaryIconId() {
        return AppResources.LayoutIds.file_list_secondary_icon;
    }

    @Override
    public PageType getPageType() {
        return PageType.FILE_LIST;
    }

    @Override
    public boolean onBack() {
        logger.trace("onBack() - start");

        // The result of backFolder is passed through unchanged as the back-handled flag.
        boolean b = fileListViewModel.backFolder();

        logger.trace("onBack() - end");
        return b;
    }

    @Override
    public void onFinish() {
        logger.trace("onFinish() - start");

        // Both observables are shared, so they would stay visible on the next page if not hidden
        // here.
        bindFileListHeaderVisibility.set(View.GONE);
        bindGuidanceAddFileVisibility.set(View.GONE);

        logger.trace("onFinish() - end");
    }

    @Override
    public void onItemClicked(StorageEntry entry) {
        logger.trace("onItemClicked(StorageEntry) - start");

        FileTypeMapper.FileType fileType = entry.getType();
        // Folders open, supported files download as a one-element list, and unsupported files do
        // nothing.
        if (fileType == FileTypeMapper.FileType.FOLDER) {
            //フォルダが選択されたらフォルダに遷移
            fileListViewModel.listenFolder(entry);
        } else if (fileListViewModel.getStorageService().isSupportedFileType(fileType)){
            //開けるファイル種別ならダウンロード処理を実行
            fileListViewModel.downloadFiles(Arrays.asList(entry));
        }

        logger.trace("onItemClicked(StorageEntry) - end");
    }

    @Override
    public void onItemLongClick(StorageEntry fileInfo) {
        logger.trace("onItemLongClick(StorageEntry) - start");
        
        // DOCUMENT storage gets no file menu on a long press.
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
        bindGuidanceAddFileVisibility.set(View.GONE);
       
        // The text is set once here, so onUpdate only has to toggle the header's visibility.
        bindFileListHeaderText.set(getString(AppResources.StringIds.empty_folder_message));

        // Requests the current folder rather than filling the adapter here; the adapter is filled
        // in onUpdate.
        fileListViewModel.listenFolder(fileListViewModel.getCurrentFolder());
        logger.trace("onStart() - end");
    }

    @Override
    public void onUpdate() {
        logger.trace("onUpdate() - start");

        entryAdapter.clearItems();

        List<StorageEntry> items = fileListViewModel.getFolderItems();

        // Zero items shows the empty-folder header; one or more items hides it.
        bindFileListHeaderVisibility.set(items.isEmpty() ? View.VISIBLE : View.GONE);

        //追加案内の表示を更新
        if (fileListViewModel.getStorageService().getStorageType() != StorageService.StorageType.DOCUMENT) {
            // For DOCUMENT storage the guidance keeps the GONE value set in onStart.
            bindGuidanceAddFileVisibility.set(items.isEmpty() ? View.VISIBLE : View.GONE);
        }

        for (StorageEntry item : items) {
            // The flag is true when the type is supported under the app filter, or when the entry
            // is a folder.
            final FileListViewModel.ItemViewModel newItem = fileListViewModel.createItemViewModel(
                    item,
                    fileListViewModel.getStorageService().isSupportedFileType(item.getType(), fileListViewModel.getAppFilter())
                            || item.getType() == FileTypeMapper.FileType.FOLDER);
            entryAdapter.addItem(newItem);
        }
        
        //フォルダ名を更新
        StorageEntry current = fileListViewModel.getCurrentFolder();
        // With no current folder the name is empty, and the parent below is null, so the back
        // button is hidden.
        if (current == null)
            bindFolderNameText.set("");
        else
            bindFolderNameText.set(current.getName());
        
        //戻るボタンの表示を更新
        String parent = current == null ? null : current.getParent();
        // A folder without a parent, such as the top folder, hides the back button and keeps its
        // space.
        if (parent == null)
            bindBackButtonVisibility.set(View.INVISIBLE);
        else
            bindBackButtonVisibility.set(View.VISIBLE);
        
        //検索ボタンの表示状態を更新
        bindSearchButtonVisibility.set(fileListViewModel.isCurrentFolderEditable() ? View.GONE : View.VISIBLE);
        
        // Posts a full page refresh, where the select pages post only an action bar refresh.
        fileListViewModel.post(FileListFragment.FragmentEvent.REFRESH_PAGE);

        logger.trace("onUpdate() - end");
    }
}
