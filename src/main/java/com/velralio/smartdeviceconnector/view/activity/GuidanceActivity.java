/*
 * Shows the guidance for the type named in the intent. onCreate builds a JobGuidanceViewModel for
 * that type, subscribes this screen to REQUEST_FINISH_ACTIVITY before handing the aggregator to
 * the view model, binds activity_guidance to it and copies its title text into the window title.
 * The only shown way out is the finish event.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.os.Bundle;
import android.view.View;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.viewmodel.JobGuidanceViewModel;

import app.event.EventName;
import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

/**
 * The guidance of a job or setting: up to five steps (icon and text) for the connection method in
 * use, shown for the type given under {@link #EXTRA_GUIDANCE_TYPE}; the close button ends it.
 */
public class GuidanceActivity extends BaseActivity {

    /** Key of the guidance type (a {@link GuidanceType}) in the starting intent's extras. */
    public static final String EXTRA_GUIDANCE_TYPE = "guidance_type";

    /** What the guidance is about. */
    public enum GuidanceType {
        MFP_PRINT,
        MFP_SCAN,
        MFP_FAX,
        MFP_COPY,
        PJS_PROJECT,
        IWB_PROJECT,
        IWB_CAPTURE,
        BLE_SENSITIVITY_CONFIRM,
        BLE_IF_NOT_STABLE,
        NAVIGATION,
        LF_PRINT_TENANT_FREE,
    }

    private final EventSubscriber finishSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            finish();
        }
    };

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The starter must put a GuidanceType under EXTRA_GUIDANCE_TYPE; if the extra is missing,
        // the cast gives null and that null reaches the view model.
        GuidanceType type = (GuidanceType) getIntent().getSerializableExtra(EXTRA_GUIDANCE_TYPE);
        JobGuidanceViewModel viewModel = new JobGuidanceViewModel(type, this);
        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.REQUEST_FINISH_ACTIVITY.name(), finishSubscriber);
        // The subscription comes before setEventAggregator so a finish request the view model
        // sends is always heard.
        viewModel.setEventAggregator(eventAggregator);
        View view = Binder.bindView(this, Binder.inflateView(this, AppResources.LayoutIds.activity_guidance, null, false), viewModel);
        setContentView(view);
        // The title is read from the view model once, after binding, so later changes to
        // bindTitleText do not reach the window title.
        setTitle(viewModel.bindTitleText.get());
    }
}
