/*
 * Drives the printing screen: it binds a PrintingViewModel, resumes printing from the
 * application's session in onCreate, and reacts to events published on the shared EventAggregator.
 * A finished MFP print opens PrintCompletedActivity, and any return from it ends this screen with
 * RESULT_OK; a cancelled job ends it with RESULT_CANCELED; errors and alerts become dialogs.
 * Button presses on the print-confirm and cancel-confirm dialogs come back through
 * handleDialogResult, which starts, continues or cancels the job. onPause pauses the view model
 * and onResume starts it listening again.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.event.EventName;
import app.event.ExtraKey;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.log.LogMessages;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.view.dialog.DialogManager;
import com.velralio.smartdeviceconnector.viewmodel.PrintingViewModel;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import printer.TransitionSource;

/**
 * プリント画面を表示するアクティビティ.
 */
public class PrintingActivity extends HideableTitleBarActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(PrintingActivity.class);

    /**
     * Request code for PrintCompletedActivity; onActivityResult reacts to this code alone.
     */
    private static final int REQUEST_CODE_PRINT_COMPLETED = 101;

    // 印刷確認ダイアログ
    private static final int REQUEST_CODE_PRINT_CONFIRM = AppResources.StringIds.print_confirm_message;
    // 中止確認ダイアログ
    private static final int REQUEST_CODE_PRINT_CANCEL = AppResources.StringIds.print_cancel_confirm_message;

    private PrintingViewModel viewModel;

    /** 印刷対象の遷移元画面 */
    private TransitionSource transitionSource = TransitionSource.OTHER;

    private EventSubscriber printCompletedSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String eventType, Object publisher, Bundle data) {
            LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

            // Started for a result so that closing the completion screen returns here and also
            // finishes this one, see onActivityResult.
            startActivityForResult(new Intent(PrintingActivity.this, PrintCompletedActivity.class),
                    REQUEST_CODE_PRINT_COMPLETED);

            LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };

    private EventSubscriber canceledSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String eventType, Object publisher, Bundle data) {
            LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

            // Reports the cancellation to the screen that started printing, then closes.
            setResult(RESULT_CANCELED);
            finish();

            LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };

    private EventSubscriber errorSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String eventType, Object publisher, Bundle data) {
            LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

            // The error text is read from the event Bundle under ERROR_STRING, so the publisher
            // must put it there.
            DialogHelper.showErrorDialog(getSupportFragmentManager(), data.getString(ExtraKey.ERROR_STRING.name()));

            LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };

    private EventSubscriber alertSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String eventType, Object publisher, Bundle data) {
            LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

            // The alert's message resource ID is also passed to show as the dialog's request code,
            // and the whole event Bundle serves as the dialog arguments; this matches the two
            // confirm request codes above being string resource IDs.
            int messageId = data.getInt(DialogManager.DialogArgumentKey.MESSAGE.name());
            DialogManager dialogManager = new DialogManager();
            dialogManager.show(messageId, DialogManager.DialogType.ALERT, getSupportFragmentManager(), data);

            LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };

    @Override
    protected boolean isTitleBarHidden() {
        return false;
    }

    @Override
    protected boolean shouldAllowBack() {
        return false;
    }

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    public void handleDialogResult(int requestCode, int resultCode, HashMap<String, Object> optionData) {
        super.handleDialogResult(requestCode, resultCode, optionData);
        // For the print confirmation, the positive button creates the job and the negative button
        // leaves the screen; any other result code does nothing.
        if (requestCode == REQUEST_CODE_PRINT_CONFIRM) {
            if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                viewModel.createPrintJob();
            } else if (resultCode == DialogInterface.BUTTON_NEGATIVE) {
                finish();
            }
        } else if (requestCode == REQUEST_CODE_PRINT_CANCEL) {
            // For the cancel confirmation the positive button keeps the job going, while the
            // negative button cancels it and closes the screen.
            if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                viewModel.continueJob();
            } else if (resultCode == DialogInterface.BUTTON_NEGATIVE) {
                viewModel.cancelJob();
                finish();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOGGER.trace("onActivityResult(int, int, Intent) - start");
        
        super.onActivityResult(requestCode, resultCode, data);

        // Any result from the completion screen, whatever its result code, becomes RESULT_OK for
        // this screen's caller.
        if (requestCode == REQUEST_CODE_PRINT_COMPLETED) {
            setResult(RESULT_OK);
            finish();
        }
        
        LOGGER.trace("onActivityResult(int, int, Intent) - end");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOGGER.trace("onCreate(Bundle) - start");
        LOGGER.info(LogMessages.formatInput(LogMessages.describeUserAuthentication()));
        LOGGER.info(LogMessages.formatInput(LogMessages.describeFileType(((MyApplication)getApplication()).getAppSession().getConverterData())));
        
        super.onCreate(savedInstanceState);

        EventAggregator aggregator = EventAggregator.getInstance(this);
        // All four subscriptions are made before the view model is created and printing resumes,
        // so events published during resumePrint already have a handler.
        aggregator.subscribe(EventName.OCCURED_ERROR.name(), errorSubscriber);
        aggregator.subscribe(EventName.CANCELED_JOB.name(), canceledSubscriber);
        aggregator.subscribe(EventName.FINISHED_MFP_PRINT.name(), printCompletedSubscriber);
        aggregator.subscribe(EventName.SHOW_ALERT.name(), alertSubscriber);

        viewModel = new PrintingViewModel(aggregator);

        setContentView(Binder.bindView(this,
                Binder.inflateView(this, AppResources.LayoutIds.activity_printing, null, false), viewModel));
        // The title is read from the bound layout's printing_title text view, so the content view
        // must be set first.
        setTitle(((TextView) findViewById(AppResources.IdIds.printing_title)).getText());
        
        Intent intent = getIntent();

        // getSerializableExtra returns null when the caller sent no TRANSITION_SOURCE_SCREEN
        // extra, and the assignment inside the condition then overwrites the field's OTHER
        // default, so OTHER is set again here.
        if ((transitionSource = (TransitionSource) intent
                .getSerializableExtra(ExtraKey.TRANSITION_SOURCE_SCREEN.name())) == null) {
            // 保険
            transitionSource = TransitionSource.OTHER;
        }

        Context applicationContext = getApplicationContext();
        // The PDF password extra is null when the caller did not supply one; it is passed to the
        // view model as is, along with the session and the resolved transition source.
        viewModel.resumePrint(
                ((MyApplication) getApplication()).getAppSession(), 
                intent.getStringExtra(ExtraKey.PDF_PASSWORD.name()), 
                transitionSource, 
                applicationContext);
        
        LOGGER.trace("onCreate(Bundle) - end");
    }

    @Override
    protected void onPause() {
        LOGGER.trace("onPause() - start");
        
        super.onPause();
        // Paired with startListening in onResume, so the view model is paused on every pause and
        // told to listen again on every resume, including the first.
        viewModel.pause();
        
        LOGGER.trace("onPause() - end");
    }

    @Override
    protected void onResume() {
        LOGGER.trace("onResume() - start");

        super.onResume();
        viewModel.startListening();
        
        LOGGER.trace("onResume() - end");
    }
}
