/*
 * Shows an office-use explanation screen on top of the PDF renderer base activity, with search and
 * loading off and readability set to UNREADABLE. onCreate creates the view model and subscribes an
 * OK handler to the activity's event aggregator. It then passes the aggregator to the view model
 * and inflates and binds the layout. The OK handler returns RESULT_OK and closes the screen, while
 * onPause forwards to the view model's pause.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.viewmodel.GuidanceViewModel;
import com.velralio.smartdeviceconnector.viewmodel.ViewEvents;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

/**
 * オフィス利用に関する説明画面
 */
public class PdfRendererGuidanceActivity extends PdfRendererBaseActivity {

    private GuidanceViewModel guidanceViewModel = null;

    /**
     * オフィス利用に関する説明画面 コンストラクタ.
     */
    public PdfRendererGuidanceActivity() {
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

    private EventSubscriber okSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String event, Object data, Bundle bundle) {

            // The intent that launched this screen is returned as the result data, so the caller
            // gets its own extras back with RESULT_OK.
            Intent intent = getIntent();

            setResult(RESULT_OK, intent);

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

        guidanceViewModel = new GuidanceViewModel();

        EventAggregator ea = EventAggregator.getInstance(this);
        // The handler is subscribed before the view is bound, so it is ready before any click can
        // be published.
        ea.subscribe(ViewEvents.ViewAction.ON_CLICK_OK_BUTTON.name(), okSubscriber);

        guidanceViewModel.setEventAggregator(ea);

        setContentView(Binder.bindView(this, Binder.inflateView(this, R.layout.activity_guidance_office_support, null, false),
                guidanceViewModel));
    }

    @Override
    protected void onPause() {

        super.onPause();

        // guidanceViewModel is assigned in onCreate, which always runs before onPause, so it is
        // not null here.
        guidanceViewModel.pause();
    }
}
