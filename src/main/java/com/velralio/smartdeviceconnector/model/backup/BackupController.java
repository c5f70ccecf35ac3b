/*
 * Backs up the app's databases, preference files, images, PDFs and UI settings file to a cloud
 * storage service as a password-protected zip, and restores them from one. Both run as a chain of
 * asynchronous steps. A backup collects the existing files, encrypts them, zips them, attaches the
 * chosen storage service to the activity and uploads. A restore attaches, downloads into the cache
 * folder, unzips, decrypts, writes the files back and re-applies the saved connection methods.
 * Each step starts the next from its success listener and stores its task in currentTask or its
 * listener in storageCommand, so cancel() can stop whichever stage is running; setCallback must
 * come first because callback starts as null and is used unchecked.
 */
package com.velralio.smartdeviceconnector.model.backup;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Pair;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.customize.CustomizeSettings;
import com.velralio.smartdeviceconnector.model.imagefile.ImageFileHelper;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;
import com.velralio.smartdeviceconnector.model.util.FileUtils;
import com.velralio.smartdeviceconnector.model.zip.UnzipListener;
import com.velralio.smartdeviceconnector.model.zip.UnzipResult;
import com.velralio.smartdeviceconnector.model.zip.ZipTaskLauncher;
import com.velralio.smartdeviceconnector.viewmodel.device.JobMethodUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.DeviceConnectionSetting;

/**
 * バックアップ・リストア管理クラス
 */
public class BackupController {

    /**
     * バックアップ対象ファイル情報Enum
     */
    enum BackupFileName {
        /**
         * Each constant pairs a file name with the folder it lives in, both fixed when the enum is
         * initialized. Database and preference folders are reached by going up one level from the
         * app's files folder. Preference entries are named from the SettingType preference name
         * plus ".xml", except the basic-auth one, which is a literal. These constants decide which
         * fixed files a backup picks up and the entry names those files get inside the zip.
         */
        DATABASE_PROGRAM_NAME("programdatabase",
                appFilesPath + "/../databases/"), DATABASE_MFP_REGISTER_NAME(
                        "mfp_register",
                        appFilesPath + "/../databases/"), DATABASE_PJS_REGISTER_NAME(
                                "pjs_register",
                                appFilesPath + "/../databases/"), DATABASE_IWB_REGISTER_NAME(
                                        "iwb_register",
                                        appFilesPath + "/../databases/"), DATABASE_MAIL_REGISTER_NAME(
                                                "mail_register",
                                                appFilesPath + "/../databases/"), PREFERENCE_SCAN_NAME(
                                                        SettingType.SCAN.getPrefName() + XML_EXTENSION,
                                                        appFilesPath + "/../shared_prefs/"), PREFERENCE_FAX_NAME(
                                                                SettingType.FAX.getPrefName() + XML_EXTENSION,
                                                                appFilesPath + "/../shared_prefs/"), PREFERENCE_COPY_NAME(
                                                                        SettingType.COPY.getPrefName() + XML_EXTENSION,
                                                                        appFilesPath + "/../shared_prefs/"), PREFERENCE_PRINT_NAME(
                                                                                SettingType.PRINT.getPrefName() + XML_EXTENSION,
                                                                                appFilesPath + "/../shared_prefs/"), PREFERENCE_PJS_NAME(
                                                                                        SettingType.PJS.getPrefName() + XML_EXTENSION,
                                                                                        appFilesPath + "/../shared_prefs/"), PREFERENCE_BASICAUTH_NAME(
                                                                                                "BasicAuthPref.xml", appFilesPath
                                                                                                + "/../shared_prefs/"), PREFERENCE_MFP_METHOD(
                                                                                                        SettingType.MFP_METHOD.getPrefName() + XML_EXTENSION,
                                                                                                        appFilesPath + "/../shared_prefs/"), PREFERENCE_PJS_METHOD(
                                                                                                                SettingType.PJS_METHOD.getPrefName()
                                                                                                                + XML_EXTENSION,
                                                                                                                appFilesPath
                                                                                                                + "/../shared_prefs/"), PREFERENCE_IWB_METHOD(
                                                                                                                        SettingType.IWB_METHOD.getPrefName()
                                                                                                                        + XML_EXTENSION,
                                                                                                                        appFilesPath
                                                                                                                        + "/../shared_prefs/"), PREFERENCE_NAVIGATION_NAME(
                                                                                                                                SettingType.NAVIGATION.getPrefName()
                                                                                                                                + XML_EXTENSION,
                                                                                                                                appFilesPath
                                                                                                                                + "/../shared_prefs/"), PREFERENCE_MFP_NFC_WRITE_NAME(
                                                                                                                                        SettingType.MFP_NFC_WRITE.getPrefName()
                                                                                                                                        + XML_EXTENSION,
                                                                                                                                        appFilesPath
                                                                                                                                        + "/../shared_prefs/"), PREFERENCE_PJS_NFC_WRITE_NAME(
                                                                                                                                                SettingType.PJS_NFC_WRITE.getPrefName()
                                                                                                                                                + XML_EXTENSION,
                                                                                                                                                appFilesPath
                                                                                                                                                + "/../shared_prefs/"), PREFERENCE_IWB_NFC_WRITE_NAME(
                                                                                                                                                        SettingType.IWB_NFC_WRITE.getPrefName()
                                                                                                                                                        + XML_EXTENSION,
                                                                                                                                                        appFilesPath
                                                                                                                                                        + "/../shared_prefs/"), PREFERENCE_CONNECTION_SETTING_NAME(

                                                                                                                                                                SettingType.CONNECTION_SETTING.getPrefName()
                                                                                                                                                                + XML_EXTENSION,
                                                                                                                                                                appFilesPath
                                                                                                                                                                + "/../shared_prefs/"), PREFERENCE_PRINTER_METHOD(
                                                                                                                                                                        SettingType.PRINTER_METHOD.getPrefName()
                                                                                                                                                                        + XML_EXTENSION,
                                                                                                                                                                        appFilesPath
                                                                                                                                                                        + "/../shared_prefs/"), PREFERENCE_PRINT_SERVER(
                                                                                                                                                                                SettingType.PRINT_SERVER.getPrefName()
                                                                                                                                                                                + XML_EXTENSION,
                                                                                                                                                                                appFilesPath
                                                                                                                                                                                + "/../shared_prefs/"), PREFERENCE_PJS_QRCODE(

                                                                                                                                                                                        SettingType.PJS_QRCODE.getPrefName()
                                                                                                                                                                                        + XML_EXTENSION,
                                                                                                                                                                                        appFilesPath
                                                                                                                                                                                        + "/../shared_prefs/"), PREFERENCE_CONVERT_OFFICE_FILE_SETTING(

                                                                                                                                                                                                SettingType.CONVERT_OFFICE_FILE_SETTING.getPrefName()
                                                                                                                                                                                                + XML_EXTENSION,
                                                                                                                                                                                                appFilesPath
                                                                                                                                                                                                + "/../shared_prefs/");

