/*
 * Lists photo albums for one print function, chosen by the EVENT_TYPE extra, and hands the user's
 * choice back to the caller. Tapping an album opens AlbumPhotoListActivity. Tapping the folder
 * entry opens the system picker for images. Picked images become a path list returned as the
 * result for ADD_FILE, and for other functions they go to FunctionalMenuPreviewActivity. Results
 * of OK, CODE_203 or CODE_201 from child screens are passed up, and this screen then finishes.
 * onCreate sets the action bar from EVENT_TYPE, subscribes both handlers with the EventAggregator,
 * and shows an AlbumListFragment.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ext.SdkExtensions;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import app.event.EventName;
import app.event.ExtraKey;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.imagefile.ImageFileHelper;
import com.velralio.smartdeviceconnector.view.fragment.AlbumListFragment;
import com.velralio.smartdeviceconnector.view.fragment.FileListFragment;

import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity that lists photo albums for the selected function.
 * 
 */
public class AlbumListActivity extends BaseActivity {
    private static final Logger LOGGER = LoggerFactory.getLogger(AlbumListActivity.class);
    /**
     * Request code for AlbumPhotoListActivity. Its accepted results fall into the pass-through
     * branch of onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1;
    /**
     * Request code for the system picker. Only this code together with RESULT_OK goes into
     * picked-file handling.
     */
    private static final int REQUEST_CODE_CHOOSE_FILE = 42;

