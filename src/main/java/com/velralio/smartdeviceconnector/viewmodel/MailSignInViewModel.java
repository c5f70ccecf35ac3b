/*
 * Drives a mail sign-in screen. initView reads the account type from the launching intent,
 * prefills host and port, sets field visibility through bound observables, then sets up the
 * protocol and encryption spinners. On sign-in, the bound text, the EAS checkbox and the spinner
 * selections become a MailAccount, and a MailTask connects with it. A progress dialog is requested
 * through the event aggregator, and the task callback either stores the account and publishes
 * sign-in completion, or publishes an error message id. A bus subscription cancels the pending
 * request when its progress dialog is cancelled, so setEventAggregator, initView and
 * registerEvents must all run before the sign-in command.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.SparseArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.log.LogMessages;
import com.velralio.smartdeviceconnector.model.mail.MailAccount;
import com.velralio.smartdeviceconnector.model.mail.MailTask;
import com.velralio.smartdeviceconnector.model.mail.register.MailAccountManager;
import com.velralio.smartdeviceconnector.model.util.LocaleHelper;
import com.squareup.otto.Subscribe;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MailSignInViewModel {

    /** logger */
    private static final Logger logger = LoggerFactory.getLogger(MailSignInViewModel.class);

    private static final String emptyValue = "";

    /**
     * Host used for the YAHOO account type, chosen once at class load from LocaleHelper.isJapan().
     */
    private static final String yahooHost;
    static {
        if (LocaleHelper.isJapan()) {
            yahooHost = "imap.mail.yahoo.co.jp";
        } else {
            yahooHost = "imap.mail.yahoo.com";
        }
    }

    /**
     * Port text prefilled for every account type; buildAccountInfo parses it, except when the EAS
     * box is checked.
     */
    private static final String imapPort = "993";
    private static final String exchangeHost = "outlook.office365.com";

    /**
     * Selects which defaults and visible fields initFromIntent applies.
     */
    private enum AccountType {
        EXCHANGE, YAHOO, MANUAL
    }

    private Context context;
    private EventAggregator eventAggregator;

    private EditText passwordEditText;
    private Spinner protocolSpinner;
    private Spinner encryptionSpinner;

    /**
     * Last request started by the sign-in command, kept so onProgressCancelled can cancel it; each
     * tap replaces it.
     */
    private MailTask.EmailJob activeRequest;

    public MailSignInViewModel(Context context) {
        this.context = context;
    }

    public StringObservable bindHostNameText = new StringObservable();

    public StringObservable bindMailAddressText = new StringObservable();

    public StringObservable bindPasswordText = new StringObservable();

    public StringObservable bindPortNumberText = new StringObservable();

    public IntegerObservable bindPortVisibility = new IntegerObservable();

    public IntegerObservable bindProtocolVisibility = new IntegerObservable();

    public IntegerObservable bindEncryptionSchemeVisibility = new IntegerObservable();

    /**
     * Starts hidden; only the EXCHANGE account type shows the EAS checkbox.
     */
    public IntegerObservable bindUseEasVisibility = new IntegerObservable(View.GONE);

    /**
     * Only flips the stored checked state; buildAccountInfo reads that state at sign-in time.
     */
    public Command bindOnClickUseEas = new Command() {

        @Override
        public void Invoke(View arg0, Object... arg1) {
            bindUseEasChecked.toggle();
        }
    };

    public BooleanObservable bindUseEasChecked = new BooleanObservable(false);

    public Command bindOnClickSignInButton = new Command() {

        @Override
        public void Invoke(View view, Object... args) {

            logger.info(LogMessages.formatStart("Mail Operation, operation_type: connect"));

            MailAccount account;
            // Empty or non-numeric port text makes Integer.parseInt throw, so the attempt ends
            // before any task or progress dialog exists, and the UNKNOWN message is shown.
            try {
                account = buildAccountInfo();
            } catch (NumberFormatException e) {
                logger.warn("invalid port number", e);
                showErrorForType(MailTask.ErrorType.UNKNOWN);
                return;
            }
            MailTask task = MailTask.create(context, null, account);

            // Both callback paths first dismiss the progress dialog published at the end of this
            // method.
            activeRequest = task.sendMail(new MailTask.Callback<MailAccount>() {
                @Override
                public void onSuccess(MailAccount account) {
                    eventAggregator.publish(Keys.EventName.DISMISS_PROGRESS_DIALOG.name(), null, null);

                    // A connection alone is not enough: the account must also be inserted, and
                    // only then is completion published with its email address.
                    if (isRegistrationSuccessful(account)) {

                        Bundle bundle = new Bundle();
                        bundle.putString(Keys.BundleKey.LOGIN_USER_NAME.name(), account.getEmail());
                        eventAggregator.publish(Keys.EventName.COMPLETE_SIGN_IN.name(), null, bundle);
                        return;
                    }

                    showErrorMessage(AppResources.StringIds.error_account_registration);
                }

                @Override
                public void onError(MailTask.ErrorType errorType, Exception e) {
                    eventAggregator.publish(Keys.EventName.DISMISS_PROGRESS_DIALOG.name(), null, null);

                    showErrorForType(errorType);
                }
            });

            // The dialog's title id, connecting, is also the count that onProgressCancelled
            // matches to tell that this dialog was cancelled.
            Bundle bundle = new Bundle();
            bundle.putInt(Keys.BundleKey.TITLE_ID.name(), AppResources.StringIds.connecting);
            eventAggregator.publish(Keys.EventName.SHOW_PROGRESS_DIALOG.name(), null, bundle);
        }

    };

    public Command bindOnClickDisplayPasswordCheckBox = new Command() {

        @Override
        public void Invoke(View view, Object... args) {

            // args[0] must be the checkbox's new checked state as a Boolean; both input types keep
            // TYPE_CLASS_TEXT, so only the masking changes.
            boolean isChecked = (Boolean) args[0];

            if (isChecked) {
                passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    };

    /**
     * Maps task errors to message ids; UNKNOWN reuses the authentication text, so an invalid port
     * number shows that message too.
     */
    private EnumMap<MailTask.ErrorType, Integer> errorStringIds =
            new EnumMap<MailTask.ErrorType, Integer>(MailTask.ErrorType.class) {
                {
                    put(MailTask.ErrorType.NETWORK_ERROR, AppResources.StringIds.error_network);
                    put(MailTask.ErrorType.AUTHENTICATION_FAILED, AppResources.StringIds.error_authentication);
                    put(MailTask.ErrorType.UNKNOWN, AppResources.StringIds.error_authentication);
                }
            };

    /**
     * Builds the account from current UI state; protocol keys are the localized resource strings,
     * so the spinner text is matched against them exactly.
     */
    private MailAccount buildAccountInfo() {

        Map<String, MailAccount.MailProtocol> mailProtocolMap = new HashMap<String, MailAccount.MailProtocol>() {
            {
                put(context.getString(AppResources.StringIds.protocol_imap), MailAccount.MailProtocol.IMAP);
                put(context.getString(AppResources.StringIds.protocol_pop3), MailAccount.MailProtocol.POP3);
            }
        };

        String email = bindMailAddressText.get();
        String password = bindPasswordText.get();

        String server = bindHostNameText.get();
        MailAccount.MailProtocol protocol;
        // A checked EAS box overrides both the protocol spinner and the port text: protocol
        // becomes EAS and port 443, while unchecked with text "993" gives port 993.
        if (bindUseEasChecked.get()) {
            protocol = MailAccount.MailProtocol.EAS;
        } else {
            protocol = mailProtocolMap.get(protocolSpinner.getSelectedItem().toString());
        }
        // This screen never requests OAuth.
        boolean oauth = false;

        // ssl is true only when the selected item's text equals the encryption_ssl string; any
        // other item gives false.
        boolean ssl = encryptionSpinner.getSelectedItem().toString().equals(context.getString(AppResources.StringIds.encryption_ssl));

        int port = bindUseEasChecked.get() ? 443 : Integer.parseInt(bindPortNumberText.get());
        logger.info(LogMessages.formatInput("port: " + port));
        logger.info(LogMessages.formatInput("protocol: " + protocol));
        logger.info(LogMessages.formatInput("ssl: " + ssl));
        logger.info(LogMessages.formatInput("oauth: " + oauth));

        return new MailAccount(email, password, server, protocol, ssl, port, oauth);
    }

    private void initSpinners(Activity activity) {

        // Each spinner is filled from an array resource and preselected with getPosition, which
        // matches by equals, so the arrays must hold the exact IMAP and SSL strings for those
        // defaults to apply.
        protocolSpinner = (Spinner) activity.findViewById(AppResources.IdIds.protocol_spinner);
        String[] protocolItems = activity.getResources().getStringArray(AppResources.ArrayIds.protocol_items);
        ArrayAdapter<String> protocolAdapter =
                new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, protocolItems);
        protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        protocolSpinner.setAdapter(protocolAdapter);
        protocolSpinner.setSelection(protocolAdapter.getPosition(activity.getString(AppResources.StringIds.protocol_imap)));

        encryptionSpinner = (Spinner) activity.findViewById(AppResources.IdIds.encryption_spinner);
        String[] encryptionItems = activity.getResources().getStringArray(AppResources.ArrayIds.encryption_items);
        ArrayAdapter<String> encryptionAdapter =
                new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, encryptionItems);
        encryptionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        encryptionSpinner.setAdapter(encryptionAdapter);
        encryptionSpinner.setSelection(encryptionAdapter.getPosition(activity.getString(AppResources.StringIds.encryption_ssl)));
    }

    private void initFromIntent(Activity activity) {

        // Keys are string resource ids, so the intent extra carries the id of the account label,
        // and the same id becomes the action bar title.
        final SparseArray<AccountType> accountTypeMap = new SparseArray<AccountType>() {
            {
                put(AppResources.StringIds.account_exchange, AccountType.EXCHANGE);
                put(AppResources.StringIds.account_yahoo, AccountType.YAHOO);
                put(AppResources.StringIds.account_manual, AccountType.MANUAL);
            }
        };

        Intent intent = activity.getIntent();
        // 0 is the value read when the extra is absent.
        int accountNameId = intent.getIntExtra(Keys.BundleKey.ACCOUNT_TYPE.name(), 0);
        AccountType accountType = accountTypeMap.get(accountNameId);

        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(accountNameId);
        }

        // Every branch clears email and password and prefills port 993; only MANUAL shows the
        // port, protocol and encryption controls, and only EXCHANGE starts with EAS checked.
        switch (accountType) {
            case EXCHANGE:
                bindMailAddressText.set(emptyValue);
                bindPasswordText.set(emptyValue);
                bindHostNameText.set(exchangeHost);
                bindPortNumberText.set(imapPort);

                bindPortVisibility.set(View.GONE);
                bindProtocolVisibility.set(View.GONE);
                bindEncryptionSchemeVisibility.set(View.GONE);
                bindUseEasVisibility.set(View.VISIBLE);
                bindUseEasChecked.set(true);
                break;

            case YAHOO:
                bindMailAddressText.set(emptyValue);
                bindPasswordText.set(emptyValue);
                bindHostNameText.set(yahooHost);
                bindPortNumberText.set(imapPort);

                bindPortVisibility.set(View.GONE);
                bindProtocolVisibility.set(View.GONE);
                bindEncryptionSchemeVisibility.set(View.GONE);
                bindUseEasVisibility.set(View.GONE);
                bindUseEasChecked.set(false);
                break;

            case MANUAL:
                bindMailAddressText.set(emptyValue);
                bindPasswordText.set(emptyValue);
                bindHostNameText.set(emptyValue);
                bindPortNumberText.set(imapPort);

                bindPortVisibility.set(View.VISIBLE);
                bindProtocolVisibility.set(View.VISIBLE);
                bindEncryptionSchemeVisibility.set(View.VISIBLE);
                bindUseEasVisibility.set(View.GONE);
                bindUseEasChecked.set(false);
                break;
        }

        // Runs after the switch, so even hidden spinners get the IMAP and SSL defaults; for YAHOO
        // that means IMAP over SSL on port 993.
        initSpinners(activity);
    }

    private void showErrorForType(MailTask.ErrorType errorType) {
        // The mapped message id is unboxed to an int here.
        int id = errorStringIds.get(errorType);
        showErrorMessage(id);
    }

    /**
     * The id travels in a bundle under ERROR_STRING_ID to whichever subscriber handles
     * OCCURED_ERROR.
     */
    private void showErrorMessage(int errorMessageId) {
        Bundle args = new Bundle();
        args.putInt(Keys.BundleKey.ERROR_STRING_ID.name(), errorMessageId);
        eventAggregator.publish(Keys.EventName.OCCURED_ERROR.name(), null, args);
    }

    /**
     * MailAccountManager.insert returning -1 means failure; any other value counts as a stored
     * account.
     */
    public boolean isRegistrationSuccessful(MailAccount account) {
        long result = MailAccountManager.insert(account);
        return result != -1;
    }

    /**
     * initFromIntent also sets up the spinners; this must run before the sign-in or
     * display-password command, because both use the views found here.
     */
    public void initView(Activity activity) {

        initFromIntent(activity);
        passwordEditText = (EditText) activity.findViewById(AppResources.IdIds.password_edit_text);
    }

    /**
     * Pairs with registerEvents, so the bus stops delivering to onProgressCancelled.
     */
    public void unregisterEvents() {
        BusEvents.BusProvider.getBus().unregister(this);
    }

    /**
     * Registration lets the bus deliver CountEvent to onProgressCancelled.
     */
    public void registerEvents() {
        BusEvents.BusProvider.getBus().register(this);
    }

    /**
     * Needed before sign-in, because the dialog, completion and error paths all publish through
     * this aggregator.
     */
    public void setEventAggregator(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    /** Cancels the running connection when its progress dialog is cancelled. */
    @Subscribe
    public void onProgressCancelled(app.events.CountEvent event) {

        // A cancelled dialog whose count is not the connecting title id belongs to something else
        // and is ignored.
        if (event.getCount() != AppResources.StringIds.connecting) {
            return;
        }

        // Null before the first sign-in attempt.
        if (activeRequest != null) {
            activeRequest.cancel();
        }
    }
}