        /**
         * File name without folder, compared exactly by findByFileName; every constant passes a
         * literal or a string concatenation, so it is never null.
         */
        private String fileName;
        /**
         * Folder path ending in "/", so getFilePath can append fileName without adding a
         * separator.
         */
        private String directory;

        private BackupFileName(String name, String dir) {
            fileName = name;
            directory = dir;
        }

        /**
         * ファイル名からEnum値を取得
         *
         * @param name
         *            . ファイル名
         * @return Enum値
         */
        public static BackupFileName findByFileName(String name) {
            logger.trace("fileNameOf(String) - start");
            // Stays null when no constant matches, including for a null name, since
            // String.equals(null) is false; createFilePairList treats null as "not one of the
            // fixed backup files".
            BackupFileName result = null;
            BackupFileName[] values = BackupFileName.values();
            // The scan has no break, so if two constants ever shared a file name the later one in
            // declaration order would be returned.
            for (BackupFileName backupFileName : values) {
                if (backupFileName.getFileName().equals(name)) {
                    result = backupFileName;
                }
            }
            logger.trace("fileNameOf(String) - end");
            return result;
        }

        /**
         * ファイル名の取得
         *
         * @return ファイル名
         */
        public String getFileName() {
            return fileName;
        }

        /**
         * ファイルパスを取得
         *
         * @return ファイルパス
         */
        public String getFilePath() {
            logger.trace("getFilePath() - start");
            // Plain concatenation without normalization: with a files folder of "/a/files",
            // DATABASE_MFP_REGISTER_NAME yields "/a/files/../databases/mfp_register".
            // createFilePairList depends on the "/../" staying in the text when it strips that
            // prefix.
            String result = directory + fileName;
            logger.trace("getFilePath() - end");
            return result;
        }

    }

    /**
     * Appended to preference names to form the XML file names of the shared preference files.
     */
    private static final String XML_EXTENSION = ".xml"; //$NON-NLS-1$
    private static final Logger logger = LoggerFactory.getLogger(BackupController.class);
    /**
     * Read once from the application context at class initialization, so MyApplication must
     * already hold a context when this class is first used; every local backup path is built from
     * it.
     */
    private static final String appFilesPath = MyApplication.getAppContext().getFilesDir().getPath();
    /**
     * UI customization settings file in the external files folder. It is backed up only if it
     * exists, and its zip entry name is this path with the external folder prefix removed.
     */
    private static final String settingsFilePath = AppConstants.getExternalFilesDirPath() + "/ui_custom/settings.json"; //$NON-NLS-1$
    /**
     * Maps zip and unzip failures to the error reported to the callback; any UnzipResult not put
     * here gives null from get, and that null is passed to onError unchanged.
     */
    private static final Map<UnzipResult, BackupErrorType> zipErrorMap =
            new EnumMap<UnzipResult, BackupErrorType>(UnzipResult.class) {
                {
                    put(UnzipResult.FAILED_TO_CREATE_ZIP, BackupErrorType.FAILED_TO_CREATE_ZIP);
                    put(UnzipResult.NOT_ZIP_FORMAT, BackupErrorType.FAILED_TO_UNZIP);
                    put(UnzipResult.FAILED_TO_UNZIP, BackupErrorType.OTHER);
                    put(UnzipResult.UNZIPPED_FILE_NOT_EXIST, BackupErrorType.OTHER);
                }
            };
    /**
     * Same role for the restore write step; a RestoreError not listed here reaches onError as
     * null.
     */
    private static final Map<RestoreError, BackupErrorType> restoreErrorMap =
            new EnumMap<RestoreError, BackupErrorType>(RestoreError.class) {
                {
                    put(RestoreError.FAILED_TO_WRITE_RESTORE_FILE,
                            BackupErrorType.FAILED_TO_WRITE_RESTORE_FILE);
                    put(RestoreError.RESTORE_FILE_NOT_EXIST,
                            BackupErrorType.RESTORE_FILE_NOT_EXIST);
                }
            };

