/*
 * Offers the mail account types a user can register, builds OAuth mail accounts for Gmail and
 * Microsoft, stores them, and forwards list taps. The constructor fills items once from
 * MailAccountType, filtered by a saved login flag. The create methods only build an account
 * object; it is stored only when the caller passes it to registerAccount, which inserts it through
 * MailAccountManager and publishes an error event if that fails. Errors and item taps both go out
 * through the EventAggregator given at construction, so listeners on that aggregator drive what
 * the screen does next.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.log.LogMessages;
import com.velralio.smartdeviceconnector.model.mail.MailAccount;
import com.velralio.smartdeviceconnector.model.mail.register.MailAccountManager;
import com.velralio.smartdeviceconnector.viewmodel.item.MailAccountType;
import com.velralio.smartdeviceconnector.viewmodel.item.ResourceItem;

import app.event.BundleKey;
import app.event.EventName;
import gueei.binding.labs.EventAggregator;

import androidx.databinding.ObservableArrayList;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * メールアカウント登録画面のViewModelクラスです。
 *
 */
public class MailAccountTypeSelectionViewModel {
    /** Logging */
    private static final Logger logger = LoggerFactory.getLogger(MailAccountTypeSelectionViewModel.class);

    /**
     * 環境設定リストのアイテムリストです。
     */
    public ObservableArrayList<ItemViewModel> items = new ObservableArrayList<ItemViewModel>();

    /** プリファレンス */
    protected SharedPreferences preferences = null;

    /**
     * イベントアグリゲータ
     */
    private EventAggregator eventAggregator;

    /**
     * コンストラクタです。
     *
     * @param eventAggregator イベントアグリゲータ
     * @param activity activity
     */
    public MailAccountTypeSelectionViewModel(@Nonnull EventAggregator eventAggregator, Activity activity) {
        this.eventAggregator = eventAggregator;
        // This reads the "StorageService" preferences file in private mode; the "is_login" flag
        // controls which account types are offered.
        preferences = activity.getSharedPreferences("StorageService", Context.MODE_PRIVATE);
        // values() returns the constants in declaration order, so the list shows the types in that
        // order, minus any that are filtered out.
        for (MailAccountType type : MailAccountType.values()) {
            // EXCHANGE_OAUTH is listed only while "is_login" is false or absent; every other type
            // is always listed.
            if(type != MailAccountType.EXCHANGE_OAUTH || !preferences.getBoolean("is_login", false)) {
                items.add(new ItemViewModel(type));
            }
        }
    }

    /**
     * エラーメッセージを表示します。
     * @param stringId エラーメッセージのリソースID
     */
    private void showError(int stringId) {
        // The error goes out as a string resource id under ERROR_STRING_ID with no source object,
        // so a listener must read the message id from the bundle.
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKey.ERROR_STRING_ID.name(), stringId);
        eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
    }

    /**
     * メールアカウントを登録します。登録に失敗した場合はエラーを表示します。
     *
     * @param account mail account
     * @return 登録したアカウントのID（失敗時は-1）
     */
    public long registerAccount(MailAccount account) {
        long accountId = MailAccountManager.insert(account);
        // The value -1 is the failure result of insert; it is still returned to the caller after
        // the error event is published, so callers must check for it too.
        if( accountId == -1 )
        {
            // Only the -1 result is reported; any other id, including 0 or a negative number other
            // than -1, is treated as success.
            showError(AppResources.StringIds.error_unexpected);
        }
        return accountId;
    }

    /**
     * Gmailアカウントの作成
     *
     * @param accountName アカウント名（メールアドレス）
     */
    public MailAccount createGmailAccount(String accountName) {

        // The log records the protocol with ssl and oauth as true. The constructor below gets two
        // empty strings, true, -1 and true. createMsAccount passes the same values and differs
        // only in the protocol.
        MailAccount.MailProtocol protocol = MailAccount.MailProtocol.GMAIL;
        logger.info(LogMessages.formatInput("protocol: " + protocol));
        logger.info(LogMessages.formatInput("ssl: true"));
        logger.info(LogMessages.formatInput("oauth: true"));

        // Gmailアカウントを作成します
        MailAccount account = new MailAccount(accountName, "", "", protocol, true, -1, true);

        // The account is not stored here; passing it to registerAccount inserts it and yields its
        // id.
        return account;
    }

    /**
     * MicrosoftAccountの作成
     * @param accountName アカウント名
     * @return 作成したアカウント
     */
    public MailAccount createMsAccount(String accountName){
        // Builds the account the same way as createGmailAccount, with the MSMAIL protocol instead
        // of GMAIL.
        MailAccount.MailProtocol protocol = MailAccount.MailProtocol.MSMAIL;
        logger.info(LogMessages.formatInput("protocol: " + protocol));
        logger.info(LogMessages.formatInput("ssl: true"));
        logger.info(LogMessages.formatInput("oauth: true"));
        // アカウントを作成します
        MailAccount account = new MailAccount(accountName, "", "", protocol, true, -1, true);
        // As with Gmail, nothing is stored until registerAccount is called with this object.
        return account;
    }

    /**
     * 環境設定リストのリストアイテムがクリックされた時の処理です。
     * @param parent parent
     * @param view view
     * @param position position
     * @param id id
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the filtered items list, not MailAccountType.values(). With
        // EXCHANGE_OAUTH left out, the types after it move up by one. The cast relies on the
        // adapter holding the ItemViewModel entries added in the constructor.
        ItemViewModel vm = (ItemViewModel)parent.getItemAtPosition(position);
        // The published payload is the ResourceItem inside the view model, not the ItemViewModel
        // itself.
        ResourceItem item = vm.getItem();

        // This sends a new empty bundle rather than null, unlike the input-method screen, so a
        // listener may read from it safely.
        eventAggregator.publish(EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME.name(), item, new Bundle());
    }

}
