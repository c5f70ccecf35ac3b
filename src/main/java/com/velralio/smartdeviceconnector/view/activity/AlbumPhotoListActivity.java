/*
 * Shows one album's photos in a FileGridFragment and passes the user's selection on. On a
 * SELECTED_FILE event, ADD_FILE returns the selection bundle straight to the caller with
 * RESULT_OK. Other functions open FunctionalMenuPreviewActivity with EVENT_TYPE rewritten to a
 * PreviewViewModel print type. When that preview returns OK or CODE_203, the code is passed up
 * without data and this screen finishes.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import app.event.EventName;
import app.event.ExtraKey;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.fragment.FileGridFragment;
import com.velralio.smartdeviceconnector.viewmodel.PreviewViewModel;

import printer.TransitionSource;

import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity for selecting some photo
 * 
 */
public class AlbumPhotoListActivity extends BaseActivity {
    private static final Logger LOGGER = LoggerFactory.getLogger(AlbumPhotoListActivity.class);
    /**
     * Only results with this code are forwarded in onActivityResult.
     */
    private static final int REQUEST_CODE_FUNCTIONAL_MENU = 1;

    private EventSubscriber selectionSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String eventName, Object sender, Bundle bundle) {
            LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

            final String eventType = getIntent().getStringExtra(ExtraKey.EVENT_TYPE.name());
            HashMap<String, String> resMap;
            // For ADD_FILE the event bundle itself is the result, and AlbumListActivity's
            // pass-through branch forwards it to its own caller.
            if (StorageListActivity.PrintFunction.ADD_FILE.name().equals(eventType)) {
                final Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                // Maps PrintFunction names to PrintType names, for example the PJS function to the
                // PJS print type. A function missing from the map leaves EVENT_TYPE null.
                resMap = new HashMap<String, String>() {
                    {
                        put(StorageListActivity.PrintFunction.PRINT.name(), PreviewViewModel.PrintType.PRINT.name());
                        put(StorageListActivity.PrintFunction.PJS.name(), PreviewViewModel.PrintType.PJS.name());
                        put(StorageListActivity.PrintFunction.IWB.name(), PreviewViewModel.PrintType.IWB.name());
                        put(StorageListActivity.PrintFunction.LF_PRINT_TENANT_FREE.name(), PreviewViewModel.PrintType.LF_PRINT_TENANT_FREE.name());
                    }
                };

                final Intent intent = new Intent(AlbumPhotoListActivity.this, FunctionalMenuPreviewActivity.class);
                // Order matters here. The caller's extras go in first, then the bundle with the
                // rewritten EVENT_TYPE overrides the caller's value for that key.
                intent.putExtras(getIntent().getExtras());
                bundle.putString(ExtraKey.EVENT_TYPE.name(), resMap.get(eventType));
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_FUNCTIONAL_MENU);
            }

            LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOGGER.trace("onActivityResult(int, int, Intent) - start");

        if (requestCode == REQUEST_CODE_FUNCTIONAL_MENU && (resultCode == Activity.RESULT_OK || resultCode == AppConstants.CODE_203)) {
            // The code is forwarded without data. AlbumListActivity accepts both OK and CODE_203
            // and passes them on. Other codes leave this screen open.
            setResult(resultCode);
            finish();
        }
        LOGGER.trace("onActivityResult(int, int, Intent) - end");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        LOGGER.trace("onCreate(Bundle) - start");

        super.onCreate(savedInstanceState);
        // Reuses the album list layout for its fragment_container.
        setContentView(R.layout.activity_album_list);

        final EventAggregator instance = EventAggregator.getInstance(this);
        instance.subscribe(EventName.SELECTED_FILE.name(), selectionSubscriber);

        final Intent intent = getIntent();
        // The caller's extras, with two keys added below, become the fragment's arguments.
        final Bundle bundle = intent.getExtras();

        // Set title
        final ActionBar actionBar = getActionBar();
        actionBar.setTitle(bundle.getString(ExtraKey.FILE_NAME.name()));

        final TransitionSource transitionSource = (TransitionSource) intent.getSerializableExtra(ExtraKey.TRANSITION_SOURCE_SCREEN.name());
        final Fragment fragment = new FileGridFragment();

        bundle.putBoolean(ExtraKey.IS_TOP_MENU.name(), false);
        // Writes back the same transition source read from the extras, which is null if the caller
        // supplied none.
        bundle.putSerializable(ExtraKey.TRANSITION_SOURCE_SCREEN.name(), transitionSource);
        fragment.setArguments(bundle);

        final FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.fragment_container, fragment);

        fragmentManager.commit();

        LOGGER.trace("onCreate(Bundle) - end");
    }
}