    /**
     * Listener of the most recent storage download or upload, kept so cancel() can abort that
     * transfer; each new transfer replaces it and it is never cleared.
     */
    private StorageService.CommandListener storageCommand;
    /**
     * Whichever asynchronous step started last: encrypt, zip, unzip, decrypt or restore write.
     * Each step overwrites it, so cancel() stops only the current one; it is not cleared when a
     * task ends.
     */
    private AsyncTask currentTask;
    /**
     * Receives every progress, success, error and cancel report; null until setCallback is called.
     */
    private BackupCallback callback = null;

    /**
     * Chosen by matching the storage id against each StorageType scheme, in saveZipFile for a
     * backup or in restore. It stays set between runs, and downloadZipFile uses it without looking
     * it up again.
     */
    private StorageService storageService = null;

    /**
     * ZipファイルをUnzip
     *
     * @param file
     *            . UnzipするZipファイル
     */
    private void unzipFile(final File file) {
        // Third restore step: expands the downloaded zip, reports progress under the UNZIPPING
        // phase, and on success hands the resulting path to decryption.
        logger.trace("unzipFile(File) - start"); //$NON-NLS-1$

        UnzipListener zipListener = new UnzipListener() {

            @Override
            public void onProgress(int max, int progress) {
                logger.trace("$ZipListener.onProgress(int, int) - start"); //$NON-NLS-1$

                // max and progress are forwarded unchanged; only the phase tells the receiver
                // which stage is reporting.
                callback.onProgress(max, progress, TransferPhase.UNZIPPING);

                logger.trace("$ZipListener.onProgress(int, int) - end"); //$NON-NLS-1$
            }

            @Override
            public void onSuccess(String unzippedFilePath) {
                logger.trace("$ZipListener.onSuccess() - start"); //$NON-NLS-1$

                // The decrypt step treats the unzip task's output path as the directory holding
                // the files to decrypt.
                decryptRestoreFile(unzippedFilePath);

                logger.trace("$ZipListener.onSuccess() - end"); //$NON-NLS-1$
            }

            @Override
            public void onFailure(UnzipResult result) {
                logger.trace("$ZipListener.onFailure() - start"); //$NON-NLS-1$

                // Goes through zipErrorMap, so an unmapped result reaches onError as null.
                callback.onError(zipErrorMap.get(result));

                logger.trace("$ZipListener.onFailure() - end"); //$NON-NLS-1$
            }

            @Override
            public void onCancel() {
                // No cancel report here, because cancel() calls callback.onCancel itself; the
                // receiver thus gets one cancel report per cancel() call.
                logger.trace("$ZipListener.onCancel() - start"); //$NON-NLS-1$

                logger.trace("$ZipListener.onCancel() - end"); //$NON-NLS-1$
            }
        };

        // Stored so that cancel() can stop the unzip while it runs.
        currentTask = new ZipTaskLauncher().startUnzipTask(file, zipListener);

        logger.trace("unzipFile(File) - end"); //$NON-NLS-1$
    }

    /**
     * 復元ファイルをアプリフォルダに書き込み
     *
     * @param dir
     *            . ディレクトリ
     */
    private void writeToAppFolder(final String dir) {
        // Final restore step: writes the decrypted files from dir back into the app's folders and
        // reports progress under the COPYING phase. It ends the restore with a success, an error
        // or a silent cancel.
        logger.trace("writeToAppFolder(String) - start"); //$NON-NLS-1$

        RestoreListener listener = new RestoreListener() {

            @Override
            public void onProgress(int max, int progress) {
                logger.trace("$WriteToRestoreFileListener.onProgress(int, int) - start"); //$NON-NLS-1$

                callback.onProgress(max, progress, TransferPhase.COPYING);

                logger.trace("$WriteToRestoreFileListener.onProgress(int, int) - end"); //$NON-NLS-1$
            }

            @Override
            public void onError(RestoreError error) {
                // In all three outcomes the connection methods are re-applied from the method
                // preference files before anything is reported. The job methods held in customize
                // settings then match whatever those files contain after a completed, failed or
                // cancelled write.
                logger.trace("$WriteToRestoreFileListener.onFailure() - start"); //$NON-NLS-1$

                // 接続先を保存済みの設定に戻す
                setSupportedConnectMethod();

                callback.onError(restoreErrorMap.get(error));

                logger.trace("$WriteToRestoreFileListener.onFailure() - end"); //$NON-NLS-1$
            }

            @Override
            public void onCancel() {
                logger.trace("$WriteToRestoreFileListener.onCancel() - start"); //$NON-NLS-1$

                // 接続先を保存済みの設定に戻す
                setSupportedConnectMethod();

                // ユーザ操作によるキャンセル時なので、
                // キャンセル完了通知は出さない
                logger.trace("$WriteToRestoreFileListener.onCancel() - end"); //$NON-NLS-1$
            }

            @Override
            public void onSuccess() {
                logger.trace("$WriteToRestoreFileListener.onSuccess() - start"); //$NON-NLS-1$

                // 接続先を保存済みの設定に戻す
                setSupportedConnectMethod();

                callback.onSuccess();

                logger.trace("$WriteToRestoreFileListener.onSuccess() - end"); //$NON-NLS-1$

            }
        };

        // Kept in currentTask so cancel() can stop the write; the task receives the directory path
        // produced by the decrypt step.
        currentTask = new RestoreFileWriteTask(dir, listener);
        currentTask.execute();

        logger.trace("writeToAppFolder(String) - end"); //$NON-NLS-1$
    }

