/*
 * Shows one mail message and its attachments. The view model downloads the content and publishes
 * named events through this activity's EventAggregator, and the activity reacts to them. onCreate
 * subscribes every handler before handing the aggregator to the view model, binds the layout,
 * starts the content download and reads the screen mode and transition source from the intent. The
 * handlers open progress or error dialogs, slide an attachment footer and overlay in or out, and
 * start the device settings, preview, Office guidance or share screens. Results from those screens
 * come back through onActivityResult, which may close this screen, clear temporary data or share a
 * file.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.event.EventName;
import app.event.ExtraKey;

import com.velralio.mobilesdk.DeviceSearch.DeviceType;
import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.AppResources.AnimId;
import com.velralio.smartdeviceconnector.AppResources.LayoutIds;
import com.velralio.smartdeviceconnector.AppResources.IdIds;
import com.velralio.smartdeviceconnector.DocumentSource;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.flurry.FlurryRegistry;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams;
import com.velralio.smartdeviceconnector.model.mail.MailTask;
import com.velralio.smartdeviceconnector.model.mail.MessageSummary;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.view.dialog.ShareLauncher;
import com.velralio.smartdeviceconnector.viewmodel.MailDetailViewModel;
import com.velralio.smartdeviceconnector.viewmodel.MailDetailViewModel.MailScreenMode;
import com.velralio.smartdeviceconnector.viewmodel.PreviewViewModel.PrintType;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import printer.TransitionSource;

/**
 * This is to display the content of the mail.
 */
public class MailDetailsActivity extends BaseActivity {
    private static final Logger LOGGER = LoggerFactory.getLogger(MailDetailsActivity.class);

    /**
     * Request code for the device settings and preview screens. Their results clear converted
     * images and may close this screen.
     */
    private static final int REQUEST_CODE_MAIN = 1;

    private static final int REQUEST_CODE_SHARE_DIALOG = 20;

    private static final int REQUEST_CODE_OFFICE_SUPPORT = 21;

    /**
     * Public request code. Any result that arrives under it closes this screen without checking
     * the result code.
     */
    public static final int REQUEST_CODE_DEFAULT_ACTIVITY = 100;

    private MailDetailViewModel viewModel;

    /**
     * Screen mode parsed from the intent's EVENT_TYPE extra in onCreate. It decides which preview
     * screen a selected attachment opens.
     */
    private MailScreenMode eventType;

    /**
     * Transition Source Screen
     */
    private TransitionSource transitionSourceScreen;

    /**
     * Launcher of the most recent share, kept so that its temporary files can be cleared when the
     * share returns under REQUEST_CODE_SHARE_DIALOG.
     */
    private ShareLauncher shareIntentDialog;

