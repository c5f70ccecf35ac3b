/*
 * Reads the file paths and a temp-file flag from the launching activity's intent when constructed,
 * and builds Office app info from the first path. It reports what happens when opening a file by
 * publishing named events through an EventAggregator, so setEventAggregator must be called before
 * openInOfficeApp or onDialogOkClicked. openInOfficeApp first publishes the title event, then
 * publishes exactly one of three outcomes: an error, a request to open the Office app, or a
 * not-installed message. onDestroy deletes every listed file, but only when the intent marked them
 * as temporary.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.app.AppStoreHelper;
import com.velralio.smartdeviceconnector.model.app.OfficeAppInfo;
import com.velralio.smartdeviceconnector.model.imagefile.ImageFileHelper;
import com.velralio.smartdeviceconnector.model.util.AppInstallChecker;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.squareup.otto.Subscribe;

import app.events.ErrorEvent;

import gueei.binding.labs.EventAggregator;

import java.io.File;
import java.util.ArrayList;

import javax.annotation.Nonnull;

import app.event.BundleKey;
import app.event.EventName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Officeファイルを開くActivityをMVVMで構成するクラスです。
 *
 */
public class OfficeFileOpenViewModel {

    /** ロガー */
    private static final Logger LOGGER = LoggerFactory.getLogger(OfficeFileOpenViewModel.class);
    /** MVVMメッセージ送出 */
    private EventAggregator eventAggregator;

    /** 表示するファイルのパス配列 */
    private ArrayList<String> filePathList = null;

    /** Officeアプリ情報 */
    private OfficeAppInfo appInfo;

    /** 一時ファイルフラグ */
    private boolean isTempFile = false;

    /**
     * コンストラクタです。
     *
     */
    public OfficeFileOpenViewModel(Activity activity) {
        // 一時ファイルのフラグを取得して保持する
        isTempFile = activity.getIntent().getBooleanExtra(BundleKey.IS_TEMP_FILE.name(), false);
        // 表示するファイルのパス配列の取得と保持
        filePathList = getPathListFromIntent(activity);
        // Officeアプリ情報の生成
        if (isValidFilePathList()) {
            // Only the first path decides the Office app; the other paths matter only to
            // deleteFiles.
            appInfo = new OfficeAppInfo(filePathList.get(0));
        }
    }

    /**
     * Officeファイルの一時ファイルを削除する
     */
    private void deleteFiles() {
        LOGGER.trace("deleteFile() - start");
        // Every listed path is deleted, and the boolean result of delete is ignored, so a file
        // that cannot be removed is left in place without any log.
        int count = filePathList.size();
        for (int i = 0; i < count; i++) {
            // ファイル削除
        	new File(filePathList.get(i)).delete();
        }
        LOGGER.trace("deleteFile() - end");
    }

    /**
     * インテントからファイルパスの配列を取得します。
     *
     * @param activity 本Activity
     * @return ファイルパスの配列。Activityまたはインテントがnullの場合はnullが返ります。
     */
    private ArrayList<String> getPathListFromIntent(Activity activity) {
        LOGGER.trace("getPathListFromIntent(Activity) - start");

        // A null result leaves filePathList null, which isValidFilePathList reports as invalid and
        // onDestroy skips.
        if (null == activity) {
            LOGGER.trace("getPathListFromIntent(Activity) - end");
            return null;
        }

        Intent intent = activity.getIntent();
        if (null == intent) {
            LOGGER.trace("getPathListFromIntent(Activity) - end");
            return null;
        }
        // Extraction of the paths is delegated to ImageFileHelper; the returned list may still be
        // null or empty.
        ArrayList<String> filePathList = ImageFileHelper.getPathsFromIntent(intent, activity);

        LOGGER.trace("getPathListFromIntent(Activity) - end");
        return filePathList;
    }

