/*
 * Runs a form that registers this device with a server. Host, port, user name and password are
 * bound fields that the constructor prefills from saved settings, and initialize attaches input
 * filters and sets the register button state. Each text-change command enables the button only
 * when host, port and user name are all non-empty. Pressing register checks the URL and port,
 * builds a MobileIdRegistrar with a persistent device UUID, shows a progress dialog, and reports
 * success or a mapped error message through the EventAggregator. saveSettings writes the current
 * values back; registering does not save them.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import authsetting.AuthSettingsEditor;

import com.velralio.mobilesdk.MobileIdRegistrar;
import com.velralio.mobilesdk.MobileIdRegistrarFactory;
import com.velralio.smartdeviceconnector.R.StringIds;
import com.velralio.smartdeviceconnector.R.ViewIds;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.util.TextHelper;
import com.velralio.smartdeviceconnector.view.dialog.MessageDialog.DialogArgumentKey;
import com.velralio.smartdeviceconnector.viewmodel.filter.InputFilterType;
import com.velralio.smartdeviceconnector.viewmodel.filter.InputFilters;

import app.event.EventName;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.Locale;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.ServerSettingKey;
import settings.UuidKey;

public class ServerRegisterViewModel {

    private static final Logger logger = LoggerFactory
            .getLogger(ServerRegisterViewModel.class);

    // 最大文字数
    private static final int USERNAME_MAX_LENGTH = 128;
    private static final int PASSWORD_MAX_LENGTH = USERNAME_MAX_LENGTH;
    private static final int PORT_MAX_LENGTH = 5;

    private final EventAggregator eventAggregator;

    public final StringObservable bindServerHost = new StringObservable();
    public final StringObservable bindServerPort = new StringObservable();
    public final StringObservable bindUsername = new StringObservable();
    public final StringObservable bindPassword = new StringObservable();

    /**
     * Starts false; initialize recomputes it from the values loaded by the constructor.
     */
    public BooleanObservable bindRegisterButtonEnabled = new BooleanObservable(false);

    /**
     * サーバ登録ボタン押下時
     */
    public Command bindOnClickRegisterButton = new Command() {

        @Override
        public void Invoke(View v, Object... args) {
            // デバイス登録
            registerDevice();
        }
    };

    /**
     * サーバアドレス入力時
     */
    public Command bindOnTextChangedServerHost = new Command() {

        @Override
        public void Invoke(View v, Object... args) {
            // The new host text arrives in args[0], while port and user name are read from their
            // observables; the password is not needed to enable the button.
            final SpannableStringBuilder serverHost = (SpannableStringBuilder) args[0];
            bindRegisterButtonEnabled
                    .set(!TextUtils.isEmpty(serverHost)
                            && !TextUtils.isEmpty(bindServerPort.get())
                            && !TextUtils.isEmpty(bindUsername.get()));
        }
    };

    /**
     * サーバポート入力時
     */
    public Command bindOnTextChangedServerPort = new Command() {

        @Override
        public void Invoke(View v, Object... args) {
            // Same rule as the host command, with the new port text taken from args[0].
            final SpannableStringBuilder serverPort = (SpannableStringBuilder) args[0];
            bindRegisterButtonEnabled
                    .set(!TextUtils.isEmpty(serverPort)
                            && !TextUtils.isEmpty(bindServerHost.get())
                            && !TextUtils.isEmpty(bindUsername.get()));
        }
    };

    /**
     * ユーザー名入力時
     */
    public Command bindOnTextChangedUserName = new Command() {

        @Override
        public void Invoke(View v, Object... args) {
            // Same rule again, with the new user name taken from args[0].
            final SpannableStringBuilder userName = (SpannableStringBuilder) args[0];
            bindRegisterButtonEnabled
                    .set(!TextUtils.isEmpty(userName)
                            && !TextUtils.isEmpty(bindServerHost.get())
                            && !TextUtils.isEmpty(bindServerPort.get()));
        }
    };

    /**
     * 前回の入力値をViewModelに反映する
     *
     * @param eventAggregator {@link EventAggregator} インスタンス
     */
    public ServerRegisterViewModel(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
        loadSavedSettings();
    }

    /**
     * Reuses the stored DEVICE_UUID; only when it is empty is a random UUID generated, upper-cased
     * with Locale.ROOT and saved, so later registrations send the same id.
     */
    private static String getOrCreateDeviceUuid() {
        SettingInterface uuidSetting = SettingFactory.createSetting(SettingType.UUID, null);
        String deviceUuid = (String) uuidSetting.getValue(UuidKey.DEVICE_UUID.getKey());
        if (TextUtils.isEmpty(deviceUuid)) {
            deviceUuid = UUID.randomUUID().toString().toUpperCase(Locale.ROOT);
            uuidSetting.setValue(UuidKey.DEVICE_UUID.getKey(), deviceUuid);
        }
        return deviceUuid;
    }

    /**
     * INVALID_REQUEST and any unlisted error both map to unexpected_error; for example,
     * AUTH_FAILED maps to register_auth_failed.
     */
    private int toErrorMessageId(MobileIdRegistrar.RegisterError error) {
        switch (error) {
            case CONNECTION_FAILED:
                return StringIds.register_connection_failed;
            case AUTH_FAILED:
                return StringIds.register_auth_failed;
            case ALREADY_REGISTERED:
                return StringIds.register_already_registered;
            case REGISTERED_ANOTHER:
                return StringIds.register_registered_another;
            case INVALID_REQUEST:
                return StringIds.unexpected_error;
            case SERVER_ERROR:
                return StringIds.register_server_error;
            default:
                return StringIds.unexpected_error;
        }
    }

    /**
     * サーバアドレスの形式が正しいかチェックを行う
     *
     * @param serverUrl サーバアドレス
     * @return 結果が正しい場合はtrue, 正しくない場合はfalse
     */
    private boolean isValidServerUrl(final String serverUrl) {
        if (serverUrl.startsWith("http://")) {
            String host = serverUrl.replace("http://", "");
            if (TextUtils.isEmpty(host)) {
                return false;
            }
        } else if (serverUrl.startsWith("https://")) {
            String host = serverUrl.replace("https://", "");
            if (TextUtils.isEmpty(host)) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 前回の入力値をViewModelに反映
     */
    private void loadSavedSettings() {
        // User name and password come from the auth settings store, and host and port come from
        // the AUTH_REGISTER setting; the stored port is turned into text with toString.
        final AuthSettingsEditor edit = new AuthSettingsEditor();

        // 認証設定より前回入力した値を取得
        edit.load();
        bindUsername.set(edit.getUserName());
        bindPassword.set(edit.getPassword());

        // サーバアドレスの値を設定
        final SettingInterface settings = SettingFactory.createSetting(SettingType.AUTH_REGISTER, null);
        bindServerHost.set((String) settings.getValue(ServerSettingKey.SERVER_HOST.getKey()));
        bindServerPort.set(settings.getValue(ServerSettingKey.SERVER_PORT.getKey()).toString());
    }

    /**
     * プログレス・ダイアログ非表示処理
     */
    private void dismissProgressDialog() {
        this.eventAggregator.publish(EventName.DISMISS_PROGRESS_DIALOG.name(), null, null);
    }

    /**
     * エラーダイアログ表示処理
     */
    private void showErrorDialog(int messageId) {
        // エラーダイアログ表示用のデータ設定
        Bundle extras = new Bundle();
        // The dialog reads the message id and button label id under these DialogArgumentKey names.
        extras.putInt(
                DialogArgumentKey.MESSAGE.name(),
                messageId);
        extras.putInt(
                DialogArgumentKey.POSITIVE_BUTTON_TEXT.name(),
                StringIds.positive_button_text);

        // ActivityにDialog表示指示(Publish)
        this.eventAggregator.publish(
                EventName.OCCURED_ERROR.name(), null, extras);
    }

    /**
     * プログレス・ダイアログ表示処理
     */
    private void showProgressDialog() {
        // ダイアログ表示用のデータ設定
        Bundle extras = new Bundle();
        extras.putInt(
                DialogArgumentKey.MESSAGE.name(),
                StringIds.register_in_progress);

        // ActivityにDialog表示指示(Publish)
        this.eventAggregator.publish(
                EventName.SHOW_PROGRESS_DIALOG.name(), null, extras);
    }

    /**
     * サーバへデバイス登録のリクエストを送信
     */
    private void registerDevice() {
        String serverUrl = bindServerHost.get();
        String port = bindServerPort.get();

        // These checks run before any network work, so a bad scheme or an empty port shows
        // register_connection_failed without a progress dialog.
        if (!isValidServerUrl(serverUrl) || TextUtils.isEmpty(port)) {
            showErrorDialog(StringIds.register_connection_failed);
            return;
        }

        // MobileIdRegistrarを作成
        final MobileIdRegistrar registrar;
        try {
            // Integer.parseInt throws NumberFormatException, a subclass of
            // IllegalArgumentException, so a non-numeric port also ends in the catch below.
            registrar = MobileIdRegistrarFactory.create(
                    serverUrl, Integer.parseInt(port), getOrCreateDeviceUuid());
        } catch (IllegalArgumentException e) {
            // 不正なURLなど
            logger.warn("registerDeviceID", e);
            showErrorDialog(StringIds.register_connection_failed);
            return;
        }

        // Shown only after the registrar is built; from here on, both onSuccess and onError
        // dismiss it before showing their own dialog.
        showProgressDialog();

        //デバイス登録処理
        registrar.register(bindUsername.get(), bindPassword.get(), new MobileIdRegistrar.RegisterCallback() {

            // 認証処理のコールバック(成功時)
            @Override
            public void onSuccess() {
                // ProgressDialog非表示処理
                dismissProgressDialog();

                // メッセージを表示するためBundleに入れる
                final Bundle extras = new Bundle();

                // メッセージを表示するためBundleに入れる
                extras.putInt(
                        DialogArgumentKey.MESSAGE.name(),
                        StringIds.register_completed);
                // COMPLETE_REGISTER_DEVICE_ID carries a completion message and an OK button label
                // for the receiver to show.
                extras.putInt(
                        DialogArgumentKey.POSITIVE_BUTTON_TEXT.name(),
                        StringIds.positive_button_text);

                // ActivityにDialog表示指示(Publish)
                eventAggregator.publish(
                        EventName.COMPLETE_REGISTER_DEVICE_ID.name(), null, extras);
            }

            // 認証処理のコールバック(失敗時)
            @Override
            public void onError(MobileIdRegistrar.RegisterError registerError) {
                // ProgressDialog非表示処理
                dismissProgressDialog();

                // Maps the registrar's error to a string id, e.g. SERVER_ERROR becomes
                // register_server_error.
                final int messageId = toErrorMessageId(registerError);
                showErrorDialog(messageId);
            }
        });
    }

    /**
     * Reached only through saveSettings; the credentials and the server values go to two separate
     * stores.
     */
    private void persistSettings() {
        final AuthSettingsEditor authSettings = new AuthSettingsEditor();
        authSettings.setUserName(bindUsername.get());
        authSettings.setPassword(bindPassword.get());
        authSettings.save();

        // 入力されたポートの設定値を設定データに保存
        int serverPort;
        String serverPortStr = bindServerPort.get();
        // An empty port field saves SERVER_PORT's default value instead; non-empty text is parsed
        // with Integer.parseInt, which throws on non-numeric text.
        if (!TextUtils.isEmpty(serverPortStr)) {
            // 入力された値からポートの数字を取得
            serverPort = Integer.parseInt(serverPortStr);
        } else {
            // 数字が入力されていない場合は初期値を使う
            serverPort = (Integer) ServerSettingKey.SERVER_PORT.getDefaultValue();
        }

        final SettingInterface settings = SettingFactory.createSetting(SettingType.AUTH_REGISTER, null);
        settings.setValue(ServerSettingKey.SERVER_HOST.getKey(), bindServerHost.get());
        settings.setValue(ServerSettingKey.SERVER_PORT.getKey(), serverPort);
    }

    /**
     * 入力フォーマット設定
     *
     * @param activity {@link Activity}
     */
    private void applyInputFilters(Activity activity) {
        // User interface
        EditText bindServerHost = (EditText) activity.findViewById(ViewIds.server_host_edit);
        EditText bindServerPort = (EditText) activity.findViewById(ViewIds.server_port_edit);
        EditText bindUsername = (EditText) activity.findViewById(ViewIds.user_name_edit);
        EditText bindPassword = (EditText) activity.findViewById(ViewIds.password_edit);

        // Host accepts ASCII with no length cap; port accepts half-width digits up to 5; user name
        // and password accept ASCII up to 128 characters.
        bindServerHost.setFilters(InputFilters.createFilters(InputFilterType.ASCII));
        bindServerPort.setFilters(InputFilters.createFiltersWithMaxLength(InputFilterType.HALF_WIDTH_NUMBER, PORT_MAX_LENGTH));
        bindUsername.setFilters(InputFilters.createFiltersWithMaxLength(InputFilterType.ASCII, USERNAME_MAX_LENGTH));
        bindPassword.setFilters(InputFilters.createFiltersWithMaxLength(InputFilterType.ASCII, PASSWORD_MAX_LENGTH));
        // Also turns off the text selection menu on the password field.
        TextHelper.disableTextSelectionMenu(bindPassword);
    }

    /**
     * Call this once the activity's layout is in place, because the filters look up the EditText
     * views by id.
     */
    public void initialize(Activity activity) {
        applyInputFilters(activity);

        // サーバ登録ボタンの有効無効の初期化
        bindRegisterButtonEnabled
                .set(!TextUtils.isEmpty(bindServerHost.get())
                        && !TextUtils.isEmpty(bindServerPort.get())
                        && !TextUtils.isEmpty(bindUsername.get()));
    }

    public void saveSettings() {
        persistSettings();
    }
}
