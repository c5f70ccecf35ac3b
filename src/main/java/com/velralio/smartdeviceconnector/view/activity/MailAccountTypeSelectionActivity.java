/*
 * Lets the user pick a mail account type from a list bound to MailAccountTypeSelectionViewModel
 * and routes each choice to its own sign-in. A click arrives as an ON_ITEM_CLICKED_MEMU_LIST_ITME
 * event whose sender is the chosen MailAccountType. Gmail goes through the Google account picker
 * (request 2), Microsoft 365 through GraphAuthManager inside this screen, and every other type
 * through MailSignInActivity (request 1). The first two register the account via register;
 * MailSignInActivity's OK result is passed back unchanged.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.google.android.gms.common.AccountPicker;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.databinding.MailAccountTypeSelectionBinding;
import com.velralio.smartdeviceconnector.model.mail.MailAccount;
import com.velralio.smartdeviceconnector.model.util.GraphAuthManager;
import com.velralio.smartdeviceconnector.viewmodel.Keys;
import com.velralio.smartdeviceconnector.viewmodel.MailAccountTypeSelectionViewModel;
import com.velralio.smartdeviceconnector.viewmodel.item.MailAccountType;

import app.event.EventName;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import javax.annotation.Nonnull;

/**
 * The mail server type to register an account of (activity_mail_account_type_selection): a chosen
 * type opens the sign-in screen for it (Gmail and Microsoft 365 their OAuth sign-in), and a completed
 * sign-in closes this screen.
 */
public class MailAccountTypeSelectionActivity extends BaseActivity {

    /**
     * Both request codes are matched in onActivityResult to tell the sign-in screen's result from
     * the account picker's.
     */
    private static final int REQUEST_SIGN_IN = 1;

    private static final int REQUEST_GOOGLE_ACCOUNT = 2;

    private MailAccountTypeSelectionViewModel viewModel;

    /**
     * The sender argument, named data here, is the clicked MailAccountType; enum constants allow
     * the identity checks below.
     */
    private final EventSubscriber itemClickSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String name, Object data, @Nonnull Bundle bundle) {
            // Gmail signs in with a Google account of the device, Microsoft 365 with its OAuth sign-in
            if (data == MailAccountType.GMAIL) {
                // The picker offers only accounts of type "com.google"; the chosen name comes back
                // as KEY_ACCOUNT_NAME.
                startActivityForResult(AccountPicker.newChooseAccountIntent(null, null, new String[] {"com.google"},
                        false, null, null, null, null), REQUEST_GOOGLE_ACCOUNT);
                return;
            }
            if (data == MailAccountType.EXCHANGE_OAUTH) {
                final GraphAuthManager graph = new GraphAuthManager(MailAccountTypeSelectionActivity.this);
                graph.login(MailAccountTypeSelectionActivity.this, new GraphAuthManager.LoginCallback() {
                    @Override
                    public void onSuccess() {
                        // The Microsoft account is keyed by the Graph user id and registered like
                        // a Gmail one.
                        register(viewModel.createMsAccount(graph.getUserInfo().getId()));
                    }

                    @Override
                    public void onFailure() {
                    }
                });
                return;
            }
            // Any other type gets the generic sign-in screen, told which type by its label
            // resource id.
            Intent intent = new Intent(MailAccountTypeSelectionActivity.this, MailSignInActivity.class);
            // The cast assumes every clicked sender is a MailAccountType.
            intent.putExtra(Keys.BundleKey.ACCOUNT_TYPE.name(), ((MailAccountType) data).getLabelResId());
            startActivityForResult(intent, REQUEST_SIGN_IN);
        }
    };

    @Override
    protected boolean shouldAllowBack() {
        return true;
    }

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME.name(), itemClickSubscriber);
        // The layout is inflated before the view model exists; the binding receives it two lines
        // later.
        MailAccountTypeSelectionBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_mail_account_type_selection);
        // The view model gets the aggregator this screen just subscribed on.
        viewModel = new MailAccountTypeSelectionViewModel(eventAggregator, this);
        binding.setViewModel(viewModel);
    }

    /** Registers the account signed in with OAuth and closes, as a completed sign-in does. */
    private void register(MailAccount account) {
        // A return of -1 is taken as a failed registration; the screen then stays open and sets no
        // result.
        if (viewModel.registerAccount(account) != -1) {
            // The result carries the account's email as LOGIN_USER_NAME, the key a completed
            // sign-in screen is expected to return as well.
            setResult(RESULT_OK, new Intent().putExtra(Keys.BundleKey.LOGIN_USER_NAME.name(), account.getEmail()));
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a null Intent does nothing, leaving the type list shown.
        if (requestCode == REQUEST_GOOGLE_ACCOUNT && resultCode == RESULT_OK && data != null) {
            register(viewModel.createGmailAccount(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)));
        } else if (requestCode == REQUEST_SIGN_IN && resultCode == RESULT_OK) {
            // The sign-in screen's own result Intent is passed up unchanged.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
