/*
 * Hosts the MenuListScreen that edits the home menus and opens the guidance screen and the
 * sign-out dialog on its events. onCreate subscribes the two handlers and gives the screen the
 * aggregator before calling initView, so events from the built view find their handlers. RESULT_OK
 * is set at once, so every way of leaving the screen returns OK. The screen's onResume and onPause
 * follow the activity's.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.MenuListScreen;

import app.event.EventName;

import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

/**
 * Customizes the home screen's top menus: which are shown (switches) and in what order (drag).
 * The home screen rebuilds its pagers when this screen returns.
 */
public class NavigationActivity extends BaseActivity {

    private MenuListScreen screen;

    /** The first-time guidance of this screen. */
    private final EventSubscriber guideTriggerSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            Intent intent = new Intent(NavigationActivity.this, GuidanceActivity.class);
            intent.putExtra(GuidanceActivity.EXTRA_GUIDANCE_TYPE, GuidanceActivity.GuidanceType.NAVIGATION);
            // GuidanceType.NAVIGATION selects this screen's guidance in GuidanceActivity.
            startActivity(intent);
        }
    };

    /** A signed-in storage's switch turned off: its OK signs it out through the list's onDialogOkEvent. */
    private final EventSubscriber signOutSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            DialogHelper.showConfirmationDialog(getSupportFragmentManager(), AppResources.StringIds.signout_confirm_message, 0);
        }
    };

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected boolean isHomeEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_navigation);
        screen = new MenuListScreen();
        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON.name(), guideTriggerSubscriber);
        eventAggregator.subscribe(EventName.NEED_SIGNOUT.name(), signOutSubscriber);
        screen.setEventAggregator(eventAggregator);
        // initView runs after setContentView and setEventAggregator, so it can reach both the
        // layout and the aggregator.
        screen.initView(this);
        // The result is set here rather than on leaving, so back and home also return RESULT_OK.
        setResult(Activity.RESULT_OK);
    }

    @Override
    protected void onResume() {
        super.onResume();
        screen.onResume();
    }

    @Override
    protected void onPause() {
        // The screen is paused before super.onPause, the reverse of the order in onResume.
        screen.onPause();
        super.onPause();
    }
}
