/*
 * Shows the stored mail accounts in a list and turns taps, long presses and menu choices into
 * calls on the callback. bindView creates the adapter and fills it from MailAccountManager, so it
 * must run before refreshAccountList or any click handler. A long press stores the account in
 * selectedAccount and asks the view to show the menu. The menu choice and the later dialog
 * confirmation arrive as Otto bus events, which need register to have been called, and both read
 * that stored account. Deleting removes the account from storage and reloads the list; for MSMAIL
 * accounts it also signs out through the GraphAuthManager created at the long press.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.events.BusEvent;
import app.events.BusProvider;
import app.events.IndexEvent;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.mail.MailAccount;
import com.velralio.smartdeviceconnector.model.mail.MailAccount.MailProtocol;
import com.velralio.smartdeviceconnector.model.mail.register.MailAccountManager;
import com.velralio.smartdeviceconnector.model.util.GraphAuthManager;
import com.velralio.smartdeviceconnector.view.activity.HomeActivity;
import com.velralio.smartdeviceconnector.viewmodel.listener.ActivityTouchListener;
import com.squareup.otto.Subscribe;

import gueei.binding.Command;

import java.util.ArrayList;

import app.event.BundleKey;
import app.event.EventName;
import app.event.ViewListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountListViewModel {
    
    /**
     * {@code GMail} IMAP サーバのホスト名です。
     */
    public static final String GMAIL_IMAP_HOST = "imap.gmail.com";
    
    /**
     * {@code GMail} POP サーバのホスト名です。
     */
    public static final String GMAIL_POP_HOST = "pop.gmail.com";
    
    /**
     * {@code Microsoft} IMAP サーバのホスト名です。
     */
    private static final String OUTLOOK_HOST = "outlook.office365.com";
    
    /**
     * {@code Yahoo! Mail} IMAP サーバのホスト名です。
     */
    private static final String YAHOO_IMAP_HOST = "imap.mail.yahoo.com";
    
    /**
     * {@code Yahoo! Mail} POP サーバのホスト名です。
     */
    private static final String YAHOO_POP_HOST = "pop.mail.yahoo.com";
    
    /**
     * {@code Yahoo! JAPAN} IMAP サーバのホスト名です。
     */
    private static final String YAHOO_JP_IMAP_HOST = "imap.mail.yahoo.co.jp";
    
    /**
     * {@code Yahoo! JAPAN} POP サーバのホスト名です。
     */
    private static final String YAHOO_JP_POP_HOST = "pop.mail.yahoo.co.jp";
    
    private static final Logger LOG = LoggerFactory.getLogger(AccountListViewModel.class);
    
    /**
     * Read once from the application context when the class is initialised, so the labels stay in
     * the language active at that time. The same array is sent to the view as the menu and is
     * indexed by the position that the menu event reports.
     */
    private static final String[] menuItemLabels =
            MyApplication.getAppContext().getResources()
                    .getStringArray(R.array.account_menu_items);
    
    private Context context;
    private AccountAdapter adapter;
    private Activity activity;
    /**
     * Created only on a long press of an MSMAIL account and used only for that protocol on delete,
     * so it stays null for other accounts.
     */
    private GraphAuthManager msMailHelper;
    /**
     * Set by the long-press listener and read by the menu and dialog handlers, which rely on a
     * long press having happened first.
     */
    private MailAccount selectedAccount;
    
    /**
     * Receives every user action. It must be set before the first click or bus event, since the
     * handlers call it without a null check.
     */
    private ViewListener callback;
    
    /**
     * コンストラクタ
     * 
     * @param context アプリケーションコンテキスト
     */
    public AccountListViewModel(Context context) {
        this.context = context;
    }
    
    /**
     * ViewModelにViewをBindします。
     * 
     * @param view ViewModelにBindするView
     */
    public void bindView(View view, Activity activity) {
        // Kept for the GraphAuthManager created on a long press, which is resumed with this
        // activity.
        this.activity = activity;
        
        // account list
        final ListView accountList = (ListView) view.findViewById(R.id.account_list);
        this.adapter = new AccountAdapter(this.context);
        accountList.setAdapter(this.adapter);
        accountList.setOnItemClickListener(this.itemClickListener);
        accountList.setOnItemLongClickListener(this.itemLongClickListener);
        // Only a HomeActivity gets the extra touch listener on the list.
        if (activity instanceof HomeActivity) {
            accountList.setOnTouchListener(new ActivityTouchListener(activity));
        }
        
        TextView emptyText = (TextView) view.findViewById(R.id.account_list_empty);
        emptyText.setText(R.string.no_mail_account);
        // When the adapter has no accounts, the list is hidden and this text is shown instead.
        accountList.setEmptyView(emptyText);
        
        // Fills the adapter now that it exists.
        refreshAccountList();
    }
    
    /**
     * Must be called before onMenuItemEvent or onDialogResult can be delivered. An
     * IllegalArgumentException from the bus is printed and ignored, so a repeated or failed call
     * does not crash.
     */
    public void register() {
        try {
            BusProvider.getBus().register(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Callbackをセットします。
     * 
     * @param callback Callback
     */
    public void setCallback(ViewListener callback) {
        this.callback = callback;
    }
    
    /** ダイアログがOKされた場合 */
    @Subscribe
    public void onDialogResult(IndexEvent event) {
        // Only the confirmation of the delete dialog, recognised by the title string id that
        // onMenuItemEvent put in the bundle, removes an account. Other IndexEvents are ignored.
        if (event.getIndex() == R.string.delete_account_title) {
            // accountを削除.
            MailAccountManager.delete(this.selectedAccount.getId());
            // Reloading right after deletion drops the removed row. selectedAccount still holds
            // the deleted account, so its protocol can still be read below.
            refreshAccountList();
            
            if (this.selectedAccount.getProtocol() == MailProtocol.MSMAIL) {
                // MSMail
                msMailHelper.signOut();
            }
        }
    }
    
    @Subscribe
    public void onMenuItemEvent(BusEvent event) {
        // 選択されたメニューがどれかを判別.
        if (event.getItemId() == R.string.account_menu_title) {
            // The label at the reported position is compared with the localized menu strings, so
            // the choice depends on the label text, not the position. A label matching neither
            // string does nothing.
            String title = menuItemLabels[event.getPosition()];
            if (title.equals(context.getString(R.string.menu_delete)) == true) {
                Bundle args = new Bundle();
                // The title id doubles as the key by which onDialogResult recognises this dialog's
                // confirmation.
                args.putInt(BundleKey.TITLE_ID.name(), R.string.delete_account_title);
                callback.onEvent(EventName.ON_CLICK_DELETE_BUTTON, null, args);
            } else if (title.equals(context.getString(R.string.menu_detail_info)) == true) {
                Bundle args = new Bundle();
                args.putLong(BundleKey.ACCOUNT_ID.name(), this.selectedAccount.getId());
                callback.onEvent(EventName.REQUEST_SHOW_DETAIL_INFO, null, args);
            }
        }
    }
    
    public void unregister() {
        try {
            BusProvider.getBus().unregister(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Bound to the add button. It only forwards the click and leaves the add flow to the callback.
     */
    public Command bindOnClickAddButton = new Command() {
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void Invoke(View arg0, Object... args) {
            callback.onEvent(EventName.ON_CLICK_ADD_ACCOUNT, null, null);
        }
    };
    
    /**
     * アカウントを選択時の処理。
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A plain tap passes the account itself as the event item and leaves selectedAccount
            // unchanged.
            MailAccount item = adapter.getItem(position);
            callback.onEvent(EventName.ON_CLICK_ACCOUNT, item, null);
        }
    };
    
    /**
     * アカウントを長押し時の処理。
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Remembered for the menu and delete handlers that follow.
            selectedAccount = adapter.getItem(position);
            if (selectedAccount.getProtocol() == MailProtocol.MSMAIL) {
                // A new GraphAuthManager is made on each long press of an MSMAIL account, so
                // signOut on delete uses one that was resumed with this activity.
                msMailHelper = new GraphAuthManager(context);
                msMailHelper.onResume(context, activity);
            }
            Bundle args = new Bundle();
            args.putStringArray(BundleKey.MENU_ITEMS.name(), menuItemLabels);
            callback.onEvent(EventName.ON_LONG_CLICK_ITEM, null, args);
            
            // Returning true consumes the long press, so an item click is not also delivered.
            return true;
        }
    };
    
    /**
     * Renders each account as its email address plus an icon chosen by protocol.
     */
    private class AccountAdapter extends ArrayAdapter<MailAccount> {
        
        private final int layoutId = R.layout.account_list_item;
        
        private LayoutInflater layoutInflater;
        
        public AccountAdapter(Context context) {
            super(context, R.layout.account_list_item);
            this.layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given. Only new rows are inflated, and they are
            // not attached to the parent.
            if (convertView == null) {
                convertView = this.layoutInflater.inflate(this.layoutId, null);
            }
            TextView account = (TextView) convertView.findViewById(R.id.account_email);
            MailAccount item = this.getItem(position);
            account.setText(item.getEmail());
            
            int drawableId;
            // GMAIL and MSMAIL accounts take their icon from the protocol alone.
            if (item.getProtocol() == MailProtocol.GMAIL) {
                drawableId = R.drawable.icon_gmail;
            } else if (item.getProtocol() == MailProtocol.MSMAIL) {
                drawableId = R.drawable.icon_outlook;
            } else {
                // Other protocols choose the icon by matching the string from getPassword against
                // the host constants. Any value not listed gets the generic mail icon.
                switch (item.getPassword()) {
                    case GMAIL_IMAP_HOST:
                    case GMAIL_POP_HOST:
                        drawableId = R.drawable.icon_gmail;
                        break;
                    case OUTLOOK_HOST:
                        drawableId = R.drawable.icon_outlook;
                        break;
                    case YAHOO_IMAP_HOST:
                    case YAHOO_POP_HOST:
                    case YAHOO_JP_POP_HOST:
                    case YAHOO_JP_IMAP_HOST:
                        drawableId = R.drawable.icon_yahoo;
                        break;
                    default:
                        drawableId = R.drawable.icon_mail;
                        break;
                }
            }
            ImageView mailAt = (ImageView) convertView.findViewById(R.id.account_icon);
            mailAt.setImageResource(drawableId);
            return convertView;
        }
    }
    
    /**
     * Requires bindView first, because the adapter is created there. The adapter is cleared before
     * reloading, so it mirrors MailAccountManager.list and never keeps rows from an earlier load.
     */
    public void refreshAccountList() {
        this.adapter.clear();
        LOG.info("clear email account items.");
        
        ArrayList<MailAccount> allAccounts = MailAccountManager.list();
        // A null or empty list leaves the adapter empty and returns early, so the empty text set
        // in bindView appears.
        if (allAccounts == null || allAccounts.isEmpty()) {
            return;
        }

        for (MailAccount account : allAccounts) {
            this.adapter.add(account);
            LOG.info("add email account item.");
        }
        adapter.notifyDataSetChanged();
        LOG.info("update email account items.");
    }
}
