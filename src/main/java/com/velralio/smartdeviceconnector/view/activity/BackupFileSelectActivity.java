/*
 * Reuses the file selection screen of FileSelectActivity and changes only the layout that initView
 * sets, here the backup file selection layout.
 */
package com.velralio.smartdeviceconnector.view.activity;

import com.velralio.smartdeviceconnector.AppResources;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ファイル選択画面に対応する Activity です。
 */
public class BackupFileSelectActivity extends FileSelectActivity {
    /** ロガー */
    private static final Logger logger = LoggerFactory.getLogger(BackupFileSelectActivity.class);

    @Override
    protected void initView() {
        setContentView(AppResources.LayoutIds.activity_backup_file_select);
    }

}
