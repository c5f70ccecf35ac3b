/*
 * Backs the mail account edit screen: it loads one stored account into observable fields, lets the
 * password be changed through a value input dialog, and writes the fields back. initialize must
 * run first. It sets the application context, reads the account id from the launching intent,
 * finds the hint TextView and then calls populateFields, and every later step depends on these.
 * registerToBus and unregisterFromBus bracket the period in which onPasswordChanged can receive
 * the dialog result. saveAccount rebuilds a MailAccount from the bound texts and the held password
 * and stores it, except for Gmail and MSMail accounts.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.AppResources.IdIds;
import com.velralio.smartdeviceconnector.model.mail.MailAccount;
import com.velralio.smartdeviceconnector.model.mail.MailAccount.MailProtocol;
import com.velralio.smartdeviceconnector.model.mail.register.MailAccountManager;
import app.events.EventBus;
import app.event.BundleKey;
import app.event.EventName;
import com.squareup.otto.Subscribe;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class MailAccountViewModel {

    /** アカウントID */
    long accountId;

    /** 画面バインド用変数：メールアドレス */
    public StringObservable bindMailAddressText = new StringObservable();

    /** 画面バインド用変数：ホスト */
    public StringObservable bindHostNameText = new StringObservable();

    /** 画面バインド用変数：ポート */
    public StringObservable bindPortNumberText = new StringObservable();

    /** 画面バインド用変数：プロトコル */
    public StringObservable bindProtocolText = new StringObservable();

    /** 画面バインド用変数：暗号化 */
    public StringObservable bindEncryptionSchemeText = new StringObservable();

    /** 画面バインド用変数：暗号化 表示切り替え */
    public IntegerObservable bindEncryptionSchemeVisibility = new IntegerObservable(View.VISIBLE);

    /** 画面バインド用変数：パスワード 表示切り替え */
    public IntegerObservable bindPasswordAreaVisibility = new IntegerObservable();

    /** 画面バインド用変数：バインド用変数：ホスト 表示切り替え */
    public IntegerObservable bindHostVisibility = new IntegerObservable(View.VISIBLE);

    /** 画面バインド用変数：ポート 表示切り替え */
    public IntegerObservable bindPortVisibility = new IntegerObservable(View.VISIBLE);

    /** 画面バインド用変数：プロトコル 表示切り替え */
    public IntegerObservable bindProtocolVisibility = new IntegerObservable(View.VISIBLE);

    /** パスワードを変更する処理 */
    public Command bindOnClickPassword = new Command() {

        @Override
        public void Invoke(View view, Object... args) {
            Bundle bundle = new Bundle();
            bundle.putString(BundleKey.DEFAULT.name(), password);
            eventAggregator.publish(EventName.ON_ITEM_CLICKED_KEY.name(), null, bundle);
        }
    };

    /** パスワード */
    String password = "";

    /** イベントアグレゲータ */
    private EventAggregator eventAggregator;

    /** ヒントテキスト */
    TextView hintText;

    private Context context;

    /**
     * コントラスタ
     *
     * @param eventAggregator イベントアグレゲータ
     */
    public MailAccountViewModel(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    /**
     * フィールドを各値で初期化する
     */
    private void populateFields() {

        // The map is built on each call because its labels need context, which is only set in
        // initialize.
        final EnumMap<MailProtocol, String> mailProtocolNames = new EnumMap<MailProtocol, String>(
                MailProtocol.class) {

            {
                put(MailProtocol.IMAP, context.getString(StringIds.protocol_imap));
                put(MailProtocol.POP3, context.getString(StringIds.protocol_pop3));
                put(MailProtocol.EAS, context.getString(StringIds.protocol_eas));
                put(MailProtocol.MSMAIL, context.getString(StringIds.protocol_msmail));
                put(MailProtocol.GMAIL, context.getString(StringIds.protocol_gmail));
            }
        };

        MailAccount mailAccount = MailAccountManager.get(accountId);
        String email = mailAccount.getEmail();
        password = mailAccount.getUserName();
        String hostname = mailAccount.getPassword();
        int portnum = mailAccount.getPort();
        // A protocol with no entry in the map would show as null text.
        String protocol = mailProtocolNames.get(mailAccount.getProtocol());
        boolean isSsl = mailAccount.isSsl();
        boolean isTtl = mailAccount.isTls();

        bindMailAddressText.set(email);
        bindHostNameText.set(hostname);
        bindPortNumberText.set(String.valueOf(portnum));
        bindProtocolText.set(protocol);
        // Encryption is shown only as the SSL label or the none label, and the TLS flag drives the
        // password area instead.
        bindEncryptionSchemeText.set(isSsl ? context.getString(StringIds.encryption_ssl) : context
                .getString(StringIds.encryption_none));
        // The password area and its hint appear only when isTls is false. Otherwise the area is
        // hidden and the hint is left untouched.
        if (!isTtl) {
            bindPasswordAreaVisibility.set(View.VISIBLE);
            updateHint(password);
        } else {
            bindPasswordAreaVisibility.set(View.GONE);
        }

        // EAS の場合、暗号化の選択をGONEにする。
        if (mailAccount.getProtocol() == MailProtocol.EAS) {
            bindEncryptionSchemeVisibility.set(View.GONE);
        }

        // Gmail,MSMail の場合、
        // ホスト、ポート、プロトコル、暗号化をGONEにする。
        if (mailAccount.getProtocol() == MailProtocol.GMAIL
                || mailAccount.getProtocol() == MailProtocol.MSMAIL) {
            bindHostVisibility.set(View.GONE);
            bindPortVisibility.set(View.GONE);
            bindProtocolVisibility.set(View.GONE);
            bindEncryptionSchemeVisibility.set(View.GONE);
        }
    }

    /**
     * パスワードの値がnullか空かに応じてヒントテキストを切り替える
     * 
     * @param password パスワード
     */
    private void updateHint(String password) {
        // TextUtils.isEmpty treats null and "" alike, and an empty password shows its hint at half
        // opacity.
        if (TextUtils.isEmpty(password)) {
            hintText.setText(StringIds.password_hint_empty);
            hintText.setAlpha(0.5f);
        } else {
            hintText.setText(StringIds.password_hint_set);
            hintText.setAlpha(1.0f);
        }
    }

    /**
     * Initializes the fields.
     *
     * @param activity アクティビティ
     */
    public void initialize(Activity activity) {
        this.context = activity.getApplicationContext();
        // -1 is the fallback when the intent carries no account id.
        this.accountId = activity.getIntent().getLongExtra(BundleKey.ACCOUNT_ID.name(), -1);
        // The hint view must be found before populateFields runs, because updateHint writes to it.
        hintText = (TextView) activity.findViewById(IdIds.password_hint_text);
        populateFields();
    }

    /**
     * イベントの受け取り準備を解除します。
     */
    public void unregisterFromBus() {
        EventBus.getBus().unregister(this);
    }

    /**
     * イベントを受け取る準備をします。
     */
    public void registerToBus() {
        EventBus.getBus().register(this);
    }

    /**
     * パスワードの変更確定後に呼びだされる処理
     *
     * @param event ValueInputDialogOnClickOkEvent
     */
    @Subscribe
    public void onPasswordChanged(final app.events.ValueInputDialogOnClickOkEvent event) {
        // The dialog's view model is cast to ValueInputViewModel, and the typed value becomes the
        // held password.
        password = ((ValueInputViewModel) event.getViewModel()).getValueText();
        updateHint(password);
    }

    /**
     * 自身に保持しているデータをもとにメールアカウント情報を更新します。
     */
    public void saveAccount() {

        // Gmail,MSMail の場合は処理しない。
        if (MailAccountManager.get(accountId).getProtocol() == MailProtocol.GMAIL
                || MailAccountManager.get(accountId).getProtocol() == MailProtocol.MSMAIL) {
            return;
        }

        // This reverses the label map for three protocols only, so a label that is not listed here
        // parses to a null protocol.
        final Map<String, MailProtocol> parseMailProtocol = new HashMap<String, MailProtocol>() {

            {
                put(context.getString(StringIds.protocol_imap), MailProtocol.IMAP);
                put(context.getString(StringIds.protocol_pop3), MailProtocol.POP3);
                put(context.getString(StringIds.protocol_eas), MailProtocol.EAS);
            }
        };

        // SSL is true only when the displayed text exactly matches the SSL label.
        boolean isSsl = bindEncryptionSchemeText.get().equals(context.getString(StringIds.encryption_ssl));

        // The port text is parsed with Integer.valueOf, which throws NumberFormatException if the
        // text is not an integer.
        MailAccount mailAccount = new MailAccount(bindMailAddressText.get(), password,
                bindHostNameText.get(), parseMailProtocol.get(bindProtocolText.get()), isSsl,
                Integer.valueOf(bindPortNumberText.get()), false);

        // The rebuilt account replaces the stored one under the same id.
        MailAccountManager.update(accountId, mailAccount);

    }

}