    private EventSubscriber showProgressDialogSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String name, final Object source, final Bundle e) {
            // The title arrives as an int resource id in the event bundle.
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

    private EventSubscriber attachmentButtonSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String name, final Object source, final Bundle e) {
            // Downloads the attachments with the mail credentials held by the application. When
            // the download finishes, COMPLETE_DOWNLOAD_ATTACHMENT arrives and shows the footer.
            MailDetailsActivity.this.viewModel.downloadAttachments(((MyApplication) getApplication()).getMailCredentials());
        }
    };

    private EventSubscriber finishActivitySubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String name, final Object source, final Bundle e) {
            finish();
        }
    };

    /**
     * The event source is stored as the application session for the next screen, and onDestroy
     * clears it again.
     */
    private EventSubscriber deviceButtonSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String name, final Object source, final Bundle e) {
            ((MyApplication) getApplication()).setAppSession((DocumentSource) source);

            // The DEVICE_TYPE value names a DeviceType and picks the settings screen below, unless
            // the transition source overrides it.
            final String transitionScreen = e.getString(ExtraKey.DEVICE_TYPE.name());
            Intent i;
            // When this screen was reached from the RSI_LF_PRINT flow, the device type is ignored
            // and that flow's own setting screen opens.
            if (transitionSourceScreen == TransitionSource.RSI_LF_PRINT) {
                i = new Intent(getApplicationContext(), RSITenantUserFreePrintSettingActivity.class);

            } else {
                // Maps DeviceType names to settings screens, for example "PJS" to
                // PjsProjectionSettingActivity. Only MFP, PJS and IWB have entries.
                Map<String, Class> eventMap = new HashMap<String, Class>() {
                    {
                        put(DeviceType.MFP.name(), MfpPrintSettingActivity.class);
                        put(DeviceType.PJS.name(), PjsProjectionSettingActivity.class);
                        put(DeviceType.IWB.name(), IwbSendSettingActivity.class);
                    }
                };
                i = new Intent(getApplicationContext(), eventMap.get(transitionScreen));
            }
            // The whole event bundle is forwarded as extras, marked as mail data and tagged with
            // the starting screen, so the next screen receives everything the view model put in
            // it.
            e.putBoolean(ExtraKey.IS_DC_DATA.name(), true);
            e.putSerializable(ExtraKey.TRANSITION_SOURCE_SCREEN.name(), transitionSourceScreen);
            i.putExtras(e);
            startActivityForResult(i, REQUEST_CODE_MAIN);

            // Log:JobStarted
            FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB,
                    JobStartedParams.JobStartedKey.SOURCE,
                    JobStartedParams.JobStartedOption.SOURCE_MAIL);

            // Log:JobSettings(アカウント種別)
            FlurryJobParams.setJobMailAccountType(((MyApplication) getApplication()).getMailCredentials().getAccount());
        }
    };

    private EventSubscriber backgroundClickSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String name, final Object source, final Bundle e) {
            hideOverlay();
        }
    };

    private EventSubscriber selectedFileSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String name, final Object source, final Bundle e) {
            Intent i;
            // eventType is assigned at the end of onCreate, so this switch relies on onCreate
            // having run. Every mode not listed here opens the plain file preview.
            switch (eventType) {
                case PRINT:
                case PJS:
                case IWB:
                case LF_PRINT_TENANT_FREE: {
                    i = new Intent(getApplicationContext(), FunctionalMenuPreviewActivity.class);
                    // Every MailScreenMode reaching this branch has an entry, so the get never returns
                    // null here.
                    Map<MailScreenMode, PrintType> eventMap = new EnumMap<MailScreenMode, PrintType>(MailScreenMode.class) {
                        {
                            put(MailScreenMode.PRINT, PrintType.PRINT);
                            put(MailScreenMode.PJS, PrintType.PJS);
                            put(MailScreenMode.IWB, PrintType.IWB);
                            put(MailScreenMode.LF_PRINT_TENANT_FREE, PrintType.LF_PRINT_TENANT_FREE);
                        }
                    };
                    // The mode is translated to the matching PrintType name, for example
                    // MailScreenMode.IWB becomes "IWB" through PrintType.IWB. That name overwrites
                    // any EVENT_TYPE already in the bundle.
                    e.putString(ExtraKey.EVENT_TYPE.name(), eventMap.get(eventType).name());
                    e.putSerializable(ExtraKey.TRANSITION_SOURCE_SCREEN.name(),
                            transitionSourceScreen);
                    break;
                }

                default: {
                    // This branch adds neither EVENT_TYPE nor the transition source, so the bundle
                    // is forwarded as the view model built it.
                    i = new Intent(getApplicationContext(), FilePreviewActivity.class);
                    break;
                }
            }
            i.putExtras(e);
            startActivityForResult(i, REQUEST_CODE_MAIN);

            // Log:JobStarted
            FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB,
                    JobStartedParams.JobStartedKey.SOURCE,
                    JobStartedParams.JobStartedOption.SOURCE_MAIL_ATTACHMENT);

            // Log:JobSettings(アカウント種別)
            FlurryJobParams.setJobMailAccountType(((MyApplication) getApplication()).getMailCredentials().getAccount());
        }
    };

    private EventSubscriber downloadCompleteSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String name, final Object source, final Bundle e) {
            // The footer and overlay appear once the attachments finish downloading. showOverlay
            // returns early when the footer is already visible, so a repeated event does nothing.
            showOverlay();
        }
    };

    private EventSubscriber openOfficeAppSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String name, final Object source, @Nonnull final Bundle e) {
            // Both values are read from the event bundle under plain string keys and passed on
            // under the same keys. onActivityResult later reads the path back from the guidance
            // screen's result.
            final String appName = e.getString("appName");
            final String path = e.getString("path");

            // Openable files go through the guidance screen first and are shared only if it
            // returns RESULT_OK with a path. Other files are shared at once.
            if (viewModel.isOpenableFile(path)) {
                Intent i = new Intent(getApplicationContext(), OfficeSupportGuidanceActivity.class);
                i.putExtra("appName", appName);
                i.putExtra("path", path);
                startActivityForResult(i, REQUEST_CODE_OFFICE_SUPPORT);

            } else {
                shareFile(path);
            }
        }
    };

    private EventSubscriber openOfficeErrorSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String name, @Nonnull final Object source, final Bundle e) {
            LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");
            // Here the error message is the event source itself, cast to a String, not a resource
            // id taken from the bundle.
            DialogHelper.showErrorDialog(getSupportFragmentManager(), (String) source);
            LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };

    /**
     * Runs when the background is tapped. Footer visibility serves as the open or closed state, so
     * nothing happens when the footer is not showing.
     */
    private void hideOverlay() {
        final LinearLayout footer = (LinearLayout) findViewById(IdIds.footer);
        if (footer.getVisibility() != View.VISIBLE) {
            return;
        }
        final RelativeLayout overlay = (RelativeLayout) findViewById(IdIds.overlay);
        Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(150);
        overlay.startAnimation(fadeOutAnimation);
        // The overlay is hidden at once while its 150 ms fade plays. The footer is set GONE only
        // when its slide-out ends, so it stays on screen during the animation.
        overlay.setVisibility(View.GONE);

        Animation slideOutAnimation = AnimationUtils.loadAnimation(this, AnimId.slideOut);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                footer.setAnimation(null);
                footer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                //nothing to do
            }

            @Override
            public void onAnimationStart(Animation animation) {
                //nothing to do
            }
        });
        footer.startAnimation(slideOutAnimation);
    }

    /**
     * Wraps the single path in a list, the form the share launcher takes.
     */
    private void shareFile(@Nonnull final String path) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        showShareIntentDialog(paths);
    }

    /**
     * Counterpart of hideOverlay: the overlay fades in over 150 ms and the footer slides in.
     * Unlike hiding, both views become visible immediately rather than after the animation.
     */
    private void showOverlay() {
        final LinearLayout footer = (LinearLayout) findViewById(IdIds.footer);
        if (footer.getVisibility() == View.VISIBLE) {
            return;
        }
        final RelativeLayout overlay = (RelativeLayout) findViewById(IdIds.overlay);
        Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(150);
        overlay.startAnimation(fadeInAnimation);
        overlay.setVisibility(View.VISIBLE);

        Animation slideInAnimation = AnimationUtils.loadAnimation(this, AnimId.slideIn);
        footer.startAnimation(slideInAnimation);
        footer.setVisibility(View.VISIBLE);
    }

    private void showShareIntentDialog(@Nonnull final List<String> paths) {
        LOGGER.trace("showShareIntentDialog(String) - start");
        // Each share creates a new launcher that replaces the previous one, so only the latest
        // share's temporary files are cleared on return.
        shareIntentDialog = new ShareLauncher(this);
        shareIntentDialog.share(paths, REQUEST_CODE_SHARE_DIALOG);
        LOGGER.trace("showShareIntentDialog(String) - end");
    }

    @Override
    protected boolean shouldAllowBack() {
        return true;
    }

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_CODE_MAIN:
            // Converted images are cleared whenever a preview or settings screen returns, whatever
            // its result.
            viewModel.clearConvertedImages();
            // RESULT_OK or CODE_203 is passed on unchanged to this screen's caller, and this
            // screen closes. Any other result, such as a cancel, returns the user here.
            if (resultCode == RESULT_OK || resultCode == AppConstants.CODE_203) {
                setResult(resultCode);
                finish();
            }
            break;
        case REQUEST_CODE_DEFAULT_ACTIVITY:
            finish();
            break;
        case REQUEST_CODE_SHARE_DIALOG:
            // Uses the launcher stored by the last call to showShareIntentDialog.
            shareIntentDialog.clearTemporaryFiles();
            break;
        case REQUEST_CODE_OFFICE_SUPPORT:
            // A share follows only when the guidance screen returns RESULT_OK with data carrying a
            // "path" extra.
            if (resultCode == RESULT_OK && data != null) {
                String filePath = data.getStringExtra("path");
                shareFile(filePath);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the layout, and with it the WebView, is created, which whole-document
        // drawing requires.
        WebView.enableSlowWholeDocumentDraw();
        viewModel = new MailDetailViewModel(getApplicationContext(), getIntent(), this);

        // Every handler is subscribed before the aggregator is handed to the view model, so the
        // events it publishes reach this activity.
        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.SHOW_PROGRESS_DIALOG.name(),
                showProgressDialogSubscriber);
        eventAggregator.subscribe(EventName.DISMISS_PROGRESS_DIALOG.name(),
                dismissProgressDialogSubscriber);
        eventAggregator.subscribe(EventName.OCCURED_ERROR.name(),
                occurredErrorSubscriber);
        eventAggregator.subscribe(EventName.REQUEST_FINISH_ACTIVITY.name(),
                finishActivitySubscriber);
        eventAggregator.subscribe(EventName.ON_CLICK_ATTACHMENT_BUTTON.name(),
                attachmentButtonSubscriber);
        eventAggregator.subscribe(EventName.ON_CLICK_DEVICE_BUTTON.name(),
                deviceButtonSubscriber);
        eventAggregator.subscribe(EventName.ON_CLICK_BACKGROUND.name(),
                backgroundClickSubscriber);
        eventAggregator.subscribe(EventName.SELECTED_FILE.name(),
                selectedFileSubscriber);
        eventAggregator.subscribe(EventName.COMPLETE_DOWNLOAD_ATTACHMENT.name(),
                downloadCompleteSubscriber);
        eventAggregator.subscribe(EventName.OPEN_OFFICE_APP.name(),
                openOfficeAppSubscriber);
        eventAggregator.subscribe(EventName.OPEN_OFFICE_ERROR.name(),
                openOfficeErrorSubscriber);
        viewModel.setEventAggregator(eventAggregator);

        // Binding model and view.
        final View v = Binder.inflateView(this, LayoutIds.mailDetails, null, false);
        final View rootView = Binder.bindView(this, v, this.viewModel);
        setContentView(rootView);

        // The application holds the mail credentials and the selected message summary, and both
        // feed the content download below.
        MyApplication application = (MyApplication) getApplication();
        MailTask task = application.getMailCredentials();
        MessageSummary msg = application.getMailSettings();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // The title is the folder name from the intent. It is not set when the activity has no
            // action bar.
            actionBar.setTitle(getIntent().getStringExtra(ExtraKey.FOLDER_NAME.name()));
        }
        WebView webView = (WebView) findViewById(IdIds.webView);
        this.viewModel.setupWebView(webView);

        // Set list view
        ListView attachmentsView = (ListView) rootView.findViewById(IdIds.attachmentList);
        this.viewModel.setupListView(attachmentsView, getLayoutInflater());

        this.viewModel.downloadContents(task, msg);
        // EVENT_TYPE must be present and be a valid MailScreenMode name, or valueOf throws and the
        // screen cannot start.
        this.eventType = MailScreenMode.valueOf(getIntent().getStringExtra(
                        ExtraKey.EVENT_TYPE.name()));
        // Null when the intent lacks this extra. In that case the device button uses the device
        // type map.
        this.transitionSourceScreen = (TransitionSource) getIntent()
                .getSerializableExtra(ExtraKey.TRANSITION_SOURCE_SCREEN.name());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the loaded mail content and clears the session that the device button handler set.
        viewModel.releaseMailContent();
        ((MyApplication) getApplication()).setAppSession(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The view model's event bus is registered only while the screen is in the foreground, and
        // onResume registers it again.
        this.viewModel.unregisterEventBus();

    }

    @Override
    protected void onResume() {
        super.onResume();
        this.viewModel.registerEventBus();
    }
}
