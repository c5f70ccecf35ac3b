/*
 * Shows an optional questionnaire screen on top of the PDF renderer base activity, with search and
 * loading off and readability set to UNREADABLE. onCreate creates the view model and subscribes
 * two handlers to the activity's event aggregator for the answer and no-answer button events. It
 * then hands that aggregator to the view model and inflates and binds the layout to it.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.os.Bundle;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.viewmodel.QuestionnaireChangeViewModel;
import com.velralio.smartdeviceconnector.viewmodel.ViewEvents;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

/**
 * アンケート回答(任意)画面
 */
public class PdfRendererChangeQuestionnaireActivity extends PdfRendererBaseActivity {

    private QuestionnaireChangeViewModel questionnaireViewModel = null;

    /**
     * アンケート回答(任意)画面 コンストラクタ.
     */
    public PdfRendererChangeQuestionnaireActivity() {
        // nop
    }

    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    @Override
    protected boolean isLoadingEnabled() {
        return false;
    }

    @Override
    protected PdfRendererStatus.Readability getReadability() {
        return PdfRendererStatus.Readability.UNREADABLE;
    }

    /**
     * Runs when the answer button event is published and only closes the activity, so no result is
     * set for the caller.
     */
    private EventSubscriber answerSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String event, Object data, Bundle bundle) {
            finish();
        }
    };
    
    /**
     * Declining does exactly what answering does: the screen closes with no result set.
     */
    private EventSubscriber noAnswerSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String event, Object data, Bundle bundle) {
            finish();
        }
    };

    /*
     * (非 Javadoc)
     * @see com.velralio.smartdeviceconnector.view.activity.PdfRendererBaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        questionnaireViewModel = new QuestionnaireChangeViewModel();

        EventAggregator ea = EventAggregator.getInstance(this);
        // Event keys are the enum constant names, so the view model must publish those same
        // strings to reach these handlers. Subscribing before binding puts the handlers in place
        // before the bound view can publish any click.
        ea.subscribe(ViewEvents.ViewAction.ON_CLICK_ANSWER_BUTTON.name(), answerSubscriber);
        ea.subscribe(ViewEvents.ViewAction.ON_CLICK_NOANSWER_BUTTON.name(), noAnswerSubscriber);

        questionnaireViewModel.setEventAggregator(ea);

        setContentView(Binder.bindView(this, Binder.inflateView(this, R.layout.activity_questionnaire_renderer_change, null, false),
                questionnaireViewModel));
    }
}
