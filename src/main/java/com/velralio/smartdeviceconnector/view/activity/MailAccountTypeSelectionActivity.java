package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.databinding.MailAccountTypeSelectionBinding;
import com.velralio.smartdeviceconnector.viewmodel.Keys;
import com.velralio.smartdeviceconnector.viewmodel.MailAccountViewModel2;
import com.velralio.smartdeviceconnector.viewmodel.item.MailAccountType;

import app.event.EventName;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import javax.annotation.Nonnull;

/**
 * The mail server type to register an account of (activity_mail_account_type_selection): a chosen
 * type opens the sign-in screen for it, and a completed sign-in closes this screen.
 */
public class MailAccountTypeSelectionActivity extends BaseActivity {

    private static final int REQUEST_SIGN_IN = 1;

    private final EventSubscriber itemClickSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String name, Object data, @Nonnull Bundle bundle) {
            Intent intent = new Intent(MailAccountTypeSelectionActivity.this, MailSignInActivity.class);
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
        MailAccountTypeSelectionBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_mail_account_type_selection);
        binding.setViewModel(new MailAccountViewModel2(eventAggregator, this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SIGN_IN && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
