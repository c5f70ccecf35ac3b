/*
 * Lists log files newest first and zips a tapped file, reporting each outcome as a dialog event.
 * The constructor loads and sorts the files into a FileListAdapter, and attachToList wires that
 * adapter and the click listener to a ListView. A click shows a progress dialog, deletes old .zip
 * files from the external cache directory and hands the file to ZipTaskLauncher. The UnzipListener
 * then publishes success, failure or cancel. The running task is kept in zipTask so cancelZipping
 * can stop it. setEventAggregator must be called before the first click, because every step
 * publishes through it.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.log.LogFileManager;
import com.velralio.smartdeviceconnector.model.util.FileUtils;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.model.zip.UnzipListener;
import com.velralio.smartdeviceconnector.model.zip.UnzipResult;
import com.velralio.smartdeviceconnector.model.zip.ZipTaskLauncher;
import com.velralio.smartdeviceconnector.view.dialog.DialogManager.DialogArgumentKey;
import app.event.EventName;
import com.velralio.smartdeviceconnector.viewmodel.adapter.FileListAdapter;

import gueei.binding.labs.EventAggregator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogFileListViewModel {

    /** ロガー */
    private static final Logger LOGGER = LoggerFactory.getLogger(LogFileListViewModel.class);

    /** ダイアログオプション：ログファイルパス */
    public static final String OPTION_FILE_PATH = "dialog_option_file_path";

    /** Zipタスク */
    private AsyncTask zipTask;

    /** ログファイルリストのリスナ */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // プログレスダイアログを表示
            Bundle bundle = new Bundle();
            // The progress dialog carries a cancel button and is shown before any file work
            // begins.
            bundle.putInt(DialogArgumentKey.MESSAGE.name(), StringIds.creating_zip_message);
            bundle.putInt(DialogArgumentKey.NEGATIVE_BUTTON_TEXT.name(), StringIds.cancel_button_text);
            eventAggregator.publish(EventName.SHOW_PROGRESS_DIALOG.name(), null, bundle);

            // Any .zip files left in the external cache directory by earlier runs are removed
            // before the new archive is made.
            deleteZipFiles();

            // The position indexes the adapter's list, which is in the sorted newest-first order.
            File targetFile = (File) fileAdapter.getItem(position);

            ArrayList<String> backupFilePaths = new ArrayList<String>();
            backupFilePaths.add(targetFile.getPath());

            // 圧縮を行う
            startZipping(backupFilePaths, targetFile.getName());
        }

    };

    /** アイテムリストのアダプタ */
    private FileListAdapter fileAdapter;

    /** アプリケーションコンテキスト */
    private Context context;

    /** イベントアグリゲータ */
    private EventAggregator eventAggregator;

    /**
     * コンストラクタ
     */
    public LogFileListViewModel(Context appContext) {
        List<File> logFiles = LogFileManager.listLogFiles();
        logFiles = sortByModifiedDesc(logFiles);
        this.fileAdapter = new FileListAdapter(appContext, logFiles);
        context = appContext;
    }

    /**
     * {@code List<String>}から{@code ArrayList<Pair<String, String>>}へ変換する
     * 
     * @param filePaths {@code List<String>}のファイルパスリスト
     * @return {@code ArrayList<Pair<String, String>>}のファイルパスと圧縮後リネーム名リスト
     */
    private ArrayList<Pair<String, String>> toFilePairs(final List<String> filePaths) {
        // Each pair holds the full path and the name the file takes inside the archive, which is
        // its base name. For example, /a/b/app.log becomes (/a/b/app.log, app.log).
        final ArrayList<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>();
        for (final String filePath : filePaths) {
            pairs.add(Pair.create(filePath, new File(filePath).getName()));
        }
        return pairs;
    }

    /**
     * pathで指定したファイルを圧縮する。
     * 
     * @param filePaths 圧縮するファイルパス。
     * @param logFileName ログファイル名。
     */
    private void startZipping(ArrayList<String> filePaths, String logFileName) {

        final String zipFileName = logFileName + ".zip";

        //ロジックへの委譲クラス
        UnzipListener listener = new UnzipListener() {

            @Override
            public void onProgress(int current, int max) {
            }

            @Override
            public void onSuccess(String zipFilePath) {

                // 完了ダイアログを表示
                File zipFile = new File(zipFilePath);
                // The message is filled with the archive's name and its size formatted for
                // display, for example 12 KB.
                String fileInfo = TextUtil.getFormattedString(StringIds.zip_created_message, zipFile.getName(),
                        Formatter.formatShortFileSize(context, zipFile.length()));

                Bundle bundle = new Bundle();
                bundle.putString(DialogArgumentKey.MESSAGE.name(), fileInfo);
                bundle.putInt(DialogArgumentKey.POSITIVE_BUTTON_TEXT.name(), StringIds.ok_button_text);

                // ダイアログオプションとしてファイルパスを付与
                HashMap<String, Object> option = new HashMap<String, Object>();
                option.put(OPTION_FILE_PATH, zipFilePath);
                bundle.putSerializable(DialogArgumentKey.BUTTON_LISTENER_OPTION.name(), option);

                eventAggregator.publish(EventName.FINISHED_CREATE_ZIP.name(), null, bundle);
            }

            @Override
            public void onFailure(UnzipResult result) {
                Bundle bundle = new Bundle();
                bundle.putInt(DialogArgumentKey.MESSAGE.name(), StringIds.zip_failed_message);
                bundle.putInt(DialogArgumentKey.POSITIVE_BUTTON_TEXT.name(), StringIds.ok_button_text);
                eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
            }

            @Override
            public void onCancel() {
                eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);
            }
        };

        ArrayList<Pair<String, String>> filePairs = toFilePairs(filePaths);

        this.zipTask = new ZipTaskLauncher().startZipTask(filePairs, zipFileName, listener);
    }

    /**
     * 更新日時の新しい順に並べ替える
     * 
     * @param files ファイルリスト
     * @return 並べ替えたファイルリスト
     */
    private List<File> sortByModifiedDesc(List<File> files) {
        // The list is sorted in place, and the same list object is returned.
        Collections.sort(files, new Comparator<File>() {

            @Override
            public int compare(File lhs, File rhs) {
                int result = 0;
                // A null on either side compares as equal.
                if (lhs != null && rhs != null) {
                    long lhsModified = lhs.lastModified();
                    long rhsModified = rhs.lastModified();
                    // The sign of rhs minus lhs puts newer files first. With lhs modified at 2000
                    // and rhs at 1000 the result is -1, so lhs comes first.
                    result = (int) Math.signum(rhsModified - lhsModified);
                }
                return result;
            }

        });
        return files;
    }

    /**
     * 圧縮を中止する
     */
    public void cancelZipping() {
        if (zipTask != null) {
            // cancel(false) asks the task to stop without interrupting its running thread, and
            // nothing happens if no zip has been started.
            zipTask.cancel(false);
        }
    }

    /**
     * zipファイルの削除
     */
    public void deleteZipFiles() {
        File dirFile = new File(AppConstants.getExternalCacheDirPath());
        File[] files = dirFile.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, so there is
        // nothing to delete.
        if (files == null) {
            return;
        }
        for (File file : files) {

            // Only plain files are removed, so directories are skipped even when their name ends
            // in .zip.
            if (!file.isFile()) {
                continue;
            }

            String path = file.getPath();
            if (!path.endsWith(".zip")) {
                continue;
            }

            FileUtils.deleteRecursively(path);
        }
    }

    /**
     * アイテムリストにリスナを設定し、アイテムリストに表示するリストをセットする。
     * 
     * @param listView アイテムリストのView
     */
    public void attachToList(final ListView listView) {
        listView.setAdapter(fileAdapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * イベントアグレゲータを設定する。
     * 
     * @param eventAggregator イベントアグレゲータ
     */
    public void setEventAggregator(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

}
