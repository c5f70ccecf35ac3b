/*
 * Shows the scanned pages in a pager before they are sent, and reacts to events that the view
 * model publishes through this activity's EventAggregator. onCreate builds the
 * ScanPreviewViewModel and subscribes three handlers: send, cancel and preview-item tap. It then
 * binds the layout to the view model and hands it the ViewPager, the header layout and the scanned
 * page count taken from the launching intent. A send event opens ScanMailSendingActivity for a
 * result, and the result that comes back becomes this activity's own result before it finishes. A
 * BACK press goes either to the view model or to a confirmation dialog, depending on whether the
 * back base is visible.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import app.event.EventName;
import app.event.ExtraKey;

import app.events.ShutdownEvent;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.ScanPreviewViewModel;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScanPreviewSendingActivity extends BaseActivity {

    public static final int REQUEST_CODE_SEND = 200;
    private static final Logger LOG = LoggerFactory.getLogger(ScanPreviewSendingActivity.class);
    private ScanPreviewViewModel viewModel;
    /**
     * Handles the send-button event by opening the mail-sending screen for a result. That result
     * arrives in onActivityResult, which ends this screen with the same result code.
     */
    private EventSubscriber sendSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object sender, Bundle args) {
            LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");
            Intent intent = new Intent(ScanPreviewSendingActivity.this, ScanMailSendingActivity.class);
            // onActivityResult does not check the request code, so any result from this launch
            // finishes the preview screen.
            startActivityForResult(intent, 100);
            LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };
    /**
     * Handles a cancelled job by returning RESULT_CANCELED to the caller and closing the preview.
     */
    private EventSubscriber cancelSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object sender, Bundle args) {
            LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");
            setResult(RESULT_CANCELED);
            finish();
            LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };
    /**
     * Runs when a preview item is clicked, and args carries the new visibility under
     * ExtraKey.VISIBILITY. GONE enters full screen by adding FLAG_FULLSCREEN and hiding the action
     * bar. Any other value, such as VISIBLE or INVISIBLE, clears the flag and shows the action bar
     * again.
     */
    private EventSubscriber visibilitySubscriber = new EventSubscriber() {

        @Override
        @SuppressWarnings("deprecation")
        public void onEventTriggered(String event, Object sender, Bundle args) {
            LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

            // Bundle.getInt returns 0 when the key is missing, and 0 equals View.VISIBLE. A tap
            // without a visibility value therefore takes the else branch and leaves full screen.
            int visibility = args.getInt(ExtraKey.VISIBILITY.name());
            final Window window = getWindow();

            if (visibility == View.GONE) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActionBar().hide();
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActionBar().show();
            }

            // A new task is started on every tap, so onScreenChanged runs about 300 ms after each
            // full-screen or action-bar change. Several quick taps queue several refreshes.
            new DelayedRefreshTask().execute();

            LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };

    /**
     * Waits DELAY_MS on a background thread and then calls viewModel.onScreenChanged in
     * onPostExecute, which AsyncTask runs on the UI thread. It reads the activity's viewModel
     * field when it finishes, not when it starts.
     */
    private class DelayedRefreshTask extends AsyncTask<Void, Void, Void> {

        /**
         * Delay in milliseconds before the view model is told that the screen changed.
         */
        private static final int DELAY_MS = 300;

        @Override
        protected Void doInBackground(Void... params) {
            LOG.trace("doInBackground(Void) - start");

            // An interrupt is only logged and doInBackground still returns normally. onPostExecute
            // therefore still runs, and the refresh comes early rather than being skipped.
            try {
                Thread.sleep(DELAY_MS);
            } catch (InterruptedException e) {
                // When thread is interrupted, ignore the invocation.
                LOG.warn("doInBackground(Void) - exception ignored", e);
            }

            LOG.trace("doInBackground(Void) - end");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            LOG.trace("onPostExecute(Void) - start");
            viewModel.onScreenChanged();
            LOG.trace("onPostExecute(Void) - end");
        }

    }

    @Override
    protected boolean shouldAllowBack() {
        return true;
    }

    /**
     * Catches BACK on key down, before normal dispatch. While bindBackBaseVisibility is not
     * VISIBLE, the press is passed to the view model as a photo tap carrying a ShutdownEvent and
     * is consumed, so onKeyDown never shows its dialog. When the back base is visible, or for any
     * other key or action, the event takes the normal route, and BACK then reaches onKeyDown.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LOG.trace("dispatchKeyEvent(KeyEvent) - start");

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // While the back base is not visible, BACK goes to the view model.
                if (viewModel.bindBackBaseVisibility.get() != View.VISIBLE) {
                    viewModel.onPhotoTapEvent(new ShutdownEvent());
                    return true;
                }
            }
        }
        boolean ret = super.dispatchKeyEvent(event);

        LOG.trace("dispatchKeyEvent(KeyEvent) - end");
        return ret;
    }

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    /**
     * Handles the result of the mail-sending screen whatever its request code. It forwards only
     * the resultCode, without the data intent, to this activity's caller and then finishes. For
     * example, RESULT_OK from sending makes the caller see RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.trace("onActivityResult(int, int, Intent) - start");

        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode);
        finish();

        LOG.trace("onActivityResult(int, int, Intent) - end");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LOG.trace("onConfigurationChanged(Configuration) - start");

        super.onConfigurationChanged(newConfig);

        // The header layout is looked up again after the change and handed to the view model, as
        // onCreate also does.
        final RelativeLayout layoutHeader = (RelativeLayout) findViewById(AppResources.IdIds.header_layout);
        viewModel.onConfigurationChanged(layoutHeader);

        LOG.trace("onConfigurationChanged(Configuration) - end");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOG.trace("onCreate(Bundle) - start");

        super.onCreate(savedInstanceState);

        // Create ViewModel.
        viewModel = new ScanPreviewViewModel();

        // Bind callback event.
        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.ON_CLICK_SEND_BUTTON.name(), sendSubscriber);
        eventAggregator.subscribe(EventName.CANCELED_JOB.name(), cancelSubscriber);
        eventAggregator.subscribe(EventName.ON_ITEM_CLICKED_PREVIEW_ITEM.name(), visibilitySubscriber);
        // The view model gets the same aggregator the three handlers are registered on, so the
        // events it publishes reach them.
        viewModel.setEventAggregator(eventAggregator);

        // Create View and bind value.
        View view = Binder.inflateView(this, AppResources.LayoutIds.scan_preview_sending, null, false);
        // bindView returns the view to use from here on. That returned view, not the inflated one,
        // is set as content and passed to findViews.
        view = Binder.bindView(this, view, viewModel);
        setContentView(view);
        // Find views after bind value.
        viewModel.findViews(view);

        // Get intent.
        Intent intent = getIntent();
        // The launching intent must carry extras, or extras is null here. A missing SCANNED_COUNT
        // reads as 0.
        Bundle extras = intent.getExtras();
        int scannedCount = extras.getInt(ExtraKey.SCANNED_COUNT.name());

        // View and ViewModel settings.
        ViewPager pager = (ViewPager) findViewById(AppResources.IdIds.preview_pager);
        final RelativeLayout layoutHeader = (RelativeLayout) findViewById(AppResources.IdIds.header_layout);
        viewModel.setViewPager(pager, scannedCount, layoutHeader);

        LOG.trace("onCreate(Bundle) - end");
    }

    /**
     * A BACK key that gets this far, meaning the back base is visible, opens the back confirmation
     * dialog instead of leaving. Other keys return false and are reported as not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LOG.trace("onKeyDown(int, KeyEvent) - start");

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogHelper.showConfirmationDialog(getSupportFragmentManager(), AppResources.StringIds.back_confirm_message, 0);

            LOG.trace("onKeyDown(int, KeyEvent) - end");
            return true;
        }

        LOG.trace("onKeyDown(int, KeyEvent) - end");
        return false;
    }

    /**
     * The Up button (android.R.id.home) opens the same confirmation as BACK. The method returns
     * true for every item, so none of them is passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LOG.trace("onOptionsItemSelected(MenuItem) - start");

        int id = item.getItemId();
        if (id == android.R.id.home) {
            DialogHelper.showConfirmationDialog(getSupportFragmentManager(), AppResources.StringIds.back_confirm_message, 0);
        }

        LOG.trace("onOptionsItemSelected(MenuItem) - end");
        return true;
    }

    @Override
    protected void onPause() {
        LOG.trace("onPause() - start");

        super.onPause();

        // The view model is paused after the activity's own onPause, and it resumes in onResume in
        // the same order.
        viewModel.onPause();

        LOG.trace("onPause() - end");
    }

    @Override
    protected void onResume() {
        LOG.trace("onResume() - start");

        super.onResume();

        viewModel.onResume();

        LOG.trace("onResume() - end");
    }

}
