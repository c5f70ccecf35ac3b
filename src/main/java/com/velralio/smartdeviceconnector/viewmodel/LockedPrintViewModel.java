/*
 * Drives the locked-print screen through a ViewListener it is given at construction. The
 * constructor loads the print-password setting and hides the button area when the app runs in
 * SC_LOCKED_PRINT mode. A print request comes from the bound start command or from
 * autoStartLockedPrint in that mode. It checks whether a passcode is stored and asks the listener
 * either to request a passcode or to start NFC writing. The settings command and the OK button of
 * the locked-print error dialog are forwarded to the same listener, and the dialog handler only
 * receives events between registerBus and unregisterBus.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.text.TextUtils;
import android.view.View;

import com.velralio.smartdeviceconnector.ActivityStack;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;

import com.squareup.otto.Subscribe;

import gueei.binding.Command;
import gueei.binding.observables.IntegerObservable;

import org.slf4j.Logger;
import app.events.ErrorEvent;
import app.events.EventBus;
import app.event.EventName;
import settings.PrintPasswordSetting;
import app.event.ViewListener;
import org.slf4j.LoggerFactory;

/**
 * パスコード管理印刷画面のビューモデルクラスです。
 *
 */
public class LockedPrintViewModel {

    private static final Logger LOGGER = LoggerFactory.getLogger(HomePagerViewModel.class);

    // ボタンエリア部の表示/非表示フラグ
    public IntegerObservable bindButtonAreaVisibility = new IntegerObservable(View.VISIBLE);

    /** パスワード設定情報 */
    private SettingInterface printPasswordSetting;

    /** ViewListenerを返すためのキャッシュ */
    private ViewListener callback = null;

    /**
     * The listener is kept for the object's lifetime and every event path calls it directly, so a
     * null listener makes those paths throw NullPointerException.
     */
    public LockedPrintViewModel(ViewListener viewListener) {
        printPasswordSetting = SettingFactory.createSetting(SettingType.PRINT_PASSWORD, null);

        callback = viewListener;

        // INVISIBLE keeps the area's layout space while hiding it. In any other app mode the
        // observable keeps its initial VISIBLE value.
        if (MyApplication.getInstance().getAppMode() == ActivityStack.StackType.SC_LOCKED_PRINT) {
            // セキュアプリントモード時ボタンを非表示にする
            bindButtonAreaVisibility.set(View.INVISIBLE);
        }
    }

    /**
     * 印刷実行かパスコード設定画面起動要求かの振り分け
     */
    private void startPrintOrRequestPassword() {
        //パスコードが未設定の場合
        String value = (String)printPasswordSetting.getValue(PrintPasswordSetting.PRINT_PASSWORD.getKey());

        // TextUtils.isEmpty is true for both null and "", so a setting with no stored value also
        // leads to the passcode request.
        if (TextUtils.isEmpty(value)) {
            //パスコード設定画面起動要求を行う。処理終了
            callback.onEvent(EventName.NEED_INPUT_PASSCODE, null, null);

        } else {
            //NFCタッチ待ち画面起動要求
            callback.onEvent(EventName.START_NFC_WRITE, null, null);
        }
    }

    /**
     * セキュアプリントモード時に自動で印刷開始します。
     */
    public void autoStartLockedPrint() {
        // This repeats the constructor's mode check, so calling it outside locked-print mode does
        // nothing.
        if (MyApplication.getInstance().getAppMode() == ActivityStack.StackType.SC_LOCKED_PRINT) {
            //セキュアプリントモード時は自動で印刷開始します。
            startPrintOrRequestPassword();
        }
    }

    /**
     * イベントバスの登録処理です。
     */
    public void registerBus() {
        // An IllegalArgumentException from the bus is caught and printed, so a failed registration
        // does not reach the caller.
        try {
            EventBus.getInstance().register(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * ダイアログOKボタン押下時の処理
     * @param event エラーイベント
     */
    @Subscribe
    public void onEvent(ErrorEvent event) {
        // エラーダイアログOKボタン押下時
        if (event.getStringId() == AppResources.StringIds.lockedPrintError) {
            // Only the OK of the locked-print error dialog is forwarded; ErrorEvents with any
            // other string id are ignored.
            callback.onEvent(EventName.ON_CLICK_OK_BUTTON, null, null);
        }
    }

    /**
     * 印刷ボタンのコマンドです。
     */
    public Command bindOnClickStart = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            startPrintOrRequestPassword();
        }
    };

    /**
     * 設定ボタンのコマンドです。
     */
    public Command bindOnClickSetting = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            callback.onEvent(EventName.ON_CLICK_SETTING_BUTTON, null, null);
        }
    };

    /**
     * イベントバスの除去処理です。
     */
    public void unregisterBus() {
        try {
            EventBus.getInstance().unregister(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


}
