/*
 * Reuses the folder selection screen of FolderSelectActivity and changes only the layout that
 * initView sets, here the backup folder selection layout.
 */
package com.velralio.smartdeviceconnector.view.activity;

import com.velralio.smartdeviceconnector.AppResources;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * フォルダ選択画面に対応する Activity です。
 */
public class BackupFolderSelectActivity extends FolderSelectActivity {

	/** ロガー */
    private static final Logger logger = LoggerFactory.getLogger(BackupFolderSelectActivity.class);

    @Override
	protected void initView() {
        setContentView(AppResources.LayoutIds.activity_backup_folder_select);
	}

}