    /**
     * ファイルの情報を表すテキストをタイトルに設定するためのイベントを送出します。
     */
    private void setTitleText() {
        LOGGER.trace("setTitleText() - start");

        // ファイルパスを取得する。
        String path = filePathList.get(0);
        // Only the last segment of the first path is sent, so "/sdcard/doc/a.xlsx" becomes
        // "a.xlsx", carried in the bundle under FILE_NAME.
        String fileName = new File(path).getName();
        Bundle args = new Bundle();
        args.putString(BundleKey.FILE_NAME.name(), fileName);
        // EventAggregatorを使用しファイル名をActivityに通知して画面に表示させる。
        eventAggregator.publish(EventName.ON_PAGE_SELECTED.name(), null, args);
        LOGGER.trace("setTitleText() - end");
    }

    /**
     * 表示するファイルの一覧の有効性を確認します。
     *
     * @return 有効な場合はtrue、それ以外の場合はfalseを返します。
     */
    public boolean isValidFilePathList() {
        LOGGER.trace("isValidFilePathList() - start");

        // True for one or more paths, and false for both a null list and an empty list.
        boolean isValid = ((filePathList != null) && (!filePathList.isEmpty()));

        LOGGER.trace("isValidFilePathList() - end");
        return isValid;
    }

    /**
     * 表示するファイル形式がサポート対象ファイルかどうかを判定します。
     *
     * @return true:サポート対象ファイル。false:サポート対象外ファイルです。
     */
    public boolean isSupportedFile() {
        // Expects a non-empty list, so callers should check isValidFilePathList first; support is
        // decided by AppStoreHelper.shouldShowGuidance on the first path alone.
        String filePath = filePathList.get(0);

        return AppStoreHelper.shouldShowGuidance(filePath);
    }

    /**
     * 一時ファイルの場合は表示したファイルを削除します
     */
    public void onDestroy() {
        LOGGER.trace("onDestroy() - start");
        // The temp flag defaults to false when the intent has no extra, so files are deleted only
        // when the launcher set it to true.
        if (isTempFile && (filePathList != null)) {
            deleteFiles();
        }
        LOGGER.trace("onDestroy() - end");
    }

    /**
     * Officeアプリでデータを表示します。
     */
    public void openInOfficeApp(@Nonnull Context context) {

        String packageName = appInfo.getPackageName();
        String appName = appInfo.getAppName();

        // タイトルテキスト設定のイベントを送出
        setTitleText();

        // 表示するファイルの情報が取得できい、パッケージ名とアプリ名が取得できない場合はエラー
        if ((filePathList == null) || (filePathList.isEmpty()) || (TextUtils.isEmpty(packageName) || (TextUtils.isEmpty(appName)))) {
            // The error is published with a string resource id as its payload and no bundle.
            Integer errorId = R.string.error_file_open;
            eventAggregator.publish(EventName.OCCURED_ERROR.name(), errorId, null);
            return;
        }

        // The install check picks between an open request and a not-installed message that
        // includes the app name.
        boolean isInstalled = AppInstallChecker.isInstalled(context, appInfo);
        if (isInstalled) {
            String filePath = filePathList.get(0);
            Bundle args = new Bundle();
            // The receiver must read these literal keys, not BundleKey names.
            args.putString("appName", appName);
            args.putString("path", filePath);
            eventAggregator.publish(EventName.OPEN_OFFICE_APP.name(), null, args);
        } else {
            // アプリ名を含めたエラーメッセージを表示
            String errorMsg = TextUtil.getFormattedString(R.string.office_app_not_installed, appName);
            eventAggregator.publish(EventName.OPEN_OFFICE_ERROR.name(), errorMsg, null);
        }
    }

    /**
     * EventAgregatorを設定します。
     *
     * @param eventAggregator 設定するEventAggegrator
     */
    public void setEventAggregator(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    /**
     * ダイアログのOKボタン押下時のイベントを受信するコールバックです。
     *
     * @param event イベントクラス
     */
    @Subscribe
    public void onDialogOkClicked(ErrorEvent event) {
        LOGGER.trace("subscribe(DialogOnClickOkEvent) - start");
        // Only these two launch-failure ids close the activity; OK on any other error dialog just
        // dismisses it.
        if (event.getStringId() == R.string.error_office_app_launch || event.getStringId() == R.string.error_office_file_launch) {
            // Officeアプリが起動できないケースの場合にはActivityを終了する
            eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, null);
        }
        LOGGER.trace("subscribe(DialogOnClickOkEvent) - end");
    }
}