    /**
     * バックアップファイルパスリスト作成
     *
     * @return バックアップファイルパスリスト
     */
    private ArrayList<String> createBackupFilePathList() {
        // Builds the list of absolute paths to back up in three passes: the existing fixed files
        // from BackupFileName, every JPEG, PNG or PDF under the files folder at any depth, and the
        // UI settings file if present. An empty result makes backup report BACKUP_FILE_NOT_EXIST.
        logger.trace("createBackupFilePathList() - start"); //$NON-NLS-1$

        ArrayList<String> result = new ArrayList<String>();

        // Constants whose file does not exist are skipped rather than reported, so the list holds
        // only files that existed at this moment.
        for (BackupFileName name : BackupFileName.values()) {
            // ファイル存在チェック
            if (new File(name.getFilePath()).exists()) {
                result.add(name.getFilePath());
            }
        }

        // Filesフォルダ内の画像・PDFデータを走査
        File baseFile = new File(appFilesPath + "/../files");
        // Depth-first walk using an explicit list instead of recursion. Paths keep the "/../files"
        // form built here, which createFilePairList later strips.
        List<File> queue = new LinkedList<File>(Arrays.asList(baseFile.listFiles()));
        while (!queue.isEmpty()) {
            File temp = queue.remove(0);
            if (temp.isDirectory()) {
                // Children go to the front of the queue, so a folder is finished before its
                // siblings. With a listing of [img, b.pdf] where img holds a.png, the queue
                // becomes [a.png, b.pdf] and a.png is added first.
                queue.addAll(0, Arrays.asList(temp.listFiles()));
            } else {
                // The format is decided by ImageFileHelper from the path; any file of another
                // format, including one it does not classify as these three, is left out.
                ImageFileHelper.FileFormat format = ImageFileHelper.getFileFormatFromPath(temp.getPath());
                if (format == ImageFileHelper.FileFormat.JPEG || format == ImageFileHelper.FileFormat.PNG
                        || format == ImageFileHelper.FileFormat.PDF) {
                    result.add(temp.getPath());
                }
            }
        }

        // 設定ファイルの存在チェック
        File settingsFile = new File(settingsFilePath);
        // The settings file is optional and is added last, after the images.
        if (settingsFile.exists()) {
            result.add(settingsFile.getPath());
        }

        logger.trace("createBackupFilePathList() - end"); //$NON-NLS-1$
        return result;
    }

    /**
     * Zip化用にファイルパスとZip内パスのペアのリストを作成
     *
     * @param list
     *            . ファイルパスのリスト
     * @return ファイルパスとZip内パスのペアのリスト
     */
    private ArrayList<Pair<String, String>> createFilePairList(ArrayList<String> list) {

        // Pairs each path with the entry name it gets inside the zip. The list passed in is the
        // one returned by the encrypt step, and the output keeps its order with one pair per input
        // path, duplicates included.
        ArrayList<Pair<String, String>> result = new ArrayList<Pair<String, String>>();
        for (String path : list) {
            String nameInZip = path;
            // The lookup uses the last path segment only. Any path whose file name equals a
            // constant's name gets that constant's databases/ or shared_prefs/ entry, whatever
            // folder the file actually sits in.
            BackupFileName backupFileName = BackupFileName.findByFileName(new File(path).getName());
            if (backupFileName != null) {
                // Example: with a files folder of "/a/files", mfp_register becomes the entry
                // "databases/mfp_register".
                nameInZip = backupFileName.getFilePath().replace(appFilesPath + "/../", "");
            } else {
                // Other files are made relative to the app's data folder, so
                // "/a/files/../files/img/a.png" becomes "files/img/a.png". String.replace removes
                // every occurrence of the prefix, not only a leading one.
                nameInZip = path.replace(appFilesPath + "/../", "");
                // Unchanged text means the path was not under the app's data folder, so the
                // external files folder prefix is tried next, turning the settings file into
                // "ui_custom/settings.json". If neither prefix matches, the full path is used as
                // the entry name.
                if (nameInZip.equals(path)) {
                    nameInZip = path.replace(AppConstants.getExternalFilesDirPath() + "/", "");
                }
            }
            result.add(Pair.create(path, nameInZip));
        }
        return result;
    }

