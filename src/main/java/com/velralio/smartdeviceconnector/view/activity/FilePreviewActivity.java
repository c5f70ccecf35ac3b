/*
 * Builds the preview from a binder-inflated layout and a FilePreviewViewModel, then acts only on
 * the view model's events: progress and error dialogs, closing, the title of the selected page,
 * and device buttons that open a setting screen. The chosen files go to the setting screen as a
 * DocumentSource in the application session, while the event's bundle is copied into its intent.
 * When that screen returns RESULT_OK or CODE_203, this screen passes a result to its caller and
 * closes; other results leave it open. Lifecycle calls go on to the view model, which gets the
 * pager and layout in onCreate.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import app.event.BundleKey;
import app.event.EventName;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.AppResources.IdIds;
import com.velralio.smartdeviceconnector.AppResources.LayoutIds;
import com.velralio.smartdeviceconnector.DocumentSource;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.view.dialog.DialogManager.DialogArgumentKey;
import com.velralio.smartdeviceconnector.viewmodel.FilePreviewViewModel;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the pages of the files in FILE_PATH_LIST; its print, projector and whiteboard buttons hand
 * the files on to that device's setting screen.
 */
public class FilePreviewActivity extends BaseActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(FilePreviewActivity.class);

    /** Request code of the setting screens; their result decides whether this screen closes. */
    private static final int REQUEST_CODE_SETTING = 1;

    /** Result code that tells the file list that the preview completed (FileListFragment reads it). */
    private static final int RESULT_PREVIEW_COMPLETED = 200;

    private FilePreviewViewModel viewModel;

    /**
     * Kept so that onConfigurationChanged can hand the same layout to the view model again.
     */
    private RelativeLayout previewLayout;

    private final EventSubscriber showProgressDialogSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String name, Object source, Bundle e) {
            // The message is a string resource id taken from the bundle; a missing key gives 0.
            DialogHelper.showProgressDialog(getSupportFragmentManager(),
                    e.getInt(DialogArgumentKey.MESSAGE.name()), true);
        }
    };

    private final EventSubscriber dismissProgressDialogSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String name, Object source, Bundle e) {
            DialogHelper.dismissProgressDialog(getSupportFragmentManager());
        }
    };

    /** The view model sends the message's string id as the event's source. */
    private final EventSubscriber occurredErrorSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String name, Object source, Bundle e) {
            DialogHelper.showErrorDialog(getSupportFragmentManager(), (Integer) source);
        }
    };

    private final EventSubscriber openOfficeErrorSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String name, Object source, Bundle e) {
            // Unlike OCCURED_ERROR, this event carries the message text itself as a String.
            DialogHelper.showErrorDialog(getSupportFragmentManager(), (String) source);
        }
    };

    private final EventSubscriber finishActivitySubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String name, Object source, Bundle e) {
            finish();
        }
    };

    private final EventSubscriber pageSelectedSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String name, Object source, Bundle e) {
            // getActionBar returns null when the theme has no platform action bar, so the title is
            // set only when one exists.
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setTitle(e.getString(BundleKey.FILE_NAME.name()));
            }
        }
    };

    /** Records the files as the document source and opens the chosen device's setting screen. */
    private final EventSubscriber deviceButtonSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String name, Object source, Bundle e) {
            ((MyApplication) getApplication()).setAppSession((DocumentSource) source);
            Class<?> settingScreen;
            // All three device events share this handler, so the event name picks the screen;
            // ON_CLICK_MFP and any other name lead to the print setting screen.
            if (EventName.ON_CLICK_PJS.name().equals(name)) {
                settingScreen = PjsProjectionSettingActivity.class;
            } else if (EventName.ON_CLICK_IWB.name().equals(name)) {
                settingScreen = IwbSendSettingActivity.class;
            } else {
                settingScreen = MfpPrintSettingActivity.class;
            }
            Intent intent = new Intent(getApplicationContext(), settingScreen);
            // The event may come without a bundle, so extras are copied only when one exists.
            if (e != null) {
                intent.putExtras(e);
            }
            // Put after the copied extras, so a value in the bundle cannot override it.
            intent.putExtra(BundleKey.IS_DC_DATA.name(), true);
            // Started for a result so that onActivityResult can close this screen when the setting
            // screen finishes.
            startActivityForResult(intent, REQUEST_CODE_SETTING);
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
        // The view model is created first but gets the aggregator only after every subscription,
        // so its events find the handlers in place.
        viewModel = new FilePreviewViewModel(this);

        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.SHOW_PROGRESS_DIALOG.name(), showProgressDialogSubscriber);
        eventAggregator.subscribe(EventName.DISMISS_PROGRESS_DIALOG.name(), dismissProgressDialogSubscriber);
        eventAggregator.subscribe(EventName.OCCURED_ERROR.name(), occurredErrorSubscriber);
        eventAggregator.subscribe(EventName.OPEN_OFFICE_ERROR.name(), openOfficeErrorSubscriber);
        eventAggregator.subscribe(EventName.REQUEST_FINISH_ACTIVITY.name(), finishActivitySubscriber);
        eventAggregator.subscribe(EventName.ON_PAGE_SELECTED.name(), pageSelectedSubscriber);
        eventAggregator.subscribe(EventName.ON_CLICK_MFP.name(), deviceButtonSubscriber);
        eventAggregator.subscribe(EventName.ON_CLICK_PJS.name(), deviceButtonSubscriber);
        eventAggregator.subscribe(EventName.ON_CLICK_IWB.name(), deviceButtonSubscriber);
        viewModel.setEventAggregator(eventAggregator);

        // The layout is inflated with no parent, then bindView ties the view model to it, and the
        // bound root becomes the content.
        View view = Binder.inflateView(this, LayoutIds.file_preview, null, false);
        View rootView = Binder.bindView(this, view, viewModel);
        setContentView(rootView);

        previewLayout = (RelativeLayout) rootView.findViewById(IdIds.preview_layout);
        // The pager and layout are looked up on the bound root after setContentView and handed to
        // the view model.
        viewModel.attachViews((ViewPager) rootView.findViewById(IdIds.preview_pager), previewLayout, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SETTING && (resultCode == RESULT_OK || resultCode == AppConstants.CODE_203)) {
            // RESULT_OK becomes RESULT_PREVIEW_COMPLETED and CODE_203 passes through unchanged, so
            // a setting screen that returns RESULT_OK (-1) makes this screen return 200.
            setResult(resultCode == RESULT_OK ? RESULT_PREVIEW_COMPLETED : resultCode, data);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the layout found in onCreate so the view model can fit it to the new
        // configuration.
        viewModel.onConfigurationChanged(previewLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.onResume();
    }

    @Override
    protected void onPause() {
        // The view model pauses before the framework's onPause and is destroyed before onDestroy,
        // the reverse of onResume, where the framework goes first.
        viewModel.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        viewModel.onDestroy();
        super.onDestroy();
        LOGGER.trace("onDestroy() - end");
    }
}
