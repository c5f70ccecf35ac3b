/*
 * Restores a backup by copying files from an unpacked backup directory into the app's data
 * directory on a background thread, then reports the outcome to a RestoreListener. doInBackground
 * keeps only top-level folders whose names appear in BackupFolder and flattens their contents into
 * a list of file paths. It copies each file to the same relative path under the app data
 * directory, or under the external files directory for files directly inside ui_custom. After each
 * copied file, onProgressUpdate forwards progress to the listener. When the task ends,
 * onPostExecute or onCancelled deletes the source directory and calls the listener, passing the
 * error field on failure.
 */
package com.velralio.smartdeviceconnector.model.backup;

import android.os.AsyncTask;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * バックアップデータの設定情報とファイルを上書きするタスク
 *
 */
class RestoreFileWriteTask extends AsyncTask<Object, Integer, Boolean> {

    private static final Logger logger = LoggerFactory.getLogger(RestoreFileWriteTask.class);

    /** アプリのデータディレクトリ(filesディレクトリの親) */
    private static final String appDataDir = MyApplication.getAppContext().getFilesDir().getPath() + "/..";

    private String sourceDir;
    private RestoreListener listener;
    /**
     * onPostExecute passes this to the listener when the result is false. Copy errors leave this
     * default value; only the two empty-source checks change it to RESTORE_FILE_NOT_EXIST.
     */
    private RestoreError error = RestoreError.FAILED_TO_WRITE_RESTORE_FILE;

    /**
     * These are the only folder names accepted at the top level of the backup; any other top-level
     * entry, including plain files, is skipped.
     */
    private enum BackupFolder {
        DATABASE("databases"),
        PREFERENCE("shared_prefs"),
        FILES("files"),
        UI_CUSTOM("ui_custom");

        private String dirName;
        BackupFolder(String dirName) {
            this.dirName = dirName;
        }

        public String getDirName() {
            return this.dirName;
        }
    }

    public RestoreFileWriteTask(String sourceDir, RestoreListener listener) {
        this.sourceDir = sourceDir;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Object[] params) {
        logger.trace("doInBackground(Object[]) - start");

        Boolean result = true;
        List<String> dstFiles = new ArrayList<>();
        File src = new File(sourceDir);
        File[] listFiles_src = src.listFiles();
        List<File> files = null;
        // listFiles returns null when sourceDir is missing or is not a directory, so both of those
        // cases also end as RESTORE_FILE_NOT_EXIST.
        if (listFiles_src == null || listFiles_src.length == 0) {
            result = false;
            error = RestoreError.RESTORE_FILE_NOT_EXIST;
            logger.error("write to restore file failed : srcFile is null");
            logger.trace("doInBackground(Object[]) - end");
            return result;
        }

        files = new LinkedList<>( Arrays.asList(src.listFiles()));
        LinkedList<File> tmpList = new LinkedList<>();

        while(!files.isEmpty()) {
            File f = files.remove(0);
            if ( f.isDirectory() ) {
                BackupFolder[] values = BackupFolder.values();
                for(BackupFolder value : values) {
                    if(value.getDirName().equals(f.getName())) {
                        File[] listFiles = f.listFiles();
                        // Children are inserted at the front of tmpList, so a folder matched later
                        // is copied before one matched earlier.
                        tmpList.addAll(0, Arrays.asList(listFiles));
                    }
                }
            }
        }

        // Reached when no recognized folder exists or every recognized folder is empty.
        if (tmpList.isEmpty()) {
            result = false;
            error = RestoreError.RESTORE_FILE_NOT_EXIST;
            return result;
        }

        files = tmpList;

        // Depth-first walk: each directory is replaced by its entries at the head of the list, so
        // only plain files reach dstFiles, with their nested paths kept.
        while(!files.isEmpty()) {
            File f = files.remove(0);
            if (f.isDirectory()) {
                files.addAll(0, Arrays.asList(f.listFiles()));
            } else {
                dstFiles.add(f.getPath());
            }
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        int loop = dstFiles.size();
        for (int i = 0; i < loop; i++) {
            String srcPath = dstFiles.get(i);
            // Example: with sourceDir /sdcard/tmp and the source file /sdcard/tmp/databases/a.db,
            // the target becomes the files directory path followed by /../databases/a.db.
            String dstPath = srcPath.replace(src.toString(), appDataDir);

            // Only the immediate parent folder name is checked, so only files directly inside
            // ui_custom go to the external files directory; files in deeper subfolders keep the
            // app data target.
            if(new File(srcPath).getParentFile().getName().equals(BackupFolder.UI_CUSTOM.getDirName())) {
                dstPath = srcPath.replace(src.toString(), AppConstants.getExternalFilesDirPath());
            }

            // Parent folders are created first because FileOutputStream does not create missing
            // directories.
            FileUtils.createDirectory(new File(dstPath).getParentFile().getPath());

            try {
                fis = new FileInputStream(srcPath);
                fos = new FileOutputStream(dstPath);

                byte buf[] = new byte[1024];
                int size;
                while ((size = fis.read(buf)) != -1) {
                    fos.write(buf, 0, size);
                }

                // Sends the zero-based index and the total. A file that fails to copy publishes
                // nothing, so the listener can see gaps in the sequence.
                publishProgress(new Integer[]{i, loop});

            } catch (IOException e) {
                logger.warn("doInBackground(Object[])", e);
                // A single failed file marks the whole restore as failed, but the loop still
                // copies the remaining files.
                result = false;
            } finally {
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    logger.warn("doInBackground(Object[])", e);
                    result = false;
                }
            }
        }

        logger.trace("doInBackground(Object[]) - end");
        return result;
    }

    /**
     * バックグラウンド処理を終え、メインスレッドでの処理関数
     */
    @Override
    protected void onPostExecute(Boolean result) {
        logger.trace("onPostExecute(Boolean) - start");

        //一時ファイルの削除
        FileUtils.deleteRecursively(sourceDir);

        // The source directory is deleted before either callback runs, whatever the result.
        if (result) {
            listener.onSuccess();
        } else {
            listener.onError(error);
        }

        logger.trace("onPostExecute(Boolean) - end");
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        logger.trace("onProgressUpdate(Integer) - start");

        // values holds the index and the total published from doInBackground.
        listener.onProgress(values[0], values[1]);

        logger.trace("onProgressUpdate(Integer) - end");
    }

    @Override
    protected void onCancelled() {
        logger.trace("onCancelled() - start");

        //一時ファイルの削除
        FileUtils.deleteRecursively(sourceDir);

        // AsyncTask calls onCancelled instead of onPostExecute after a cancellation, so the
        // cleanup is repeated here.
        listener.onCancel();

        logger.trace("onCancelled() - end");
    }
}
