/*
 * Lets the user edit a file name in a dialog and flags when it clashes with an entry already in
 * the target folder. The constructor splits the given name into the bound text fields, and
 * setAlertDialog starts the folder listing: first attach to the storage service, then list the
 * folder, then cache the entries. Each outcome is handed to UpdateViewTask, which applies the
 * clash flag on the UI thread once the dialog's positive button exists. After that, every text
 * edit rechecks the name against the cached list. updateView disables the OK button and shows an
 * error message while the name clashes or is empty.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.model.storage.StorageService;

import gueei.binding.Command;
import gueei.binding.observables.StringObservable;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileNameViewModel {

    private static final Logger logger = LoggerFactory.getLogger(FileNameViewModel.class);

    /**
     * Holds the base name, while bindExtentionText holds the extension including its dot, or ""
     * when the name is not split; getFileName joins the two.
     */
    public StringObservable bindFileNameText          = new StringObservable();    // 入力ファイル名
    public StringObservable bindExtentionText         = new StringObservable();    // 拡張子
    public StringObservable bindOverlapText           = new StringObservable();    // 重複(エラー)検出表示

    /**
     * Runs on each edit of the bound text. Until the folder listing arrives, storageFiles is null
     * and isOverlap reports no clash, so only the empty-name rule can disable the button.
     */
    public Command bindOnTextChanged = new Command(){
        @Override
        public void Invoke(View arg0, Object... arg1) {
            logger.trace("$Command.Invoke(View, Object) - start");

            updateView(isOverlap());

            logger.trace("$Command.Invoke(View, Object) - end");
        }
    };

    /**
     * Stays null when listing is unavailable, the connection fails or the listing fails, which
     * turns every clash check off.
     */
    private List<StorageEntry> storageFiles = null;                               // ファイルリスト
    /**
     * Captured once from the joined fields at construction; isNameTakenExact uses it to skip the
     * check while the name is unchanged.
     */
    private String originalFileName;                                              // 最初に設定されていたファイル名
    private AlertDialog alertDialog;                                              // AlertDialog
    private boolean splitExtension;                                               // 拡張子分割フラグ
    private boolean useNewOverlapCheck;                                           // 新しい重複チェック
    private String storageId;                                                     // ストレージID
    private String folderPath;                                                    // ディレクトリパス
    private Activity activity;

    /**
     * FileNameViewModelコンストラクタ
     * @param fileName ファイル名
     * @param splitExtension 拡張子で分割する場合はtrue
     * @param useNewOverlapCheck 新しい重複チェックを使用する場合はtrue
     */
    public FileNameViewModel(String fileName, String storageId, String folderPath, Activity activity, boolean splitExtension, boolean useNewOverlapCheck) {
        this.splitExtension = splitExtension;
        this.useNewOverlapCheck = useNewOverlapCheck;
        this.storageId = storageId;
        this.folderPath = folderPath;
        this.activity = activity;

        if (fileName == null) {
            return;
        }

        // The last dot is used, so with splitting "a.b.txt" gives "a.b" and ".txt". ".bashrc"
        // gives an empty base name, which keeps the OK button disabled.
        int i = fileName.lastIndexOf(".");
        if (splitExtension && i >= 0) {
            bindFileNameText.set(fileName.substring(0, i));
            bindExtentionText.set(fileName.substring(i));
        } else {
            bindFileNameText.set(fileName);
            bindExtentionText.set("");
        }

        // Skipped when fileName is null, leaving this null, so isUnmodifiedFileName then returns
        // false.
        originalFileName = getFileName();
    }

    /**
     * 既存ファイル名との重複を判別します。
     */
    private boolean isNameTakenIgnoringCase() {

        // Every cached entry is compared, so keeping the original name still counts as a clash if
        // that file is in the folder.
        String lastTypedText = (String) bindFileNameText.get() + (String) bindExtentionText.get();

        // 大文字、小文字を特定しない環境はtrue
        boolean b = StorageService.StorageType.schemeOf(storageId).getCapabilities().isCaseInsensitive();

        for (StorageEntry storageEntry : storageFiles) {
            if (equalsName(storageEntry.getName(), lastTypedText, b)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 初期値から変更されている場合に、既存ファイル名との重複を判別します。
     */
    private boolean isNameTakenExact() {

        // 初期値から変更していない場合は重複なし
        if (isUnmodifiedFileName()) {
            return false;
        }

        String lastTypedText = (String) bindFileNameText.get() + (String) bindExtentionText.get();

        // Reads isCaseInsensitiveName, not the isCaseInsensitive flag used by the other check.
        boolean b = StorageService.StorageType.schemeOf(storageId).getCapabilities().isCaseInsensitiveName();

        for (StorageEntry storageEntry : storageFiles) {
            if (equalsName(storageEntry.getName(), lastTypedText, b)) {
                return true;
            }
        }

        return false;
    }

    /**
     * ファイル名の重複をチェックする
     * @return 重複の有無
     */
    private boolean isOverlap() {
        logger.trace("isOverlap() - start");

        if (storageFiles == null) {
            logger.trace("isOverlap() - end");
            return false;
        }

        // Both branches rely on storageFiles being non-null, which the check above ensures.
        if (useNewOverlapCheck) {
            return isNameTakenExact();
        } else {
            return isNameTakenIgnoringCase();
        }

    }

    /**
     * 文字列比較<br>
     * @param arg1 比較対象1
     * @param arg2 比較対象2
     * @param b 大文字、小文字区別しない場合はtrue
     * @return true：同じ、false：違う
     */
    private boolean equalsName(String arg1, String arg2, boolean b) {

        // A null on either side never matches, which also covers entries whose name is null.
        if (arg1 == null || arg2 == null) {
            return false;
        }

        if (b) {
            // With case folding, "Report.PDF" matches "report.pdf"; without it they differ.
            return arg1.toUpperCase().equals(arg2.toUpperCase());
        }

        return arg1.equals(arg2);
    }

    /**
     * ファイルの一覧を取得する。
     * @param activity 処理実行中Activity
     */
    private void listenFolder(String storageId, final String folderPath, final Activity activity) {
        logger.trace("listenFolder(String, String, Activity) - start");

        StorageService.StorageType storageType = StorageService.StorageType.schemeOf(storageId);

        // When the storage has no file listing, no clash is ever shown.
        if (storageType.getCapabilities().isFileListUnavailable()) {
            new UpdateViewTask(false).execute();
            logger.trace("listenFolder(String, String, Activity) - end");
            return;
        }

        final StorageService storageService = StorageService.getService(activity, storageType);

        // ファイルリスト取得
        final StorageService.CommandListener listener = new StorageService.CommandListener() {

            @Override
            protected void onFailure() {
                logger.trace("$CommandListener.onFailure() - start");
                // 情報取得失敗時は重複判断なし
                new UpdateViewTask(false).execute();
                logger.trace("$CommandListener.onFailure() - end");
            }

            @Override
            protected void onSuccess() {
                logger.trace("$CommandListener.onSuccess() - start");
                // 情報取得成功時に取得データを反映させる
                storageFiles = getEntries();

                new UpdateViewTask(isOverlap()).execute();
                logger.trace("$CommandListener.onSuccess() - end");
            }
        };

        // 通信接続（Toast表示なし）
        storageService.attachActivity(activity, new StorageService.CommandListener() {

            @Override
            protected void onFailure() {
                // 通信接続できなかった場合
                new UpdateViewTask(false).execute();
            }

            @Override
            protected void onSuccess() {
                storageService.listen(folderPath, listener);
            }
        });

        logger.trace("listenFolder(String, String, Activity) - end");
    }

    /**
     *  View更新
     * @param b エラーの有無
     */
    private void updateView(boolean b) {
        logger.trace("updateView(boolean) - start");

        // Before setAlertDialog is called, only the message text is updated.
        if (alertDialog != null) {
            View view = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (view != null) {
                // ファイル名が空:disable
                boolean flag = TextUtils.isEmpty((String) bindFileNameText.get());
                // The button is enabled only when there is no clash and the base name is
                // non-empty; for example, an empty base name with ".pdf" is still disabled.
                view.setEnabled(b == true || flag == true ? false : true);
            }
        }

        // エラーの文字列更新
        if (b) {
            // エラー文字列設定
            Context context = MyApplication.getAppContext();
            // The split form gets the file-name message and the unsplit form gets the plain name
            // message.
            if (splitExtension) {
                bindOverlapText.set(context.getString(AppResources.StringIds.overlapFileNameMessage));
            } else {
                bindOverlapText.set(context.getString(AppResources.StringIds.overlapNameMessage));
            }
        } else {
            // エラー文字列初期化
            bindOverlapText.set("");
        }

        logger.trace("updateView(boolean) - end");
    }

    /**
     * ファイル名として使用する文字列を取得する
     * @return ファイル名
     */
    public String getFileName() {
        logger.trace("getFileName() - start");

        String filename = (String)bindFileNameText.get() + (String)bindExtentionText.get();

        logger.trace("getFileName() - end");
        return filename;
    }

    /**
     * 初期値から変更されているかを判定します。
     * @return truthy：初期値から変更なし, falsy：渡されたファイル名から変更されています。
     */
    public boolean isUnmodifiedFileName() {
        logger.trace("isUnmodifiedFileName() - start");
        // Compared case-sensitively, so changing only letter case counts as modified.
        boolean isUnmodifiedFileName = equalsName(originalFileName, getFileName(), false);
        logger.trace("isUnmodifiedFileName() - end");
        return isUnmodifiedFileName;
    }

    /**
     * モーダルダイアログを設定
     * @param alertDialog モーダルダイアログ
     */
    public void setAlertDialog(AlertDialog alertDialog) {
        logger.trace("setAlertDialog(AlertDialog) - start");

        // The dialog must be stored before the listing starts, because UpdateViewTask reads it
        // when the results are applied.
        this.alertDialog = alertDialog;
        // ファイル名リスト取得
        listenFolder(storageId, folderPath, activity);

        logger.trace("setAlertDialog(AlertDialog) - end");
        return;
    }

    /**
     * View更新AsyncTask
     */
    private class UpdateViewTask extends AsyncTask<Void, Void, Void> {

        private static final int MAX_RETRY = 10;

        /** 重複の有無 */
        private boolean enabled;

        public UpdateViewTask(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        protected Void doInBackground(Void... params) {
            logger.trace("doInBackground(Void) - start");

            // 少し待ってからView更新を行う
            try {
                // A short pause on the background thread; onPostExecute then runs on the UI
                // thread.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                logger.warn("doInBackground(Void) - exception ignored", e);
            }

            logger.trace("doInBackground(Void) - end");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            logger.trace("onPostExecute(Void) - start");

            // Viewが取得出来ている保証なし
            if (alertDialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
                updateView(enabled);
            } else {
                // 再取得の為に再実行
                new UpdateViewTask(enabled).execute();
            }

            logger.trace("onPostExecute(Void) - end");
        }
    }

}