    /**
     * バックアップファイルZIP化
     *
     * @param list
     *            . バックアップファイルリスト
     * @param remotePath
     *            . 保存先パス
     * @param zipPassword
     *            . Zipパスワード
     * @param activity
     *            . Activity
     * @param id
     *            . ストレージ種別の識別子
     */
    private void createZipFile(ArrayList<String> list, final String remotePath,
            String zipPassword, final Activity activity, final String id) {
        // Third backup step: zips the encrypted files with the given password, reports ZIPPING
        // progress, and on success passes the zip's local path to saveZipFile.
        logger.trace(
                "createZipFile(ArrayList<String>, final String, String, final Activity, final String) - start"); //$NON-NLS-1$

        UnzipListener zipListener = new UnzipListener() {

            @Override
            public void onProgress(int max, int progress) {
                logger.trace("$ZipListener.onProgress(int, int) - start"); //$NON-NLS-1$

                callback.onProgress(max, progress, TransferPhase.ZIPPING);

                logger.trace("$ZipListener.onProgress(int, int) - end"); //$NON-NLS-1$
            }

            @Override
            public void onSuccess(String zipFilePath) {
                logger.trace("$ZipListener.onSuccess() - start"); //$NON-NLS-1$

                // The zip's local path becomes the upload source; saveZipFile deletes it once the
                // upload ends, fails or is cancelled, or the attach fails.
                saveZipFile(remotePath, zipFilePath, activity, id);

                logger.trace("$ZipListener.onSuccess() - end"); //$NON-NLS-1$
            }

            @Override
            public void onFailure(UnzipResult error) {
                logger.trace("$ZipListener.onFailure() - start"); //$NON-NLS-1$

                callback.onError(zipErrorMap.get(error));

                logger.trace("$ZipListener.onFailure() - end"); //$NON-NLS-1$
            }

            @Override
            public void onCancel() {
                // Silent for the same reason as the unzip listener: cancel() sends the one cancel
                // report itself.
                logger.trace("$ZipListener.onCancel() - start"); //$NON-NLS-1$

                logger.trace("$ZipListener.onCancel() - end"); //$NON-NLS-1$
            }
        };

        ArrayList<Pair<String, String>> filePair = createFilePairList(list);

        // Stored so cancel() can stop zipping; the entry names computed above fix the folder
        // layout inside the zip.
        currentTask = new ZipTaskLauncher().startZipTask(filePair, zipPassword, zipListener);

        logger.trace(
                "createZipFile(ArrayList<String>, final String, String, final Activity, final String) - end"); //$NON-NLS-1$
    }

    /**
     * 暗号ファイルの復号
     *
     * @param dir
     *            . ファイルが存在するディレクトリ
     */
    private void decryptRestoreFile(final String dir) {
        // Fourth restore step: decrypts the unzipped files in dir, and a decrypt failure ends the
        // restore with FAILED_TO_DECRYPT.
        logger.trace("decryptRestoreFile(String) - start"); //$NON-NLS-1$

        currentTask = new DecryptFileTask(dir, new DecryptFileListener() {

            @Override
            public void onSuccess(String path) {
                logger.trace("$DecryptFileListener.onSuccess() - start"); //$NON-NLS-1$

                // The path returned by the decrypt task, not the original dir, is what gets
                // written back into the app.
                writeToAppFolder(path);

                logger.trace("$DecryptFileListener.onSuccess() - end"); //$NON-NLS-1$
            }

            @Override
            public void onFailure() {
                logger.trace("$DecryptFileListener.onFailure() - start"); //$NON-NLS-1$

                callback.onError(BackupErrorType.FAILED_TO_DECRYPT);

                logger.trace("$DecryptFileListener.onFailure() - end"); //$NON-NLS-1$
            }

            @Override
            public void onCancel() {
                logger.trace("$DecryptFileListener.onCancel() - start"); //$NON-NLS-1$

                // キャンセル完了通知は出さない
                logger.trace("$DecryptFileListener.onCancel() - end"); //$NON-NLS-1$
            }

        });
        currentTask.execute();

        logger.trace("decryptRestoreFile(String) - end"); //$NON-NLS-1$
    }

