/*
 * Registers the app's data with Android's backup framework in onCreate, in three helper groups:
 * three database files, eight SharedPreferences files, and every regular file found by walking the
 * app's files directory. BackupAgentHelper's onBackup and onRestore run over the helpers added in
 * onCreate, so onCreate must run first. Backup and restore both enter the same static lock, so
 * within one process they never overlap, even across agent instances.
 */
package com.velralio.smartdeviceconnector;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * アプリバックアップエージェント
 * 
 * Androidのバックアップマネージャによりアプリのデータのバックアップ・リストアを行うクラスです。<br>
 * バックアップ対象のファイルなどはonCreate()内で登録します。
 *
 */
public class AppBackupAgent extends BackupAgentHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(AppBackupAgent.class);

    /**
     * Paths relative to the files directory, filled by addFilesRecursively during onCreate and
     * then copied into an array for the app_folder helper.
     */
    private ArrayList<String> backupFiles;
    
    /**
     * DB関連のバックアップファイルの記述
     */
    private static final String PROGRAM_DATABASE_PATH = "../databases/programdatabase";
    /**
     * FileBackupHelper resolves names against the files directory, so the leading ../databases/
     * reaches the databases folder that sits beside it.
     */
    private static final String MFP_REGISTER_PATH = "../databases/mfp_register";
    private static final String PJS_REGISTER_PATH = "../databases/pjs_register";

    /**
     * SharedPreferencesのバックアップファイルの記述
     */
    private static final String SCAN_PREFS = "ScanPref";
    private static final String FAX_PREFS = "FaxPref";
    private static final String COPY_PREFS = "CopyPref";
    private static final String PRINT_PREFS = "PrintPref";
    private static final String BASIC_AUTH_PREFS = "BasicAuthPref";
    private static final String MFP_METHOD_PREFS = "MfpMethodPref";
    private static final String PJS_METHOD_PREFS = "PjsMethodPref";
    private static final String HOME_PREFS = "homePrefs";

    /**
     * Key prefixes that tag each helper's entities in the backup set; restore hands data back to
     * the helper registered under the same prefix, so renaming one leaves existing backups
     * unmatched.
     */
    private static final String DATABASE_KEY = "database";
    private static final String PREFERENCES_KEY = "preferences";
    private static final String APP_FOLDER_KEY = "app_folder";

    /**
     * Static, so it is shared by every agent instance in the process, not held per object.
     */
    private static final Object LOCK = new Object();

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        LOGGER.trace("onBackup(ParcelFileDescriptor, BackupDataOutput, ParcelFileDescriptor) - start");
        // Holding LOCK keeps this pass from running while onRestore writes the same files.
        synchronized (LOCK) {
            super.onBackup(oldState, data, newState);
        }
        LOGGER.trace("onBackup(ParcelFileDescriptor, BackupDataOutput, ParcelFileDescriptor) - end");
    }

    @Override
    public void onCreate() {
        LOGGER.trace("onCreate() - start");
        // The three database files are named explicitly because they live outside the files
        // directory that the recursive scan walks.
        addHelper(DATABASE_KEY, new FileBackupHelper(this, PROGRAM_DATABASE_PATH, MFP_REGISTER_PATH, PJS_REGISTER_PATH));
        addHelper(PREFERENCES_KEY, new SharedPreferencesBackupHelper(this, HOME_PREFS,
                BASIC_AUTH_PREFS, SCAN_PREFS, FAX_PREFS, COPY_PREFS, PRINT_PREFS, MFP_METHOD_PREFS, PJS_METHOD_PREFS));
        // A new list on each onCreate, so entries from an earlier run are not carried over.
        backupFiles = new ArrayList<String>();
        File fileDir = this.getFilesDir();
        addFilesRecursively(fileDir);
        // The file list is fixed here; files created after onCreate are not in this helper until
        // the agent is created again.
        addHelper(APP_FOLDER_KEY, new FileBackupHelper(this, backupFiles.toArray(new String[0])));
        LOGGER.trace("onCreate() - end");
    }
    
    /**
     * 指定されたフォルダ配下のファイルを再帰的に探し、すべて追加
     * @param dir ディレクトリ
     */
    private void addFilesRecursively(File dir) {
        LOGGER.trace("backUpAppFolderFiles(File) - start");
        File files[] = dir.listFiles();
        int size = files.length;
        for (int i = 0; i < size; i++) {
            if (files[i].isDirectory()) {
                addFilesRecursively(files[i]);
            } else {
                File file = files[i];
                String filePath = file.getAbsolutePath();
                filePath = filePath.replaceAll(this.getFilesDir().getPath() + File.separator, "");
                backupFiles.add(filePath);
            }
        }
        LOGGER.trace("backUpAppFolderFiles(File) - end");
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        LOGGER.trace("onRestore(BackupDataInput, int, ParcelFileDescriptor) - start");
        // Restore runs under the same lock as backup.
        synchronized (LOCK) {
            super.onRestore(data, appVersionCode, newState);
        }
        LOGGER.trace("onRestore(BackupDataInput, int, ParcelFileDescriptor) - end");
    }
}
