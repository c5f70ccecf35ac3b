/*
 * Page behaviour for picking a backup file. It extends the file-select page, so it keeps that
 * page's shared header bindings, multiple-select command and start, back and finish handling, and
 * overrides only clicks and list rebuilding. onUpdate rebuilds the adapter from the folder items
 * held by the FileListViewModel and flags only folders and BACKUP entries. A folder click
 * navigates into the folder, a backup click asks for restore confirmation, and every other type is
 * ignored.
 */
package com.velralio.smartdeviceconnector.viewmodel.page;

import android.view.View;

import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.model.util.FileTypes;
import com.velralio.smartdeviceconnector.view.fragment.FileListFragment;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A view model for the screen that select a backup file.
 */
public class BackupFileSelectPageViewModel extends FileSelectPageViewModel {
    private static final Logger logger = LoggerFactory.getLogger(BackupFileSelectPageViewModel.class);

    protected BackupFileSelectPageViewModel(FileListViewModel viewModel) {
        super(viewModel);
    }

    @Override
    public PageType getPageType() {
        return PageType.BACKUP_FILE_SELECT;
    }

    @Override
    public void onItemClicked(StorageEntry entry) {
        logger.trace("onItemClicked(StorageEntry) - start");

        if (entry.getType() == FileTypes.FileType.FOLDER) {
            // Path and size of the entry are handed over, so the confirmation needs no further
            // lookup of the entry.
            fileListViewModel.listenFolder(entry);
        } else if (entry.getType() == FileTypes.FileType.BACKUP) {
            //バックアップファイルが選択されたら復元確認を表示
            fileListViewModel.showRestoreConfirm(entry.getPath(), entry.getSize());
        }

        logger.trace("onItemClicked(StorageEntry) - end");
    }
    
    @Override
    public void onUpdate() {
        logger.trace("onUpdate() - start");

        entryAdapter.clearItems();
        
        List<StorageEntry> items = fileListViewModel.getFolderItems();
        // The empty-folder header, whose text the parent onStart sets, shows only when the folder
        // has zero items.
        bindFileListHeaderVisibility.set(items.isEmpty() ? View.VISIBLE : View.GONE);
        
        for (StorageEntry item : items) {
            // The flag is true only for BACKUP and FOLDER entries; other files are still listed,
            // but with the flag false.
            final FileListViewModel.ItemViewModel newItem = fileListViewModel.createItemViewModel
            (
                 item,
                 (item.getType() == FileTypes.FileType.BACKUP || item.getType() == FileTypes.FileType.FOLDER)
            );
            entryAdapter.addItem(newItem);
        }
        
        // Posts only an action bar refresh, like the parent page.
        fileListViewModel.post(FileListFragment.FragmentEvent.REFRESH__ACTIONBAR);

        logger.trace("onUpdate() - end");
    }
}