    /**
     * リストア用ZIPファイルのダウンロード
     *
     * @param remotePath
     *            . リモート上のZIPファイルパス
     * @param size
     *            . ZIPファイルサイズ(byte)
     */
    private void downloadZipFile(final String remotePath, final long size) {
        // Second restore step, run only after the storage service is attached. It creates the
        // cache folder, then downloads the single remote zip into it while a TrafficMonitorTask,
        // given the expected size in bytes, reports DOWNLOADING progress.
        logger.trace("downloadZipFile(final String, long) - start"); //$NON-NLS-1$

        // ダウンロードフォルダを作成
        FileUtils.createDirectory(new File(AppConstants.getCacheDirPath()).getPath());

        // 転送の進捗を表示するタスク
        final TrafficMonitorTask monitorTask =
                new TrafficMonitorTask(size, TransferPhase.DOWNLOADING, callback);

        // Every outcome stops the monitor with cancel(false), which ends it without interrupting a
        // thread that is already running.
        storageCommand = new StorageService.CommandListener() {

            @Override
            protected void onCanceled() {
                logger.trace("$CommandListener.onCancel() - start"); //$NON-NLS-1$

                // 進捗を表示するタスクを終了
                monitorTask.cancel(false);

                // ユーザ操作によるキャンセル時なので、
                // キャンセル完了通知は出さない
                logger.trace("$CommandListener.onCancel() - end"); //$NON-NLS-1$
            }

            @Override
            protected void onFailure() {
                logger.trace("$CommandListener.onFailure() - start"); //$NON-NLS-1$

                // 進捗を表示するタスクを終了
                monitorTask.cancel(false);

                // The storage layer's reason is translated into a BackupErrorType, so the receiver
                // gets the same kind of error value for every stage.
                BackupErrorType error = BackupErrorType.fromStorageError(getErrorReason());
                callback.onError(error);

                logger.trace("$CommandListener.onFailure() - end"); //$NON-NLS-1$
            }

            @Override
            protected void onSuccess() {
                // Only one remote path is requested, so the first downloaded file is taken as the
                // zip to expand.
                logger.trace("$CommandListener.onSuccess() - start"); //$NON-NLS-1$

                // 進捗を表示するタスクを終了
                monitorTask.cancel(false);

                // ダウンロードしたファイルを取得する
                File file = (File) getFiles().get(0);

                // ZIPファイルの解凍
                unzipFile(file);

                logger.trace("$CommandListener.onSuccess() - end"); //$NON-NLS-1$
            }

        };

        // The listener is already in storageCommand before the download starts, so cancel() can
        // abort the transfer from its first moment.
        ArrayList<String> list = new ArrayList<String>();
        list.add(remotePath);

        // 進捗を表示するタスクを開始
        monitorTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // ZIPファイルのダウンロード
        storageService.downloadEntries(list, AppConstants.getCacheDirPath(), storageCommand);

        logger.trace("downloadZipFile(final String, long) - end"); //$NON-NLS-1$

    }

    /**
     * バックアップファイルを暗号化
     *
     * @param list
     *            . バックアップファイルリスト
     * @param remotePath
     *            . 保存先パス
     * @param zipPassword
     *            . Zipパスワード
     * @param activity
     *            . Activity
     * @param id
     *            . ストレージ種別の識別子
     */
    private void encryptBackupFile(ArrayList<String> list, final String remotePath,
            final String zipPassword, final Activity activity, final String id) {
        // Second backup step: encrypts the collected files and, on success, zips the list the
        // encrypt task returns rather than the original paths; an encrypt failure ends the backup
        // with FAILED_TO_ENCRYPT.
        logger.trace("encryptBackupFile() - start"); //$NON-NLS-1$

        // Kept in currentTask so cancel() stops the encryption.
        currentTask = new EncryptFileTask(list, new EncryptFileListener() {

            @Override
            public void onSuccess(ArrayList<String> fileList) {
                logger.trace(
                        "$EncryptFileListener.onSuccess(ArrayList<String>) - start"); //$NON-NLS-1$

                createZipFile(fileList, remotePath, zipPassword, activity, id);

                logger.trace(
                        "$EncryptFileListener.onSuccess(ArrayList<String>) - end"); //$NON-NLS-1$

            }

            @Override
            public void onFailure() {
                logger.trace("$EncryptFileListener.onFailure() - start"); //$NON-NLS-1$

                callback.onError(BackupErrorType.FAILED_TO_ENCRYPT);

                logger.trace("$EncryptFileListener.onFailure() - end"); //$NON-NLS-1$
            }

            @Override
            public void onCancel() {
                logger.trace("$EncryptFileListener.onCancel() - start"); //$NON-NLS-1$

                // キャンセル完了通知は出さない
                logger.trace("$EncryptFileListener.onCancel() - end"); //$NON-NLS-1$

            }
        });
        currentTask.execute();

        logger.trace(
                "encryptBackupFile(ArrayList<String>, String, String, Activity, String) - end"); //$NON-NLS-1$
    }

