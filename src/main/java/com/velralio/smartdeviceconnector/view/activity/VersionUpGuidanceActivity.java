/*
 * Shows a version-up guidance list bound to VersionUpGuidanceViewModel, and closes with RESULT_OK
 * when a REQUEST_FINISH_ACTIVITY event arrives on the activity's EventAggregator. Custom open and
 * close transition animations are applied on creation and on pause.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;

import app.event.EventName;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.databinding.VersionUpGuidanceBinding;
import com.velralio.smartdeviceconnector.viewmodel.VersionUpGuidanceViewModel;

import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity of Version Up Guidance message.
 *
 */
public class VersionUpGuidanceActivity extends BaseActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(VersionUpGuidanceActivity.class);
    /**<!--View Model-->*/
    private VersionUpGuidanceViewModel versionUpViewModel = null;

    private EventSubscriber finishSubscriber = new EventSubscriber(){
        @Override
        public void onEventTriggered(String eventType, Object data, Bundle bundle) {
            // RESULT_OK lets the caller tell closing through the event apart from leaving by back,
            // which by default yields RESULT_CANCELED.
            setResult(RESULT_OK);
            finish();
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

        // Called right after super.onCreate so the entering transition uses the app's open
        // animations.
        overridePendingTransition(AppResources.AnimId.open_enter, AppResources.AnimId.open_exit);
        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.REQUEST_FINISH_ACTIVITY.name(), finishSubscriber);

        versionUpViewModel = new VersionUpGuidanceViewModel(getApplicationContext(), eventAggregator);
        // Any adapter the binding has already set on the list is read back below and restored.
        VersionUpGuidanceBinding binding = DataBindingUtil.setContentView(this, AppResources.LayoutIds.activity_version_up_guidance);
        binding.setViewModel(versionUpViewModel);

        // detach the adapter while adding the header and footer views
        ListView listView = (ListView)findViewById(AppResources.IdIds.list_version_up_guidance);
        ListAdapter adapter = listView.getAdapter();
        // On older platform versions ListView refuses header views once an adapter is set, so the
        // adapter is removed, the header and footer are added, and the adapter is set again, which
        // wraps it to include them.
        listView.setAdapter(null);
        LayoutInflater inflater = this.getLayoutInflater();
        listView.addHeaderView(inflater.inflate(AppResources.LayoutIds.version_up_guidance_header, null, false));
        listView.addFooterView(inflater.inflate(AppResources.LayoutIds.version_up_guidance_footer, null, false));
        listView.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Setting the close animations in onPause makes them apply to the transition away from
        // this screen.
        overridePendingTransition(AppResources.AnimId.close_enter, AppResources.AnimId.close_exit);
    }
}
