/*
 * Holds the mail selection layout and sets the action bar title each time a child fragment reports
 * being shown through ON_SHOW_CHILD_FRAGMENT. The home icon is left unhandled.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;

import app.event.EventName;
import app.event.ExtraKey;

import com.velralio.smartdeviceconnector.AppResources;

import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is to display the container for selecting a mail.
 */
public class MailSelectActivity extends BaseActivity {
    private static final Logger LOGGER = LoggerFactory.getLogger(FileSelectActivity.class);

    private EventSubscriber titleSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(final String name, final Object source,
                final Bundle e) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                // The title is read as a string from the event bundle under TITLE_ID. Without an
                // action bar nothing changes.
                actionBar.setTitle(e.getString(ExtraKey.TITLE_ID.name()));
            }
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
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventAggregator.getInstance(this).subscribe(
                EventName.ON_SHOW_CHILD_FRAGMENT.name(),
                titleSubscriber);

        setContentView(AppResources.LayoutIds.mailSelect);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        // Returning false leaves the home item unconsumed, so normal menu processing continues,
        // for example in fragments.
        case android.R.id.home:
            // app icon in action bar clicked; do nothing
            return false;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
}