    /**
     * バックアップZipをクラウドサーバにアップロード
     *
     * @param remotePath
     *            . 保存先パス
     * @param zipFilePath
     *            . ファイルパス
     * @param activity
     *            . Activity
     * @param id
     *            . ストレージ種別の識別子
     */
    private void saveZipFile(final String remotePath, final String zipFilePath,
            final Activity activity, final String id) {
        // Last backup step: finds the storage service whose scheme equals id and attaches it to
        // the activity. Only when that attach succeeds does it start the upload monitor and create
        // the remote entry. The local zip is deleted on every upload outcome and on attach
        // failure.
        logger.trace("saveZipFile(String, final String, Activity, String) - start"); //$NON-NLS-1$

        final File zipFile = new File(zipFilePath);

        StorageService.StorageType[] storageTypes = StorageService.StorageType.values();

        // The first StorageType whose scheme equals id is used; the loop stops at that match.
        for (StorageService.StorageType storageType : storageTypes) {
            if (storageType.getScheme().equals(id)) {
                storageService = StorageService.getService(activity, storageType);
                break;
            }
        }

        // 転送の進捗を表示するタスク
        final TrafficMonitorTask monitorTask =
                new TrafficMonitorTask(zipFile.length(), TransferPhase.UPLOADING, callback);

        // Upload listener, stored in storageCommand before the attach, so it is in place when
        // createEntry runs and cancel() can abort the upload. The monitor it stops was sized from
        // the local zip's length.
        storageCommand = new StorageService.CommandListener() {

            @Override
            protected void onCanceled() {
                logger.trace("$CommandListener.onCancel() - start"); //$NON-NLS-1$
                // 進捗を表示するタスクを終了
                monitorTask.cancel(false);

                // 一時ファイルの削除
                FileUtils.deleteRecursively(zipFilePath);

                // キャンセル時は、ストレージに作成したファイルを削除する
                if (getEntry() != null && getEntry().getPath() != null) {
                    // If the storage already reported an entry, the remote file created so far is
                    // deleted. Either result of that delete is only logged, and no cancel is
                    // reported here because cancel() does that.
                    storageService.deleteEntry(getEntry().getPath(),
                            new StorageService.CommandListener() {

                        @Override
                        protected void onSuccess() {
                            logger.info("save zip file canceled : Success for delete files in storage");
                            logger.trace("$StorageService.CommandListener.onSuccess() - end"); //$NON-NLS-1$
                        }

                        @Override
                        protected void onFailure() {
                            logger.info("save zip file canceled : Failed for delete files in storage");
                            logger.trace("$StorageService.CommandListener.onFailure() - end"); //$NON-NLS-1$
                        }
                    });
                    logger.trace("$CommandListener.onCancel() - end"); //$NON-NLS-1$
                } else {
                    logger.trace("$StorageService.CommandListener.onCancel() - end"); //$NON-NLS-1$

                }

            }

            @Override
            protected void onFailure() {
                logger.trace("$CommandListener.onFailure() - start"); //$NON-NLS-1$
                // 進捗を表示するタスクを終了
                monitorTask.cancel(false);

                // 一時ファイルの削除
                FileUtils.deleteRecursively(zipFilePath);

                // Mapped from the storage layer's reason, unlike an attach failure, which is
                // always reported as OTHER.
                BackupErrorType error =
                        BackupErrorType.fromStorageError(getErrorReason());
                callback.onError(error);
                logger.trace("$CommandListener.onFailure() - end"); //$NON-NLS-1$
            }

            @Override
            protected void onSuccess() {
                // All cleanup runs before callback.onSuccess, so the receiver is notified only
                // after the local zip is gone and the cached listing has been dropped.
                logger.trace("$CommandListener.onSuccess() - start"); //$NON-NLS-1$
                // 進捗を表示するタスクを終了
                monitorTask.cancel(false);

                // 一時ファイルの削除
                FileUtils.deleteRecursively(zipFilePath);

                // 一時フォルダの削除
                storageService.release();
                // the folder's listing kept from before lacks the file saved
                storageService.evictListenCache();

                callback.onSuccess();
                logger.trace("$CommandListener.onSuccess() - end"); //$NON-NLS-1$
            }
        };

        // Attach listener: its success is what actually starts the upload. Its failure deletes the
        // local zip and reports OTHER without ever starting the monitor.
        StorageService.CommandListener commandListener =
                new StorageService.CommandListener() {

            @Override
            protected void onFailure() {
                // 一時ファイルの削除
                FileUtils.deleteRecursively(zipFilePath);

                BackupErrorType error = BackupErrorType
                        .fromStorageError(StorageService.CommandListener.ErrorReason.OTHER);
                callback.onError(error);

            }

            @Override
            protected void onSuccess() {

                // 進捗を表示するタスクを開始
                monitorTask
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // The remote entry is created in remotePath under the local zip's file name, with
                // the BACKUP file type.
                storageService.createEntry(remotePath, zipFile.getName(),
                        FileTypeMapper.FileType.BACKUP, zipFile, storageCommand);

            }

        };
        // The upload is started from the attach listener rather than here, so nothing is sent to
        // storage until the attach succeeds.
        storageService.attachActivity(activity, commandListener);

        logger.trace("saveZipFile(String, final String, Activity, String) - end"); //$NON-NLS-1$
    }

