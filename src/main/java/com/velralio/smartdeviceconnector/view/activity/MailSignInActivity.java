/*
 * Hosts the mail sign-in form. The view model performs the sign-in and publishes events, which
 * this activity turns into progress and error dialogs. When sign-in completes, the event's bundle
 * is returned to the caller in a RESULT_OK intent and the screen closes. The window is flagged
 * secure and the keyboard is kept hidden.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.event.EventName;
import app.event.ExtraKey;

import com.velralio.smartdeviceconnector.AppResources.LayoutIds;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.MailSignInViewModel;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

/**
 * Mail Sign In Activity
 */
public class MailSignInActivity extends BaseActivity {
    private EventSubscriber showProgressDialogSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String name, final Object source, final Bundle e) {
            DialogHelper.showProgressDialog(getSupportFragmentManager(), e.getInt(ExtraKey.TITLE_ID.name()),
                    true);
        }
    };

    private EventSubscriber dismissProgressDialogSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String name, final Object source, final Bundle e) {
            DialogHelper.dismissProgressDialog(getSupportFragmentManager());
        }
    };

    private EventSubscriber occurredErrorSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String name, final Object source, final Bundle e) {
            DialogHelper.showErrorDialog(getSupportFragmentManager(), e.getInt(ExtraKey.ERROR_STRING_ID.name()));
        }
    };

    private EventSubscriber completeSignInSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String name, final Object source, final Bundle e) {
            // Every value in the completion event bundle is copied into the result, so the caller
            // receives exactly what the view model published.
            Intent intent = new Intent();
            intent.putExtras(e);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    private MailSignInViewModel viewModel;

    @Override
    protected boolean shouldAllowBack() {
        return true;
    }

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected int[] getWindowFlags() {
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        return new int[] {
                WindowManager.LayoutParams.FLAG_SECURE
        };
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The soft keyboard is hidden whenever this window gains input focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.viewModel = new MailSignInViewModel(this);

        // The handlers are subscribed before the view model gets the aggregator, so none of its
        // events are missed once it can publish.
        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.SHOW_PROGRESS_DIALOG.name(),
                showProgressDialogSubscriber);
        eventAggregator.subscribe(EventName.DISMISS_PROGRESS_DIALOG.name(),
                dismissProgressDialogSubscriber);
        eventAggregator.subscribe(EventName.COMPLETE_SIGN_IN.name(),
                completeSignInSubscriber);
        eventAggregator.subscribe(EventName.OCCURED_ERROR.name(),
                occurredErrorSubscriber);
        this.viewModel.setEventAggregator(eventAggregator);

        final View v = Binder.inflateView(this,
                LayoutIds.mailSignIn, null, false);
        final View rootView = Binder.bindView(this, v, this.viewModel);
        setContentView(rootView);
        // initView runs after binding, so the bound views already exist.
        this.viewModel.initView(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Events are registered only while the screen is in the foreground, and onResume registers
        // them again.
        this.viewModel.unregisterEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.viewModel.registerEvents();
    }
}