    /**
     * Handles album taps, which arrive under ON_ITEM_CLICKED_MEMU_LIST_ITME.
     */
    private EventSubscriber itemClickSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String eventName, Object sender, Bundle bundle) {
            LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

            final Intent startIntent = new Intent(AlbumListActivity.this, AlbumPhotoListActivity.class);
            // Copies EVENT_TYPE into the event bundle, so the photo list receives the print
            // function.
            bundle.putString(ExtraKey.EVENT_TYPE.name(), getIntent().getStringExtra(ExtraKey.EVENT_TYPE.name()));
            startIntent.putExtras(bundle);
            // This activity's extras are merged over the event bundle, so a key present in both
            // takes this activity's value.
            startIntent.putExtras(getIntent().getExtras());
            startActivityForResult(startIntent, REQUEST_CODE_PICK_IMAGE);

            LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };

    /**
     * Handles the folder entry, which arrives under ON_CLICK_FOLDER, by opening the system picker.
     */
    private EventSubscriber folderClickSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String eventName, Object sender, Bundle bundle) {
            LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

            Intent intent;
            final int versionCode = android.os.Build.VERSION.SDK_INT;
            // ACTION_OPEN_DOCUMENT is used on API 33 and up, or on API 30–32 when the R SDK
            // extension is version 2 or higher. Otherwise ACTION_GET_CONTENT is used. For example,
            // API 31 with extension 1 gets GET_CONTENT. Short-circuiting keeps SdkExtensions from
            // being called below API 30.
            if (versionCode >= 33 || (versionCode >= 30 && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2)) {
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
            }
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "image/heic", "image/heif"});
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // With multiple selection, picks can arrive as ClipData instead of a single data URI,
            // so onActivityResult checks both.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.chooser_title)), AlbumListActivity.REQUEST_CODE_CHOOSE_FILE);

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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOGGER.trace("onActivityResult(int, int, Intent) - start");

        // Only OK and the two app codes are handled. Any other result, such as RESULT_CANCELED,
        // leaves this screen open and reaches only the super call.
        if (resultCode == Activity.RESULT_OK
                || resultCode == AppConstants.CODE_203
                || resultCode == AppConstants.CODE_201) {
            final String eventType = getIntent().getStringExtra(ExtraKey.EVENT_TYPE.name());

            // Picker results with RESULT_OK come here. Every other accepted combination, including
            // any result from the photo list, goes to the else branch and is passed through
            // unchanged.
            if (requestCode == REQUEST_CODE_CHOOSE_FILE && resultCode == Activity.RESULT_OK) {
                final Intent intent = new Intent(this, FilePreviewActivity.class);
                    // ClipData is checked first because multiple picks arrive there. A single pick
                    // may carry only a data URI.
                    if (data.getClipData() != null) {
                    final Intent functionalMenuPreviewActivity = new Intent(this, FunctionalMenuPreviewActivity.class);
                    functionalMenuPreviewActivity.setAction(Intent.ACTION_SEND_MULTIPLE);
                    functionalMenuPreviewActivity.setClipData(data.getClipData());
                    functionalMenuPreviewActivity.putExtras(getIntent().getExtras());
                    if (StorageListActivity.PrintFunction.ADD_FILE.name().equals(eventType)) {
                        // The paths are read from the preview intent built above, which carries
                        // the ClipData.
                        final ArrayList<String> filePathList = ImageFileHelper.getPathsFromIntent(functionalMenuPreviewActivity, this);
                        final Bundle eventBundle = new Bundle();
                        eventBundle.putStringArrayList(ExtraKey.FILE_PATH_LIST.name(), filePathList);
                        // With more than one path, IS_ALLOW_TRANSFER is set to false. With exactly
                        // one path the key is absent.
                        if (filePathList.size() > 1) {
                            eventBundle.putBoolean(ExtraKey.IS_ALLOW_TRANSFER.name(), false);
                        }
                        // resultCode is RESULT_OK here, so the caller receives OK together with
                        // the path list.
                        setResult(resultCode, new Intent().putExtras(eventBundle));
                    } else {
                        // finish() below still runs, so this screen closes right after the preview
                        // is launched.
                        startActivityForResult(functionalMenuPreviewActivity, FileListFragment.ActivityRequestCode.PREVIEW.ordinal());
                    }
                }else if (data.getData() != null) {
                    final Intent functionalMenuPreviewActivity = new Intent(this, FunctionalMenuPreviewActivity.class);
                    functionalMenuPreviewActivity.setAction(Intent.ACTION_SEND);
                    functionalMenuPreviewActivity.setData(data.getData());
                    functionalMenuPreviewActivity.putExtras(getIntent().getExtras());
                    if (StorageListActivity.PrintFunction.ADD_FILE.name().equals(eventType)) {
                        final ArrayList<String> filePathList = ImageFileHelper.getPathsFromIntent(functionalMenuPreviewActivity, this);
                        final Bundle eventBundle = new Bundle();
                        eventBundle.putStringArrayList(ExtraKey.FILE_PATH_LIST.name(), filePathList);
                        if (filePathList.size() > 1) {
                            eventBundle.putBoolean(ExtraKey.IS_ALLOW_TRANSFER.name(), false);
                        }
                        setResult(resultCode, new Intent().putExtras(eventBundle));
                    } else {
                        startActivityForResult(functionalMenuPreviewActivity, FileListFragment.ActivityRequestCode.PREVIEW.ordinal());
                    }
                }
            } else {
                // Forwards the child's result code and data unchanged, such as the ADD_FILE
                // selection bundle from AlbumPhotoListActivity.
                setResult(resultCode, data);
            }
            // Runs for every accepted code, including a picker result that has neither ClipData
            // nor a data URI.
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
        LOGGER.trace("onActivityResult(int, int, Intent) - end");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        LOGGER.trace("onCreate(Bundle) - start");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_album_list);

        //----START----------action bar----//
        // Icon
        final HashMap<String, Integer> imageResMap = new HashMap<String, Integer>() {
            {
                put(StorageListActivity.PrintFunction.PRINT.name(), R.drawable.icon_print);
                put(StorageListActivity.PrintFunction.PJS.name(), R.drawable.icon_pjs);
                put(StorageListActivity.PrintFunction.ADD_FILE.name(), R.drawable.icon_add_file);
                put(StorageListActivity.PrintFunction.IWB.name(), R.drawable.icon_iwb);
                put(StorageListActivity.PrintFunction.LF_PRINT_TENANT_FREE.name(), R.drawable.icon_print);
            }
        };
        // Title
        final HashMap<String, Integer> titleResMap = new HashMap<String, Integer>() {
            {
                put(StorageListActivity.PrintFunction.PRINT.name(), R.string.title_print);
                put(StorageListActivity.PrintFunction.PJS.name(), R.string.title_pjs);
                put(StorageListActivity.PrintFunction.ADD_FILE.name(), R.string.title_add_file);
                put(StorageListActivity.PrintFunction.IWB.name(), R.string.title_iwb);
                put(StorageListActivity.PrintFunction.LF_PRINT_TENANT_FREE.name(), R.string.title_lf_print_tenant_free);
            }
        };
        final String eventType = getIntent().getStringExtra(ExtraKey.EVENT_TYPE.name());
        final ActionBar myActionBar = getActionBar();
        myActionBar.setIcon(imageResMap.get(eventType));
        myActionBar.setTitle(titleResMap.get(eventType));
        //----END------------action bar----//


        final EventAggregator instance = EventAggregator.getInstance(this);
        // Album taps and folder taps reach this activity only through these two aggregator
        // subscriptions.
        instance.subscribe(EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME.name(), itemClickSubscriber);
        instance.subscribe(EventName.ON_CLICK_FOLDER.name(), folderClickSubscriber);

        final Fragment fragment = new AlbumListFragment();
        final Bundle albumListArgs = new Bundle();
        // IS_TOP_MENU false tells the album fragment that it is not shown on the top menu.
        albumListArgs.putBoolean(ExtraKey.IS_TOP_MENU.name(), false);
        fragment.setArguments(albumListArgs);

        final FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever fragment the container already holds.
        fragmentManager.replace(R.id.fragment_container, fragment);

        fragmentManager.commit();

        LOGGER.trace("onCreate(Bundle) - end");
    }
}