    /**
     * 接続先を保存済みの設定に戻す
     *
     */
    private void setSupportedConnectMethod() {
        // Re-applies the saved MFP, PJS and IWB connection methods to the customize settings. Each
        // is read from its method preference under the METHOD_TYPE key and converted with
        // JobMethodAttribute.stringOf. NOT_SELECTED is used whenever that conversion gives null.
        logger.trace("setSupportedConnectMethod() - start"); //$NON-NLS-1$

        // The same CustomizeSettings instance receives all three methods.
        CustomizeSettings customizeSettings = MyApplication.getInstance().getCustomizeSettings();

        // MFPの接続先設定を元の設定に戻す
        SettingInterface mfpSetting = SettingFactory.createSetting(SettingType.MFP_METHOD, null);
        String mfpSettingName = (String) mfpSetting
                .getValue(DeviceConnectionSetting.METHOD_TYPE.getKey());
        JobMethodAttribute mfpJobMethod = JobMethodAttribute.stringOf(mfpSettingName);
        mfpJobMethod = mfpJobMethod != null ? mfpJobMethod : JobMethodAttribute.NOT_SELECTED;
        // The MFP value goes through setMfpAndPrinterJobMethod, PJS through setPjsJobMethod, and
        // IWB through the general setJobMethod.
        JobMethodUtil.setMfpAndPrinterJobMethod(mfpJobMethod, customizeSettings);

        // PJSの接続先設定を元の設定に戻す
        SettingInterface pjsSetting = SettingFactory.createSetting(SettingType.PJS_METHOD, null);
        String pjsSettingName = (String) pjsSetting
                .getValue(DeviceConnectionSetting.METHOD_TYPE.getKey());
        JobMethodAttribute pjsJobMethod = JobMethodAttribute.stringOf(pjsSettingName);
        pjsJobMethod = pjsJobMethod != null ? pjsJobMethod : JobMethodAttribute.NOT_SELECTED;
        JobMethodUtil.setPjsJobMethod(pjsJobMethod, customizeSettings);

        // IWBの接続先設定を元の設定に戻す
        SettingInterface iwbSetting = SettingFactory.createSetting(SettingType.IWB_METHOD, null);
        String iwbSettingName = (String) iwbSetting
                .getValue(DeviceConnectionSetting.METHOD_TYPE.getKey());
        JobMethodAttribute iwbJobMethod = JobMethodAttribute.stringOf(iwbSettingName);
        iwbJobMethod = iwbJobMethod != null ? iwbJobMethod : JobMethodAttribute.NOT_SELECTED;
        JobMethodUtil.setJobMethod(iwbJobMethod, customizeSettings);

        logger.trace("setSupportedConnectMethod() - end"); //$NON-NLS-1$
    }

    /**
     * クラウドサーバへのバックアップ実行
     *
     * @param activity
     *            . Activity
     * @param remotePath
     *            . 保存先パス
     * @param id
     *            . ストレージ種別の識別子
     * @param zipPassword
     *            . Zipパスワード
     */
    public void backup(final Activity activity, final String remotePath, final String id,
            final String zipPassword) {
        // First backup step: collects the paths and stops at once with BACKUP_FILE_NOT_EXIST when
        // none exist, without starting any task. Otherwise the chain continues asynchronously, and
        // results arrive only through the callback.
        logger.trace("backup(Activity, String, String, String) - start"); //$NON-NLS-1$

        ArrayList<String> list = createBackupFilePathList();
        if (list.size() == 0) {
            callback.onError(BackupErrorType.BACKUP_FILE_NOT_EXIST);
            logger.trace("backup(Activity, String, String, String) - end"); //$NON-NLS-1$
            return;
        }

        encryptBackupFile(list, remotePath, zipPassword, activity, id);

        logger.trace("backup(Activity, String, String, String) - end"); //$NON-NLS-1$
    }

    /**
     * バックアップ・リストアキャンセル
     */
    public void cancel() {
        // Stops whichever stage is active: the current AsyncTask, through cancel(false), which
        // does not interrupt a running thread, and the current storage transfer. The stages' own
        // listeners stay silent on cancel, so the onCancel here is the single cancel report, and
        // it is sent even when nothing was running.
        logger.trace("cancel() - start"); //$NON-NLS-1$

        if (currentTask != null) {
            // 進行中のタスクを止める
            currentTask.cancel(false);
        }

        if (storageCommand != null) {
            // 進行中の通信を中止
            storageCommand.cancel();
        }

        callback.onCancel();

        logger.trace("cancel() - end"); //$NON-NLS-1$
    }

    /**
     * クラウドサーバからのリストア実行
     *
     * @param activity
     *            . Activity
     * @param remotePath
     *            . 保存先パス
     * @param size
     *            . ファイルサイズ(byte)
     * @param id
     *            . ストレージ種別の識別子
     */
    public void restore(final Activity activity, final String remotePath, final long size,
            String id) {
        // First restore step: selects the storage service whose scheme equals id, attaches it to
        // the activity, and starts the download only after the attach succeeds. An attach failure
        // ends the restore with OTHER, and size is the zip's byte count used for download
        // progress.
        logger.trace("restore(Activity, final String, long, String) - start"); //$NON-NLS-1$

        StorageService.StorageType[] storageTypes = StorageService.StorageType.values();

        for (StorageService.StorageType storageType : storageTypes) {
            if (storageType.getScheme().equals(id)) {
                storageService = StorageService.getService(activity, storageType);
                break;
            }
        }

        // The same first-match scheme lookup as saveZipFile is used; the listener below defers the
        // download until the attach completes.
        StorageService.CommandListener commandListener = new StorageService.CommandListener() {

            @Override
            protected void onSuccess() {
                downloadZipFile(remotePath, size);

            }

            @Override
            protected void onFailure() {
                callback.onError(BackupErrorType.OTHER);
            }

        };
        storageService.attachActivity(activity, commandListener);

        logger.trace("restore(Activity, final String, long, String) - end"); //$NON-NLS-1$
    }

    /**
     * Callbackの設定
     *
     * @param callback
     *            . BackupCallback
     */
    public void setCallback(BackupCallback callback) {
        // Must be called before backup, restore or cancel. Replacing it mid-run redirects the
        // remaining reports, since listeners read the field when they fire, except for a progress
        // monitor already created, which keeps the callback it was given.
        this.callback = callback;
    }

}
